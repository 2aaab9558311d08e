/*
 * Wraps the image_viewer layout, whose root LinearLayout doubles as the imageLayout field. inflate
 * creates the views and bind casts the root, throwing NullPointerException for a null view and
 * ClassCastException for a root that is not a LinearLayout.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mitara.librototal.El_Libro_Total.R;

public final class ImageViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Always the same object as rootView.
   */
  @NonNull
  public final LinearLayout imageLayout;

  private ImageViewerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout imageLayout) {
    this.rootView = rootView;
    this.imageLayout = imageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the view is added to parent just below when
    // attachToParent is true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageViewerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout imageLayout = (LinearLayout) rootView;

    return new ImageViewerBinding((LinearLayout) rootView, imageLayout);
  }
}
