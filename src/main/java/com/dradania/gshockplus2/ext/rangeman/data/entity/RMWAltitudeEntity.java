package com.dradania.gshockplus2.ext.rangeman.data.entity;

import io.realm.RealmObject;

import java.util.Date;

/**
 * 標高データ.
 */
public class RMWAltitudeEntity extends RealmObject {
    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public RMWAltitudeEntity() {
    }

    /**
     * 時間
     */
    private Date time;
    /**
     * 時間 Getter.
     * @return  時間
     */
    public Date getTime() {
        return time;
    }
    /**
     * 時間 Setter.
     * @param time 時間
     */
    public void setTime(Date time) {
        // time has no @Required, so a stored sample may have a null time.
        this.time = time;
    }
    /**
     * 親デバイス.
     */
    private RMWDeviceEntity device;
    /**
     * 親デバイス Getter.
     * @return  親デバイス
     */
    public RMWDeviceEntity getDevice() {
        return device;
    }
    /**
     * 親デバイス Setter.
     * @param  device   親デバイス
     */
    public void setDevice(RMWDeviceEntity device) {
        // Each altitude sample links to its device record rather than copying it.
        this.device = device;
    }
    /**
     * 標高.
     */
    private double altitude;
    /**
     * 標高 Getter.
     * @return  標高
     */
    public double getAltitude() {
        return altitude;
    }
    /**
     * 標高 Setter.
     * @param  altitude  標高
     */
    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
