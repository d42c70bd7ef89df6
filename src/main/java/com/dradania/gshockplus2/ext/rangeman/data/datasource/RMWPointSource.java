/*
 * Queries, edits, creates and deletes point memory records in the default Realm, each linked to a
 * device and to a node holding position and time. list and count leave out points whose country
 * code is "99" or "CN", and getUnknownCount counts the "99" ones. updatePrcCountryData resolves
 * those codes through a synchronous GeoDataSource lookup, deleting points that come back as "CN"
 * and storing any other code. New points get the highest stored id plus one. save and delete each
 * open their own instance, run one transaction and report success as a boolean.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class RMWPointSource {
    /**
     * Filters by the linked device's id.
     */
    public static List<RMWPointEntity> list(RMWDeviceEntity device) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWPointEntity.class).equalTo("device.id", device.getId()).
                notEqualTo("countryCode", "99").
                notEqualTo("countryCode", "CN").
                findAllSorted("date", Sort.DESCENDING); // 日付降順
    }

    /**
     * Runs the same query as list.
     */
    public static List<RMWPointEntity> exclusiveList(RMWDeviceEntity device) {

        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWPointEntity.class).equalTo("device.id", device.getId())
                .notEqualTo("countryCode","99")
                .notEqualTo("countryCode","CN")
                .findAllSorted("date", Sort.DESCENDING); // 日付降順
    }

    /**
     * Half-open range on the node's time: a point at started_at is included, one at ended_at is
     * not. Unlike list, no country code is excluded.
     */
    public static List<RMWPointEntity> listBetweenTime(RMWDeviceEntity device, long started_at, long ended_at) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWPointEntity.class).equalTo("device.id", device.getId()).
                greaterThanOrEqualTo("point.time", started_at).
                lessThan("point.time", ended_at).
                findAll();
    }

    /**
     * Counts only what list returns, so "99" and "CN" points are not included.
     */
    public static int count(RMWDeviceEntity device) {
        return list(device).size();
    }

    public static int exclusiveCount(RMWDeviceEntity device) {
        return exclusiveList(device).size();
    }

    public static RMWPointEntity find(int id) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWPointEntity.class).equalTo("id",id).findFirst();
    }

    /**
     * Returns false when no point has this id; the transaction is then cancelled with no change.
     */
    public static boolean save(int id, String title, String memo) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RMWPointEntity item = find(id);
            if (item != null) {
                item.setTitle(title);
                item.setMemo(memo);
                realm.commitTransaction();
                return true;
            }
            realm.cancelTransaction();
        } catch (Exception e) {
            if(realm != null)
                realm.cancelTransaction();
        } finally {
            if(realm != null)
                realm.close();
        }
        return false;
    }

    /**
     * Deletes the listed points and their linked nodes in one transaction; returns false for an
     * empty list or on any exception.
     */
    public static boolean delete(List<Integer> itemIds) {

        if (itemIds.size() == 0) {
            return false;
        }

        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWPointDelete");

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            Integer[] ids = itemIds.toArray(new Integer[itemIds.size()]);
            RealmResults<RMWPointEntity> items = realm.where(RMWPointEntity.class).in("id",ids).findAll();
            for (RMWPointEntity item : items) {
                // The node goes first because it is reached through the point, and a deleted point
                // can no longer be read.
                item.getPoint().deleteFromRealm();
                item.deleteFromRealm();
            }
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if(realm != null)
                realm.cancelTransaction();
        } finally {
            if(realm != null)
                realm.close();
        }
        return false;
    }

    /**
     * 不明な国コード数取得
     */
    public static int getUnknownCount(RMWDeviceEntity device) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(RMWPointEntity.class).equalTo("countryCode","99").
                equalTo("device.id",device.getId()).findAll().size();
    }

    /**
     * 不明な国コードの更新
     */
    public static void updatePrcCountryData(RMWDeviceEntity device) {

        // ネットワーク状態確認
        if (!NetworkStatus.getInstance().isConnected())  {
            // Without a network, nothing changes and the points keep code "99".
            return;
        }

        int did = device.getId();
        Realm realm = Realm.getDefaultInstance();
        try {
            List<RMWPointEntity> items = realm.where(RMWPointEntity.class).equalTo("countryCode","99").
                    equalTo("device.id",did).findAll();

            for (RMWPointEntity item : items) {
                // One blocking lookup per point, so the run time grows with the number of unknown
                // points.
                String countryCode = getCountryCode(item);

                if (countryCode.equals("CN")) {
                    // As in delete, the node is removed before the point that links to it.
                    item.getPoint().deleteFromRealm();
                    item.deleteFromRealm();
                } else {
                    item.setCountryCode(countryCode);
                    realm.copyToRealmOrUpdate(item);
                }
            }
        } catch (Exception e) {
            _Log.d("error:updatePrcCountryData:");
            _Log.d(e.getMessage());
            if (realm != null)
                realm.cancelTransaction();
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    public static String getCountryCode(RMWPointEntity item) {
        RMWNodeEntity nodeEntity = item.getPoint();
        // Latitude is passed first, then longitude.
        return GeoDataSource.syncHttpRequestLatLng(nodeEntity.getLat(), nodeEntity.getLng());
    }

    /**
     * Takes longitude first but passes latitude first, e.g. getCountryCode(139.7, 35.6) looks up
     * latitude 35.6, longitude 139.7.
     */
    public static String getCountryCode(double lng, double lat) {
        return GeoDataSource.syncHttpRequestLatLng(lat, lng);
    }

    public static RMWPointEntity create() {
        RMWPointEntity pointEntity = new RMWPointEntity();
        // Only the id is set; e.g. with ids 1, 2 and 5 stored, the new id is 6, and 1 when none
        // exist. The object stays unmanaged until copied to Realm.
        pointEntity.setId(getNextId());
        return pointEntity;
    }


    private static Integer getNextId() {
        Realm realm = Realm.getDefaultInstance();
        Number maxId = realm.where(RMWPointEntity.class).max("id");
        return (maxId != null) ? maxId.intValue() + 1 : 1;
    }

    /**
     * Matches the linked node's time exactly, so the caller must pass the stored unit
     * (milliseconds for demo data).
     */
    public static boolean existWithTime(RMWDeviceEntity device, long time) {
        Realm realm = Realm.getDefaultInstance();
        RMWPointEntity point = realm.where(RMWPointEntity.class).equalTo("device.id",device.getId()).equalTo("point.time", time).findFirst();
        return point != null ? true : false;
    }
}
