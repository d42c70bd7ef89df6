/*
 * Holds one route point as an Android Location plus an optional map Point and icon number, built
 * either from a Location or from a stored node's latitude, longitude and altitude.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

@Data
public class RoutePointModel {
    private Location location;

    public Point getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(Point mapPoint) {
        this.mapPoint = mapPoint;
    }

    private Point mapPoint;
    private int icon = 0;

    public RoutePointModel(Location location) {
        this.location = location;
    }

    /**
     * Copies only latitude, longitude and altitude; the Location's time is not set here, unlike
     * ThreeDPointModel.
     */
    public RoutePointModel(RMWNodeEntity entity) {
        this.location = new Location("");
        this.location.setLatitude(entity.getLat());
        this.location.setLongitude(entity.getLng());
        this.location.setAltitude(entity.getAlt());
    }

    public RoutePointModel(Location location, boolean isStart, int icon) {
        this(location);
        this.icon = icon;
    }

}
