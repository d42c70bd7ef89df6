/*
 * Looks up or registers a device row by name and hands out its numeric ID, with a new ID one above
 * the current maximum.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity;

import io.realm.Realm;

import java.util.Date;

public class DeviceSource {
    Realm realm;
    public DeviceSource() {
        realm = Realm.getDefaultInstance();
    }

    public void save(int id, String uid) {
        // Creating a row with primary key id needs an open write transaction, which the caller
        // must supply.
        GmDeviceEntity device = realm.createObject(GmDeviceEntity.class, id);
        device.setName(uid);
        device.setUpdated(new Date());
        device.setCreated(new Date());
    }

    public int saveAndGetDeviceid(String uid) {
        int deviceId = getDeviceId(uid);
        // 0 means no row has that name; IDs start at 1, so 0 is never a real ID.
        if (deviceId == 0) {
            Integer nextId = getNextId();
            deviceId = nextId.intValue();
            save(deviceId, uid);
        }

        return deviceId;
    }

    public int getDeviceId(String uid) {
        Realm realm = Realm.getDefaultInstance();
        GmDeviceEntity deviceEntity = realm.where(GmDeviceEntity.class).equalTo("name", uid).findFirst();
        if (deviceEntity != null) {
            return deviceEntity.getDeviceid();
        } else {
            return 0;
        }
    }

    private Integer getNextId() {
        Number num = realm.where(GmDeviceEntity.class).max("deviceid");
        Integer nextId;
        // An empty table gives null and so ID 1; a maximum of 4 gives 5.
        if(num == null) {
            nextId = 1;
        } else {
            nextId = num.intValue() + 1;
        }
        return nextId;
    }
}
