/*
 * Binds the bottom_sheet_layout layout, a LinearLayout root with one TextView, msg_dialog, and
 * exposes that text view as a final field. inflate leads to bind, which either finds msg_dialog
 * and builds the binding or throws a NullPointerException naming the ID.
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

public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView msgDialog;

  private BottomSheetLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView msgDialog) {
    this.rootView = rootView;
    this.msgDialog = msgDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the new root; attaching happens by hand
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view so its ID can be reported.
    int id;
    missingId: {
      id = R.id.msg_dialog;
      TextView msgDialog = ViewBindings.findChildViewById(rootView, id);
      if (msgDialog == null) {
        break missingId;
      }

      // With only one lookup the labeled block has a single exit; reaching here means msg_dialog
      // was found, and the cast requires a LinearLayout root.
      return new BottomSheetLayoutBinding((LinearLayout) rootView, msgDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
