/*
 * Pairs a photo with its map position as either an ArcGIS Point or an AMap Marker; each
 * constructor sets one and leaves the other null.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import com.amap.api.maps.model.Marker;
import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

/**
 * マップ上のポイント写真情報のモデル
 */
@Data
public class PhotoPointModel {

    private Point mapPoint;
    private Marker marker;
    private PhotoModel photo;

    public PhotoPointModel(Point mapPoint, PhotoModel photo) {
        this.mapPoint = mapPoint;
        this.photo = photo;
    }

    public PhotoPointModel(Marker marker, PhotoModel photo) {
        this.marker = marker;
        this.photo = photo;
    }
}
