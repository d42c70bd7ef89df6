/* Stand-in for the AMap SDK's VisibleRegion: the box the map view shows. */
package com.amap.api.maps.model;

/**
 * Holds only the bounds, without the AMap SDK's nearLeft, nearRight, farLeft and farRight corners.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
