/*
 * Defines a Realm-stored position sample keyed by locationId: a date, a latitude and longitude
 * kept as text, and a demo flag. The constructors take coordinates as doubles and turn them into
 * strings. The copy constructor and set move values from one entity of this type to another.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * 現在時刻 Entity定義
 *
 */
public class MDWLocationTimeEntity extends RealmObject {

    /***************************
     * フィールド定義
     ***************************/

    /**
     * 位置情報ID
     */
    @PrimaryKey
    private int locationId;

    /**
     * 緯度
     */
    private String latitude;

    /**
     * 経度
     */
    private String longitude;

    /**
     * 日時
     */
    private Date date;

    /**
     * デモ状態
     */
    private boolean demo;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getLocationId() {
        return locationId;
    }

    public Date getDate() {
        return date;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean isDemo() {
        return demo;
    }

    /**
     * Leaves demo unset, so it keeps the Java default false, the same value the four-argument
     * constructor sets explicitly.
     */
    public MDWLocationTimeEntity() {
        this.locationId = -1;
        this.date = null;
        this.latitude = null;
        this.longitude = null;
    }

    /**
     * Stores each coordinate as String.valueOf(double), so 35.5 becomes "35.5" and 0.00001 becomes
     * "1.0E-5"; any numeric use has to parse these strings back.
     */
    public MDWLocationTimeEntity(int id, Date date, double latitude, double longitude) {
        this.locationId = id;
        this.date = date;
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.demo = false;
    }

    /**
     * Uses the same conversion as the four-argument form, but lets the caller choose demo.
     */
    public MDWLocationTimeEntity(int id, Date date, double latitude, double longitude, boolean demo) {
        this.locationId = id;
        this.date = date;
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.demo = demo;
    }

    /**
     * Reads locationId here because set never writes it.
     */
    public MDWLocationTimeEntity(MDWLocationTimeEntity locationTime) {
        this.locationId = locationTime.getLocationId();
        set(locationTime);
    }

    /**
     * Copies date, coordinates and demo but not locationId, so a copy made with the copy
     * constructor keeps the demo flag of the source.
     */
    public void set(MDWLocationTimeEntity locationTime) {
        this.date = CopyData.copy(locationTime.getDate());
        this.latitude = CopyData.copy(locationTime.getLatitude());
        this.longitude = CopyData.copy(locationTime.getLongitude());
        this.demo = locationTime.isDemo();
    }
}
