/*
 * Finds or registers devices by name in Realm, giving each new device the next integer id after
 * the current maximum. The lookups treat 0 or null as not found, and ids start at 1. The save
 * methods write through the Realm opened in the constructor and need a write transaction already
 * open on it.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;

import io.realm.Realm;

import java.util.Date;

public class GVWDeviceSource {
    /**
     * Opened in the constructor and used by save and getNextId. getDeviceId and getDevice open
     * their own default instance.
     */
    Realm realm;

    public GVWDeviceSource() {
        realm = Realm.getDefaultInstance();
    }

    public GVWDeviceEntity save(int deviceId, String deviceName) {
        // createObject needs an open write transaction on this Realm, which the caller must begin.
        GVWDeviceEntity deviceEntity = realm.createObject(GVWDeviceEntity.class, deviceId);
        deviceEntity.setName(deviceName);
        deviceEntity.setTime(new Date());

        return deviceEntity;
    }

    public void save(String deviceName) {
        saveAndGetDevice(deviceName);
    }

    public int saveAndGetDeviceid(String deviceName) {
        int deviceId = getDeviceId(deviceName);
        // 0 means not registered. This works because getNextId never hands out an id below 1.
        if (deviceId != 0) {
            return deviceId;
        }

        // Not registed
        deviceId = getNextId();
        GVWDeviceEntity deviceEntity = save(deviceId, deviceName);
        return deviceId;
    }

    public GVWDeviceEntity saveAndGetDevice(String deviceName){
        GVWDeviceEntity deviceEntity = getDevice(deviceName);
        if(deviceEntity!=null){
            return deviceEntity;
        }

        int deviceId = getNextId();
        return save(deviceId, deviceName);
    }

    public int getDeviceId(String deviceName){
        Realm realm = Realm.getDefaultInstance();
        GVWDeviceEntity deviceEntity = realm.where(GVWDeviceEntity.class).equalTo("name", deviceName).findFirst();
        if(deviceEntity!=null)
        {
            return deviceEntity.getId();
        }
        return 0;
    }

    public GVWDeviceEntity getDevice(String deviceName){
        Realm realm = Realm.getDefaultInstance();
        GVWDeviceEntity deviceEntity = realm.where(GVWDeviceEntity.class).equalTo("name", deviceName).findFirst();
        if(deviceEntity!=null)
        {
            return deviceEntity;
        }
        return null;
    }

    private Integer getNextId() {
        // Stored ids 1, 2 and 5 give 6. With no devices, max returns null and the first id is 1.
        Number id = realm.where(GVWDeviceEntity.class).max("id");
        if (id != null) {
            return id.intValue() + 1;
        } else {
            return 1;
        }
    }

}
