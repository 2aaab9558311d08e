/*
 * Binds the toolbar layout, a FrameLayout root, to typed fields for a LinearLayout, an ImageView
 * and an AppCompat Toolbar found under it. inflate loads the layout and calls bind. bind finds the
 * three children by id in order and throws, naming the first one missing. Otherwise it exposes the
 * root twice: as the private root and as toolbarView.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout areaLtotalMark;

  @NonNull
  public final ImageView ltotalMark;

  /**
   * This is the androidx AppCompat Toolbar, not android.widget.Toolbar, so the view found by id
   * must be an instance of that class or the assignment cast fails.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarView;

  private ToolbarBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout areaLtotalMark,
      @NonNull ImageView ltotalMark, @NonNull Toolbar toolbar, @NonNull FrameLayout toolbarView) {
    this.rootView = rootView;
    this.areaLtotalMark = areaLtotalMark;
    this.ltotalMark = ltotalMark;
    this.toolbar = toolbar;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout params, and attaching is done by hand below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.area_ltotal_mark;
      LinearLayout areaLtotalMark = ViewBindings.findChildViewById(rootView, id);
      if (areaLtotalMark == null) {
        break missingId;
      }

      id = R.id.ltotal_mark;
      ImageView ltotalMark = ViewBindings.findChildViewById(rootView, id);
      if (ltotalMark == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast after the three lookups, so a wrong root type fails with
      // ClassCastException rather than with the missing-id message.
      FrameLayout toolbarView = (FrameLayout) rootView;

      return new ToolbarBinding((FrameLayout) rootView, areaLtotalMark, ltotalMark, toolbar,
          toolbarView);
    }
    // id holds the lookup that broke out; for example, it is R.id.toolbar when only the Toolbar is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
