/*
 * Stores and queries location points recorded from the watch in the default Realm, each linked to
 * a device record found through the device name kept by GVWSettingSource. registPoints writes one
 * point per received timestamp at a single location, skips timestamps the device already has, and
 * converts coordinates through MapManager when the country code is "CN". Points with country code
 * "99" are counted and can be geocoded again by unknownDatafix, which reports how many stopped
 * being "99" to the application's observer. Each write method opens a Realm, works inside a
 * transaction, cancels it on an exception and closes the Realm in finally.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import android.location.Location;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

public class GVWPointSource {

    /**
     * Returns the device's points newest first, by datetime.
     */
    public static List<GVWPointEntity> list(GVWDeviceEntity device) {
        return Realm.getDefaultInstance().where(GVWPointEntity.class)
                .equalTo("device.id", device.getId())
                .findAllSorted("datetime", Sort.DESCENDING);
    }

    /**
     * Keywords are ORed, each matched case-insensitively against title or memo, and the date range
     * is ANDed on top; for "park lunch" a point is kept if title or memo contains "park" or
     * "lunch". Null arguments skip their filter.
     */
    public static List<GVWPointEntity> findList(GVWDeviceEntity device, String queryString, Date from, Date to) {
        // 検索条件(RealmQueryを作成)
        RealmQuery<GVWPointEntity> realmQuery = Realm.getDefaultInstance().where(GVWPointEntity.class);
        // device
        realmQuery = realmQuery.equalTo("device.id", device.getId());
        // 並び替え
        realmQuery = realmQuery.findAllSorted("datetime", Sort.DESCENDING).where();
        // キーワード
        if (queryString != null) {
            // Splits on runs of whitespace, so "a   b" yields two keywords.
            String[] queryArray = queryString.split("[\\s]+");
            if (queryArray.length > 0) {
                for (int i = 0; i < queryArray.length; i++) {
                    if (i != 0) {
                        // Joins this keyword's title/memo pair to the previous ones, so matching
                        // any one keyword is enough.
                        realmQuery = realmQuery.or();
                    }
                    realmQuery = realmQuery.contains("title", queryArray[i], Case.INSENSITIVE).or().contains("memo", queryArray[i], Case.INSENSITIVE);
                    Log.d("realmQuery", "queryArray:" + i + ":" + queryArray[i]);
                }
                // Turning the OR chain into results and querying again closes the group, so the
                // date conditions below are ANDed with it instead of joining the OR chain.
                realmQuery = realmQuery.findAll().where();
            }
        }
        // 日付範囲
        if (from != null) {
            // The condition is added to realmQuery itself, so the returned query is not needed
            // here.
            realmQuery.greaterThanOrEqualTo("datetime", from);
            Log.d("realmQuery", "time:start:" + from);
            realmQuery = realmQuery.findAll().where();
        }
        if (to != null) {
            // Adds 86,400,000 ms (24 hours) and uses lessThan, so a "to" at midnight of a day
            // covers that whole day up to, but not including, midnight of the next.
            Date nextDay = new Date(to.getTime() + 86400000L);
            realmQuery.lessThan("datetime", nextDay);
            realmQuery = realmQuery.findAll().where();
            Log.d("realmQuery", "time:end:" + nextDay);
        }
        // 検索実行
        return realmQuery.findAll();
    }

    /**
     * Returns null when no point has this id.
     */
    public static GVWPointEntity find(int id) {
        return Realm.getDefaultInstance().where(GVWPointEntity.class)
                .equalTo("id", id)
                .findFirst();
    }

    /**
     * Returns false when the id is not found or the delete throws; the transaction is then
     * cancelled.
     */
    public static boolean delete(int id) {
        GVWPointEntity point = GVWPointSource.find(id);
        if (point == null) {
            return false;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            point.deleteFromRealm();
            realm.commitTransaction();

        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return true;
    }

    /**
     * Counts all points belonging to the device.
     */
    public static int count(GVWDeviceEntity device) {
        return Realm.getDefaultInstance().where(GVWPointEntity.class)
                .equalTo("device.id", device.getId())
                .findAll()
                .size();
    }

    /**
     * Returns false without writing if the id is not found. The country code is looked up again
     * from lat/lng rather than taken from the parameters.
     */
    public static boolean save(int id, String title, Date datetime, double lat, double lng, String memo, String geoCodingCountryCode, String address) {

        GVWPointEntity target = find(id);
        if (target == null) {
            return false;
        }

        // This synchronous HTTP lookup finishes before the transaction begins, so the write
        // transaction is never open while waiting on the network.
        String countryCode = GeoDataSource.syncHttpRequestLatLng(lat, lng);

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            target.setTitle(title);
            target.setDatetime(datetime);
            target.setLat(lat);
            target.setLng(lng);
            target.setMemo(memo);
            target.setCountryCode(countryCode);
            target.setAddress(address);

            realm.commitTransaction();

        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return true;
    }

    /**
     * An empty list returns false without opening Realm; ids that match no point are ignored and
     * the call still returns true.
     */
    public static boolean delete(List<Integer> ids) {
        _Log.d("delete");
        // 対象無し
        if (ids.size() == 0) {
            return false;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // deleteFromRealm無いと削除されない(commitTransactionだけだと影響なし)
            Integer[] objects = ids.toArray(new Integer[ids.size()]);
            // One in() query removes every listed id in a single pass inside the transaction.
            realm.where(GVWPointEntity.class).in("id", objects).findAll().deleteAllFromRealm();
            realm.commitTransaction();

        } catch (Exception ex) {
            _Log.d("Exception" + ex.getMessage());
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return true;
    }

    /**
     * Returns silently when timeList is null, no device matches the stored name, or the write
     * fails. Every new point gets the same coordinates, country code and address, with an empty
     * title and memo.
     */
    public static void registPoints(List<Date> timeList, Location location, String countryCode, String address) {
        _Log.d("registPoints:save");

        if (timeList == null) {
            return;
        }

        Realm realm = null;

        String deviceName = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceEntity device = new GVWDeviceSource().getDevice(deviceName);
        if (device == null) {
            return;
        }

        double lng = location.getLongitude();
        double lat = location.getLatitude();
        location.getAltitude();

        // Only for "CN" are the coordinates replaced by the MapManager conversion before they are
        // stored.
        if ("CN".equals(countryCode)) {
            LatLng latLng = MapManager.getInstance().convertGPS2China(lat, lng);
            lng = latLng.longitude;
            lat = latLng.latitude;
        }

        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            for (Date d : timeList) {
                // 既に登録されている場合はスルー
                if (existsPoint(d, device)) {
                    continue;
                }
                // getNextId is called for each point, so ids keep rising from the current maximum.
                GVWPointEntity point = realm.createObject(GVWPointEntity.class, getNextId());
                point.setDevice(device);
                point.setDatetime(d);
                point.setTitle("");
                point.setMemo("");
                point.setLat(lat);
                point.setLng(lng);
                point.setCountryCode(countryCode);
                point.setAddress(address);
            }

            realm.commitTransaction();

        } catch (Exception ex) {
            Log.e("Error ", ex.getMessage());
            if (realm != null) {
                realm.cancelTransaction();
            }
            return;

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return;
    }

    /**
     * True when the device already has a point with exactly this datetime.
     */
    public static boolean existsPoint(Date date, GVWDeviceEntity device) {
        return Realm.getDefaultInstance().where(GVWPointEntity.class)
                    .equalTo("device.id", device.getId())
                    .equalTo("datetime", date)
                    .findAll().size() != 0;
    }

    /**
     * With no points max returns null and the first id is 1; otherwise the maximum plus one, e.g.
     * max 41 gives 42.
     */
    public static Integer getNextId() {
        Number maxId = Realm.getDefaultInstance().where(GVWPointEntity.class).max("id");
        return maxId != null ? maxId.intValue() + 1 : 1;
    }

    /**
     * Counts the device's points whose country code is "99".
     */
    public static int getUnknownCount(GVWDeviceEntity device) {
        return Realm.getDefaultInstance().where(GVWPointEntity.class)
                .equalTo("countryCode", "99")
                .equalTo("device.id", device.getId())
                .findAll().size();
    }

    /**
     * Resolves the current device from the stored name; returns 0 when no device matches.
     */
    public static int getUnknownCount() {
        String deviceName = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceEntity device = new GVWDeviceSource().getDevice(deviceName);
        if (device == null) {
            _Log.d("getUnknownCount:0");
            return 0;
        }
        int unknownCount = getUnknownCount(device);
        _Log.d("getUnknownCount:" + unknownCount);
        return unknownCount;
    }

    /**
     * Builds an unmanaged point that is not stored; its id is not reserved, so two calls before
     * anything is saved get the same id.
     */
    public static GVWPointEntity create() {
        GVWPointEntity point = new GVWPointEntity();
        point.setId(getNextId());
        return point;
    }

    /**
     * Outside demo mode returns the newest point of the current device. In demo mode it returns
     * the newest point with a non-empty title when the connected watch name is "GST-B400",
     * otherwise the newest with an empty title. Returns null when nothing qualifies or no device
     * matches.
     */
    public static GVWPointEntity findLast() {
        String deviceName = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceEntity device = new GVWDeviceSource().getDevice(deviceName);
        if (device == null) {
            _Log.d("getUnknownCount:0");
            return null;
        }

        List<GVWPointEntity> points = list(device);

        // デモモードのメモを保持する
        if (GVWSettingSource.getInstance().isDemoMode()) {
            if (points.size() > 0) {

                if ("GST-B400".equals(WatchIFReceptor.nowWatchName)){
                    for(GVWPointEntity point : points){
                        if(!"".equals(point.getTitle())){
                            return point;
                        }
                    }

                }else {
                    for(GVWPointEntity point : points){
                        if("".equals(point.getTitle())){
                            return point;
                        }
                    }
                }
            }
        }else{
            if (points.size() > 0) {
                return points.get(0);
            }
        }
        return null;
    }

    /**
     * Returns false and changes nothing when there is no network. The setters must run inside a
     * transaction, which unknownDatafix opens around this call. Returns true even when lookups
     * give "99" again.
     */
    public static boolean updatePrcCountryData(GVWDeviceEntity device) {
        // 通信可否を確認
        if (!NetworkStatus.getInstance().isConnected()) {
            return false;
        }

        // PRC除外対象データ取得
        RealmResults<GVWPointEntity> points = Realm.getDefaultInstance().where(GVWPointEntity.class)
                .equalTo("countryCode", "99")
                .equalTo("device.id", device.getId())
                .findAll();

        // 座標ベースで国を確認(通信発生)
        for (GVWPointEntity point : points) {
            // One synchronous HTTP request per point, so time grows with the number of "99"
            // points.
            point.setCountryCode(GeoDataSource.syncHttpRequestLatLng(point.getLat(), point.getLng()));
        }

        return true;
    }

    /**
     * Does nothing when no observer is registered. Otherwise always reports back: (false, 0) when
     * no device matches or an exception occurs, or the update flag with the fixed count.
     */
    public static void unknownDatafix() {
        if (Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver() == null) {
            _Log.d("EXTQxgv1WatchIFObserver is null");
            return;
        }

        String deviceName = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceEntity device = new GVWDeviceSource().getDevice(deviceName);
        if (device == null) {
            _Log.d("unknownDatafix:onGeocodingError(0):");
            Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().onUnknownDataResults(false, 0);
            return;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // 除外件数（前）
            int before = GVWPointSource.getUnknownCount();

            realm.beginTransaction();

            // The network lookups run while the write transaction is open.
            boolean isUpdate = updatePrcCountryData(device);

            realm.commitTransaction();

            // 除外件数（後）
            int after = GVWPointSource.getUnknownCount();

            // 除外件数（削除件数）
            int unfnownResult = before - after;

            _Log.d("unknownDatafix:onGeocodingSuccess:" + unfnownResult);
            Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().onUnknownDataResults(isUpdate, unfnownResult);

        } catch (Exception ex) {
            Log.e("Error", "__" + ex.getMessage());
            // isInTransaction is checked because the exception may come from counting after the
            // commit, when no transaction is left to cancel.
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver().onUnknownDataResults(false, 0);

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }
}
