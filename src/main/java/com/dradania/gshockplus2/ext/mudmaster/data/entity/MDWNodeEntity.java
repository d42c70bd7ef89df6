/*
 * Defines one point of an activity course as longitude, latitude, altitude and a long time value,
 * stored through Realm. A node can be built empty or from an ArcGIS Point, which is first
 * projected into a shared spatial reference.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;

import io.realm.RealmObject;

/**
 * コース Entity定義
 */
public class MDWNodeEntity extends RealmObject {

    /***************************
     * フィールド定義
     ***************************/
    /**
     * 経度
     */
    private double lng;
    /**
     * 緯度
     */
    private double lat;
    /**
     * 高度
     */
    private double alt;
    /**
     * 時間
     */
    private long time;

    public void setAlt(double alt) {
        this.alt = alt;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public double getAlt() {
        return alt;
    }

    public long getTime() {
        return time;
    }

    /**
     * Realm needs a public no-argument constructor on RealmObject subclasses; all fields then
     * start at 0.
     */
    public MDWNodeEntity() {
    }

    public MDWNodeEntity(Point p) {
        // BaseMapViewUseCase.changeSr の座標系に変換
        Point point = (Point) GeometryEngine.project(p, BaseMapViewUseCase.changeSr);
        // After projection X becomes longitude, Y latitude and Z altitude, and time is set to 0.
        this.lng = point.getX();
        this.lat = point.getY();
        this.alt = point.getZ();
        this.time = 0;
    }

}
