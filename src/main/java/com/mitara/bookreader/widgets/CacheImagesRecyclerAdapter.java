/*
 * Loads row images on a pool of two threads and hands each finished bitmap back on the main
 * thread. Tasks are kept in a map keyed by the row view, holding one task per view. The map is
 * changed only by the caller's methods and by runnables posted to the main looper, never by the
 * pool threads, which read only the volatile cancelled flag. Subclasses fetch images by overriding
 * downloadImage(Uri, File) and show them by overriding downloadTaskUpdate. That hook is called
 * once when a task starts and once when it finishes, provided the task is still current.
 */
package com.mitara.bookreader.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A RecyclerView adapter whose rows get their image from a task run off the main thread; the
 * newest task of a row wins.
 */
public abstract class CacheImagesRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    public static final String TAG = CacheImagesRecyclerAdapter.class.getSimpleName();

    private final Context context;
    /**
     * Posting results through this handler means task fields and rows are only changed on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most two images load at the same time; the remaining tasks wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Keyed by the view rather than the item, because a recycled row view shows a different item
     * each time it is bound.
     */
    private final HashMap<Object, CacheImagesAdapter.DownloadImageTask> tasks = new HashMap<>();

    public CacheImagesRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Starts loading the image of item for the row view, dropping the row's older task.
     */
    public void downloadTask(Object item, Object view) {
        downloadTaskClean(view);
        final CacheImagesAdapter.DownloadImageTask task = new CacheImagesAdapter.DownloadImageTask(item, view);
        tasks.put(view, task);
        // The first update runs while the task is not yet done, so updateView shows the progress
        // bar for the row.
        downloadTaskUpdate(task, item, view);
        executor.execute(() -> {
            // A task cancelled while it was still queued never starts loading.
            if (task.cancelled)
                return;
            Bitmap bm = null;
            try {
                bm = downloadImageTask(task);
            } catch (RuntimeException e) {
                Log.e(TAG, "image load failed", e);
            }
            final Bitmap result = bm;
            handler.post(() -> {
                task.bm = result;
                task.done = true;
                // Two checks are needed: cancelled covers downloadTaskClean and clearTasks, and
                // the identity check covers a newer task on the same view. Example: a view bound
                // to item A and then to item B; when A's result arrives the map holds B's task, so
                // A's result is ignored.
                if (!task.cancelled && tasks.get(view) == task) {
                    tasks.remove(view);
                    downloadTaskUpdate(task, item, view);
                }
            });
        });
    }

    public void downloadTaskClean(Object view) {
        CacheImagesAdapter.DownloadImageTask old = tasks.remove(view);
        if (old != null)
            old.cancelled = true;
    }

    public void clearTasks() {
        for (CacheImagesAdapter.DownloadImageTask t : tasks.values())
            t.cancelled = true;
        tasks.clear();
    }

    /**
     * Hook with an empty body, called with the task not done when it starts and again with it
     * done.
     */
    public void downloadTaskUpdate(CacheImagesAdapter.DownloadImageTask task, Object item, Object view) {
    }

    /**
     * Shows the progress while the task runs and its image once it is done.
     */
    public void updateView(CacheImagesAdapter.DownloadImageTask task, ImageView image, ProgressBar progress) {
        // A null task hides the progress bar. The image is only replaced by a finished task that
        // has a bitmap, so a failed load leaves the previous picture in place.
        boolean running = task != null && !task.done;
        if (progress != null)
            progress.setVisibility(running ? View.VISIBLE : View.GONE);
        if (image != null && task != null && task.done && task.bm != null)
            image.setImageBitmap(task.bm);
    }

    public Bitmap downloadImageTask(CacheImagesAdapter.DownloadImageTask task) {
        // The item is cast to Uri, so subclasses whose items are not Uris must override this
        // method.
        return downloadImage((Uri) task.item);
    }

    /**
     * The image at the url, from the cache when it was fetched before.
     */
    public Bitmap downloadImage(Uri url) {
        File f = CacheImagesAdapter.cacheFile(context, url);
        try {
            // A cache file of length zero is treated as missing and is fetched again.
            if (f.exists() && f.length() > 0) {
                try (FileInputStream is = new FileInputStream(f)) {
                    return CacheImagesAdapter.createScaled(is);
                }
            }
            // Creates the cache directory before the subclass writes the downloaded file into it.
            f.getParentFile().mkdirs();
            return downloadImage(url, f);
        } catch (IOException e) {
            // Deletes the cache file on an I/O error, so a half-written file is not read as cached
            // the next time.
            f.delete();
            Log.e(TAG, "image download failed", e);
            return null;
        }
    }

    /**
     * The default fetches nothing and returns null; subclasses download the image into target and
     * return the decoded bitmap.
     */
    public Bitmap downloadImage(Uri url, File target) throws IOException {
        return null;
    }
}
