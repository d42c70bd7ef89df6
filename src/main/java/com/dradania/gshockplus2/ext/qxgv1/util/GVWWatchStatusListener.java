/*
 * Callback that receives the watch connection state already reduced to connected or not.
 */
package com.dradania.gshockplus2.ext.qxgv1.util;

public interface GVWWatchStatusListener {
    void onWatchStatusResults(boolean isConnected);
}
