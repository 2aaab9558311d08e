/*
 * Binds the toc_item layout to typed fields: a LinearLayout root holding a LinearLayout, an
 * ImageView, two TextViews and a plain View. inflate loads the layout unattached, adds it to a
 * parent when asked, and passes the root to bind. bind resolves the five children by id in order
 * and builds the holder only if all of them are found. The first one missing ends the search and
 * is reported by its resource name.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

public final class TocItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id under the root, and held apart from the private root field.
   */
  @NonNull
  public final LinearLayout bookIndexItem;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final TextView indexPage;

  @NonNull
  public final TextView indexTitle;

  /**
   * Typed as a plain View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  private TocItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bookIndexItem,
      @NonNull ImageView expand, @NonNull TextView indexPage, @NonNull TextView indexTitle,
      @NonNull View separator) {
    this.rootView = rootView;
    this.bookIndexItem = bookIndexItem;
    this.expand = expand;
    this.indexPage = indexPage;
    this.indexTitle = indexTitle;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TocItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true while parent is null, the addView call below fails.
    View root = inflater.inflate(R.layout.toc_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TocItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If book_index_item is missing, the block exits here and the message names book_index_item,
      // even if later views are missing too.
      id = R.id.book_index_item;
      LinearLayout bookIndexItem = ViewBindings.findChildViewById(rootView, id);
      if (bookIndexItem == null) {
        break missingId;
      }

      id = R.id.expand;
      ImageView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.index_page;
      TextView indexPage = ViewBindings.findChildViewById(rootView, id);
      if (indexPage == null) {
        break missingId;
      }

      id = R.id.index_title;
      TextView indexTitle = ViewBindings.findChildViewById(rootView, id);
      if (indexTitle == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a LinearLayout fails with
      // ClassCastException only after all five children are found.
      return new TocItemBinding((LinearLayout) rootView, bookIndexItem, expand, indexPage,
          indexTitle, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
