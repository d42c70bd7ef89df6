/*
 * Lazily creates a single ConnectivityManager wrapper from the library's application Context and
 * reports whether the active network is connected.
 */
package com.dradania.gshockplus2.ext.mudmaster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク状態を確認する.
 */
public class NetworkStatus {

    private static NetworkStatus instance;

    private ConnectivityManager connectivityManager;

    private NetworkStatus() {
        // Throws IllegalStateException if MudMasterApplication has not been set up, so the first
        // getInstance call must come after setupLibrary.
        connectivityManager = (ConnectivityManager) MudMasterApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkStatus getInstance() {
        if (instance == null) {
            instance = new NetworkStatus();
        }
        return instance;
    }

    public boolean isConnected() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Having no active network at all counts as disconnected.
        if (networkInfo == null) {
            return false;
        }
        return networkInfo.isConnected();
    }
}
