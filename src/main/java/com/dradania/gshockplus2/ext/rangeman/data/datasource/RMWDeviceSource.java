/*
 * Finds device records in Realm by name and creates them with sequential integer ids when missing.
 * The saveAndGet methods return an existing record for the name or create one whose id is the
 * highest stored id plus one. Creation and id lookup use the instance opened in the constructor,
 * while name lookups open their own default instance.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;

import io.realm.Realm;

import java.util.Date;

public class RMWDeviceSource {

    Realm realm;

    public RMWDeviceSource() {
        this.realm = Realm.getDefaultInstance();
    }

    public RMWDeviceEntity save(int did, String name) {
        // createObject with a primary key value; Realm only allows this inside an active write
        // transaction.
        RMWDeviceEntity device = realm.createObject(RMWDeviceEntity.class, did);
        device.setName(name);
        device.setTime(new Date());
        return device;
    }

    public void save(String name) {
        saveAndGetDevice(name);
    }

    public int saveAndGetDeviceid(String name) {
        // getDeviceId returns 0 for an unknown name, which is the signal to create the device.
        int did = getDeviceId(name);
        if (did != 0) {
            return did;
        }

        int deviceId = getNextId();
        save(deviceId, name);
        return deviceId;
    }
    public RMWDeviceEntity saveAndGetDevice(String name) {
        RMWDeviceEntity device = getDevice(name);
        if (device != null) {
            return device;
        }

        int deviceId = getNextId();
        return save(deviceId, name);
    }

    public int getDeviceId(String name) {
        Realm realm = Realm.getDefaultInstance();
        RMWDeviceEntity device = realm.where(RMWDeviceEntity.class).equalTo("name", name).findFirst();
        if (device != null) {
            return device.getId();
        }
        return 0;
    }

    public RMWDeviceEntity getDevice(String name) {
        Realm realm = Realm.getDefaultInstance();
        RMWDeviceEntity device = realm.where(RMWDeviceEntity.class).equalTo("name", name).findFirst();
        if (device != null) {
            return device;
        }
        return null;
    }

    private Integer getNextId() {
        Number maxId = realm.where(RMWDeviceEntity.class).max("id");
        // e.g. stored ids 1 and 3 give 4; with no devices the first id is 1.
        return (maxId != null) ? maxId.intValue() + 1
                : 1;
    }
}
