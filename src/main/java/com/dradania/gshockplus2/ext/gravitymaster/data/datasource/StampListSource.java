/*
 * Reads, pages, filters, stores and deletes mission stamp records in Realm, mostly scoped to the
 * device ID that HomeSettingSource reports. An instance passes one page of the newest-first list
 * to its StampListSourceOutput callback through setMissionStampList. The static methods count
 * rows, turn a watch's stamp dates plus one location into new entities, and delete stamps together
 * with groups left empty. updatePrcCountryData revisits records whose country code is "99" and
 * looks up a code for each coordinate. For "CN" it also rewrites the coordinates and address
 * through chained geocoding callbacks that write in their own transaction.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.location.Location;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.dradania.gshockplus2.ext.gravitymaster.util.NetworkStatus;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StampListSource {

    // 1ページの件数
    final private static int MAX = 6;

    /**
     * May be null, in which case setMissionStampList computes the page but delivers nothing.
     */
    private StampListSourceOutput callback;

    public StampListSource(StampListSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * データロード
     */
    public void loadData(int page) {

        // フィルタなし
        List<GmMissionStampEntity> list = StampListSource.findList();

        // The unfiltered list holds all stamps of the current device, newest first, and is sliced
        // to the requested page.
        this.setMissionStampList(list, page);
    }

    /**
     * データロード
     */
    public void loadData(String findWords, Date startTime, Date endTime, int page, int type) {

        // フィルタあり
        List<GmMissionStampEntity> list = StampListSource.findList(findWords, startTime, endTime, type);

        // type only changes behaviour when it is 3, which widens endTime by one day in findList.
        this.setMissionStampList(list, page);
    }

    /**
     * データロード
     */
    public void setMissionStampList(List<GmMissionStampEntity> list, int page) {

        // ページング
        int start = (page - 1) * MAX;
        // Example with 14 rows and page 3: start is 12 and end is 18, which is clamped to 14, so
        // rows 12 and 13 are delivered.
        int end = start + MAX;
        if (list.size() < end) {
            end = list.size();
        }
        // Clamping start keeps subList valid past the last page. With 14 rows and page 4, start 18
        // becomes 14 and end is 14, giving an empty list.
        if (list.size() < start) {
            start = list.size();
        }

        // 表示データセット
        if (this.callback != null) {
            // page must be 1 or more, or subList throws; a page past the last one comes back empty.
            // The second argument is the full row count before paging.
            this.callback.setMissionStampList(list.subList(start, end), list.size());
        }
    }

    // Case can be Case.INSENSITIVE or Case.SENSITIVE
    public static List<GmMissionStampEntity> findList(String findWord, Date startTime, Date endTime, int type) {

        // realm取得
        Realm realm = Realm.getDefaultInstance();

        // デバイスID取得
        int deviceId = HomeSettingSource.getInstance().getDeviceIdFromEntity();

        // The sorted results are reopened with where(), so every later condition narrows a
        // time-descending set and the order is kept.
        RealmQuery<GmMissionStampEntity> realmQuery = realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId).findAllSorted("time", Sort.DESCENDING).where();

        if (findWord != null) {

            // Words are separated by runs of whitespace.
            String[] queryArray = findWord.split("[\\s]+");

            if (queryArray.length > 0) {
                for (int i = 0, max = queryArray.length; i < max; i++) {
                    // The conditions form one OR chain. "tokyo river" becomes title~tokyo OR
                    // memo~tokyo OR title~river OR memo~river, so any word found in either field
                    // keeps the row.
                    if (i != 0) {
                        realmQuery = realmQuery.or();
                    }
                    realmQuery = realmQuery.contains("title", queryArray[i], Case.INSENSITIVE).or().contains("memo", queryArray[i], Case.INSENSITIVE);
                    Log.d("realmQuery", "queryArray:" + i + ":" + queryArray[i]);
                }
                // findAllで結合
                realmQuery = realmQuery.findAll().where();
            }
        }

        if (startTime != null) {
            // The start bound is inclusive, while the end bound applied below is exclusive.
            realmQuery.greaterThanOrEqualTo("time", startTime);
            Log.d("realmQuery", "time:start:" + startTime);

            // findAllで結合
            realmQuery = realmQuery.findAll().where();
        }

        // 終了日時補正
        if (endTime != null) {

            // When type is 3, endTime moves 86,400,000 ms (one day) later, so an endTime at
            // midnight of a day still keeps that whole day.
            if (type == 3) {
                // 直日とする
                long endDayTime = 24 * 60 * 60 * 1000; // 1日のms
                endTime = new Date(endTime.getTime() + endDayTime);
            }
            realmQuery.lessThan("time", endTime);

            // findAllで結合
            realmQuery = realmQuery.findAll().where();
            Log.d("realmQuery", "time:end:" + endTime);
        }

        // The returned value is a live RealmResults passed back as a List, in time-descending
        // order.
        return realmQuery.findAll();
    }

    // データ一覧取得
    public static List<GmMissionStampEntity> findList() {

        Realm realm = Realm.getDefaultInstance();
        // デバイスID取得
        int deviceId = HomeSettingSource.getInstance().getDeviceIdFromEntity();

        // ソート状態を設定
        RealmResults<GmMissionStampEntity> result = realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId).findAllSorted("time", Sort.DESCENDING);

        // Only logs each country code, which walks every row once.
        for (GmMissionStampEntity e : result) {
            _Log.d("###List_countryCode = " + e.getCountryCode());
        }

        return result;
    }

    // データ数取得
    public static int count() {
        Realm realm = Realm.getDefaultInstance();
        // デバイスID取得
        int deviceId = HomeSettingSource.getInstance().getDeviceIdFromEntity();

        // Counts every stamp of the current device without sorting.
        RealmResults<GmMissionStampEntity> result = realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId).findAll();

        return result.size();
    }

    // 同一時刻のスタンプがないかを確認
    public static boolean existsTimeStamp(Date stampTime) {
        Realm realm = Realm.getDefaultInstance();
        HomeSettingSource homeSettingSource = HomeSettingSource.getInstance();
        long diffTime = homeSettingSource.getDiffTime();

        // 同一スタンプが無いかを確認
        int deviceId = homeSettingSource.getDeviceIdFromEntity();
        // Only an exact timestamp match for the current device counts. save passes the stamp time
        // already shifted by diffTime, so both sides use the same clock.
        RealmResults<GmMissionStampEntity> result = realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId).equalTo("time", stampTime).findAll();

        return (result.size() != 0);
    }

    // 未開拓のデータ数取得
    public static int getUnknownCount() {
        Realm realm = Realm.getDefaultInstance();
        // デバイスID取得
        int deviceId = HomeSettingSource.getInstance().getDeviceIdFromEntity();

        // Counts the current device's stamps whose country code is "99", the same rows that
        // updatePrcCountryData revisits.
        RealmResults<GmMissionStampEntity> result = realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId).equalTo("countryCode", "99").findAll();

        // The size is read before the finally block closes the instance.
        try {
            return result.size();
        } finally {
            realm.close();
        }
    }

    /**
     * location is dereferenced without a check, so it must be non-null. Every stamp in the list is
     * saved with the same coordinates, country code and address.
     */
    public static void save(WatchIFReceptor.MissionStampDateList missionStampDateList, Location location, String countryCode, String addressName) {

        _Log.d("###countryCode = " + countryCode);

        Log.d("StampListSource", "save");
        // A null list returns before anything is opened or written.
        if (missionStampDateList == null)
            return;

        // 1．オブジェクト生成
        Realm realm = null;

        // 2．WatchMissionStamp構造体からデータ取得
        String deviceName = missionStampDateList.deviceIdentifier;
        List<Date> stampList = missionStampDateList.stampList;// Time : ミリ秒

        // 3．locationから緯度・経度データ取得
        double longitude = location.getLongitude(); // 経度
        double latitude = location.getLatitude(); // 緯度
        double altitude = location.getAltitude(); // 標高

        // 4．国コードがCNの場合は、GCJ-02へ変換
        if ("CN".equals(countryCode)) {
            // For "CN" the converted coordinates replace the GPS values, so the stored string is
            // in the converted system.
            LatLng latLngAfter = MapManager.getInstance().convertGPS2China(latitude, longitude);
            longitude = latLngAfter.longitude;
            latitude = latLngAfter.latitude;
        }

        // 5-1．latlngaltに変換
        String latlngalt = latitude + "," + longitude + "," + altitude;
        Log.d("StampListSource", "latlngalt:" + latlngalt);

        try {

            // Get a Realm instance for this thread
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // 6．デバイスIDの保存確認／作成
            HomeSettingSource homeSettingSource = HomeSettingSource.getInstance();
            // The device name is set first so that getDeviceIdFromEntity returns the ID of the
            // watch that sent this list.
            homeSettingSource.setDeviceName(deviceName);
            int deviceId = homeSettingSource.getDeviceIdFromEntity();
            long diffTime = homeSettingSource.getDiffTime();

            // 7-1．stampListの数だけ GmMissionStampEntity生成
            for (Date stampTime : stampList) {

                // diffTimeで補正して同一スタンプが無いかを確認
                if (StampListSource.existsTimeStamp(new Date(stampTime.getTime() + diffTime))) {
                    continue;
                }

                // id自動採番
                int id = getNextId();
                GmMissionStampEntity result;

                // data格納
                result = realm.createObject(GmMissionStampEntity.class, id);
                result.setDeviceid(deviceId);
                // The stored time is the watch time plus diffTime, the same value that the
                // duplicate check uses.
                result.setTime(new Date(stampTime.getTime() + diffTime));
                result.setLatlngalt(latlngalt);
                result.setTitle("");
                result.setUpdated(new Date());
                result.setCreated(new Date());
                result.setCountryCode(countryCode);
                result.setAddress(addressName);
            }

            // Persist your data in a transaction
            realm.commitTransaction();

        } catch (Exception e) {
            // Any failure cancels the whole transaction, so no stamp from this batch is kept.
            Log.d("StampListSource", "Exception:");
            Log.e("Error DeleteMode", e.getMessage());
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            Log.d("StampListSource", "finally:");
            if (realm != null)
                realm.close();
        }

    }

    // stamp_id自動採番
    public static Integer getNextId() {
        Realm realm = Realm.getDefaultInstance();
        // The maximum is taken over all devices, so IDs stay unique across watches. An empty table
        // gives 1, and a maximum of 41 gives 42.
        Number num = realm.where(GmMissionStampEntity.class).max("stampId");
        int nextId;
        if (num == null) {
            nextId = 1;
        } else {
            nextId = num.intValue() + 1;
        }

        return nextId;

    }

    public static boolean delete(List<Integer> stampIds) {
        // An empty list returns false without opening Realm.
        if (stampIds.size() == 0) {
            return false;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            Integer[] validStampIds = stampIds.toArray(new Integer[stampIds.size()]);

            // 既にグループに存在するなら、そのグループから削除
            List<GmGroupStampEntity> results = new ArrayList<>(realm.where(GmGroupStampEntity.class).in("stamps.stampId", validStampIds).findAll());

            RealmResults<GmMissionStampEntity> resultIDs = realm.where(GmMissionStampEntity.class).in("stampId", validStampIds).findAll();
            resultIDs.deleteAllFromRealm();

            Log.d("StampListSource", "DeleteMode delete:results:size" + results.size());
            for (GmGroupStampEntity result : results) {
                // Only groups whose stamp list is empty after the deletion are removed, along with
                // their group entity. Groups that still hold other stamps are kept.
                if (result.getStamps().size() == 0) {
                    Log.d("StampListSource", "DeleteMode delete:results:getGroupId" + result.getGroup().getGroupId());
                    result.getGroup().deleteFromRealm();
                    result.deleteFromRealm();
                }
            }

            // true means the commit succeeded. Any exception cancels both the stamp and group
            // deletions and returns false.
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            Log.e("Error DeleteMode", e.getMessage());
            return false;
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * PRCの未開拓データ更新 <p/>
     * 緯度経度が返される為、location取得は行われない
     */
    public static void updatePrcCountryData() {

        // ネット環境チェック
        if (!NetworkStatus.getInstance().isConnected()) {
            // Without a connection nothing changes and the "99" rows stay for a later call.
            return;
        }

        // 未開拓部分
        Realm realm = Realm.getDefaultInstance();
        // This query is not filtered by device, so "99" rows of every device are revisited.
        RealmResults<GmMissionStampEntity> results = realm.where(GmMissionStampEntity.class).equalTo("countryCode", "99").findAll();

        for (GmMissionStampEntity ms : results) {
            final MissionStampModel msm = new MissionStampModel(ms);

            Log.d("updatePrcCountryData", "__lat:" + msm.getLat() + ",lon:" + msm.getLon());
            // 国コード取得
            String countryCode = GeoDataSource.syncHttpRequestLatLng(msm.getLat(), msm.getLon());

            if (countryCode == null) {
                // A failed lookup leaves the row at "99" so that a later call can retry it.
                continue;
            }
            Log.d("updatePrcCountryData", "__countryCode:" + countryCode);

            // データ保存
            if ("CN".equals(countryCode)) {
                // 中国
                final ArcGisGeocodeSource gisGeocodeSource = new ArcGisGeocodeSource();
                // The chain runs getAddress, then onGetAddress saves the address and calls
                // getLocation, and finally onGetLocation writes both values.
                gisGeocodeSource.setCallback(new ArcGisGeocodeSourceOutput() {
                    // Holds the address from onGetAddress until onGetLocation stores it.
                    String address = "";

                    // Point Y is stored as latitude and X as longitude, keeping the original
                    // altitude. The caller's transaction is over when this runs (on the main
                    // thread), so the stamp is found again and written in a transaction of its own.
                    @Override
                    public void onGetLocation(Point point) {
                        Realm writeRealm = Realm.getDefaultInstance();
                        writeRealm.beginTransaction();
                        GmMissionStampEntity stamp = writeRealm.where(GmMissionStampEntity.class).equalTo("stampId", msm.getStampId()).findFirst();
                        // 小数点以下処理
                        stamp.setLatlngalt(MapHelper.modifyLocationValue(point.getY()) + "," + MapHelper.modifyLocationValue(point.getX()) + "," + msm.getAti());
                        stamp.setAddress(address);
                        writeRealm.commitTransaction();
                        writeRealm.close();
                    }

                    @Override
                    public void onGetAddress(String address) {
                        this.address = address;
                        gisGeocodeSource.getLocation(address);
                    }
                });

                // Starts the geocoding chain for the stamp's current coordinates.
                gisGeocodeSource.getAddress(msm.getLat(), msm.getLon());
            }
            // This writes to a managed object, so a write transaction must be open on this thread;
            // both callers in WatchIFReceptorSource begin one before calling. For "CN" the code
            // changes here at once, while the coordinates change later in the callback.
            ms.setCountryCode(countryCode);
        }
        realm.close();
    }

}
