/*
 * Application class that holds the preference key names and formats byte sizes for display. It
 * creates one font manager when the process starts, and from(context) reaches this instance from
 * any context.
 */
package com.mitara.bookreader.app;

import android.app.Application;
import android.content.Context;
import android.text.format.Formatter;

import com.mitara.librototal.offline.utils.EpubUtils;

/**
 * The application: holds the preference keys and the reading fonts.
 */
public class BookApplication extends Application {
    public static final String PREFERENCE_THEME = "theme";
    public static final String PREFERENCE_LAST_PATH = "last_path";
    public static final String PREFERENCE_VIEW_MODE = "view_mode";
    public static final String PREFERENCE_VOLUME_KEYS = "volume_keys";
    public static final String PREFERENCE_EPUB_COUNTER = "epub_counter";

    public TTFManager ttf;

    /**
     * The cast works only while this class is the application declared in the manifest; otherwise
     * it throws ClassCastException.
     */
    public static BookApplication from(Context context) {
        return (BookApplication) context.getApplicationContext();
    }

    public static String formatSize(Context context, long size) {
        // Uses the platform's localized size units and number format for the given context.
        return Formatter.formatFileSize(context, size);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ttf stays null until this runs, so it must not be read before the application is
        // created.
        ttf = new TTFManager(this);
    }

    /**
     * Keeps the reading fonts in files/Fonts, copied from the app's assets.
     */
    public static class TTFManager {
        final Context context;

        public TTFManager(Context context) {
            this.context = context;
        }

        /**
         * Copies the four reading fonts named in EpubUtils from the assets, one after another, on
         * the calling thread.
         */
        public void preloadFonts() {
            for (String name : new String[]{EpubUtils.FONT_LITERATA_NAME, EpubUtils.FONT_DMSANS_NAME, EpubUtils.FONT_ROBOTO_NAME, EpubUtils.FONT_TIMES_NAME})
                EpubUtils.copyFileFromAssets(context, name);
        }
    }
}
