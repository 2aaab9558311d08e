/*
 * Binds the cover_generate layout, whose root is a WallpaperLayout holding author and title
 * TextViews. bind finds author first, then title, and builds the binding only if both exist; the
 * inflate overloads lead to it.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.bookreader.widgets.WallpaperLayout;
import com.mitara.librototal.El_Libro_Total.R;

public final class CoverGenerateBinding implements ViewBinding {
  /**
   * Typed as WallpaperLayout so getRoot can return it without the caller casting.
   */
  @NonNull
  private final WallpaperLayout rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final TextView title;

  private CoverGenerateBinding(@NonNull WallpaperLayout rootView, @NonNull TextView author,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.author = author;
    this.title = title;
  }

  @Override
  @NonNull
  public WallpaperLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoverGenerateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoverGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cover_generate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoverGenerateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its ID can be reported.
    int id;
    // author is checked before title, so if both are absent the error names author; whenever the
    // block is left by a break, id holds the last ID searched.
    missingId: {
      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root of any class other than WallpaperLayout or a subclass of it fails this cast with
      // ClassCastException.
      return new CoverGenerateBinding((WallpaperLayout) rootView, author, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
