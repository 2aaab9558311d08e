/*
 * Binds the selection_panel layout, whose root is a SimplePopupWindow, to typed fields for its
 * bookmark, copy, share and translate buttons. Callers either inflate the layout through one of
 * the inflate overloads, which both end in bind, or pass an existing root straight to bind. bind
 * looks up each button by id and builds the holder only when all four are found; otherwise it
 * throws with the resource name of the first id that was not found.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mitara.librototal.El_Libro_Total.R;

import org.geometerplus.android.fbreader.SimplePopupWindow;

public final class SelectionPanelBinding implements ViewBinding {
  @NonNull
  private final SimplePopupWindow rootView;

  @NonNull
  public final SimplePopupWindow selectionPanel;

  @NonNull
  public final MaterialButton selectionPanelBookmark;

  @NonNull
  public final MaterialButton selectionPanelCopy;

  @NonNull
  public final MaterialButton selectionPanelShare;

  @NonNull
  public final MaterialButton selectionPanelTranslate;

  private SelectionPanelBinding(@NonNull SimplePopupWindow rootView,
      @NonNull SimplePopupWindow selectionPanel, @NonNull MaterialButton selectionPanelBookmark,
      @NonNull MaterialButton selectionPanelCopy, @NonNull MaterialButton selectionPanelShare,
      @NonNull MaterialButton selectionPanelTranslate) {
    this.rootView = rootView;
    this.selectionPanel = selectionPanel;
    this.selectionPanelBookmark = selectionPanelBookmark;
    this.selectionPanelCopy = selectionPanelCopy;
    this.selectionPanelShare = selectionPanelShare;
    this.selectionPanelTranslate = selectionPanelTranslate;
  }

  @Override
  @NonNull
  public SimplePopupWindow getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so a given parent only supplies layout params, and
    // attaching is left to the step below.
    View root = inflater.inflate(R.layout.selection_panel, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectionPanelBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    SimplePopupWindow selectionPanel = (SimplePopupWindow) rootView;

    // The root is cast before any lookup, so a root that is not a SimplePopupWindow fails with
    // ClassCastException rather than with the missing-id message.
    int id;
    missingId: {
      // Lookups run in a fixed order, so if several buttons are missing, bookmark, which is
      // checked first, is the one reported.
      id = R.id.selection_panel_bookmark;
      MaterialButton selectionPanelBookmark = ViewBindings.findChildViewById(rootView, id);
      if (selectionPanelBookmark == null) {
        break missingId;
      }

      id = R.id.selection_panel_copy;
      MaterialButton selectionPanelCopy = ViewBindings.findChildViewById(rootView, id);
      if (selectionPanelCopy == null) {
        break missingId;
      }

      id = R.id.selection_panel_share;
      MaterialButton selectionPanelShare = ViewBindings.findChildViewById(rootView, id);
      if (selectionPanelShare == null) {
        break missingId;
      }

      id = R.id.selection_panel_translate;
      MaterialButton selectionPanelTranslate = ViewBindings.findChildViewById(rootView, id);
      if (selectionPanelTranslate == null) {
        break missingId;
      }

      return new SelectionPanelBinding((SimplePopupWindow) rootView, selectionPanel,
          selectionPanelBookmark, selectionPanelCopy, selectionPanelShare, selectionPanelTranslate);
    }
    // Converts the failed numeric id into its full resource name so that the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
