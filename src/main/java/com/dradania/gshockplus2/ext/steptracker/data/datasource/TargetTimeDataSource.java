/*
 * Keeps one target time row per device in the default Realm and returns copies built from it, or
 * an unsaved default when none exists. getTargetTime looks up the row and falls back to
 * createDefaultTargetTime. That method reuses the stored row's id if there is one, or otherwise
 * takes the next primary id. A later setTargetTime of that default therefore inserts or replaces
 * by that id. setTargetTime stamps the created and updated times on the entity before writing it.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;

import io.realm.Realm;

import java.util.Date;

/**
 * [STW]
 * 目標タイム データ ソースです。デバイスごとに1件を保持する。
 */
public class TargetTimeDataSource {

    private static final String DB_KEY_TARGET_ID = "targetId";
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /** [INIT] 目標タイム値. */
    private static final String INIT_ITEM_VAL = "0:00:00";

    /**
     * アクティブなデバイスの目標タイムを取得する。保存されていなければ初期データ(未保存)を返す。
     *
     * @return 目標タイム
     */
    public static TargetTimeEntity getTargetTime() {
        // Throws when no device is active, instead of returning a default for an unknown device.
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getTargetTime(deviceId);
    }

    /**
     * 指定したデバイスの目標タイムを取得する。保存されていなければ初期データ(未保存)を返す。
     *
     * @param deviceId デバイスID
     * @return 目標タイム
     */
    public static TargetTimeEntity getTargetTime(int deviceId) {
        TargetTimeEntity data = findTargetTime(deviceId);
        // A row that could not be read, whose error findTargetTime only prints, also gives the
        // default.
        return (data != null) ? data : createDefaultTargetTime(deviceId);
    }

    /**
     * 目標タイムをDBに登録(更新)する。
     *
     * @param entity 目標タイム
     * @return 成否
     */
    public static boolean setTargetTime(TargetTimeEntity entity) {
        boolean isSuccess = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // One timestamp serves both fields, so a first save has created equal to updated. An
            // entity that already carries a created time keeps it, and only updated moves.
            Date now = new Date();
            if (entity.getCreated() == null) {
                entity.setCreated(now);
            }
            // The timestamps are set on the caller's entity even if the write that follows fails.
            entity.setUpdated(now);
            realm.beginTransaction();
            // Replaces the row with the same targetId, so saving a default that reused the stored
            // id overwrites that row.
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            isSuccess = false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return isSuccess;
    }

    /**
     * アクティブなデバイスの初期状態の目標タイムを作成する(DBには保存しない)。
     *
     * @return 目標タイム
     */
    public static TargetTimeEntity createDefaultTargetTime() {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return createDefaultTargetTime(deviceId);
    }

    /**
     * 指定したデバイスの初期状態の目標タイム: 10項目とも 0:00:00、目標なし、未編集。
     * 既に保存された行があればそのIDを使う。
     */
    private static TargetTimeEntity createDefaultTargetTime(int deviceId) {
        TargetTimeEntity data = new TargetTimeEntity();
        // Reached through the public no-argument path even when a row exists. Reusing that row's
        // id makes saving the default overwrite it rather than add a second row for the device.
        TargetTimeEntity stored = findTargetTime(deviceId);
        data.setTargetId(stored != null ? stored.getTargetId()
                : StwRealmUtils.getPrimaryNextId(TargetTimeEntity.class, DB_KEY_TARGET_ID));
        data.setDeviceId(deviceId);
        data.setItem1Val(INIT_ITEM_VAL);
        data.setItem2Val(INIT_ITEM_VAL);
        data.setItem3Val(INIT_ITEM_VAL);
        data.setItem4Val(INIT_ITEM_VAL);
        data.setItem5Val(INIT_ITEM_VAL);
        data.setItem6Val(INIT_ITEM_VAL);
        data.setItem7Val(INIT_ITEM_VAL);
        data.setItem8Val(INIT_ITEM_VAL);
        data.setItem9Val(INIT_ITEM_VAL);
        data.setItem10Val(INIT_ITEM_VAL);
        data.setTotalTime(INIT_ITEM_VAL);
        data.setTargetNothing(true);
        data.setEditDataFlag(false);
        return data;
    }

    /** The stored target time of the device, copied out of the DB, or null. */
    private static TargetTimeEntity findTargetTime(int deviceId) {
        TargetTimeEntity data = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            TargetTimeEntity realmData = realm.where(TargetTimeEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            if (realmData != null) {
                data = new TargetTimeEntity(realmData);
                // The countdown flag is set explicitly from the Realm row after construction,
                // overriding whatever the constructor gave it.
                data.setCountdownFlag(realmData.isCountdownFlag());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return data;
    }
}
