/*
 * Binds the pdf_toc_item layout: a LinearLayout root with an ImageView (pdf_expand), an inner
 * LinearLayout (pdf_index_item), two TextViews for page and title, and a separator View. bind
 * looks up the five children in that order and throws NullPointerException naming the first id it
 * cannot find. It then builds the instance from the root and all five. pdfIndexItem is found by id
 * under the root, so it is a separate view from rootView.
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

public final class PdfTocItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView pdfExpand;

  /**
   * Looked up as a child rather than taken from the root; the layout must give this inner
   * LinearLayout the pdf_index_item id.
   */
  @NonNull
  public final LinearLayout pdfIndexItem;

  @NonNull
  public final TextView pdfIndexPage;

  @NonNull
  public final TextView pdfIndexTitle;

  /**
   * Typed only as View, so the layout may use any view class for the separator without breaking
   * bind.
   */
  @NonNull
  public final View pdfSeparator;

  private PdfTocItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView pdfExpand,
      @NonNull LinearLayout pdfIndexItem, @NonNull TextView pdfIndexPage,
      @NonNull TextView pdfIndexTitle, @NonNull View pdfSeparator) {
    this.rootView = rootView;
    this.pdfExpand = pdfExpand;
    this.pdfIndexItem = pdfIndexItem;
    this.pdfIndexPage = pdfIndexPage;
    this.pdfIndexTitle = pdfIndexTitle;
    this.pdfSeparator = pdfSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfTocItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfTocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pdf_toc_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfTocItemBinding bind(@NonNull View rootView) {
    // Records the id of the current lookup, so the message after a break names the first missing
    // child in the order expand, item, page, title, separator.
    int id;
    missingId: {
      id = R.id.pdf_expand;
      ImageView pdfExpand = ViewBindings.findChildViewById(rootView, id);
      if (pdfExpand == null) {
        break missingId;
      }

      id = R.id.pdf_index_item;
      LinearLayout pdfIndexItem = ViewBindings.findChildViewById(rootView, id);
      if (pdfIndexItem == null) {
        break missingId;
      }

      id = R.id.pdf_index_page;
      TextView pdfIndexPage = ViewBindings.findChildViewById(rootView, id);
      if (pdfIndexPage == null) {
        break missingId;
      }

      id = R.id.pdf_index_title;
      TextView pdfIndexTitle = ViewBindings.findChildViewById(rootView, id);
      if (pdfIndexTitle == null) {
        break missingId;
      }

      id = R.id.pdf_separator;
      View pdfSeparator = ViewBindings.findChildViewById(rootView, id);
      if (pdfSeparator == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a LinearLayout throws ClassCastException
      // only after all five lookups succeed.
      return new PdfTocItemBinding((LinearLayout) rootView, pdfExpand, pdfIndexItem, pdfIndexPage,
          pdfIndexTitle, pdfSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
