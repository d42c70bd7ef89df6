/*
 * Holds one diving log point for display, built either from a stored entity or from explicit
 * values, with a helper that formats its coordinates as text. Lombok generates the accessors,
 * equality and string form for every field.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class DivingPointModel {
    private int groupNum;
    private int LogType;
    private Date start;
    private Date end;
    private String countryCode;
    private int deviceid;
    private boolean isSelected;
    private double lon;
    private double lat;
    private double ati;
    private List<PhotoModel> photos;
    public DivingPointModel(FMDivingPointEntity entity) {
        this.lon = 0;
        this.lat = 0;
        this.ati = 0;
        this.groupNum = entity.getGroupNum();
        this.LogType = entity.getLogType();
        this.deviceid = entity.getDeviceid();
        this.start = entity.getStart();
        this.end = entity.getEnd();
        this.countryCode = entity.getCountryCode();
        // The split limit of -1 keeps trailing empty fields, and the fields are read in latitude,
        // longitude, altitude order. For example "35.1,139.2,0" gives lat 35.1, lon 139.2 and ati
        // 0. Fewer than three fields throws an index exception, and a non-numeric field throws
        // NumberFormatException.
        String[] loc = entity.getLatlngalt().split(",", -1);
        this.lat = Double.parseDouble(loc[0]);
        this.lon = Double.parseDouble(loc[1]);
        this.ati = Double.parseDouble(loc[2]);
    }

    /**
     * Unlike the entity constructor, this one also sets the photo list.
     */
    public DivingPointModel(int groupNum,int logType,int deviceid,Date start,Date end,String countryCode,double lat,double lon,double ati,List<PhotoModel> list){
        this.groupNum = groupNum;
        this.LogType = logType;
        this.deviceid = deviceid;
        this.start = start;
        this.end = end;
        this.countryCode = countryCode;
        this.lon = lon;
        this.lat = lat;
        this.ati = ati;
        this.photos = list;
    }

    /**
     * Passes latitude first, then longitude.
     */
    public String getLocationText() {
        return MapHelper.getDMSString(lat, lon);
    }
}
