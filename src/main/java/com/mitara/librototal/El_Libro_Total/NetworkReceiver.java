/*
 * Rechecks connectivity each time the broadcast arrives and passes the result to the
 * CommunicationListener.
 */
package com.mitara.librototal.El_Libro_Total;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class NetworkReceiver extends BroadcastReceiver {
    private final CommunicationListener cListener;
    private final CheckNetwork checkNetwork = new CheckNetwork();
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public NetworkReceiver(CommunicationListener cListener) {
        this.cListener = cListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, so the check can run on the
        // single background thread; finish in finally releases it even when the check or the
        // listener throws.
        final PendingResult pendingResult = goAsync();
        backgroundExecutor.execute(() -> {
            try {
                // The listener is called on this background thread, not on the main thread.
                cListener.onCurrentConnectivityChanged(checkNetwork.isNetworkAvailable(context));
            } catch (Exception exc) {
                Log.e("NetworkReceiver", " onReceive: " + exc);
            } finally {
                pendingResult.finish();
            }
        });
    }
}
