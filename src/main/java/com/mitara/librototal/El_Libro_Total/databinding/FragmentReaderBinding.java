/*
 * Binds the fragment_reader layout: a FrameLayout root holding a RelativeLayout with id
 * fbreader_parent and an FBReaderView with id main_view. inflate creates the tree and passes it to
 * bind. bind looks up each required child in a fixed order and throws as soon as one is absent,
 * naming its resource id. Callers must keep the layout's ids and view types in step with these
 * fields.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.El_Libro_Total.R;

public final class FragmentReaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout fbreaderParent;

  /**
   * Same object as rootView, taken by casting the root rather than by id.
   */
  @NonNull
  public final FrameLayout fragmentReader;

  @NonNull
  public final FBReaderView mainView;

  private FragmentReaderBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout fbreaderParent, @NonNull FrameLayout fragmentReader,
      @NonNull FBReaderView mainView) {
    this.rootView = rootView;
    this.fbreaderParent = fbreaderParent;
    this.fragmentReader = fragmentReader;
    this.mainView = mainView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReaderBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so a break reports the child that was missing; when
    // several are absent, fbreader_parent is named because it is checked first.
    int id;
    missingId: {
      id = R.id.fbreader_parent;
      RelativeLayout fbreaderParent = ViewBindings.findChildViewById(rootView, id);
      if (fbreaderParent == null) {
        break missingId;
      }

      FrameLayout fragmentReader = (FrameLayout) rootView;

      id = R.id.main_view;
      FBReaderView mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      return new FragmentReaderBinding((FrameLayout) rootView, fbreaderParent, fragmentReader,
          mainView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
