/* Stand-in for the AMap SDK's AMapWidgetListener (newer (base) engine package). */
package com.autonavi.base.ae.gmap.listener;

public interface AMapWidgetListener {
    void invalidateZoomController(float zoom);

    void invalidateScaleView();

    void invalidateCompassView();

    void setFrontViewVisibility(boolean visible);
}
