/*
 * Wraps the dialog_progress layout, whose root LinearLayout is the only view it exposes. Both
 * inflate overloads end in bind, which casts the root and builds the instance without looking up
 * any children.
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

public final class DialogProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final LinearLayout dialogProgress;

  private DialogProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogProgress) {
    this.rootView = rootView;
    this.dialogProgress = dialogProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops inflate from attaching the view while parent still shapes its layout
    // params; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here.
    LinearLayout dialogProgress = (LinearLayout) rootView;

    return new DialogProgressBinding((LinearLayout) rootView, dialogProgress);
  }
}
