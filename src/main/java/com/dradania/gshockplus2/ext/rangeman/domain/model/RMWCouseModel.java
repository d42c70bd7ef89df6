/*
 * Holds one latitude/longitude node of a course and can derive the midpoint between itself and a
 * previous node, skipping pairs that lie too close together.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWWatchIFReceptorSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import lombok.Data;

/**
 * コース情報のモデル
 */
@Data
public class RMWCouseModel {
    private double lat;
    private double lng;

    public RMWCouseModel(RMWNodeEntity node) {
        lat = node.getLat();
        lng = node.getLng();
    }

    public RMWCouseModel(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Averages each coordinate, so last (10, 20) and this (10.002, 20.004) give (10.001, 20.002).
     * Returns null when validCenter rejects the pair.
     */
    public RMWCouseModel  createCenterPoint(RMWCouseModel last) {
        if (validCenter(last.getLat(), last.getLng(), lat, lng)) {
            return new RMWCouseModel((last.getLat() + lat) * 0.5, (last.getLng() + lng) * 0.5);
        } else {
            return null;
        }
    }

    /**
     * Rejects pairs whose getDistance result is below 50.
     */
    public boolean validCenter(double lat1, double lng1, double lat2, double lng2) {
        float distance = RMWWatchIFReceptorSource.getDistance(lat1, lng1, lat2, lng2);
        _Log.d("validCenter:" + distance);
        if (distance < 50.0f) {
            return false;
        }
        return true;
    }

    /**
     * Uses Double's default text form, for example "35.0,139.5".
     */
    public String getLatLngString() {
        return "" + lat + "," + lng;
    }
}
