/*
 * Binds the tab_index layout, a LinearLayout root holding a TabLayout and a ViewPager2, to typed
 * fields. Both inflate overloads load the layout and hand the root to bind, which looks up the two
 * children by id and either returns the holder or throws, naming the first id that was not found.
 * indexTabView is the root itself, not a child.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mitara.librototal.El_Libro_Total.R;

public final class TabIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout indexTabLayout;

  @NonNull
  public final LinearLayout indexTabView;

  @NonNull
  public final ViewPager2 indexViewPager;

  private TabIndexBinding(@NonNull LinearLayout rootView, @NonNull TabLayout indexTabLayout,
      @NonNull LinearLayout indexTabView, @NonNull ViewPager2 indexViewPager) {
    this.rootView = rootView;
    this.indexTabLayout = indexTabLayout;
    this.indexTabView = indexTabView;
    this.indexViewPager = indexViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false, so a given parent only supplies layout
    // params; attaching is done by hand and then needs a non-null parent.
    View root = inflater.inflate(R.layout.tab_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabIndexBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.index_tab_layout;
      TabLayout indexTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (indexTabLayout == null) {
        break missingId;
      }

      // The root is cast only after the tab layout is found, so a missing index_tab_layout is
      // reported by its id even if the root is not a LinearLayout.
      LinearLayout indexTabView = (LinearLayout) rootView;

      id = R.id.index_view_pager;
      ViewPager2 indexViewPager = ViewBindings.findChildViewById(rootView, id);
      if (indexViewPager == null) {
        break missingId;
      }

      return new TabIndexBinding((LinearLayout) rootView, indexTabLayout, indexTabView,
          indexViewPager);
    }
    // Reached only through a break, so id still holds the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
