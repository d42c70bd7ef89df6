/*
 * Holds one mission stamp as plain fields, filled either from a stored entity or directly from
 * values. The entity constructor splits the stored comma-joined latitude, longitude and altitude
 * text into three doubles. getLocationText turns latitude and longitude into display text through
 * MapHelper.getDMSString.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;

import java.util.Date;

import lombok.Data;

@Data
public class MissionStampModel implements Cloneable{
    private int stampId; //スタンプＩＤ
    private String title;     //スタンプタイトル
    private java.util.Date time;//時刻
    private String memo;      //コメント
    private String countryCode;
    private String address;
    private int deviceid;     //デバイスＩＤ
    private double lon;       //経度
    private double lat;       //緯度
    private double ati;       //高度
    private boolean isSelected;

    public MissionStampModel(GmMissionStampEntity entity) {
        this.lon = 0d;
        this.lat = 0d;
        this.ati = 0d;
        this.stampId = entity.getStampId();
        this.title = entity.getTitle();
        this.deviceid = entity.getDeviceid();
        String latLngAlt = entity.getLatlngalt();
        this.time = entity.getTime();
        this.memo = entity.getMemo();
        this.countryCode = entity.getCountryCode();
        //緯度、経度、高度を配列に
        String[] values = latLngAlt.split(",", -1);
        this.lat = Double.parseDouble(values[0]);
        this.lon = Double.parseDouble(values[1]);
        this.ati = Double.parseDouble(values[2]);
        this.address = entity.getAddress();
    }

    /**
     * The parameters take latitude before longitude, then altitude, unlike the field order, so
     * callers must pass them in that sequence.
     */
    public MissionStampModel(int stampId,
                             String title,
                             int deviceid,
                             java.util.Date time,
                             String memo,
                             double lat,
                             double lon,
                             double ati,
                             String countryCode,
                             String address) {
        this.stampId = stampId;
        this.title = title;
        this.deviceid = deviceid;
        this.time = time;
        this.memo = memo;
        this.lon = lon;
        this.lat = lat;
        this.ati = ati;
        this.countryCode = countryCode;
        this.address = address;
    }

    public String getLocationText() {
        return MapHelper.getDMSString(this.lat, this.lon);
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares the same Date and String objects as
     * this stamp.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
