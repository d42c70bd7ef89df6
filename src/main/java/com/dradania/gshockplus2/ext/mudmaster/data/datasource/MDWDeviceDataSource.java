/*
 * Maps watch names to integer device ids stored as MDWDeviceEntity rows in the default Realm, and
 * tracks which device is active. save looks a name up and creates a row with the next primary id
 * when none exists. Both save and getDeviceId record the resulting id, and in their two-argument
 * forms the alias, in MDWPreferenceManager; getActiveDeviceId and getActiveWatchName read these
 * back. A name equal to "DEMO_DEVICE_ID" turns on demo mode in MDWDemoDataSource, after which most
 * lookups return fixed demo values for id 0 without touching Realm.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MDWDeviceDataSource {
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_DEVICE_NAME = "name";
    /**
     * Id reported for the demo device; no Realm row is ever created for it.
     */
    public static final int DEMO_DEVICE_ID = 0;
    /**
     * デバイス名に応じたデータがRealmに保存されているか確認し、なければデータ保存
     *
     * @return 保存したデータのIDを返す
     */
    public static int save(String deviceName, String deviceAlias) {
        // A name equal to this literal means demo mode: the flag is set and 0 is returned with no
        // Realm write.
        if ("DEMO_DEVICE_ID".equals(deviceName)) {
            MDWDemoDataSource.setDemoMode(true);
            return DEMO_DEVICE_ID;
        }
        // Demo mode must be cleared before getDeviceId runs, because getDeviceId returns 0
        // whenever the flag is set. A real watch connecting after a demo session would otherwise
        // get the demo id.
        MDWDemoDataSource.setDemoMode(false);
        // The lookup is by name only; the alias is never stored in Realm and reaches only
        // preferences. When a row is found, getDeviceId has already made its id active.
        Integer deviceId = getDeviceId(deviceName, deviceAlias);
        if (deviceId != null) {
            // DBが存在する場合は未処理
            return deviceId;
        }
        // DBが存在しない場合はDB作成して保存
        deviceId = MDWRealmUtils.getPrimaryNextId(MDWDeviceEntity.class, DB_KEY_DEVICE_ID);
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // createObject makes a managed row with deviceId as its primary key inside the open
            // transaction, so the setters below write into that row directly.
            MDWDeviceEntity deviceEntity = realm.createObject(MDWDeviceEntity.class, deviceId);
            deviceEntity.setName(deviceName);
            Date date = new Date(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());
            deviceEntity.setUpdated(date);
            deviceEntity.setCreated(date);
            realm.copyToRealmOrUpdate(deviceEntity);
            // Preferences are written only after the commit succeeds, so a failed write leaves the
            // previous active device and watch name in place.
            realm.commitTransaction();

            /** **************************************************************
             * SharedPreferenceに設定を保存
             ***************************************************************/
            MDWPreferenceManager.setActiveDeviceId(deviceId);
            /** **************************************************************
             * 接続しているウォッチ名をSharedPreferenceに設定保存
             ***************************************************************/
            MDWPreferenceManager.setActiveWatchName(deviceAlias);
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

    /**
     * デバイス名に応じたデータがRealmに保存されているか確認し、なければデータ保存
     *
     * @param uid "DEMO_DEVICE_ID":デモモード、それ以外はデバイス名
     * @return 保存したデータのIDを返す
     */
    public static int save(String uid) {
        // Same flow as the two-argument save, except that the watch name preference is never
        // written, so getActiveWatchName keeps any earlier value.
        if ("DEMO_DEVICE_ID".equals(uid)) {
            MDWDemoDataSource.setDemoMode(true);
            return DEMO_DEVICE_ID;
        }
        MDWDemoDataSource.setDemoMode(false);
        Integer deviceId = getDeviceId(uid);
        if (deviceId != null) {
            // DBが存在する場合は未処理
            return deviceId;
        }
        // DBが存在しない場合はDB作成して保存
        deviceId = MDWRealmUtils.getPrimaryNextId(MDWDeviceEntity.class, DB_KEY_DEVICE_ID);
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            MDWDeviceEntity deviceEntity = realm.createObject(MDWDeviceEntity.class, deviceId);
            deviceEntity.setName(uid);
            Date date = new Date(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());
            deviceEntity.setUpdated(date);
            deviceEntity.setCreated(date);
            realm.copyToRealmOrUpdate(deviceEntity);
            realm.commitTransaction();

            /** **************************************************************
             * SharedPreferenceに設定を保存
             ***************************************************************/
            MDWPreferenceManager.setActiveDeviceId(deviceId);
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

    /**
     * 該当デバイスの最終連携日を設定
     */
    public static void setLastUpdate(Date date) {
        // The demo device has no Realm row, so nothing is written.
        if (MDWDemoDataSource.isDemoMode()) {
            return;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Queried inside the transaction so the managed result can be modified directly. When
            // the active id has no row, the transaction is cancelled and nothing changes.
            MDWDeviceEntity entity = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, getActiveDeviceId())
                    .findFirst();
            if (entity != null) {
                entity.setUpdated(date);
                realm.copyToRealmOrUpdate(entity);
                realm.commitTransaction();
            } else {
                realm.cancelTransaction();
            }
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * 該当デバイスの最終連携日を取得
     */
    public static Date getLastUpdate() {
        if (MDWDemoDataSource.isDemoMode()) {
            // In demo mode the current phone time is reported as the last update.
            return new Date();
        }
        Date date = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            MDWDeviceEntity entity = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, getActiveDeviceId())
                    .findFirst();
            if (entity != null) {
                date = entity.getUpdated();
            }
        } catch (Exception e) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Null when the active device has no row or the read fails.
        return date;
    }

    /**
     * デバイス名に応じたIDを取得
     *
     * @return ID
     */
    public static Integer getDeviceId(String deviceName, String deviceAlias) {
        // Besides returning the id, this makes the found device active in preferences and stores
        // the alias as the watch name when one is given. Nothing is stored when no row matches.
        Integer deviceId = null;
        if (MDWDemoDataSource.isDemoMode()) {
            return DEMO_DEVICE_ID;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            MDWDeviceEntity deviceEntity = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_NAME, deviceName)
                    .findFirst();
            // When no row has this name, findFirst returns null, the dereference throws, and the
            // empty catch leaves deviceId null.
            deviceId = deviceEntity.getDeviceId();
        } catch (Exception e) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        if (deviceId != null) {
            /** **************************************************************
             * SharedPreferenceに設定を保存
             ***************************************************************/
            MDWPreferenceManager.setActiveDeviceId(deviceId);
            /** **************************************************************
             * 接続しているウォッチ名をSharedPreferenceに設定保存
             ***************************************************************/
            if (deviceAlias != null) {
                MDWPreferenceManager.setActiveWatchName(deviceAlias);
            }
        }

        return deviceId;
    }

    /**
     * デバイス名に応じたIDを取得
     *
     * @param uid デバイス名
     * @return ID
     */
    public static Integer getDeviceId(String uid) {
        // Same lookup and active-id update as the two-argument form, but the watch name is never
        // touched.
        Integer deviceId = null;
        if (MDWDemoDataSource.isDemoMode()) {
            return DEMO_DEVICE_ID;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            MDWDeviceEntity deviceEntity = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_NAME, uid)
                    .findFirst();
            deviceId = deviceEntity.getDeviceId();
        } catch (Exception e) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        if (deviceId != null) {
            /** **************************************************************
             * SharedPreferenceに設定を保存
             ***************************************************************/
            MDWPreferenceManager.setActiveDeviceId(deviceId);
        }

        return deviceId;
    }

    /**
     * Realmに保存されているデバイスIDのリストを取得
     */
    public static List<Integer> getDeviceIdList() {
        // Collects the ids of every stored device in Realm's result order. Demo mode is not
        // consulted, and a failure returns the ids read so far.
        List<Integer> listId = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<MDWDeviceEntity> deviceList = realm.where(MDWDeviceEntity.class).findAll();
            for (MDWDeviceEntity device : deviceList) {
                listId.add(device.getDeviceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return listId;
    }

    /**
     * 現在設定している Active Device IDの名前を取得
     */
    public static String getActiveDeviceName() {
        String deviceName = null;
        if (MDWDemoDataSource.isDemoMode()) {
            return "DEMO_DEVICE_ID";
        }
        // The name comes from the active id held in preferences. If that id has no row, the null
        // dereference is caught and null is returned.
        Integer deviceId = getActiveDeviceId();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            MDWDeviceEntity deviceEntity = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            deviceName = deviceEntity.getName();
        } catch (Exception e) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return deviceName;
    }

    /**
     * 該当デバイスIDを返す
     */
    public static Integer getActiveDeviceId() {
        if (MDWDemoDataSource.isDemoMode()) {
            return DEMO_DEVICE_ID;
        }
        // Outside demo mode this is the Integer held in preferences; callers such as
        // getDayMDWAltitude check it for null as meaning no active device.
        return MDWPreferenceManager.getActiveDeviceId();
    }

    /***
     * 現在設定しているデバイス情報を返す
     */
    public static MDWDeviceEntity getActiveDeviceEntity() {
        MDWDeviceEntity activeDeviceEntity;
        if (MDWDemoDataSource.isDemoMode()) {
            // In demo mode an unmanaged entity is built with id 0 and the demo name; created and
            // updated stay unset.
            activeDeviceEntity = new MDWDeviceEntity();
            activeDeviceEntity.setDeviceId(DEMO_DEVICE_ID);
            activeDeviceEntity.setName("DEMO_DEVICE_ID");
            return activeDeviceEntity;
        }
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        // Fields are copied into an unmanaged entity because the managed row cannot be read after
        // the Realm closes. A missing row makes deviceEntity null, and the resulting exception
        // returns null rather than a partly filled entity.
        activeDeviceEntity = new MDWDeviceEntity();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            MDWDeviceEntity deviceEntity = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            activeDeviceEntity.setDeviceId(deviceEntity.getDeviceId());
            activeDeviceEntity.setName(deviceEntity.getName());
            activeDeviceEntity.setCreated(deviceEntity.getCreated());
            activeDeviceEntity.setUpdated(deviceEntity.getUpdated());
        } catch (Exception e) {
            return null;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return activeDeviceEntity;
    }

    /**
     * 接続しているウォッチ名を返す
     */
    public static String getActiveWatchName(){
        // Read from preferences, where the two-argument save and getDeviceId store the alias.
        return MDWPreferenceManager.getActiveWatchName();
    }
}
