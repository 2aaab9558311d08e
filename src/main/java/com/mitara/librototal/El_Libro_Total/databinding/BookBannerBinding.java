/*
 * Holds direct references to the fourteen child views of the book_banner layout, under a
 * ScrollView root, so callers reach them as fields instead of looking them up again. Both inflate
 * overloads lead to bind, and bind is the only caller of the private constructor, so an instance
 * exists only when every lookup succeeded. A missing view stops binding with a
 * NullPointerException that names its resource ID. A root that is not a ScrollView fails at the
 * cast instead.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mitara.librototal.El_Libro_Total.R;

public final class BookBannerBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, whose return type narrows ViewBinding's to ScrollView so
   * callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView autorLibro;

  @NonNull
  public final RelativeLayout bannerVerMas;

  @NonNull
  public final LinearLayout bannerWrapBottom;

  @NonNull
  public final LinearLayout bannerWrapMiddle;

  @NonNull
  public final LinearLayout bannerWrapTop;

  @NonNull
  public final MaterialButton btnReadMore;

  @NonNull
  public final LinearLayout caratulaBanner;

  @NonNull
  public final ImageView caratulaLibro;

  @NonNull
  public final TextView genreLibro;

  @NonNull
  public final MaterialButton openBook;

  @NonNull
  public final MaterialButton openRContent;

  @NonNull
  public final TextView summaryLibro;

  @NonNull
  public final TextView tituloLibro;

  @NonNull
  public final TextView yearLibro;

  /**
   * Private so that bind is the only way in; bind passes only views it has already checked for
   * null, which is what backs the NonNull markers on the fields.
   */
  private BookBannerBinding(@NonNull ScrollView rootView, @NonNull TextView autorLibro,
      @NonNull RelativeLayout bannerVerMas, @NonNull LinearLayout bannerWrapBottom,
      @NonNull LinearLayout bannerWrapMiddle, @NonNull LinearLayout bannerWrapTop,
      @NonNull MaterialButton btnReadMore, @NonNull LinearLayout caratulaBanner,
      @NonNull ImageView caratulaLibro, @NonNull TextView genreLibro,
      @NonNull MaterialButton openBook, @NonNull MaterialButton openRContent,
      @NonNull TextView summaryLibro, @NonNull TextView tituloLibro, @NonNull TextView yearLibro) {
    this.rootView = rootView;
    this.autorLibro = autorLibro;
    this.bannerVerMas = bannerVerMas;
    this.bannerWrapBottom = bannerWrapBottom;
    this.bannerWrapMiddle = bannerWrapMiddle;
    this.bannerWrapTop = bannerWrapTop;
    this.btnReadMore = btnReadMore;
    this.caratulaBanner = caratulaBanner;
    this.caratulaLibro = caratulaLibro;
    this.genreLibro = genreLibro;
    this.openBook = openBook;
    this.openRContent = openRContent;
    this.summaryLibro = summaryLibro;
    this.tituloLibro = tituloLibro;
    this.yearLibro = yearLibro;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_width and similar attributes have no parent to
   * build LayoutParams from; a caller that adds the root later must supply params.
   */
  @NonNull
  public static BookBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching, because inflate would otherwise
    // return the parent rather than the new root, and bind needs the root. Passing parent still
    // lets the inflater build LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.book_banner, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookBannerBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its ID can be reported.
    int id;
    // Each step stores the ID in id before searching, so a break leaves id naming exactly the view
    // that was not found, and later views go unchecked. For example, if open_book is absent, the
    // lookups from autor_libro through genre_libro succeed, id holds R.id.open_book, and the
    // message ends with its name in package:id/open_book form.
    missingId: {
      id = R.id.autor_libro;
      TextView autorLibro = ViewBindings.findChildViewById(rootView, id);
      if (autorLibro == null) {
        break missingId;
      }

      id = R.id.banner_ver_mas;
      RelativeLayout bannerVerMas = ViewBindings.findChildViewById(rootView, id);
      if (bannerVerMas == null) {
        break missingId;
      }

      id = R.id.banner_wrap_bottom;
      LinearLayout bannerWrapBottom = ViewBindings.findChildViewById(rootView, id);
      if (bannerWrapBottom == null) {
        break missingId;
      }

      id = R.id.banner_wrap_middle;
      LinearLayout bannerWrapMiddle = ViewBindings.findChildViewById(rootView, id);
      if (bannerWrapMiddle == null) {
        break missingId;
      }

      id = R.id.banner_wrap_top;
      LinearLayout bannerWrapTop = ViewBindings.findChildViewById(rootView, id);
      if (bannerWrapTop == null) {
        break missingId;
      }

      id = R.id.btnReadMore;
      MaterialButton btnReadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnReadMore == null) {
        break missingId;
      }

      id = R.id.caratula_banner;
      LinearLayout caratulaBanner = ViewBindings.findChildViewById(rootView, id);
      if (caratulaBanner == null) {
        break missingId;
      }

      id = R.id.caratula_libro;
      ImageView caratulaLibro = ViewBindings.findChildViewById(rootView, id);
      if (caratulaLibro == null) {
        break missingId;
      }

      id = R.id.genre_libro;
      TextView genreLibro = ViewBindings.findChildViewById(rootView, id);
      if (genreLibro == null) {
        break missingId;
      }

      id = R.id.open_book;
      MaterialButton openBook = ViewBindings.findChildViewById(rootView, id);
      if (openBook == null) {
        break missingId;
      }

      id = R.id.open_r_content;
      MaterialButton openRContent = ViewBindings.findChildViewById(rootView, id);
      if (openRContent == null) {
        break missingId;
      }

      id = R.id.summary_libro;
      TextView summaryLibro = ViewBindings.findChildViewById(rootView, id);
      if (summaryLibro == null) {
        break missingId;
      }

      id = R.id.titulo_libro;
      TextView tituloLibro = ViewBindings.findChildViewById(rootView, id);
      if (tituloLibro == null) {
        break missingId;
      }

      id = R.id.year_libro;
      TextView yearLibro = ViewBindings.findChildViewById(rootView, id);
      if (yearLibro == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ScrollView; any other root class throws
      // ClassCastException here even though every child was found.
      return new BookBannerBinding((ScrollView) rootView, autorLibro, bannerVerMas, bannerWrapBottom,
          bannerWrapMiddle, bannerWrapTop, btnReadMore, caratulaBanner, caratulaLibro, genreLibro,
          openBook, openRContent, summaryLibro, tituloLibro, yearLibro);
    }
    // Reached only through a break; getResourceName turns the int ID into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
