/*
 * Wraps the book_index_fragment layout, whose whole tree is a single TreeRecyclerView, so the
 * binding holds that one view under two names. The inflate overloads lead to bind, which does no
 * child lookups and only checks for null and casts.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.axet.androidlibrary.widgets.TreeRecyclerView;
import com.mitara.librototal.El_Libro_Total.R;

public final class BookIndexFragmentBinding implements ViewBinding {
  @NonNull
  private final TreeRecyclerView rootView;

  @NonNull
  public final TreeRecyclerView bookIndexRecyclerView;

  private BookIndexFragmentBinding(@NonNull TreeRecyclerView rootView,
      @NonNull TreeRecyclerView bookIndexRecyclerView) {
    this.rootView = rootView;
    this.bookIndexRecyclerView = bookIndexRecyclerView;
  }

  @Override
  @NonNull
  public TreeRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static BookIndexFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookIndexFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.book_index_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookIndexFragmentBinding bind(@NonNull View rootView) {
    // Explicit null check because no lookup runs that would otherwise fail on a null root; the
    // message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself the recycler view, so both fields point at the same object; a root of any
    // other class throws ClassCastException.
    TreeRecyclerView bookIndexRecyclerView = (TreeRecyclerView) rootView;

    return new BookIndexFragmentBinding((TreeRecyclerView) rootView, bookIndexRecyclerView);
  }
}
