/* Stand-in for the AMap search SDK's PoiItem: a found place's title, area and point (GCJ-02). */
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String adName;

    public PoiItem(LatLonPoint latLonPoint, String title, String adName) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.adName = adName;
    }

    /** The administrative area (district or city) the place lies in. */
    public String getAdName() {
        return adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }
}
