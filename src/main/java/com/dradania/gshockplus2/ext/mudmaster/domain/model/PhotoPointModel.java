/*
 * Pairs a photo with its map position, held either as an ArcGIS Point or as an AMap Marker.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import com.amap.api.maps.model.Marker;
import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

/**
 * PHOTO_POINTモデル
 */
@Data
public class PhotoPointModel {
    /**
     * マップ上のポイント
     */
    private Point mapPoint;
    /**
     * マーカー
     */
    private Marker marker;
    /**
     * フォトmodel
     */
    private PhotoModel photo;

    /**
     * Each constructor sets one position kind and leaves the other null.
     */
    public PhotoPointModel(Point mapPoint, PhotoModel photo) {
        this.mapPoint = mapPoint;
        this.photo = photo;
    }

    public PhotoPointModel(Marker marker, PhotoModel photo) {
        this.marker = marker;
        this.photo = photo;
    }

}
