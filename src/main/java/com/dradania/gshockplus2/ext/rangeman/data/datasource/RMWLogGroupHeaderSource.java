/*
 * Returns all log group headers in the default Realm whose linked device has the given device's
 * id, as live Realm results.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity;

import io.realm.Realm;
import io.realm.RealmResults;

public class RMWLogGroupHeaderSource {
    public static RealmResults<RMWLogGroupHeaderEntity> list(RMWDeviceEntity device) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWLogGroupHeaderEntity.class).equalTo("device.id",device.getId()).findAll();
    }
}
