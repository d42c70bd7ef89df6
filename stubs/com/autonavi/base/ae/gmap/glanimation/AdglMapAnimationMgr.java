/* Stand-in for the AMap SDK's AdglMapAnimationMgr (newer (base) engine package): only its listener type is used. */
package com.autonavi.base.ae.gmap.glanimation;

import com.amap.api.maps.AMap;

public class AdglMapAnimationMgr {
    public interface MapAnimationListener {
        void onMapAnimationFinish(AMap.CancelableCallback callback);
    }
}
