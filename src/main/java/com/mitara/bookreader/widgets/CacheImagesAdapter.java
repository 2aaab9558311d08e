package com.mitara.bookreader.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * The images that lists load off the main thread: their tasks, their cache and their scaling.
 */
public class CacheImagesAdapter {
    public static final String IMAGES = "images";
    public static final int COVER_SIZE = 256;

    /**
     * One image load for one row: the item it is for and, once done, the bitmap.
     */
    public static class DownloadImageTask {
        public final Object item;
        public final Object view;
        public Bitmap bm;
        public boolean done;
        public volatile boolean cancelled;

        public DownloadImageTask(Object item, Object view) {
            this.item = item;
            this.view = view;
        }
    }

    public static File cacheDir(Context context) {
        return new File(context.getCacheDir(), IMAGES);
    }

    public static File cacheFile(Context context, Uri uri) {
        return new File(cacheDir(context), Integer.toHexString(uri.toString().hashCode()));
    }

    /**
     * Drops the downloaded images, so that the next rows fetch them anew.
     */
    public static void cacheClear(Context context) {
        File[] ff = cacheDir(context).listFiles();
        if (ff == null)
            return;
        for (File f : ff)
            f.delete();
    }

    /**
     * Decodes an image, scaled down so that its longer side is at most COVER_SIZE.
     */
    public static Bitmap createScaled(InputStream is) {
        Bitmap bm = BitmapFactory.decodeStream(is);
        if (bm == null)
            return null;
        float ratio = Math.min(1f, COVER_SIZE / (float) Math.max(bm.getWidth(), bm.getHeight()));
        if (ratio >= 1f)
            return bm;
        return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * ratio)), Math.max(1, (int) (bm.getHeight() * ratio)), true);
    }
}
