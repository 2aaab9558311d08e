/*
 * Gives typed access to the two views of the image viewer layout, a ZoomageView and a toolbar,
 * under a RelativeLayout root. inflate delegates to bind, which checks both views and throws an
 * error naming the first missing one.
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

import com.jsibbold.zoomage.ZoomageView;
import com.mitara.librototal.El_Libro_Total.R;

public final class ActivityImageViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ZoomageView imageView;

  @NonNull
  public final Toolbar toolbarImageView;

  /**
   * Private. Instances come only from bind, after both lookups succeed.
   */
  private ActivityImageViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ZoomageView imageView, @NonNull Toolbar toolbarImageView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.toolbarImageView = toolbarImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, so bind always gets the inflated root. A true flag
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The image view is checked before the toolbar, so if both are missing the error names
    // image_view.
    missingId: {
      id = R.id.image_view;
      ZoomageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.toolbar_image_view;
      Toolbar toolbarImageView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImageView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityImageViewBinding((RelativeLayout) rootView, imageView, toolbarImageView);
    }
    // id still holds the id whose lookup returned null, and that id becomes the resource name in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
