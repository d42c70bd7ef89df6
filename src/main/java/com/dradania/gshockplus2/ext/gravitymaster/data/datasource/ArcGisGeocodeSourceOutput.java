/*
 * Receives the results of ArcGisGeocodeSource's forward and reverse geocoding requests.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.esri.arcgisruntime.geometry.Point;

public interface ArcGisGeocodeSourceOutput {
    void onGetLocation(Point point);
    void onGetAddress(String address);
}
