/*
 * Reports whether the device currently has a connected network. A lazily created singleton holds a
 * ConnectivityManager, fetched once from the application context when the instance is first
 * requested.
 */
package com.dradania.gshockplus2.ext.gravitymaster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

/**
 * Checks for mobile / wifi connectivity.
 */
public class NetworkStatus {

    private static NetworkStatus instance;
    private ConnectivityManager cm;

    private NetworkStatus() {
        cm = (ConnectivityManager) WatchIFReceptor.gravitymasterApplication.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Get the object that manages singleton.
     *
     * @return my object
     */
    public static NetworkStatus getInstance() {
        if (instance == null) {
            instance = new NetworkStatus();
        }
        return instance;
    }

    /**
     * Check network connectivity,
     *
     * @return
     */
    public boolean isConnected() {
        // No active network yields null, which counts as not connected. Otherwise the result is
        // the active network's own connected state, whatever its type.
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }
}
