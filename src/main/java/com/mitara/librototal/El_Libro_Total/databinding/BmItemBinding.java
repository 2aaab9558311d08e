/*
 * Gives typed access to the views of one bookmark entry layout: two TextViews, an inner
 * LinearLayout and a plain separator View, under a LinearLayout root. inflate delegates to bind,
 * which checks the four views in order and throws an error naming the first missing one.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

public final class BmItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bmkText;

  /**
   * Found by id beneath the root, so it is a different view from rootView.
   */
  @NonNull
  public final LinearLayout bookMarkItem;

  @NonNull
  public final TextView indexPage;

  /**
   * Typed only as View, so any view class in the layout satisfies this lookup.
   */
  @NonNull
  public final View separator;

  private BmItemBinding(@NonNull LinearLayout rootView, @NonNull TextView bmkText,
      @NonNull LinearLayout bookMarkItem, @NonNull TextView indexPage, @NonNull View separator) {
    this.rootView = rootView;
    this.bmkText = bmkText;
    this.bookMarkItem = bookMarkItem;
    this.indexPage = indexPage;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BmItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach the view, so bind receives the root. A true flag with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.bm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BmItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The order is bmk_text, book_mark_item, index_page, separator. Lookups stop at the first
    // null.
    missingId: {
      id = R.id.bmk_text;
      TextView bmkText = ViewBindings.findChildViewById(rootView, id);
      if (bmkText == null) {
        break missingId;
      }

      id = R.id.book_mark_item;
      LinearLayout bookMarkItem = ViewBindings.findChildViewById(rootView, id);
      if (bookMarkItem == null) {
        break missingId;
      }

      id = R.id.index_page;
      TextView indexPage = ViewBindings.findChildViewById(rootView, id);
      if (indexPage == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new BmItemBinding((LinearLayout) rootView, bmkText, bookMarkItem, indexPage, separator);
    }
    // Example: if only separator is missing, the first three lookups pass and the message names
    // separator's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
