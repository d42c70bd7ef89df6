/* Stand-in for the AMap SDK's AdglMapAnimationMgr (older engine package): only its listener type is used. */
package com.autonavi.ae.gmap.glanimation;

import com.amap.api.maps.AMap;

public class AdglMapAnimationMgr {
    public interface MapAnimationListener {
        void onMapAnimationFinish(AMap.CancelableCallback callback);
    }
}
