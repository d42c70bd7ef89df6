/*
 * Keeps a table of paired devices in the default Realm and tracks which one is active through
 * StwPreferenceManager. save finds or creates a device row by name and marks it active. The other
 * lookups read the active id back from preferences and query the row with it. A shared demo flag
 * in DemoDataSource, which save switches on or off, makes most methods skip the database and
 * return fixed demo values. Each call opens its own Realm instance and closes it in finally, and
 * writes run in a transaction that is cancelled on failure.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Device DB access source.
 */
public class DeviceDataSource {

    /**
     * Realm field names used in queries; they must match the DeviceEntity property names.
     */
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_DEVICE_NAME = "name";

    /**
     * Id reported for the demo device; save returns it when called with the name DEMO_DEVICE_ID.
     */
    public static final int DEMO_DEVICE_ID = 0;

    /**
     * Returns the id for deviceName, creating a row if none has that name, and marks it active.
     * Only the name goes into the row; watchName is kept in preferences.
     */
    public static int save(String deviceName, String watchName) {
        if("DEMO_DEVICE_ID".equals(deviceName)) {
            DemoDataSource.setDemoMode(true);
            return DEMO_DEVICE_ID;
        } else {
            // The demo flag is cleared before the lookup below, because getDeviceId returns
            // DEMO_DEVICE_ID while demo mode is on and creation would never be reached.
            DemoDataSource.setDemoMode(false);
        }

        // An existing row wins, and getDeviceId has already recorded it as the active device, so
        // this early return leaves the same active state as an insert.
        Integer deviceId = getDeviceId(deviceName, watchName);
        if(deviceId != null) {
            return deviceId;
        }

        deviceId = StwRealmUtils.getPrimaryNextId(DeviceEntity.class, DB_KEY_DEVICE_ID);

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            DeviceEntity deviceEntity = realm.createObject(DeviceEntity.class, deviceId);
            deviceEntity.setName(deviceName);
            // Both timestamps use the clock shifted back by the stored offset; with an offset of
            // 60000 ms, a device created at 12:00:00 system time is stamped 11:59:00.
            Date now = new Date(System.currentTimeMillis() - HomeSettingSource.getDiffTime());
            deviceEntity.setUpdated(now);
            deviceEntity.setCreated(now);
            realm.copyToRealmOrUpdate(deviceEntity);
            realm.commitTransaction();
            // Active id and watch name are written only after the commit; if the transaction
            // throws they stay as they were, but the computed id is still returned.
            StwPreferenceManager.setActiveDeviceId(deviceId);
            StwPreferenceManager.setActiveWatchName(watchName);
        } catch(Exception e) {
            if(realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return deviceId;
    }

    /**
     * Sets the updated time of the active device; does nothing in demo mode.
     */
    public static void setLastUpdate(Date date) {
        if(DemoDataSource.isDemoMode()) {
            return;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            DeviceEntity deviceEntity = realm.where(DeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, getActiveDeviceId())
                    .findFirst();
            if(deviceEntity != null) {
                deviceEntity.setUpdated(date);
                realm.copyToRealmOrUpdate(deviceEntity);
                realm.commitTransaction();
            } else {
                // No matching row, so the write transaction opened above is ended without writing
                // anything.
                realm.cancelTransaction();
            }
        } catch(Exception e) {
            if(realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Returns the active device's updated time, the current time in demo mode, or null if no row
     * matches or the read fails.
     */
    public static Date getLastUpdate() {
        if(DemoDataSource.isDemoMode()) {
            return new Date();
        }
        Realm realm = null;
        Date date = null;
        try {
            realm = Realm.getDefaultInstance();
            DeviceEntity deviceEntity = realm.where(DeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, getActiveDeviceId())
                    .findFirst();
            if(deviceEntity != null) {
                date = deviceEntity.getUpdated();
            }
        } catch(Exception e){
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return date;
    }

    /**
     * Looks up by device name only; returns null when no row has that name or the query fails. On
     * a hit the id becomes the active device, and a non-null watchName replaces the stored watch
     * name. Demo mode returns the demo id without touching preferences.
     */
    public static Integer getDeviceId(String deviceName, String watchName) {
        if(DemoDataSource.isDemoMode()) {
            return DEMO_DEVICE_ID;
        }
        Integer deviceId = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            DeviceEntity deviceEntity = realm.where(DeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_NAME, deviceName)
                    .findFirst();
            deviceId = deviceEntity.getDeviceId();
        } catch(Exception e){
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        if(deviceId != null) {
            StwPreferenceManager.setActiveDeviceId(deviceId);
            if(watchName != null) {
                StwPreferenceManager.setActiveWatchName(watchName);
            }
        }
        return deviceId;
    }

    /**
     * Lists the ids of every stored device, with no demo check; an error leaves the list empty or
     * partly filled.
     */
    public static List<Integer> getDeviceIdList() {
        List<Integer> deviceList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<DeviceEntity> results = realm.where(DeviceEntity.class).findAll();
            for(DeviceEntity deviceEntity : results) {
                deviceList.add(deviceEntity.getDeviceId());
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return deviceList;
    }

    /**
     * Name of the active device, or null if the active id has no row.
     */
    public static String getActiveDeviceName() {
        if(DemoDataSource.isDemoMode()) {
            return "DEMO_DEVICE_ID";
        }
        Integer deviceId = getActiveDeviceId();
        String name = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            DeviceEntity deviceEntity = realm.where(DeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            name = deviceEntity.getName();
        } catch(Exception e){
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return name;
    }

    public static Integer getActiveDeviceId() {
        if(DemoDataSource.isDemoMode()) {
            return DEMO_DEVICE_ID;
        }
        return StwPreferenceManager.getActiveDeviceId();
    }

    /**
     * Copies the four fields into a new DeviceEntity so the result stays readable after the Realm
     * below is closed. Returns null when no row matches or the read fails. Demo mode returns a
     * copy with the demo id and name and no dates.
     */
    public static DeviceEntity getActiveDeviceEntity() {
        if(DemoDataSource.isDemoMode()) {
            DeviceEntity demo = new DeviceEntity();
            demo.setDeviceId(DEMO_DEVICE_ID);
            demo.setName("DEMO_DEVICE_ID");
            return demo;
        }
        Integer deviceId = getActiveDeviceId();

        DeviceEntity deviceEntity = null;
        Realm realm = null;
        DeviceEntity target = new DeviceEntity();
        try {
            realm = Realm.getDefaultInstance();
            deviceEntity = realm.where(DeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            target.setDeviceId(deviceEntity.getDeviceId());
            target.setName(deviceEntity.getName());
            target.setCreated(deviceEntity.getCreated());
            target.setUpdated(deviceEntity.getUpdated());
        } catch(Exception e){
            return null;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }
        return target;
    }

    /**
     * Read straight from preferences, with no demo check.
     */
    public static String getActiveWatchName() {
        return StwPreferenceManager.getActiveWatchName();
    }
}
