/*
 * Callbacks for messages, connection checks and connectivity changes, which NetworkReceiver
 * delivers off the main thread.
 */
package com.mitara.librototal.El_Libro_Total;

import androidx.annotation.NonNull;

public interface CommunicationListener {
    void showToastMessage(String message);
    void showConsola(@NonNull String message);
    void checkConnection ();
    void onCurrentConnectivityChanged(boolean isConnected);
}
