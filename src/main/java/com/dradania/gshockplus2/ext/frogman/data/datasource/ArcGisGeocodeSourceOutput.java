/*
 * Receives ArcGisGeocodeSource's first geocoded point or first reverse-geocoded address label.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.esri.arcgisruntime.geometry.Point;

public interface ArcGisGeocodeSourceOutput {
    public void onGetLocation(Point geoElement);

    public void onGetAddress(String address);
}
