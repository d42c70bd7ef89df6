/* Stand-in for the AMap SDK's GeoFenceListener. */
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List geoFenceList, int errorCode, String customId);
}
