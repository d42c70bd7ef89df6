/*
 * Holds one tide port's position, time-zone data and tide time fields, and turns its coordinates
 * into an Android Location.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import android.location.Location;

import java.util.Date;

import lombok.Data;

@Data
public class FMTidePointModel {

    private int portId;
    private int portListId;
    private String name;
    private String country;
    private String areaName;
    private double longitude;
    private double latitude;
    private int timeTiff;
    private boolean dst;
    private Date date;
    private String tideHour;
    private String tideMinute;
    private String tideDate;

    public Location getLocation(){
        // The provider name is empty and only latitude and longitude are set, so every other
        // Location field keeps its default.
        Location l = new Location("");
        l.setLongitude(longitude);
        l.setLatitude(latitude);
        return l;
    }
}
