/*
 * Reports whether the device has an active network. Below Android 10 it asks whether the active
 * network's info is connected. From Android 10 on it reads the active network's capabilities and
 * accepts cellular, Wi-Fi, Ethernet or Bluetooth transports. A missing service, missing
 * capabilities or an exception each give false.
 */
package com.mitara.librototal.El_Libro_Total;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

public class CheckNetwork {

    public boolean isNetworkAvailable(@NonNull Context context) {

        //INTERNET ?
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                try {
                    return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
                } catch (Exception exc) {
                    Log.e("CheckNetwork", " isNetworkAvailable: " + exc);
                }
            } else {
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (nc != null) {
                    // Only the transport is checked, so a network of one of these kinds counts
                    // even without internet access, and any other transport gives false.
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    } else
                        return nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
                }
            }
        }
        return false;
    }
}
