/*
 * Realm record of one mission stamp with an int key, title, memo, address, a location string, a
 * country code, a device id and a stamp time, plus required created and updated dates. Stamps are
 * gathered into groups through GmGroupStampEntity's list. The indexed device id and time fields
 * support queries by device and by time.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * スタンプデータ
 */
public class GmMissionStampEntity extends RealmObject {
    @PrimaryKey
    private int stampId;
    private String title;
    /**
     * Location held as a single string, which nothing here splits or checks.
     */
    private String latlngalt;
    private String address;
    private String memo;
    @Required
    private Date updated;
    @Required
    private Date created;
    private String countryCode;

    /**
     * A plain int rather than a link to GmDeviceEntity, so Realm does not verify that the device
     * exists. It is indexed for filtering stamps by device.
     */
    @Index
    private int deviceid;

    @Index
    private Date time;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public void setLatlngalt(String latlngalt) {
        this.latlngalt = latlngalt;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setStampId(int stampId) {
        this.stampId = stampId;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public GmMissionStampEntity() {
    }

    public int getStampId() {
        return stampId;
    }

    public String getTitle() {
        return title;
    }

    public String getLatlngalt() {
        return latlngalt;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public Date getTime() {
        return time;
    }

    public String getMemo() {
        return memo;
    }

    public Date getUpdated() {
        return updated;
    }

    public Date getCreated() {
        return created;
    }

    public String getCountryCode() {
        return countryCode;
    }

}
