/*
 * Lazily creates one instance that caches the system ConnectivityManager, read from the
 * application context, and reports whether the active network is connected.
 */
package com.dradania.gshockplus2.ext.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    private static NetworkStatus instance;

    private ConnectivityManager cm;

    private NetworkStatus() {
        Context context = CommonApplication.getInstance().getApplicationContext();
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkStatus getInstance() {
        if (instance == null) {
            instance = new NetworkStatus();
        }
        return instance;
    }

    public boolean isConnected() {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network counts as disconnected instead of dereferencing null.
        return networkInfo == null ? false : networkInfo.isConnected();
    }

}
