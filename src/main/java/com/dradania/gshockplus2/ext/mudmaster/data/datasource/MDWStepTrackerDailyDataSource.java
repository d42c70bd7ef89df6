/*
 * Stores one step-tracker summary for each device and measurement date in the default Realm. A
 * read matches deviceId and measureDate exactly and returns a detached copy, or null when the
 * lookup throws. setStepTrackerDailyData first reads the stored row for the same device and date
 * and merges it into the incoming entity, then writes it by primary key in a transaction. The
 * public read and createDefaultData look up the active device and throw IllegalStateException if
 * none is set.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;

/**
 * 歩数計の日毎のデータソース処理を行います.
 */
public class MDWStepTrackerDailyDataSource {

    /** DB内 歩数計IDの列名 */
    private static final String DB_KEY_STEP_TRACKER_ID          = "stepTrackerId";
    /** DB内 デバイスIDの列名 */
    private static final String DB_KEY_DEVICE_ID                = "deviceId";
    /** DB内 計測日の列名 */
    private static final String DB_KEY_MEASURE_DATE             = "measureDate";


    /**
     * 指定日のデータを取得する（ログイン依存）
     * @param date 指定日
     * @return エンティティ
     */
    public static MDWStepTrackerDailyEntity getStepTrackerDailyData(Date date) {
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getStepTrackerDailyData(deviceId, date);
    }

    /**
     * 指定デバイス・指定日のデータを取得する
     * @param date 指定日
     * @return エンティティ
     */
    private static MDWStepTrackerDailyEntity getStepTrackerDailyData(int deviceId, Date date) {

        MDWStepTrackerDailyEntity result = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // measureDate is compared with equalTo, so a row matches only when its stored Date
            // equals the given instant to the millisecond; callers must pass the same date value
            // that was saved.
            RealmQuery<MDWStepTrackerDailyEntity> query = realm.where(MDWStepTrackerDailyEntity.class)
                                                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                                                    .equalTo(DB_KEY_MEASURE_DATE, date);

            MDWStepTrackerDailyEntity work = query.findFirst();
            // result stays null only if the query or this copy throws, and that exception is
            // swallowed here.
            result = new MDWStepTrackerDailyEntity(work);

        } catch (Exception e) {
            // 取得失敗時は null を返す

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return result;
    }

    /**
     * データをセットする
     * @param data エンティティ
     * @return 処理が成功したらtrue
     */
    public static boolean setStepTrackerDailyData(final MDWStepTrackerDailyEntity data) {

        MDWStepTrackerDailyEntity dbData = getStepTrackerDailyData(data.getDeviceId(), data.getMeasureDate());
        if (dbData != null) {
            // Reusing the stored stepTrackerId makes copyToRealmOrUpdate overwrite that row
            // instead of inserting a second one for the same device and date.
            data.setStepTrackerId(dbData.getStepTrackerId());
            // A negative count marks a value the caller did not supply, so the stored value is
            // kept. For example, steps -1 with 5200 stored writes 5200, while 0 or more replaces
            // it.
            if (data.getSteps() < 0) {
                data.setSteps(dbData.getSteps());
            }
            if (data.getExValue() < 0) {
                data.setExValue(dbData.getExValue());
            }
            // The original creation time is kept; only updated is refreshed below.
            data.setCreated(dbData.getCreated());
        }

        Realm realm = null;
        boolean result = true;
        try {
            realm = Realm.getDefaultInstance();

            // updated uses the device clock as is, unlike the step-tracker records in
            // MDWStepTrackerDataSource, which subtract MDWHomeSettingSource.getDiffTime().
            data.setUpdated(new Date());

            realm.beginTransaction();
            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();

        } catch (Exception e) {
            result = false;
        } finally {
            if (realm != null) {

                // The open transaction is rolled back on failure before the instance is closed.
                if (!result) {
                    realm.cancelTransaction();
                }

                realm.close();
            }
        }
        return result;
    }

    /**
     * 初期値作成（ログイン依存）
     * @return エンティティ
     */
    public static MDWStepTrackerDailyEntity createDefaultData() {
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return createDefaultData(deviceId);
    }

    /**
     * 初期値作成
     * @return エンティティ
     */
    private static MDWStepTrackerDailyEntity createDefaultData(int deviceId) {

        // The new entity gets the next stepTrackerId and identical created and updated times; it
        // is not saved until it is passed to setStepTrackerDailyData.
        MDWStepTrackerDailyEntity entity = new MDWStepTrackerDailyEntity();

        // プライマリキー設定
        entity.setStepTrackerId(MDWRealmUtils.getPrimaryNextId(MDWStepTrackerDailyEntity.class, DB_KEY_STEP_TRACKER_ID));
        entity.setDeviceId(deviceId);

        // データ設定
        Date now = new Date();
        entity.setUpdated(now);
        entity.setCreated(now);

        return entity;
    }
}
