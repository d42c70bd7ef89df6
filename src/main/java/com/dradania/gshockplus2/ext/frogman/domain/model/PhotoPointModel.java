/*
 * Links a photo to its place on the map: one constructor takes an ArcGIS Point, the other an AMap
 * Marker, and whichever one is not passed stays null.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import com.amap.api.maps.model.Marker;
import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

@Data
public class PhotoPointModel {
    public PhotoPointModel(Point mapPoint, PhotoModel photo) {
        this.mapPoint = mapPoint;
        this.photo = photo;
    }
    public PhotoPointModel(Marker marker, PhotoModel photo) {
        this.marker = marker;
        this.photo = photo;
    }
    private Point mapPoint;
    private Marker marker;
    private PhotoModel photo;


}
