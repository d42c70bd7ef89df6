/*
 * Keeps a per-device history of places in Realm. Each entry is identified either by a city number
 * or, when cityNo is -1, by exact latitude and longitude. The save methods look for a matching
 * entry of the device named in GVWSettingSource, then update it or create one with the next id,
 * and reset its transferred flag. Every write runs in its own transaction; on any exception it is
 * rolled back and false is returned. list orders entries by status, so save(id, isActive) moves an
 * entry to or from the top.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

public class GVWHistorySource {

    public static List<GVWHistoryEntity> list(GVWDeviceEntity device){
        Realm realm = Realm.getDefaultInstance();
        // Sorted by status descending, so status 2 entries come before status 1. Within each
        // status, the most recently modified entries come first. For example, statuses 1, 2, 1
        // list the 2 first.
        RealmResults<GVWHistoryEntity> results = realm.where(GVWHistoryEntity.class)
                .equalTo("device.id", device.getId())
                .findAllSorted(new String[] {"status", "modified" }, new Sort[] {
                        Sort.DESCENDING,Sort.DESCENDING
                });

        return results;
    }

    /**
     * Returns any one history entry of the device, or null if it has none.
     */
    public static GVWHistoryEntity find(GVWDeviceEntity device) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(GVWHistoryEntity.class).equalTo("device.id", device.getId()).findFirst();
    }

    public static GVWHistoryEntity find(GVWDeviceEntity device, int cityNo) {
        Realm realm = Realm.getDefaultInstance();
        GVWHistoryEntity history = realm.where(GVWHistoryEntity.class)
                .equalTo("device.id", device.getId())
                .equalTo("cityNo", cityNo)
                .findFirst();
        return history;
    }

    public static GVWHistoryEntity find(GVWDeviceEntity device, double lat, double lng) {
        Realm realm = Realm.getDefaultInstance();
        //不保証の値だと一致しない場合あり
        GVWHistoryEntity history = realm.where(GVWHistoryEntity.class)
                .equalTo("device.id", device.getId())
                .equalTo("lat",lat)
                .equalTo("lng",lng).findFirst();
        return history;
    }


    /**
     * Returns false without writing when the current device name has no registered device.
     */
    public static boolean saveWTDataList(List<WatchIFReceptor.WTData> wtDataList) {

        String deviceName = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceSource deviceSource = new GVWDeviceSource();
        GVWDeviceEntity device = deviceSource.getDevice(deviceName);
        if(device==null){
            return false;
        }

        _Log.d("saveWTDataList");

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // Each item updates or creates one entry. All items share one transaction, so one
            // failure discards the whole list.
            for (WatchIFReceptor.WTData wtd : wtDataList) {

                GVWHistoryEntity history = null;
                //-1は自動登録のcityNo
                if(wtd.cityNo>=0) {
                    history = realm.where(GVWHistoryEntity.class)
                            .equalTo("cityNo", wtd.cityNo)
                            .equalTo("device.id", device.getId()).findFirst();
                } else {
                    // Items with a negative cityNo are matched by exact coordinates among entries
                    // stored with cityNo -1.
                    history = realm.where(GVWHistoryEntity.class)
                            .equalTo("cityNo", -1)
                            .equalTo("lat", wtd.lat)
                            .equalTo("lng", wtd.lng)
                            .equalTo("device.id", device.getId()).findFirst();
                }

                // Only new entries get wtId, status 1 and a modified date. An existing entry keeps
                // its status and modified time.
                if (history == null) {
                    int id = getNextId();
                    history = realm.createObject(GVWHistoryEntity.class, id);
                    history.setWtId(wtd.wtId);
                    history.setStatus(1);
                    history.setModified(new Date());
                }
                // These fields are refreshed on new and existing entries alike, and transferred is
                // reset to false each time.
                history.setCityNo(wtd.cityNo);
                history.setDevice(device);
                if(wtd.cityNo == -1){
                    history.setName(wtd.name);
                }

                _Log.d("getDstSetting :" + "wtd.dstSetting:"+wtd.dstSetting);
                history.setDstSetting(wtd.dstSetting);
                history.setTransferred(false);
                history.setLat(wtd.lat);
                history.setLng(wtd.lng);
            }
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            _Log.d(e.getMessage() + "");
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return false;
    }

    /**
     * Uses the calling thread's default instance, which also holds the open transaction, so
     * entries created earlier in that transaction count. With a maximum id of 5, two new entries
     * get 6 and 7.
     */
    private static Integer getNextId() {
        Realm realm = Realm.getDefaultInstance();
        Number id = realm.where(GVWHistoryEntity.class).max("id");
        if (id != null) {
            return id.intValue() + 1;
        } else {
            return 1;
        }
    }


    /**
     * Unlike saveWTDataList, this gives a matched entry a new modified time but keeps its
     * coordinates, city number and wtId.
     */
    public static boolean save(byte[] name, double lat, double lng,int cityNo, int wtId, int dstSetting) {
        _Log.d("save");

        String deviceName = GVWSettingSource.getInstance().getDeviceName();
        GVWDeviceSource deviceSource = new GVWDeviceSource();
        GVWDeviceEntity device = deviceSource.getDevice(deviceName);

        if(device==null) return false;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // 同じCityNoのHistoryが既に登録されている可能性あり
            if(cityNo>=0){
                // find opens the default instance on this thread, so it reads inside the
                // transaction just begun.
                GVWHistoryEntity history = find(device, cityNo);
                if (history != null) {
                    history.setTransferred(false);
                    history.setDstSetting(dstSetting);
                    history.setModified(new Date());
                }else {
                    history = realm.createObject(GVWHistoryEntity.class, getNextId());
                    history.setDstSetting(dstSetting);
                    history.setTransferred(false);
                    history.setStatus(1);
                    history.setModified(new Date());
                    history.setLat(lat);
                    history.setLng(lng);
                    history.setDevice(device);
                    history.setCityNo(cityNo);
                    history.setWtId(wtId);
                }
            }else{
                // The coordinates must equal the stored doubles exactly for a match.
                GVWHistoryEntity history = find(device,lat, lng);
                if (history != null) {
                    history.setTransferred(false);
                    history.setDstSetting(dstSetting);
                    history.setModified(new Date());
                }else {
                    history = realm.createObject(GVWHistoryEntity.class, getNextId());
                    history.setDstSetting(dstSetting);
                    history.setTransferred(false);
                    history.setStatus(1);
                    history.setModified(new Date());
                    history.setLat(lat);
                    history.setLng(lng);
                    history.setDevice(device);
                    history.setName(name);
                    // Stored as -1 whatever negative value was passed. For example, -3 is saved as
                    // -1 and is later found by coordinates.
                    history.setCityNo(-1);
                    history.setWtId(wtId);
                }
            }

            _Log.d("commitTransaction");
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            _Log.d(e.getMessage() + "");
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return false;
    }

    public static boolean delete(List<Integer> idList) {
        // An empty list returns false without opening Realm. Ids with no entry are simply ignored.
        if (idList.size()==0) {
            return false;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // The Realm in query takes an array, hence the conversion.
            Integer[] idArray = idList.toArray(new Integer[idList.size()]);

            realm.where(GVWHistoryEntity.class)
                    .in("id", idArray)
                    .findAll()
                    .deleteAllFromRealm();
            realm.commitTransaction();
            return true;
        } catch (Exception e) {

            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return false;
    }

    public static boolean save(int id, boolean isActive) {

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            GVWHistoryEntity history = null;

            history = realm.where(GVWHistoryEntity.class)
                    .equalTo("id", id)
                    .findFirst();

            // An unknown id changes nothing but still commits and returns true.
            if (history != null) {
                // 更新日時は変更しない
                if(isActive){
                    // Status 2 marks an entry active and 1 inactive; list sorts 2 first.
                    history.setStatus(2);
                }else{
                    history.setStatus(1);
                }
            }
            _Log.d("commitTransaction");
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            _Log.d(e.getMessage() + "");
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return false;
    }
}
