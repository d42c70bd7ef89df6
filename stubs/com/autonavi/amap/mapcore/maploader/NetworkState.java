/* Stand-in for the AMap SDK's NetworkState (older engine package): only its listener type is used. */
package com.autonavi.amap.mapcore.maploader;

import android.content.Context;

public class NetworkState {
    public interface NetworkChangeListener {
        void networkStateChanged(Context context);
    }
}
