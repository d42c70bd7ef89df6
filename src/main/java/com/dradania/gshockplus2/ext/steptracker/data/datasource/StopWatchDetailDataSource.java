/*
 * Reads, writes and deletes stopwatch lap rows in the default Realm, filtering every query by
 * device id. Each method opens its own Realm instance and closes it in finally. Each result is
 * wrapped in a new StopWatchDetailEntity built from it before that instance closes. Read failures
 * are only printed and give an empty list or null. Write and delete failures cancel the
 * transaction and return false. Both delete methods share one helper that matches the device id
 * plus one other column.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * [STW]
 * ストップウォッチ詳細(ラップ) データ ソースです。
 */
public class StopWatchDetailDataSource {

    /**
     * These are field names used in Realm queries and must match the entity's field names exactly,
     * or the queries fail and land in the catch blocks.
     */
    private static final String DB_KEY_STOPWATCH_ID = "stopwatchId";
    private static final String DB_KEY_STOPWATCH_DETAIL_NO = "stopWatchDetailNo";
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * アクティブなデバイスの、指定したストップウォッチのラップを詳細番号順に取得する。
     *
     * @param stopwatchId ストップウォッチID
     * @return ラップのリスト
     */
    public static List<StopWatchDetailEntity> getStopwatchDetailList(int stopwatchId) {
        // Throws rather than returning an empty list when no device is active, so callers must
        // check first. Any later failure in this method is swallowed.
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        List<StopWatchDetailEntity> list = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Sorted ascending by detail number, so lap 1 comes before lap 2 in the returned list.
            RealmResults<StopWatchDetailEntity> results = realm.where(StopWatchDetailEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_STOPWATCH_ID, stopwatchId)
                    .findAllSorted(DB_KEY_STOPWATCH_DETAIL_NO);
            for (StopWatchDetailEntity result : results) {
                list.add(new StopWatchDetailEntity(result));
            }
        } catch (Exception e) {
            // A query or copy error leaves the list as far as it was built, possibly empty, and is
            // only printed.
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return list;
    }

    /**
     * 指定したデバイスの詳細番号のラップを取得する。
     *
     * @return ラップ。無ければ null
     */
    public static StopWatchDetailEntity getStopwatchDetailData(int stopWatchDetailNo, int deviceId) {
        StopWatchDetailEntity data = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Matches on device and detail number only, not on stopwatch id. If several rows share
            // a detail number, findFirst returns just one of them.
            StopWatchDetailEntity result = realm.where(StopWatchDetailEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_STOPWATCH_DETAIL_NO, stopWatchDetailNo)
                    .findFirst();
            if (result != null) {
                data = new StopWatchDetailEntity(result);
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

    /**
     * ラップをまとめてDBに登録(更新)する。
     *
     * @return 成否
     */
    public static boolean setStopWatchDetailData(List<StopWatchDetailEntity> list) {
        boolean isSuccess = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // One transaction covers the whole list, so a failure on any entity rolls back the
            // earlier ones too. An empty list commits nothing and returns true.
            realm.beginTransaction();
            for (StopWatchDetailEntity entity : list) {
                // copyToRealmOrUpdate needs a primary key on the entity and replaces any row that
                // already has the same key.
                realm.copyToRealmOrUpdate(entity);
            }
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
     * 1件のラップをDBから削除する。
     *
     * @return 成否(該当なしも成功)
     */
    public static boolean deleteStopwatchDetailData(StopWatchDetailEntity entity) {
        // Deletes by the entity's device id and detail number. Every row of that device with that
        // number goes, whatever stopwatch it belongs to.
        return delete(entity.getDeviceId(), DB_KEY_STOPWATCH_DETAIL_NO, entity.getStopWatchDetailNo());
    }

    /**
     * 指定したストップウォッチのラップをすべてDBから削除する。
     *
     * @return 成否
     */
    public static boolean deleteStopwatchData(int deviceId, int stopwatchId) {
        return delete(deviceId, DB_KEY_STOPWATCH_ID, stopwatchId);
    }

    /**
     * Finds the rows matching the device id and key equal to value, then deletes them in one
     * transaction. No match still commits and returns true.
     */
    private static boolean delete(int deviceId, String key, int value) {
        boolean isSuccess = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<StopWatchDetailEntity> results = realm.where(StopWatchDetailEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(key, value)
                    .findAll();
            realm.beginTransaction();
            results.deleteAllFromRealm();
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
}
