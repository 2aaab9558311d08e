/*
 * Probes a URL with one HTTP GET on a background thread and reports the result to a listener on
 * the main thread. execute queues the probe on a single-thread executor. connectLTotalServices
 * sets the static fields hayServicio, failureType and failureMsg, and a task posted to the main
 * thread reads them to pick onSuccess or onFailure. Probes run one at a time in the order they are
 * submitted.
 */
package com.mitara.librototal.El_Libro_Total;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckLTotalService {

    private static String failureMsg;
    private static boolean hayServicio;
    private static int failureType = -1;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so each instance reports to the listener given to the most recently constructed one.
     */
    private static ICheckLTotalServiceEventListener mCallBack;
    private static Exception mException;

    public CheckLTotalService(ICheckLTotalServiceEventListener mCallBack) {
        CheckLTotalService.mCallBack = mCallBack;
    }

    public void execute(@NonNull String mainURL) {
        executor.execute(() -> {

            try {
                connectLTotalServices(mainURL);
            } catch (Exception exc) {
                mException = exc;
            }

            handler.post(() -> {

                if (mCallBack != null) {
                    // A recorded exception fails the probe even if hayServicio is true. A 403, for
                    // example, reaches onFailure with hayServicio false, failureType -1 and
                    // failureMsg null.
                    if (mException != null || !hayServicio) {
                        mCallBack.onFailure(failureType, failureMsg);
                    } else {
                        mCallBack.onSuccess();
                    }
                }
            });
        });
    }

    private static void connectLTotalServices(@NonNull String mainURL) {
        // Each probe reports its own outcome, not one left by an earlier probe.
        hayServicio = false;
        failureType = -1;
        failureMsg = null;
        try {
            URL url = new URL(mainURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Connecting and reading each wait up to 10 seconds, and a timeout lands in the catch
            // below as a connection failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            int httpStatus = connection.getResponseCode();
            if (httpStatus == HttpURLConnection.HTTP_OK) {
                hayServicio = true;
            }

            // Only these five codes set a failure type. Any other code that is not 200 fails with
            // type -1.
            if (httpStatus == HttpURLConnection.HTTP_MULT_CHOICE || // 300 Multiple Choice
                    httpStatus == HttpURLConnection.HTTP_MOVED_TEMP || // 302 Found
                    httpStatus == HttpURLConnection.HTTP_NOT_FOUND || // 404 Not Found
                    httpStatus == HttpURLConnection.HTTP_INTERNAL_ERROR || // 500 Internal Server Error
                    httpStatus == HttpURLConnection.HTTP_UNAVAILABLE) { // 503 Service Unavailable
                hayServicio = false;
                failureType = httpStatus;
                failureMsg = connection.getResponseMessage();
            }
            connection.disconnect();
        } catch (Exception exc) {
            failureMsg = exc.toString().toLowerCase(Locale.getDefault()).replaceAll("\"", "");
            // On Android 6.0 and older, a certificate path failure during the TLS handshake counts
            // as the service being reachable, and the lowercased exception text is kept.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && failureMsg.contains("javax.net.ssl.sslhandshakeexception: java.security.cert.certpathvalidatorexception:")) {
                hayServicio = true;
            } else {
                // Every other exception becomes failure type 0 with a fixed message.
                failureMsg = "CONNECTIONEXCEPTION";
                failureType = 0;
                hayServicio = false;
            }
        }
    }
}
