/*
 * Binds the text_search_panel layout, a SimplePopupWindow root, to five typed AppCompatButton
 * fields: close, counts, next, previous and return. inflate loads the layout and calls bind. bind
 * finds each button by id in a fixed order, stops at the first one it cannot find and throws with
 * that id's resource name. Only after all five are found does it cast the root, which is stored
 * both as the private root and as textSearchPanel.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

import org.geometerplus.android.fbreader.SimplePopupWindow;

public final class TextSearchPanelBinding implements ViewBinding {
  @NonNull
  private final SimplePopupWindow rootView;

  @NonNull
  public final AppCompatButton searchClose;

  @NonNull
  public final AppCompatButton searchCounts;

  @NonNull
  public final AppCompatButton searchNext;

  @NonNull
  public final AppCompatButton searchPrevious;

  @NonNull
  public final AppCompatButton searchReturn;

  /**
   * Same object as the value getRoot returns.
   */
  @NonNull
  public final SimplePopupWindow textSearchPanel;

  private TextSearchPanelBinding(@NonNull SimplePopupWindow rootView,
      @NonNull AppCompatButton searchClose, @NonNull AppCompatButton searchCounts,
      @NonNull AppCompatButton searchNext, @NonNull AppCompatButton searchPrevious,
      @NonNull AppCompatButton searchReturn, @NonNull SimplePopupWindow textSearchPanel) {
    this.rootView = rootView;
    this.searchClose = searchClose;
    this.searchCounts = searchCounts;
    this.searchNext = searchNext;
    this.searchPrevious = searchPrevious;
    this.searchReturn = searchReturn;
    this.textSearchPanel = textSearchPanel;
  }

  @Override
  @NonNull
  public SimplePopupWindow getRoot() {
    return rootView;
  }

  @NonNull
  public static TextSearchPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextSearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and when attachToParent is true the root is added by
    // hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.text_search_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextSearchPanelBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookup order decides which id is reported: if search_next and search_return are both
      // absent, search_next is named because it is checked first.
      id = R.id.search_close;
      AppCompatButton searchClose = ViewBindings.findChildViewById(rootView, id);
      if (searchClose == null) {
        break missingId;
      }

      id = R.id.search_counts;
      AppCompatButton searchCounts = ViewBindings.findChildViewById(rootView, id);
      if (searchCounts == null) {
        break missingId;
      }

      id = R.id.search_next;
      AppCompatButton searchNext = ViewBindings.findChildViewById(rootView, id);
      if (searchNext == null) {
        break missingId;
      }

      id = R.id.search_previous;
      AppCompatButton searchPrevious = ViewBindings.findChildViewById(rootView, id);
      if (searchPrevious == null) {
        break missingId;
      }

      id = R.id.search_return;
      AppCompatButton searchReturn = ViewBindings.findChildViewById(rootView, id);
      if (searchReturn == null) {
        break missingId;
      }

      // The cast comes after all the lookups, so a root of the wrong type shows up as
      // ClassCastException only once every button has been found.
      SimplePopupWindow textSearchPanel = (SimplePopupWindow) rootView;

      return new TextSearchPanelBinding((SimplePopupWindow) rootView, searchClose, searchCounts,
          searchNext, searchPrevious, searchReturn, textSearchPanel);
    }
    // getResourceName turns the numeric id into its full resource name for the message; an id with
    // no resource entry would itself throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
