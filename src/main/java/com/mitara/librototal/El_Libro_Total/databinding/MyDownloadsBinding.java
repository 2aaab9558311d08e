/*
 * Binds the my_downloads layout: a LinearLayout root with an FBReaderView (falseFbView) and a
 * RecyclerView (grid) among its children. bind looks up falseFbView and then grid, and throws
 * NullPointerException naming the first id it cannot find. It builds the instance only when both
 * exist, with myDownloads and rootView as the same LinearLayout.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.El_Libro_Total.R;

public final class MyDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FBReaderView falseFbView;

  @NonNull
  public final RecyclerView grid;

  @NonNull
  public final LinearLayout myDownloads;

  private MyDownloadsBinding(@NonNull LinearLayout rootView, @NonNull FBReaderView falseFbView,
      @NonNull RecyclerView grid, @NonNull LinearLayout myDownloads) {
    this.rootView = rootView;
    this.falseFbView = falseFbView;
    this.grid = grid;
    this.myDownloads = myDownloads;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.my_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyDownloadsBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the thrown message names the view that was not found; with
    // both ids absent it reports false_fb_view, the first one checked.
    int id;
    missingId: {
      id = R.id.false_fb_view;
      FBReaderView falseFbView = ViewBindings.findChildViewById(rootView, id);
      if (falseFbView == null) {
        break missingId;
      }

      id = R.id.grid;
      RecyclerView grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      LinearLayout myDownloads = (LinearLayout) rootView;

      return new MyDownloadsBinding((LinearLayout) rootView, falseFbView, grid, myDownloads);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // so a missing grid yields a name ending in id/grid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
