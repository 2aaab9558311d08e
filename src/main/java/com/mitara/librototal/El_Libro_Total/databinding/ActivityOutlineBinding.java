/*
 * Gives typed access to the outline screen layout: a toolbar and a TreeRecyclerView under a
 * RelativeLayout root. inflate delegates to bind, which checks both views and throws an error
 * naming the first one missing.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.axet.androidlibrary.widgets.TreeRecyclerView;
import com.mitara.librototal.El_Libro_Total.R;

public final class ActivityOutlineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar outlineToolbar;

  @NonNull
  public final TreeRecyclerView pdfIndexRecyclerView;

  /**
   * Private. Only bind creates instances, after both views are found.
   */
  private ActivityOutlineBinding(@NonNull RelativeLayout rootView,
      @NonNull Toolbar outlineToolbar, @NonNull TreeRecyclerView pdfIndexRecyclerView) {
    this.rootView = rootView;
    this.outlineToolbar = outlineToolbar;
    this.pdfIndexRecyclerView = pdfIndexRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the inflated root, not the parent, reaches bind. A true
    // flag with a null parent throws at addView below.
    View root = inflater.inflate(R.layout.activity_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutlineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The toolbar is checked first. If it is missing, the TreeRecyclerView is never looked up.
    missingId: {
      id = R.id.outline_toolbar;
      Toolbar outlineToolbar = ViewBindings.findChildViewById(rootView, id);
      if (outlineToolbar == null) {
        break missingId;
      }

      id = R.id.pdf_index_recycler_view;
      TreeRecyclerView pdfIndexRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pdfIndexRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ActivityOutlineBinding((RelativeLayout) rootView, outlineToolbar,
          pdfIndexRecyclerView);
    }
    // The stored id maps back to the name of the view that was not found, for example the
    // toolbar's when it is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
