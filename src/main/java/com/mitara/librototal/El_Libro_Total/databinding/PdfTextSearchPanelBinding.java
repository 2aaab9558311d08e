/*
 * Binds the pdf_text_search_panel layout: a LinearLayout root holding four ImageButtons (close,
 * next, previous, return) and a TextView for counts. bind checks the five children one by one in
 * the order close, counts, next, previous, return. At the first one absent it breaks out of the
 * labelled block and throws NullPointerException with that id's resource name. Only after all five
 * are found is the root cast and the instance built, with pdfTextSearch and rootView as the same
 * view.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

public final class PdfTextSearchPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton pdfSearchClose;

  @NonNull
  public final TextView pdfSearchCounts;

  @NonNull
  public final ImageButton pdfSearchNext;

  @NonNull
  public final ImageButton pdfSearchPrevious;

  @NonNull
  public final ImageButton pdfSearchReturn;

  @NonNull
  public final LinearLayout pdfTextSearch;

  /**
   * Private, so instances come only from bind, which has already found every field's view.
   */
  private PdfTextSearchPanelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton pdfSearchClose, @NonNull TextView pdfSearchCounts,
      @NonNull ImageButton pdfSearchNext, @NonNull ImageButton pdfSearchPrevious,
      @NonNull ImageButton pdfSearchReturn, @NonNull LinearLayout pdfTextSearch) {
    this.rootView = rootView;
    this.pdfSearchClose = pdfSearchClose;
    this.pdfSearchCounts = pdfSearchCounts;
    this.pdfSearchNext = pdfSearchNext;
    this.pdfSearchPrevious = pdfSearchPrevious;
    this.pdfSearchReturn = pdfSearchReturn;
    this.pdfTextSearch = pdfTextSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfTextSearchPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfTextSearchPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pdf_text_search_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfTextSearchPanelBinding bind(@NonNull View rootView) {
    // Reassigned before each of the five lookups; after a break it still holds the failing id, so
    // if counts and next are both absent it names pdf_search_counts.
    int id;
    missingId: {
      id = R.id.pdf_search_close;
      ImageButton pdfSearchClose = ViewBindings.findChildViewById(rootView, id);
      if (pdfSearchClose == null) {
        break missingId;
      }

      id = R.id.pdf_search_counts;
      TextView pdfSearchCounts = ViewBindings.findChildViewById(rootView, id);
      if (pdfSearchCounts == null) {
        break missingId;
      }

      id = R.id.pdf_search_next;
      ImageButton pdfSearchNext = ViewBindings.findChildViewById(rootView, id);
      if (pdfSearchNext == null) {
        break missingId;
      }

      id = R.id.pdf_search_previous;
      ImageButton pdfSearchPrevious = ViewBindings.findChildViewById(rootView, id);
      if (pdfSearchPrevious == null) {
        break missingId;
      }

      id = R.id.pdf_search_return;
      ImageButton pdfSearchReturn = ViewBindings.findChildViewById(rootView, id);
      if (pdfSearchReturn == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a wrong root type surfaces as ClassCastException
      // only once all five children were found.
      LinearLayout pdfTextSearch = (LinearLayout) rootView;

      return new PdfTextSearchPanelBinding((LinearLayout) rootView, pdfSearchClose,
          pdfSearchCounts, pdfSearchNext, pdfSearchPrevious, pdfSearchReturn, pdfTextSearch);
    }
    // Reached only through a break; getResourceName maps the id back to its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
