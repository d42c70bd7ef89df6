/*
 * Holds the map's current latitude, longitude, timezone offset in minutes and zoom scale, with
 * Lombok accessors; setPlaceModel fills the first three from a place.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.model;

import lombok.Data;

@Data
public class GVWCurrentLocationMapModel {

    private double     lat             = 0.0;
    private double     lng             = 0.0;
    private int        timezoneMinute  = 0;
    private float      scale           = 1;

    public void setPlaceModel(GVWPlaceModel placeModel){
        setLat(placeModel.getLat());
        setLng(placeModel.getLng());
        // Takes the place's DST-off offset, so the stored minutes leave daylight saving out.
        setTimezoneMinute(placeModel.getTimeZoneMinuteDSTOff());
    }
}
