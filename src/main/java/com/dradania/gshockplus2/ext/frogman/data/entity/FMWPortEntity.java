/*
 * Realm record of a tide port or user point tied to a device, with its time zone, daylight-saving,
 * position and tide text fields. Lombok generates the accessors.
 */
package com.dradania.gshockplus2.ext.frogman.data.entity;

import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

public class FMWPortEntity extends RealmObject {
    @Getter @Setter private int portId;
    @Getter @Setter private int portListId;
    @Getter @Setter private Date datetime;

    /**
     * device, updateDatetime and pointSettedByUser get only setters, so no getter exists for any
     * of them.
     */
    @Setter private FMDeviceEntity device;

    @Getter @Setter private int st;
    @Getter @Setter private boolean transferred;

    @Getter @Setter private String areaName;
    @Getter @Setter private String countryName;
    @Getter @Setter private String cityName;
    @Getter @Setter private int timeDiff;
    @Getter @Setter private int dstDiff;
    @Getter @Setter private int dstRule;
    @Getter @Setter private boolean dstStatus;
    @Getter @Setter private double latitude;
    @Getter @Setter private double longitude;
    @Getter @Setter private String tideHour;
    @Getter @Setter private String tideMinute;
    @Getter @Setter private String tideDate;
    @Setter private Date updateDatetime;
    @Setter private int pointSettedByUser;
}
