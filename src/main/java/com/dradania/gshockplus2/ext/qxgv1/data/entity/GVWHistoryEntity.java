/*
 * Realm-persisted history entry for one place, tying a name held as raw bytes, coordinates, a city
 * number, status and DST setting values, and a transfer flag to the device record it belongs to.
 * Callers fill it through the setters; nothing is computed or checked here.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class GVWHistoryEntity extends RealmObject {

    @PrimaryKey
    private int id;
    /**
     * Kept as a byte array rather than a String, so any conversion to text happens outside this
     * class.
     */
    private byte[] name;
    private double lat;
    private double lng;
    private int cityNo;
    private int status;
    private int dstSetting;
    private boolean transferred;
    private Date modified;
    /**
     * Realm link to the owning device; stays null until setDevice is called.
     */
    private GVWDeviceEntity device;
    private int wtId;

    /**
     * Realm needs this public no-argument constructor; an entry starts at 0.0 coordinates and not
     * transferred.
     */
    public GVWHistoryEntity(){
      this.lat = 0.0d;
      this.lng = 0.0d;
      this.transferred = false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(byte[] name) {
        this.name = name;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setCityNo(int cityNo) {
        this.cityNo = cityNo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public void setDevice(GVWDeviceEntity device) {
        this.device = device;
    }

    public void setWtId(int wt_id) {
        this.wtId = wt_id;
    }

    public void setDstSetting(int dstSetting) {
        this.dstSetting = dstSetting;
    }

    public int getId() {
        return id;
    }

    public byte[] getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getCityNo() {
        return cityNo;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTransferred() {
        return transferred;
    }

    public Date getModified() {
        return modified;
    }

    public GVWDeviceEntity getDevice() {
        return device;
    }

    public int getWtId() {
        return wtId;
    }

    public int getDstSetting() {
        return dstSetting;
    }
}
