/*
 * Realm-persisted saved point: a title, coordinates, address, memo, country code and timestamp,
 * linked to the device record it belongs to. Values are only set and read through the accessors;
 * nothing is computed or checked here, so any object field may be left null.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class GVWPointEntity extends RealmObject {
    /**
     * Realm enforces that no two stored points share this id.
     */
    @PrimaryKey
    private int id;
    private String title;
    private double lat;
    private double lng;
    private String address;
    private Date datetime;
    /**
     * Realm link to the owning device, null until setDevice is called.
     */
    private GVWDeviceEntity device;
    private String memo;
    private String countryCode;

    /**
     * Realm needs this public no-argument constructor; coordinates start at 0.0 until set.
     */
    public GVWPointEntity() {
        this.lat = 0.0d;
        this.lng = 0.0d;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setDevice(GVWDeviceEntity device) {
        this.device = device;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setCountryCode(String country_code) {
        this.countryCode = country_code;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Date getDatetime() {
        return datetime;
    }

    public GVWDeviceEntity getDevice() {
        return device;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMemo() {
        return memo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAddress() {
        return address;
    }

}
