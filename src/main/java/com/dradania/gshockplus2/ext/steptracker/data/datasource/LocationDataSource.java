/*
 * Stores GPS fixes as LocationEntity rows in the default Realm and reads them back filtered by the
 * current demo mode. The location-enabled switch is kept in LocationPreferenceManager. Writes take
 * the next locationId from StwRealmUtils, and when StepTrackerApplication.isChina() is true the
 * coordinates are converted through MapManager before storing. The enable getter first carries
 * over the older StwPreferenceManager setting, once.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * [STW] ロケーションデータソースです。
 */
public class LocationDataSource {

    /**
     * DB Magic_KEY : 位置情報事のKEY.
     */
    private static final String DB_KEY_LOCATION_ID = "locationId";

    /**
     * DB Magic_KEY : 日付のKEY.
     */
    private static final String DB_KEY_DATE = "date";

    /**
     * DB Magic_KEY : デモのKEY.
     */
    private static final String DB_KEY_DEMO = "demo";

    /**
     *
     * ロケーションデータを追加します。
     * [DATA_FORMAT]ロケーションデータのフォーマットで作成します。
     *
     *
     * @param date 日時データ
     * @param latitude 緯度
     * @param longitude 経度
     * @param altitude 高度
     * @return 成否
     */
    public static boolean addLocationData (Date date, double latitude, double longitude, double altitude) {
        boolean result = false;
        Realm realm = null;
        // Coordinates are converted only when isChina() is true. The converted pair replaces the
        // parameters, so in that case the stored row does not hold the raw GPS values; altitude is
        // stored as given.
        if(StepTrackerApplication.isChina()){
            LatLng latLng = MapManager.getInstance().convertGPS2China(latitude, longitude);
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        }
        // Built before the Realm is opened, so createData reads the next locationId outside this
        // transaction.
        final LocationEntity data = createData(date, latitude, longitude, altitude);
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();
            result = true;
        }
        catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        }
        finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Returns false when opening the Realm or the transaction threw; the transaction is
        // cancelled first.
        return result;
    }

    /**
     *
     * 指定した開始日時～終了日時内のロケーションのリストを取得する。
     *
     *
     * @param start_date 開始日時
     * @param end_date 終了日時
     * @return ロケーションのリスト
     */
    public static List<LocationEntity> getLocationList (Date start_date, Date end_date) {
        List<LocationEntity> records = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // Only rows whose demo field equals the current demo mode are returned, so demo and
            // real fixes do not mix; rows come in ascending date order.
            RealmResults<LocationEntity> realmResults = realm.where(LocationEntity.class)
                    .equalTo(DB_KEY_DEMO, DemoDataSource.isDemoMode())
                    .between(DB_KEY_DATE, start_date, end_date)
                    .findAllSorted(DB_KEY_DATE);
            for (final LocationEntity realmResult : realmResults) {
                records.add(new LocationEntity(realmResult));
            }
        }
        catch (Exception e) {
            // Errors are printed, and the rows collected so far, possibly none, are returned.
            e.printStackTrace();
        }
        finally {
            if (realm != null) {
                realm.close();
            }
        }
        return records;
    }

    /**
     * 一番最近のロケーションデータを取得する。
     *
     *
     * @return ロケーションデータ
     */
    public static LocationEntity getLastLocation () {
        LocationEntity lastInfo = null;
        // The max id is taken over all rows, demo or not, and is only used to detect an empty table.
        Integer maxId = StwRealmUtils.getPrimaryLastId(LocationEntity.class, DB_KEY_LOCATION_ID);
        // No row at all means no location has been stored yet, so the Realm is never opened.
        if (maxId == null) {
            return null;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The latest fix is the row with the highest locationId in the current demo mode, not
            // the one with the latest date.
            RealmResults<LocationEntity> realmResults = realm.where(LocationEntity.class)
                    .equalTo(DB_KEY_DEMO, DemoDataSource.isDemoMode())
                    .findAllSorted(DB_KEY_LOCATION_ID);
            // When no row matches the mode, null is passed to the LocationEntity constructor; any
            // exception leaves lastInfo null.
            LocationEntity realmResult = realmResults.isEmpty() ? null : realmResults.last();
            lastInfo = new LocationEntity(realmResult);
        }
        catch (Exception e) {
        }
        finally {
            if (realm != null) {
                realm.close();
            }
        }
        return lastInfo;
    }

    /**
     *
     * [DATA_FORMAT]ロケーションデータのフォーマットで作成します。
     *
     *
     * @param date 日付
     * @param latitude 緯度
     * @param longitude 経度
     * @param altitude 高度
     * @return ロケーションデータ
     */
    private static LocationEntity createData (Date date, double latitude, double longitude, double altitude) {
        // getLastLocation depends on this id ordering to pick the newest fix.
        int objId = StwRealmUtils.getPrimaryNextId(LocationEntity.class, DB_KEY_LOCATION_ID);
        return new LocationEntity(objId
                , date
                , latitude
                , longitude
                , altitude
        );
    }
    /**
     * Both accessors lock on the class, so a write cannot run in the middle of the one-time
     * carry-over in isEnableLocation.
     */
    public static synchronized void setEnableLocation(boolean enable){
        LocationPreferenceManager.setEnableLocation(enable);
    }
    public static synchronized boolean isEnableLocation() {
        if (!LocationPreferenceManager.isSyncLocation()) {
            // 未同期の場合、StwPreferenceManagerの位置情報設定を一度だけ引き継ぐ
            LocationPreferenceManager.setSyncLocation(true);
            // The sync flag is set before anything else, so the carry-over runs at most once even
            // when the old store has no key; the old value is copied only when its key exists.
            if (StwPreferenceManager.hasEnableMapKey()) {
                MDWLocationDataSource.setEnableLocation(StwPreferenceManager.isEnableLocation());
            }
        }
        // Reads the current value from LocationPreferenceManager after any carry-over.
        return LocationPreferenceManager.isEnableLocation();
    }

}
