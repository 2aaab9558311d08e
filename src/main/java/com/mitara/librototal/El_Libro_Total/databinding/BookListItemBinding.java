/*
 * Binds the book_list_item layout, a LinearLayout row. It shares the IDs book_authors, book_cover,
 * book_progress and book_title with book_item and adds a book_genre text. Inflation goes through
 * bind, which finds the five children in a fixed order and builds the binding only if none is
 * missing. Otherwise it throws a NullPointerException carrying the missing view's resource name.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

public final class BookListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookAuthors;

  @NonNull
  public final ImageView bookCover;

  @NonNull
  public final TextView bookGenre;

  @NonNull
  public final ProgressBar bookProgress;

  @NonNull
  public final TextView bookTitle;

  private BookListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView bookAuthors,
      @NonNull ImageView bookCover, @NonNull TextView bookGenre,
      @NonNull ProgressBar bookProgress, @NonNull TextView bookTitle) {
    this.rootView = rootView;
    this.bookAuthors = bookAuthors;
    this.bookCover = bookCover;
    this.bookGenre = bookGenre;
    this.bookProgress = bookProgress;
    this.bookTitle = bookTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Parentless inflation: the root's own layout_ attributes are not turned into LayoutParams, so
   * the caller must supply params when adding the root to a container.
   */
  @NonNull
  public static BookListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its ID can be reported.
    int id;
    // id is overwritten before every lookup so the throw below can name the view that failed. A
    // missing book_genre, for example, stops binding before book_progress and book_title are
    // searched.
    missingId: {
      id = R.id.book_authors;
      TextView bookAuthors = ViewBindings.findChildViewById(rootView, id);
      if (bookAuthors == null) {
        break missingId;
      }

      id = R.id.book_cover;
      ImageView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_genre;
      TextView bookGenre = ViewBindings.findChildViewById(rootView, id);
      if (bookGenre == null) {
        break missingId;
      }

      id = R.id.book_progress;
      ProgressBar bookProgress = ViewBindings.findChildViewById(rootView, id);
      if (bookProgress == null) {
        break missingId;
      }

      id = R.id.book_title;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      return new BookListItemBinding((LinearLayout) rootView, bookAuthors, bookCover, bookGenre,
          bookProgress, bookTitle);
    }
    // getResourceName yields the package:type/name form, so the message reads Missing required
    // view with ID: followed by something like package:id/book_genre.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
