/*
 * Queries the default Realm for port records that belong to one device, matched by the device's
 * id. The list method returns every match, and each find overload returns the first match for its
 * own filter, or null when nothing matches. Each call gets the default Realm on the calling
 * thread, so the objects it returns are live Realm objects tied to that thread.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class RMWPortSource {
    public static List<RMWPortEntity> list(RMWDeviceEntity device) {
        Realm realm = Realm.getDefaultInstance();
        // Sorting is by st descending, then by datetime descending. For example, a record with st
        // 3 comes before one with st 1, and two records with equal st are ordered newest first.
        RealmResults<RMWPortEntity> results = realm
                .where(RMWPortEntity.class)
                .equalTo("device.id", device.getId())
                .findAllSorted(new String[]{"st", "datetime"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING});
        // The RealmResults is returned as a List; it stays a live view of the query and is not a
        // copy.
        return results;
    }


    /**
     * A record is found only when the device, portId and portListId all match.
     */
    public static RMWPortEntity find(RMWDeviceEntity device, int portId, int portListId) {
        Realm realm = Realm.getDefaultInstance();
        return realm
                .where(RMWPortEntity.class)
                .equalTo("device.id", device.getId())
                .equalTo("portId", portId)
                .equalTo("portListId", portListId)
                .findFirst();
    }


    public static RMWPortEntity find(RMWDeviceEntity device, int st) {
        Realm realm = Realm.getDefaultInstance();
        return realm
                .where(RMWPortEntity.class)
                .equalTo("device.id", device.getId())
                .equalTo("st", st)
                .findFirst();
    }


    public static RMWPortEntity find(RMWDeviceEntity device, boolean transferred) {
        Realm realm = Realm.getDefaultInstance();
        return realm
                .where(RMWPortEntity.class)
                .equalTo("device.id", device.getId())
                .equalTo("transferred", transferred)
                .findFirst();
    }
}
