/*
 * Binds the pdf_menu layout: a LinearLayout root with two TextViews (pdf_cont_bg, pdf_pagi_bg) and
 * two plain Views (pdf_continuous, pdf_paginate). bind looks up the four children in that order
 * and casts the root between the second and third lookups. It builds the instance only when all
 * four are found. A missing child makes bind throw NullPointerException naming that child's
 * resource id.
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

public final class PdfMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pdfContBg;

  /**
   * Exposed as a plain View, so any narrower use needs a cast by the caller.
   */
  @NonNull
  public final View pdfContinuous;

  @NonNull
  public final LinearLayout pdfMenu;

  @NonNull
  public final TextView pdfPagiBg;

  @NonNull
  public final View pdfPaginate;

  private PdfMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView pdfContBg,
      @NonNull View pdfContinuous, @NonNull LinearLayout pdfMenu, @NonNull TextView pdfPagiBg,
      @NonNull View pdfPaginate) {
    this.rootView = rootView;
    this.pdfContBg = pdfContBg;
    this.pdfContinuous = pdfContinuous;
    this.pdfMenu = pdfMenu;
    this.pdfPagiBg = pdfPagiBg;
    this.pdfPaginate = pdfPaginate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.pdf_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfMenuBinding bind(@NonNull View rootView) {
    // Tracks the current lookup's id so the exception names the first absent child; with
    // pdf_continuous and pdf_paginate both missing, the message names pdf_continuous.
    int id;
    missingId: {
      id = R.id.pdf_cont_bg;
      TextView pdfContBg = ViewBindings.findChildViewById(rootView, id);
      if (pdfContBg == null) {
        break missingId;
      }

      id = R.id.pdf_continuous;
      View pdfContinuous = ViewBindings.findChildViewById(rootView, id);
      if (pdfContinuous == null) {
        break missingId;
      }

      // This cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException only after the first two children were found. If either of them was
      // missing, the missing-id error comes first.
      LinearLayout pdfMenu = (LinearLayout) rootView;

      id = R.id.pdf_pagi_bg;
      TextView pdfPagiBg = ViewBindings.findChildViewById(rootView, id);
      if (pdfPagiBg == null) {
        break missingId;
      }

      id = R.id.pdf_paginate;
      View pdfPaginate = ViewBindings.findChildViewById(rootView, id);
      if (pdfPaginate == null) {
        break missingId;
      }

      return new PdfMenuBinding((LinearLayout) rootView, pdfContBg, pdfContinuous, pdfMenu,
          pdfPagiBg, pdfPaginate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
