/*
 * Reports whether any stored node is linked to the given device's id and has exactly the given
 * time, compared with exact equality in the stored unit.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import io.realm.Realm;

public class RMWNodeSource {
    public static boolean existWithTime(RMWDeviceEntity device, long time) {
        Realm realm = Realm.getDefaultInstance();
        RMWNodeEntity node = realm.where(RMWNodeEntity.class).equalTo("device.id",device.getId()).equalTo("time", time).findFirst();
        return node != null ? true : false;
    }
}
