/*
 * Binds the recent layout: a RelativeLayout root containing two LinearLayouts (recent_controls,
 * recent_pages), an FBReaderView (recent_fbview) and a TextView (recent_json). bind finds the four
 * children in the order controls, fbview, json, pages and throws NullPointerException naming the
 * first one absent. It casts the root only when building the instance. No field aliases the root,
 * so getRoot is the only way to reach the RelativeLayout.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.bookreader.widgets.FBReaderView;
import com.mitara.librototal.El_Libro_Total.R;

public final class RecentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout recentControls;

  @NonNull
  public final FBReaderView recentFbview;

  @NonNull
  public final TextView recentJson;

  @NonNull
  public final LinearLayout recentPages;

  private RecentBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout recentControls,
      @NonNull FBReaderView recentFbview, @NonNull TextView recentJson,
      @NonNull LinearLayout recentPages) {
    this.rootView = rootView;
    this.recentControls = recentControls;
    this.recentFbview = recentFbview;
    this.recentJson = recentJson;
    this.recentPages = recentPages;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching; when attachToParent is true, the next lines add the root to
    // parent, which must then be non-null.
    View root = inflater.inflate(R.layout.recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentBinding bind(@NonNull View rootView) {
    // Each lookup first stores its id here; if recent_fbview and recent_pages are both missing,
    // the error names recent_fbview because it is checked earlier.
    int id;
    missingId: {
      id = R.id.recent_controls;
      LinearLayout recentControls = ViewBindings.findChildViewById(rootView, id);
      if (recentControls == null) {
        break missingId;
      }

      id = R.id.recent_fbview;
      FBReaderView recentFbview = ViewBindings.findChildViewById(rootView, id);
      if (recentFbview == null) {
        break missingId;
      }

      id = R.id.recent_json;
      TextView recentJson = ViewBindings.findChildViewById(rootView, id);
      if (recentJson == null) {
        break missingId;
      }

      id = R.id.recent_pages;
      LinearLayout recentPages = ViewBindings.findChildViewById(rootView, id);
      if (recentPages == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, after every child was
      // found.
      return new RecentBinding((RelativeLayout) rootView, recentControls, recentFbview, recentJson,
          recentPages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
