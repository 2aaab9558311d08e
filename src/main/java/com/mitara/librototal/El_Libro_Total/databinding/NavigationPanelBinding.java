/*
 * Binds the navigation_panel layout, whose root is a NavigationWindow holding a SeekBar
 * (navigation_slider) and a TextView (navigation_text). bind casts the root first, then looks up
 * the slider and the text in that order. It throws NullPointerException naming the first id that
 * is missing. getRoot returns the NavigationWindow type itself, so callers need no cast.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

import org.geometerplus.android.fbreader.NavigationWindow;

public final class NavigationPanelBinding implements ViewBinding {
  @NonNull
  private final NavigationWindow rootView;

  /**
   * Same object as rootView, filled from the cast in bind.
   */
  @NonNull
  public final NavigationWindow navigationPanel;

  @NonNull
  public final SeekBar navigationSlider;

  @NonNull
  public final TextView navigationText;

  private NavigationPanelBinding(@NonNull NavigationWindow rootView,
      @NonNull NavigationWindow navigationPanel, @NonNull SeekBar navigationSlider,
      @NonNull TextView navigationText) {
    this.rootView = rootView;
    this.navigationPanel = navigationPanel;
    this.navigationSlider = navigationSlider;
    this.navigationText = navigationText;
  }

  @Override
  @NonNull
  public NavigationWindow getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.navigation_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationPanelBinding bind(@NonNull View rootView) {
    // Set before each lookup; a missing slider is reported as navigation_slider even if the text
    // is missing too.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a NavigationWindow throws
      // ClassCastException before any child id is checked.
      NavigationWindow navigationPanel = (NavigationWindow) rootView;

      id = R.id.navigation_slider;
      SeekBar navigationSlider = ViewBindings.findChildViewById(rootView, id);
      if (navigationSlider == null) {
        break missingId;
      }

      id = R.id.navigation_text;
      TextView navigationText = ViewBindings.findChildViewById(rootView, id);
      if (navigationText == null) {
        break missingId;
      }

      return new NavigationPanelBinding((NavigationWindow) rootView, navigationPanel,
          navigationSlider, navigationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
