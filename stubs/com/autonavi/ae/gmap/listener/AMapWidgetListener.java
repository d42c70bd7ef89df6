/* Stand-in for the AMap SDK's AMapWidgetListener (older engine package). */
package com.autonavi.ae.gmap.listener;

public interface AMapWidgetListener {
    void invalidateZoomController(float zoom);

    void invalidateScaleView();

    void invalidateCompassView();

    void setFrontViewVisibility(boolean visible);
}
