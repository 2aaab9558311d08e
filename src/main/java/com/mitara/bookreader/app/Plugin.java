package com.mitara.bookreader.app;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * What a book format plugin draws besides its pages.
 */
public class Plugin {
    public static class View {
        public int wallpaperColor = Color.rgb(11, 28, 43);

        /**
         * Fills the canvas with the wallpaper colour, behind the cover's title and author.
         */
        public void drawWallpaper(Canvas canvas) {
            canvas.drawColor(wallpaperColor);
        }
    }
}
