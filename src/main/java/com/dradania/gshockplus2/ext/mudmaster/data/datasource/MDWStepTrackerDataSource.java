/*
 * Manages the step-tracker records for each device in the default Realm, each identified by
 * deviceId and measureDate. getDayStepTracker returns one day's records in ascending time order,
 * using the home settings' time-zone offset to define the day, and getLastStepTracker returns the
 * latest record overall. setStepTrackerData adds into an existing record for the same instant
 * rather than replacing it. Timestamps written here are the current time shifted back by
 * MDWHomeSettingSource.getDiffTime(), and each read returns copies made before the Realm is
 * closed.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 歩数計のデータソース処理を行います.
 */
public class MDWStepTrackerDataSource {

    /** DB内 歩数計IDの列名 */
    private static final String DB_KEY_STEP_TRACKER_ID  = "stepTrackerId";
    /** DB内 デバイスIDの列名 */
    private static final String DB_KEY_DEVICE_ID        = "deviceId";
    /** DB内 計測日の列名 */
    private static final String DB_KEY_MEASURE_DATE     = "measureDate";
    /** DB内 更新日の列名 */
    private static final String DB_KEY_UPDATED          = "updated";

    /**
     * 1日のデータを時間順に取得する（ログイン依存）
     * @param targetCalendar 指定日
     * @return 歩数データリスト
     */
    public static List<MDWStepTrackerEntity> getDayStepTracker(Calendar targetCalendar) {
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getDayStepTracker(deviceId, targetCalendar);
    }

    /**
     * 指定デバイスの1日のデータを時間順に取得する
     * @param targetCalendar 指定日
     * @return 歩数データリスト
     */
    private static List<MDWStepTrackerEntity> getDayStepTracker(int deviceId, Calendar targetCalendar) {
        // Cloning leaves the caller's Calendar untouched while its time-of-day fields are zeroed
        // to midnight.
        Calendar cal = (Calendar) targetCalendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        final TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // The zone is replaced after the fields are set and before getTime, so the zeroed date is
        // read at the offset from MDWHomeSettingSource rather than in the calendar's original
        // zone. The UTC zone only supplies an object whose raw offset is overwritten.
        timeZone.setRawOffset((int)MDWHomeSettingSource.getTimeZoneMilliseconds());
        cal.setTimeZone(timeZone);

        final Date startDate = cal.getTime();
        cal.add(Calendar.DATE,1);
        // The end bound is one millisecond before the next midnight because between is inclusive.
        // A day starting at 00:00:00.000 ends at 23:59:59.999, which keeps a record at the next
        // midnight out.
        cal.add(Calendar.MILLISECOND,-1);
        final Date endDate = cal.getTime();

        List<MDWStepTrackerEntity> result = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // findAllSorted orders by measureDate ascending, so the list runs from earliest to
            // latest. Each row is copied so the list stays usable after the Realm closes.
            RealmResults<MDWStepTrackerEntity> query = realm.where(MDWStepTrackerEntity.class)
                                                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                                                    .between(DB_KEY_MEASURE_DATE, startDate, endDate)
                                                    .findAllSorted(DB_KEY_MEASURE_DATE);

            for (MDWStepTrackerEntity entity : query) {
                MDWStepTrackerEntity workEntity = new MDWStepTrackerEntity(entity);
                result.add(workEntity);
            }

        } catch (Exception e) {
            // On failure the list built so far, possibly empty, is returned; this method does not
            // return null.
            e.printStackTrace();

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return result;
    }


    /**
     * データをセットする（既存データがあれば歩数等を加算する）
     * @param data エンティティ
     * @return 処理が成功したらtrue
     */
    public static boolean setStepTrackerData(final MDWStepTrackerEntity data) {

        MDWStepTrackerEntity dbData = getStepTrackerData(data.getDeviceId(), data.getMeasureDate());
        if (dbData != null) {
            // An existing record for the same device and instant absorbs the new one: its id is
            // reused and step and exValue are added. For example, 300 stored plus 120 incoming
            // writes 420, so saving the same entity twice counts it twice.
            data.setStepTrackerId(dbData.getStepTrackerId());
            data.setStep(data.getStep() + dbData.getStep());
            data.setExValue(data.getExValue() + dbData.getExValue());
            data.setCreated(dbData.getCreated());
        }

        Realm realm = null;
        boolean result = true;
        try {
            realm = Realm.getDefaultInstance();

            // The updated time is the current time minus MDWHomeSettingSource.getDiffTime()
            // milliseconds, the same shifted clock that createDefaultData uses.
            data.setUpdated(new Date(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime()));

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
     * 指定データを取得する
     * @param deviceId デバイスID
     * @param measureDate 計測日
     * @return エンティティ
     */
    public static MDWStepTrackerEntity getStepTrackerData(int deviceId, Date measureDate) {

        MDWStepTrackerEntity result = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            RealmQuery<MDWStepTrackerEntity> query = realm.where(MDWStepTrackerEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_MEASURE_DATE, measureDate);

            MDWStepTrackerEntity entity = query.findFirst();
            // A missing row is checked explicitly, so null means either no match or a failed
            // query.
            if (entity != null) {
                result = new MDWStepTrackerEntity(entity);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return result;

    }


    /**
     * 初期値作成（ログイン依存）
     * @return エンティティ
     */
    public static MDWStepTrackerEntity createDefaultData() {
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
    private static MDWStepTrackerEntity createDefaultData(int deviceId) {

        // A new record gets the next stepTrackerId and equal created and updated times; it is
        // stored only through setStepTrackerData.
        MDWStepTrackerEntity entity = new MDWStepTrackerEntity();

        // プライマリキー設定
        entity.setStepTrackerId(MDWRealmUtils.getPrimaryNextId(MDWStepTrackerEntity.class, DB_KEY_STEP_TRACKER_ID));
        entity.setDeviceId(deviceId);

        // データ設定
        Date now = new Date(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());
        entity.setUpdated(now);
        entity.setCreated(now);

        return entity;
    }

    /**
     * 計測日が最新のデータを取得
     * @return 計測日が最新のデータ
     */
    public static MDWStepTrackerEntity getLastStepTracker() {
        // With no active device this returns null instead of throwing, unlike the other public
        // methods here.
        Integer deviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (deviceId == null) {
            return null;
        }

        List<MDWStepTrackerEntity> list = getStepTrackerList(deviceId);
        if (list != null && list.size() > 0) {
            // The list is ascending by measureDate, so the last element is the latest measurement;
            // all of the device's records are loaded to find it.
            return list.get(list.size() - 1);
        }

        return null;
    }

    /**
     * 計測日の昇順でリスト取得
     * @return リスト
     */
    private static List<MDWStepTrackerEntity> getStepTrackerList(int deviceId) {
        List<MDWStepTrackerEntity> result = new ArrayList<>();

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // Rows are sorted ascending and copied one by one; on failure the partial or empty
            // list is returned.
            RealmResults<MDWStepTrackerEntity> query = realm.where(MDWStepTrackerEntity.class)
                                                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                                                    .findAllSorted(DB_KEY_MEASURE_DATE);
            for (MDWStepTrackerEntity entity : query) {
                MDWStepTrackerEntity workEntity = new MDWStepTrackerEntity(entity);
                result.add(workEntity);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return result;
    }
}
