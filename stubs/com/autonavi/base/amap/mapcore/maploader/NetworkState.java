/* Stand-in for the AMap SDK's NetworkState (newer (base) engine package): only its listener type is used. */
package com.autonavi.base.amap.mapcore.maploader;

import android.content.Context;

public class NetworkState {
    public interface NetworkChangeListener {
        void networkStateChanged(Context context);
    }
}
