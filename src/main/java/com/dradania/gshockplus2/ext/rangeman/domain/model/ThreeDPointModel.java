/*
 * Wraps a stored node as an Android Location carrying latitude, longitude, altitude and time; the
 * time accessors read and write the Location's own timestamp, not a separate field.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import lombok.Data;

@Data
public class ThreeDPointModel {
    private Location location;

    public ThreeDPointModel(RMWNodeEntity entity) {
        this.location = new Location("");
        this.location.setLatitude(entity.getLat());
        this.location.setLongitude(entity.getLng());
        this.location.setAltitude(entity.getAlt());
        this.location.setTime(entity.getTime());
    }

    public void setTime(long time) { this.location.setTime(time); }
    public long getTime() { return this.location.getTime(); }
}
