/*
 * Gives typed access to the app bar layout: an inner LinearLayout and two TextViews under a
 * LinearLayout root. inflate delegates to bind, which finds all three views in order and throws an
 * error naming the first that is absent.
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

public final class AppBarMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by id under the root, so it is a separate view from rootView even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout fbToolbarView;

  @NonNull
  public final TextView labelTopAuthor;

  @NonNull
  public final TextView labelTopTitle;

  private AppBarMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fbToolbarView, @NonNull TextView labelTopAuthor,
      @NonNull TextView labelTopTitle) {
    this.rootView = rootView;
    this.fbToolbarView = fbToolbarView;
    this.labelTopAuthor = labelTopAuthor;
    this.labelTopTitle = labelTopTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so that bind always sees the inflated root. Passing true
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in declaration order: the toolbar view, then the author label, then the title
    // label.
    missingId: {
      id = R.id.fb_toolbar_view;
      LinearLayout fbToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (fbToolbarView == null) {
        break missingId;
      }

      id = R.id.label_top_author;
      TextView labelTopAuthor = ViewBindings.findChildViewById(rootView, id);
      if (labelTopAuthor == null) {
        break missingId;
      }

      id = R.id.label_top_title;
      TextView labelTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTopTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new AppBarMainBinding((LinearLayout) rootView, fbToolbarView, labelTopAuthor,
          labelTopTitle);
    }
    // id names the lookup that returned null, which gives the resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
