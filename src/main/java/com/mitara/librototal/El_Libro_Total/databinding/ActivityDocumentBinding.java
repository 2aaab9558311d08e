/*
 * Holds typed references to the views of the document screen layout, so callers avoid repeated
 * lookups by id. Callers either inflate the layout through an inflate method, which delegates to
 * bind, or hand an already inflated root to bind directly. bind looks up each required view in a
 * fixed order and fails on the first one it cannot find. The root view doubles as documentLayout,
 * so the layout's root must be a RelativeLayout.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

public final class ActivityDocumentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton clearSearchText;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView docNameText;

  /**
   * Not a child view: bind sets this to the root view itself.
   */
  @NonNull
  public final RelativeLayout documentLayout;

  @NonNull
  public final ImageButton indexButton;

  @NonNull
  public final ImageButton layoutButton;

  @NonNull
  public final RelativeLayout lowerButtons;

  @NonNull
  public final LinearLayout mainBar;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final SeekBar pageSlider;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final ImageButton searchClose;

  @NonNull
  public final ImageButton searchClose2;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final ViewAnimator switcher;

  /**
   * Private, so instances come only from inflate or bind, which have already checked every
   * looked-up view for null.
   */
  private ActivityDocumentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton clearSearchText, @NonNull ImageButton closeButton,
      @NonNull TextView docNameText, @NonNull RelativeLayout documentLayout,
      @NonNull ImageButton indexButton, @NonNull ImageButton layoutButton,
      @NonNull RelativeLayout lowerButtons, @NonNull LinearLayout mainBar,
      @NonNull TextView pageNumber, @NonNull SeekBar pageSlider, @NonNull LinearLayout searchBar,
      @NonNull ImageButton searchButton, @NonNull ImageButton searchClose,
      @NonNull ImageButton searchClose2, @NonNull EditText searchText,
      @NonNull ViewAnimator switcher) {
    this.rootView = rootView;
    this.clearSearchText = clearSearchText;
    this.closeButton = closeButton;
    this.docNameText = docNameText;
    this.documentLayout = documentLayout;
    this.indexButton = indexButton;
    this.layoutButton = layoutButton;
    this.lowerButtons = lowerButtons;
    this.mainBar = mainBar;
    this.pageNumber = pageNumber;
    this.pageSlider = pageSlider;
    this.searchBar = searchBar;
    this.searchButton = searchButton;
    this.searchClose = searchClose;
    this.searchClose2 = searchClose2;
    this.searchText = searchText;
    this.switcher = switcher;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. Attaching happens below by hand so that bind receives
    // the inflated root rather than the parent, which is what inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_document, parent, false);
    // A true flag with a null parent fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block to the error code below. Reaching the return
    // means every looked-up view is present.
    missingId: {
      id = R.id.clearSearchText;
      ImageButton clearSearchText = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.docNameText;
      TextView docNameText = ViewBindings.findChildViewById(rootView, id);
      if (docNameText == null) {
        break missingId;
      }

      // If the root is not a RelativeLayout, this cast throws ClassCastException instead of the
      // missing-view error.
      RelativeLayout documentLayout = (RelativeLayout) rootView;

      id = R.id.indexButton;
      ImageButton indexButton = ViewBindings.findChildViewById(rootView, id);
      if (indexButton == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      ImageButton layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.lowerButtons;
      RelativeLayout lowerButtons = ViewBindings.findChildViewById(rootView, id);
      if (lowerButtons == null) {
        break missingId;
      }

      id = R.id.mainBar;
      LinearLayout mainBar = ViewBindings.findChildViewById(rootView, id);
      if (mainBar == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.pageSlider;
      SeekBar pageSlider = ViewBindings.findChildViewById(rootView, id);
      if (pageSlider == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchClose;
      ImageButton searchClose = ViewBindings.findChildViewById(rootView, id);
      if (searchClose == null) {
        break missingId;
      }

      id = R.id.searchClose2;
      ImageButton searchClose2 = ViewBindings.findChildViewById(rootView, id);
      if (searchClose2 == null) {
        break missingId;
      }

      id = R.id.searchText;
      EditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      id = R.id.switcher;
      ViewAnimator switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      return new ActivityDocumentBinding((RelativeLayout) rootView, clearSearchText, closeButton,
          docNameText, documentLayout, indexButton, layoutButton, lowerButtons, mainBar, pageNumber,
          pageSlider, searchBar, searchButton, searchClose, searchClose2, searchText, switcher);
    }
    // Example: if pageSlider is absent, id still holds R.id.pageSlider, so the message ends with
    // that view's full resource name. The later lookups never ran, so only the first missing view
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps bind's @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
