/*
 * Binds the book_menu layout, a LinearLayout root holding nine MaterialButtons, seven TextViews
 * whose names end in Bg, and three LinearLayouts found by ID. bind looks each one up under the
 * root in field-name order and builds the binding only when all nineteen lookups succeed. bookMenu
 * is not looked up: it is the root itself, so the same LinearLayout is exposed both by getRoot and
 * as bookMenu. A missing view throws a NullPointerException naming its ID, and the inflate
 * overloads add nothing beyond the choice of parent.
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

import com.google.android.material.button.MaterialButton;
import com.mitara.librototal.El_Libro_Total.R;

public final class BookMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout backgroundLayer;

  /**
   * The same object as the root returned by getRoot; it is taken from rootView, not searched for.
   */
  @NonNull
  public final LinearLayout bookMenu;

  @NonNull
  public final MaterialButton fontDMSans;

  @NonNull
  public final TextView fontDMSansBg;

  @NonNull
  public final LinearLayout fontLayer;

  @NonNull
  public final MaterialButton fontLiterata;

  @NonNull
  public final TextView fontLiterataBg;

  @NonNull
  public final MaterialButton fontRoboto;

  @NonNull
  public final TextView fontRobotoBg;

  @NonNull
  public final LinearLayout fontSizeLayer;

  @NonNull
  public final MaterialButton fontSizeMinus;

  @NonNull
  public final MaterialButton fontSizePlus;

  @NonNull
  public final TextView fontTimeBg;

  @NonNull
  public final MaterialButton fontTimes;

  @NonNull
  public final MaterialButton txtColorClear;

  @NonNull
  public final TextView txtColorClearBg;

  @NonNull
  public final MaterialButton txtColorCream;

  @NonNull
  public final TextView txtColorCreamBg;

  @NonNull
  public final MaterialButton txtColorDark;

  @NonNull
  public final TextView txtColorDarkBg;

  /**
   * Private: only bind calls it, after all nineteen lookups have returned non-null, and it passes
   * the root twice, as rootView and as bookMenu.
   */
  private BookMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backgroundLayer,
      @NonNull LinearLayout bookMenu, @NonNull MaterialButton fontDMSans,
      @NonNull TextView fontDMSansBg, @NonNull LinearLayout fontLayer,
      @NonNull MaterialButton fontLiterata, @NonNull TextView fontLiterataBg,
      @NonNull MaterialButton fontRoboto, @NonNull TextView fontRobotoBg,
      @NonNull LinearLayout fontSizeLayer, @NonNull MaterialButton fontSizeMinus,
      @NonNull MaterialButton fontSizePlus, @NonNull TextView fontTimeBg,
      @NonNull MaterialButton fontTimes, @NonNull MaterialButton txtColorClear,
      @NonNull TextView txtColorClearBg, @NonNull MaterialButton txtColorCream,
      @NonNull TextView txtColorCreamBg, @NonNull MaterialButton txtColorDark,
      @NonNull TextView txtColorDarkBg) {
    this.rootView = rootView;
    this.backgroundLayer = backgroundLayer;
    this.bookMenu = bookMenu;
    this.fontDMSans = fontDMSans;
    this.fontDMSansBg = fontDMSansBg;
    this.fontLayer = fontLayer;
    this.fontLiterata = fontLiterata;
    this.fontLiterataBg = fontLiterataBg;
    this.fontRoboto = fontRoboto;
    this.fontRobotoBg = fontRobotoBg;
    this.fontSizeLayer = fontSizeLayer;
    this.fontSizeMinus = fontSizeMinus;
    this.fontSizePlus = fontSizePlus;
    this.fontTimeBg = fontTimeBg;
    this.fontTimes = fontTimes;
    this.txtColorClear = txtColorClear;
    this.txtColorClearBg = txtColorClearBg;
    this.txtColorCream = txtColorCream;
    this.txtColorCreamBg = txtColorCreamBg;
    this.txtColorDark = txtColorDark;
    this.txtColorDarkBg = txtColorDarkBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent; the returned root is unattached, and its XML layout_
    // attributes are not applied until it is added with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, because inflating with attachToRoot true would
    // return the parent and bind would search the wrong tree. Parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.book_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookMenuBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its ID can be reported.
    int id;
    // The label lets any failed lookup jump straight to the throw with id still set to the ID just
    // searched, so only the first missing view in this order is reported.
    missingId: {
      id = R.id.backgroundLayer;
      LinearLayout backgroundLayer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayer == null) {
        break missingId;
      }

      // The root is the bookMenu view itself, so it needs no lookup and can never be the missing
      // one. The cast throws ClassCastException if the layout's root is of some other class.
      LinearLayout bookMenu = (LinearLayout) rootView;

      id = R.id.fontDMSans;
      MaterialButton fontDMSans = ViewBindings.findChildViewById(rootView, id);
      if (fontDMSans == null) {
        break missingId;
      }

      id = R.id.fontDMSansBg;
      TextView fontDMSansBg = ViewBindings.findChildViewById(rootView, id);
      if (fontDMSansBg == null) {
        break missingId;
      }

      id = R.id.fontLayer;
      LinearLayout fontLayer = ViewBindings.findChildViewById(rootView, id);
      if (fontLayer == null) {
        break missingId;
      }

      id = R.id.fontLiterata;
      MaterialButton fontLiterata = ViewBindings.findChildViewById(rootView, id);
      if (fontLiterata == null) {
        break missingId;
      }

      id = R.id.fontLiterataBg;
      TextView fontLiterataBg = ViewBindings.findChildViewById(rootView, id);
      if (fontLiterataBg == null) {
        break missingId;
      }

      id = R.id.fontRoboto;
      MaterialButton fontRoboto = ViewBindings.findChildViewById(rootView, id);
      if (fontRoboto == null) {
        break missingId;
      }

      id = R.id.fontRobotoBg;
      TextView fontRobotoBg = ViewBindings.findChildViewById(rootView, id);
      if (fontRobotoBg == null) {
        break missingId;
      }

      id = R.id.fontSizeLayer;
      LinearLayout fontSizeLayer = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLayer == null) {
        break missingId;
      }

      id = R.id.fontSizeMinus;
      MaterialButton fontSizeMinus = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeMinus == null) {
        break missingId;
      }

      id = R.id.fontSizePlus;
      MaterialButton fontSizePlus = ViewBindings.findChildViewById(rootView, id);
      if (fontSizePlus == null) {
        break missingId;
      }

      // fontTimeBg is checked before fontTimes because the order follows the field names, so if
      // both were missing the error would name fontTimeBg.
      id = R.id.fontTimeBg;
      TextView fontTimeBg = ViewBindings.findChildViewById(rootView, id);
      if (fontTimeBg == null) {
        break missingId;
      }

      id = R.id.fontTimes;
      MaterialButton fontTimes = ViewBindings.findChildViewById(rootView, id);
      if (fontTimes == null) {
        break missingId;
      }

      id = R.id.txtColorClear;
      MaterialButton txtColorClear = ViewBindings.findChildViewById(rootView, id);
      if (txtColorClear == null) {
        break missingId;
      }

      id = R.id.txtColorClearBg;
      TextView txtColorClearBg = ViewBindings.findChildViewById(rootView, id);
      if (txtColorClearBg == null) {
        break missingId;
      }

      id = R.id.txtColorCream;
      MaterialButton txtColorCream = ViewBindings.findChildViewById(rootView, id);
      if (txtColorCream == null) {
        break missingId;
      }

      id = R.id.txtColorCreamBg;
      TextView txtColorCreamBg = ViewBindings.findChildViewById(rootView, id);
      if (txtColorCreamBg == null) {
        break missingId;
      }

      id = R.id.txtColorDark;
      MaterialButton txtColorDark = ViewBindings.findChildViewById(rootView, id);
      if (txtColorDark == null) {
        break missingId;
      }

      id = R.id.txtColorDarkBg;
      TextView txtColorDarkBg = ViewBindings.findChildViewById(rootView, id);
      if (txtColorDarkBg == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list; the types alone would not
      // catch a swap between two MaterialButtons or between two TextViews.
      return new BookMenuBinding((LinearLayout) rootView, backgroundLayer, bookMenu, fontDMSans,
          fontDMSansBg, fontLayer, fontLiterata, fontLiterataBg, fontRoboto, fontRobotoBg,
          fontSizeLayer, fontSizeMinus, fontSizePlus, fontTimeBg, fontTimes, txtColorClear,
          txtColorClearBg, txtColorCream, txtColorCreamBg, txtColorDark, txtColorDarkBg);
    }
    // Reached only by a break. For a layout lacking txtColorDarkBg, every earlier lookup passes,
    // id equals R.id.txtColorDarkBg, and the message ends with its name in
    // package:id/txtColorDarkBg form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
