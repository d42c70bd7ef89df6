/*
 * Stores and looks up watch devices in the Realm FMDeviceEntity table, which is keyed by a numeric
 * deviceId and searched by name. It keeps the active device id and watch name in
 * FMPreferenceManager in step with that table. save registers a name once and returns its id,
 * while getDeviceId and getActiveDeviceName translate between name and active id. The demo name
 * maps to DEMO_DEVICE_ID, and lookups also switch the active device as a side effect.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.util.FMRealmUtils;

import io.realm.Realm;

import java.util.Date;

public class FMDeviceDataSource {

    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_DEVICE_NAME = "name";
    public static final int DEMO_DEVICE_ID = 0;
    Realm realm = Realm.getDefaultInstance();

    public static int save(String deviceName) {

        // For the demo name, the active id becomes 0 before the lookup; if a row with that name
        // already exists, the lookup below replaces it with the stored id.
        if ("DUMMY_DEVICE_ID".equals(deviceName)) {
            FMPreferenceManager.setActiveDeviceId(DEMO_DEVICE_ID);
            FMPreferenceManager.setActiveWatchName(deviceName);
        }

        // 登録済みのデバイスIDを取得
        Integer deviceId = getDeviceId(deviceName);
        // A name that is already registered returns its stored id without creating a row, and
        // getDeviceId has already made it active.
        if (deviceId != null) {
            return deviceId;
        }

        // The new id comes from FMRealmUtils.getPrimaryNextId over the deviceId field and is taken
        // before the transaction opens.
        deviceId = FMRealmUtils.getPrimaryNextId(FMDeviceEntity.class, DB_KEY_DEVICE_ID);
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            FMDeviceEntity deviceEntity = realm.createObject(FMDeviceEntity.class, deviceId);
            deviceEntity.setName(deviceName);
            // 更新時間の設定
            Date now = new Date(System.currentTimeMillis() - FMHomeSettingSource.getDiffTime());
            deviceEntity.setUpdated(now);
            deviceEntity.setCreated(now);

            realm.copyToRealmOrUpdate(deviceEntity);
            realm.commitTransaction();

            // アクティブデバイスの変更
            FMPreferenceManager.setActiveDeviceId(deviceId);
            FMPreferenceManager.setActiveWatchName(deviceName);

        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return deviceId;
    }

    public static Integer getDeviceId(String deviceName) {
        Integer deviceId = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // findFirst returns null for an unknown name, and the resulting exception on
            // getDeviceId is caught, so the method returns null.
            FMDeviceEntity deviceEntity = realm.where(FMDeviceEntity.class).equalTo(DB_KEY_DEVICE_NAME, deviceName).findFirst();
            deviceId = deviceEntity.getDeviceId();
        } catch (Exception e) {
            // 未登録の場合はnullを返す
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // A successful lookup also makes that device active, so this is not a read-only query.
        if (deviceId != null) {
            FMPreferenceManager.setActiveDeviceId(deviceId);
        }
        return deviceId;
    }

    public static String getActiveDeviceName() {
        // In demo mode the fixed demo name is returned without reading the database.
        if (FMWSettingSource.getInstance().isDemoMode()) {
            return "DUMMY_DEVICE_ID";
        }

        Integer deviceId = getActiveDeviceId();
        Realm realm = null;
        String deviceName = null;
        try {
            realm = Realm.getDefaultInstance();
            FMDeviceEntity deviceEntity = realm.where(FMDeviceEntity.class).equalTo(DB_KEY_DEVICE_ID, deviceId).findFirst();
            deviceName = deviceEntity.getName();
        } catch (Exception e) {
            // 未登録の場合はnullを返す
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return deviceName;
    }

    public FMDeviceEntity getDevice(String deviceName) {
        // This default instance is not closed here, so the returned managed object stays readable
        // by the caller; null means no device has that name.
        FMDeviceEntity deviceEntity = Realm.getDefaultInstance()
                .where(FMDeviceEntity.class)
                .equalTo(DB_KEY_DEVICE_NAME, deviceName).findFirst();

        if (deviceEntity != null) {
            return deviceEntity;
        } else {
            return null;
        }
    }

    public static Integer getActiveDeviceId() {
        return FMPreferenceManager.getActiveDeviceId();
    }
}
