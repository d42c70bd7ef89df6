/* Stand-in for the AMap SDK's OfflineMapStatus. */
package com.amap.api.maps.offlinemap;

public final class OfflineMapStatus {
    public static final int SUCCESS = 4;

    private OfflineMapStatus() {}
}
