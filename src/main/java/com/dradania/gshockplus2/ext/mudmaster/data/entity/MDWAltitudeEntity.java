/*
 * Defines a Realm-stored altitude log entry keyed by altitudeId: one altitude reading with its
 * measurement date, the numeric id of its device, and record creation and update times. Unlike the
 * activity record, it refers to its device by deviceId instead of by a linked object.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.entity;

import com.dradania.gshockplus2.ext.common.util.CopyData;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * 高度ログ Entity定義
 *
 */
public class MDWAltitudeEntity extends RealmObject {

    /***************************
     * フィールド定義
     ***************************/

    /**
     * 計測日
     */
    private Date measureDate;

    /**
     * 機器ID
     */
    private int deviceId;

    /**
     * 高度
     */
    private long altitude;

    /**
     * レコード更新日時
     */
    @Required
    private Date updated;

    /**
     * レコード登録日時
     */
    @Required
    private Date created;

    /**
     * 高度ログID
     */
    @PrimaryKey
    private int altitudeId;

    public void setAltitude(long altitude) {
        this.altitude = altitude;
    }

    public void setAltitudeId(int altitudeId) {
        this.altitudeId = altitudeId;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setMeasureDate(Date measureDate) {
        this.measureDate = measureDate;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public int getAltitudeId() {
        return altitudeId;
    }

    public Date getMeasureDate() {
        return measureDate;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public long getAltitude() {
        return altitude;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

    public MDWAltitudeEntity() {
        this.altitudeId = -1;
        this.measureDate = null;
        this.deviceId = -1;
        this.altitude = -1;
        this.updated = null;
        this.created = null;
    }

    /**
     * Takes altitudeId here because set never writes it.
     */
    public MDWAltitudeEntity(MDWAltitudeEntity altitude) {
        this.altitudeId = altitude.getAltitudeId();
        set(altitude);
    }

    /**
     * measureDate goes through CopyData.copy, while updated and created are assigned as the
     * source's own Date references.
     */
    public void set(MDWAltitudeEntity altitude) {
        this.measureDate = CopyData.copy(altitude.getMeasureDate());
        this.deviceId = altitude.getDeviceId();
        this.altitude = altitude.getAltitude();
        this.updated = altitude.getUpdated();
        this.created = altitude.getCreated();
    }
}
