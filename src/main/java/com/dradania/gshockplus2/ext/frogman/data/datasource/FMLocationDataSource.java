/*
 * Stores timestamped latitude/longitude points as FMLocationEntity rows in the default Realm and
 * reads them back. addLocationData converts the coordinates through MapManager when
 * FrogmanApplication.isChina() is true, takes a locationId from FmRealmUtils and writes the row in
 * its own transaction. The query methods filter on the date field and wrap each managed result in
 * a new FMLocationEntity before the Realm is closed. They return an empty list, or null for
 * getLastLocation, when nothing is found or the query fails. The enable flag itself lives in
 * LocationPreferenceManager and is reached through two synchronized wrappers.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity;
import com.dradania.gshockplus2.ext.frogman.data.util.FmRealmUtils;
import com.dradania.gshockplus2.ext.frogman.util.FrogmanApplication;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Realm のテーブルに追加、読み出しを一括して行う
 */
public class FMLocationDataSource {

    /**
     * Field names used in the Realm queries below; they must equal the FMLocationEntity field
     * names, and the id field is also the one FmRealmUtils reads for the next and last ids.
     */
    private static final String DB_KEY_LOCATION_ID = "locationId";
    private static final String DB_KEY_DATE = "date";

    public FMLocationDataSource() {

    }

    /**
     * 位置情報をDBに順次出力する
     * @param date 日付
     * @param latitude 緯度
     * @param longitude 経度
     * @return 追加成功
     */
    public static boolean addLocationData(Date date, double latitude, double longitude) {
        // Conversion happens before the entity is built, so in that case the stored row holds the
        // converted coordinates rather than the raw input.
        if(FrogmanApplication.isChina()){
            LatLng result = MapManager.getInstance().convertGPS2China(latitude,longitude);
            latitude = result.latitude;
            longitude = result.longitude;
        }

        // createData asks FmRealmUtils.getPrimaryNextId for the id before this method opens its
        // own Realm.
        FMLocationEntity entity = createData(date, latitude, longitude);
        Realm realmThis = null;
        try {
            realmThis = Realm.getDefaultInstance();
            // copyToRealmOrUpdate replaces any row with the same primary key instead of failing on
            // a duplicate.
            realmThis.beginTransaction();
            // DBに保存
            realmThis.copyToRealmOrUpdate(entity);
            realmThis.commitTransaction();
            return true;
        }
        catch (Exception e) {
            // Any failure ends here, including one from getDefaultInstance; the transaction is
            // cancelled only when a Realm was opened, and false is returned after finally closes
            // it.
            if (realmThis != null)
                realmThis.cancelTransaction();
        }
        finally {
            if (realmThis != null)
                realmThis.close();
        }
        return false;
    }

    /**
     * Returns entries whose date lies in [startDate, endDate], both ends inclusive as Realm's
     * between is, ordered by date ascending or descending per the flag; on an exception, whatever
     * was gathered so far is returned.
     */
    public static List<FMLocationEntity> getLocationList(Date startDate, Date endDate, boolean ascending){
        Sort sort = Sort.ASCENDING;
        if(!ascending){
            sort = Sort.DESCENDING;
        }
        List<FMLocationEntity> data = new ArrayList<>();
        Realm realmThis = null;
        try {
            realmThis = Realm.getDefaultInstance();
            RealmResults<FMLocationEntity> results = realmThis.where(FMLocationEntity.class).between(DB_KEY_DATE, startDate, endDate).findAllSorted(DB_KEY_DATE, sort);
            for(FMLocationEntity entity : results) {
                // Each result is wrapped in a new FMLocationEntity because finally closes the
                // Realm before the list reaches the caller.
                FMLocationEntity dbEntity = new FMLocationEntity(entity);
                data.add(dbEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (realmThis != null)
                realmThis.close();
        }
        return data;
    }

    /**
     * Returns a list of at most one element: the earliest entry dated from startDate up to the
     * current time, or an empty list if there is none.
     */
    public static List<FMLocationEntity> getClosestLocation(Date startDate){
        Sort sort = Sort.ASCENDING;
        List<FMLocationEntity> data = new ArrayList<>();
        Realm realmThis = null;
        try {
            realmThis = Realm.getDefaultInstance();
            // new Date() caps the range at the moment of the call, so entries dated later are left
            // out.
            RealmResults<FMLocationEntity> results = realmThis.where(FMLocationEntity.class).between(DB_KEY_DATE, startDate, new Date()).findAllSorted(DB_KEY_DATE, sort);
            if(results != null && results.size() > 0){
                FMLocationEntity dbEntity = new FMLocationEntity(results.first());
                data.add(dbEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (realmThis != null)
                realmThis.close();
        }
        return data;
    }

    /**
     * Behaves like the three-argument overload with ascending true, since findAllSorted without a
     * Sort argument orders ascending.
     */
    public static List<FMLocationEntity> getLocationList(Date startDate, Date endDate) {

        List<FMLocationEntity> data = new ArrayList<>();
        Realm realmThis = null;
        try {
            realmThis = Realm.getDefaultInstance();
            RealmResults<FMLocationEntity> results = realmThis.where(FMLocationEntity.class).between(DB_KEY_DATE, startDate, endDate).findAllSorted(DB_KEY_DATE);
            for(FMLocationEntity entity : results) {
                FMLocationEntity dbEntity = new FMLocationEntity(entity);
                data.add(dbEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (realmThis != null)
                realmThis.close();
        }
        return data;
    }

    /**
     * Picks the entry with the last locationId reported by FmRealmUtils, not the latest date;
     * returns null when there is no id or the lookup throws, and the exception is ignored.
     */
    public static FMLocationEntity getLastLocation() {
        FMLocationEntity locationEntity = null;
        Integer id = FmRealmUtils.getPrimaryLastId(FMLocationEntity.class, DB_KEY_LOCATION_ID);
        if(id == null)return locationEntity;
        Realm realmThis = null;
        try {
            realmThis = Realm.getDefaultInstance();
            FMLocationEntity entity = realmThis.where(FMLocationEntity.class).equalTo(DB_KEY_LOCATION_ID, id).findFirst();
            locationEntity = new FMLocationEntity(entity);
        } catch (Exception e) {
        }
        finally {
            if (realmThis != null)
                realmThis.close();
        }
        return locationEntity;
    }

    private static FMLocationEntity createData(Date date, double latitude, double longitude) {
        int locationId = FmRealmUtils.getPrimaryNextId(FMLocationEntity.class, DB_KEY_LOCATION_ID);
        return new FMLocationEntity(locationId, date, latitude, longitude);
    }

    public synchronized static void setEnableLocation(boolean enable){
        LocationPreferenceManager.setEnableLocation(enable);
    }
    /**
     * Marks the location setting as synced the first time it is read, then returns the stored
     * enable flag; both wrappers lock on FMLocationDataSource.class, so this check-and-set never
     * interleaves with setEnableLocation.
     */
    public synchronized static boolean isEnableLocation(){
        if(LocationPreferenceManager.isSyncLocation() == false){
            LocationPreferenceManager.setSyncLocation(true);
        }
        return LocationPreferenceManager.isEnableLocation();
    }
}
