/*
 * Binds the tts_popup layout, a LinearLayout root, to four ImageView fields: close, left, play and
 * right. inflate loads the layout and passes the root to bind. bind finds each ImageView by id and
 * returns the holder once all four are found; otherwise it throws, naming the first id that was
 * not found.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitara.librototal.El_Libro_Total.R;

public final class TtsPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ttsClose;

  @NonNull
  public final ImageView ttsLeft;

  @NonNull
  public final ImageView ttsPlay;

  @NonNull
  public final ImageView ttsRight;

  private TtsPopupBinding(@NonNull LinearLayout rootView, @NonNull ImageView ttsClose,
      @NonNull ImageView ttsLeft, @NonNull ImageView ttsPlay, @NonNull ImageView ttsRight) {
    this.rootView = rootView;
    this.ttsClose = ttsClose;
    this.ttsLeft = ttsLeft;
    this.ttsPlay = ttsPlay;
    this.ttsRight = ttsRight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TtsPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without a container's layout params and left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TtsPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater never attaches the root itself; the addView call
    // below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tts_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TtsPopupBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups are checked in close, left, play, right order, so if only tts_play is absent, id
      // is R.id.tts_play when the block breaks.
      id = R.id.tts_close;
      ImageView ttsClose = ViewBindings.findChildViewById(rootView, id);
      if (ttsClose == null) {
        break missingId;
      }

      id = R.id.tts_left;
      ImageView ttsLeft = ViewBindings.findChildViewById(rootView, id);
      if (ttsLeft == null) {
        break missingId;
      }

      id = R.id.tts_play;
      ImageView ttsPlay = ViewBindings.findChildViewById(rootView, id);
      if (ttsPlay == null) {
        break missingId;
      }

      id = R.id.tts_right;
      ImageView ttsRight = ViewBindings.findChildViewById(rootView, id);
      if (ttsRight == null) {
        break missingId;
      }

      // The root is cast only in this return, after all four lookups have succeeded.
      return new TtsPopupBinding((LinearLayout) rootView, ttsClose, ttsLeft, ttsPlay, ttsRight);
    }
    // Converts the numeric id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
