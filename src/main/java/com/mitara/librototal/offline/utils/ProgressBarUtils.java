/*
 * Creates one progress bar inside a given view group and exposes a Storage.Progress callback that
 * shows download progress on it. showProgressBar builds the bar on the main thread. From another
 * thread it hands the work to runOnUiThread and waits up to 500 ms on a latch. The progress
 * callback posts its updates through a main-looper handler and writes to the bar that
 * showProgressBar created, so that call has to come first.
 */
package com.mitara.librototal.offline.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.mitara.bookreader.app.BookApplication;
import com.mitara.bookreader.app.Storage;
import com.mitara.librototal.El_Libro_Total.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ProgressBarUtils {
    private final Activity activity;
    private ProgressBar progressBar;
    private final ProgressBar[] progressBarRef = new ProgressBar[1];
    public Storage.Progress progress = new Storage.Progress() {
        @Override
        public void progress(long downloaded, long total) {
            final Context appContext = activity.getApplicationContext();
            // An unknown or zero total posts nothing, which also avoids dividing by zero below.
            if ( total > 0 ) {
                handler.post( () -> {
                    String totalSize = BookApplication.formatSize( appContext, total);
                    String downloadedSize = BookApplication.formatSize( appContext, downloaded);
                    String message = downloadedSize + " / " + totalSize;
                    message += String.format(" (%s%s)", BookApplication.formatSize(activity.getApplicationContext(), progress.info.getCurrentSpeed()), activity.getApplication().getString(R.string.per_second));

                    // The percentage is computed in long before the int cast: 1,500,000 of
                    // 6,000,000 bytes gives 150,000,000 / 6,000,000 = 25.
                    progressBar.setProgress(( int) ( downloaded*100 / total ), message ); } );
            }
        }
    };
    /**
     * The handler is bound to the main looper so that view updates from download threads run on
     * the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper() );
    public ProgressBarUtils(Activity activity) {
        this.activity = activity;
    }

    public ProgressBar showProgressBar(ViewGroup viewGroup ) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            progressBarRef[0] = createAndShowProgressBar(activity, viewGroup);
        } else {
            // The latch lets a background caller wait until the UI thread has stored the bar in
            // progressBarRef.
            CountDownLatch latch = new CountDownLatch(1);
            activity.runOnUiThread(() -> {
                progressBarRef[0] = createAndShowProgressBar(activity, viewGroup);
                latch.countDown();
            });
            try {
                // After the 500 ms timeout the method returns whatever progressBarRef holds, which
                // on a first call may still be null.
                latch.await(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                System.out.println("ProgressBarUtils.showProgressBar ---> " + e);
            }
        }
        return progressBarRef[0];
    }

    private ProgressBar createAndShowProgressBar(Activity activity, ViewGroup viewGroup) {
        // The bar is built and added to a parent only once per instance, so later calls return it
        // without attaching it to the new viewGroup.
        if (progressBar == null) {
            progressBar = new ProgressBar(activity);
            progressBar.setBackgroundColor(Color.parseColor("#DDDDDD"));
            progressBar.setProgressColor(Color.parseColor("#0873f5"));
            progressBar.setTextColor(Color.parseColor("#000000"));
            progressBar.addToParent(viewGroup);
            progressBar.setProgress(0, "");
        }
        return progressBar;
    }
}
