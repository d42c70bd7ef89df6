/*
 * Realm-persisted geographic sample holding position, altitude, elevation, pressure, temperature
 * and a time value. Both constructors fill only position and altitude, leaving elevation,
 * pressure, temperature and time at zero.
 */
package com.dradania.gshockplus2.ext.rangeman.data.entity;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class RMWNodeEntity extends RealmObject {
    @Getter @Setter private double lng;
    @Getter @Setter private double lat;
    @Getter @Setter private double alt;
    @Getter @Setter private double ele; // 標高
    @Getter @Setter private double press; // 気圧
    @Getter @Setter private double temp; // 気温
    @Getter @Setter private long time;

    public RMWNodeEntity() {}

    /**
     * Normalizes the point around the central meridian, then projects it into
     * BaseMapViewUseCase.changeSr. The projected X, Y and Z become lng, lat and alt.
     */
    public RMWNodeEntity(Point point) {
        Point originPoint = (Point) GeometryEngine.project(point, BaseMapViewUseCase.changeSr);
        Point normalizedPoint = (Point) GeometryEngine.project(GeometryEngine.normalizeCentralMeridian(point), BaseMapViewUseCase.changeSr);
        lng = normalizedPoint.getX();
        lat = normalizedPoint.getY();
        alt = normalizedPoint.getZ();
        time = 0;
    }
    /**
     * Stores the coordinates exactly as given, with no projection, and zeroes altitude and time.
     */
    public RMWNodeEntity(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
        alt = 0;
        time = 0;
    }
}
