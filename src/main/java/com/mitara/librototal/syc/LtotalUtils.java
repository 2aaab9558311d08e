/*
 * Puts a window into immersive full-screen mode by hiding the status bar.
 */
package com.mitara.librototal.syc;

import android.view.View;
import android.view.Window;

public class LtotalUtils {

    public static void hideStatusBar(Window w)
    {
        // The layout flags keep content drawn behind the hidden bar without resizing, and sticky
        // immersive lets a swipe show the bars briefly.
        w.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
    }

}
