/*
 * Gives typed access to the main screen layout: a Lottie animation, a WebView, and a book banner
 * that gets its own nested binding. bind checks the animation, the banner and the WebView in that
 * order. The ConstraintLayout root is also exposed as mainContent.
 */
package com.mitara.librototal.El_Libro_Total.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.mitara.librototal.El_Libro_Total.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  /**
   * A binding of its own, built by BookBannerBinding.bind from the banner view. Its inner views
   * are checked there, not here.
   */
  @NonNull
  public final BookBannerBinding bookBanner;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final WebView webViewHome;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull BookBannerBinding bookBanner,
      @NonNull ConstraintLayout mainContent, @NonNull WebView webViewHome) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.bookBanner = bookBanner;
    this.mainContent = mainContent;
    this.webViewHome = webViewHome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters. Attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.book_banner;
      // Fetched as a plain View and handed to BookBannerBinding.bind, so a failure inside the
      // banner comes from that call rather than from the error path here.
      View book_banner = ViewBindings.findChildViewById(rootView, id);
      if (book_banner == null) {
        break missingId;
      }
      BookBannerBinding bookBanner = BookBannerBinding.bind(book_banner);

      // Not a lookup but the root itself, so the layout's root must be a ConstraintLayout or this
      // cast throws.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.webViewHome;
      WebView webViewHome = ViewBindings.findChildViewById(rootView, id);
      if (webViewHome == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, animationView, bookBanner,
          mainContent, webViewHome);
    }
    // Example: with no webViewHome view, id equals R.id.webViewHome at the break and the message
    // carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
