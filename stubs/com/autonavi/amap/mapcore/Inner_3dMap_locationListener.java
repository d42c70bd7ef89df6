/* Stand-in for the AMap SDK's Inner_3dMap_locationListener. */
package com.autonavi.amap.mapcore;

public interface Inner_3dMap_locationListener {
    void onLocationChanged(Inner_3dMap_location location);
}
