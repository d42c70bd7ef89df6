/*
 * Reads and writes the port records of the current device, which is found by the name stored in
 * RMWSettingSource. loadData hands the device's port list to the callback given at construction.
 * The static methods change records in Realm: updateTransfer moves the transferred flag to a
 * target port, updateFavoriteTideData sets st to 2 or 1, and save inserts or updates a record with
 * a given st. Each opens the default Realm and runs one transaction; on any exception it logs,
 * cancels and returns false, and it closes the Realm in finally.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource.tide;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPortSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

/**
 * タイドグラフ Source.
 */
public class RMWTideGraphSource {
    /**
     * コンストラクタ.
     *
     * @param callback コールバック
     */
    public RMWTideGraphSource(RMWTideGraphSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * データを取得.
     */
    public void loadData() {
        //デバイスチェック
        RMWSettingSource setting = RMWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity device = deviceSource.getDevice(deviceName);
        // With no matching device, loadData returns without calling the callback, so the receiver
        // gets no list at all.
        if (device == null) {
            return;
        }

        /**
         * データ取得
         */
        List<RMWPortEntity> list = RMWPortSource.list(device);

        _Log.d("loadData:" + list.size());

        if (callback != null) {
            callback.setRMWPortEntityList(list);
        }
    }


    public static boolean updateTransfer(int newTransferPortId, int newPortListId) {

        //デバイスチェック
        RMWSettingSource setting = RMWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity device = deviceSource.getDevice(deviceName);

        // The currently transferred port is found by its flag and the target by port id and
        // port-list id; both lookups run before the transaction opens.
        RMWPortEntity oldTransferPortEntity  = RMWPortSource.find(device, true);
        RMWPortEntity newTransferPortEntity = RMWPortSource.find(device, newTransferPortId, newPortListId);

        // realm stays null until getDefaultInstance succeeds, so the catch and finally blocks only
        // cancel or close an instance that was actually opened.
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // Clearing the old flag and setting the new one happen in one transaction, so a
            // failure discards both; if the target is the same record as the old one, it ends with
            // the flag set, because the set comes after the clear.
            if (oldTransferPortEntity != null) {
                oldTransferPortEntity.setTransferred(false);
            }

            if (newTransferPortEntity != null) {
                newTransferPortEntity.setTransferred(true);
                newTransferPortEntity.setDatetime(new Date());

            } else {
                // No record exists for this port and port-list pair, so a new one is created for
                // the device with st 1 and the current time.
                RMWPortEntity data = realm.createObject(RMWPortEntity.class);
                data.setDevice(device);
                data.setPortId(newTransferPortId);
                data.setPortListId(newPortListId);
                data.setSt(1);
                data.setDatetime(new Date());
                realm.copyToRealm(data);

            }
            realm.commitTransaction();

            return true;
        } catch (Exception e){
            _Log.d("e:" + e.getMessage());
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


    public static boolean updateFavoriteTideData(int portId, int portListId, boolean isFavorite) {

        //デバイスチェック
        RMWSettingSource setting = RMWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity device = deviceSource.getDevice(deviceName);

        if (device == null)
            return false;

        RMWPortEntity tideGraphEntity = null;
        // The record is looked up by device, port id and port-list id; if none exists, the setSt
        // call below throws inside the try and the method returns false.
        tideGraphEntity = RMWPortSource.find(device, portId, portListId);

        Realm realm = null;
        try {
            //データ更新
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // st becomes 2 when isFavorite is true and 1 otherwise; updateTransfer also creates
            // new records with st 1.
            if (isFavorite) {
                tideGraphEntity.setSt(2);
            } else {
                tideGraphEntity.setSt(1);
            }

            tideGraphEntity.setDatetime(new Date());
            realm.commitTransaction();

            return true;
        } catch (Exception e) {
            _Log.d("e:" + e.getMessage());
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


    public static boolean save(int id, int idList, int st) {

        //デバイスチェック
        RMWSettingSource setting = RMWSettingSource.getInstance();
        String deviceName = setting.getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity device = deviceSource.getDevice(deviceName);
        if (device == null)
            return false;

        _Log.d("save:" + id + ",st:" + st);

        RMWPortEntity data = null;
        data = RMWPortSource.find(device, id, idList);

        Realm realm = null;
        try {
            //データ挿入
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // When the device has no record for this id pair, one is created inside the
            // transaction; otherwise the found record's st and time are overwritten.
            if (data == null) {
                data = realm.createObject(RMWPortEntity.class);
                data.setDevice(device);
                data.setPortId(id);
                data.setPortListId(idList);
            }
            data.setSt(st);
            data.setDatetime(new Date());
            realm.copyToRealm(data);
            realm.commitTransaction();

            return true;
        } catch (Exception e) {
            _Log.d("e:" + e.getMessage());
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
     * コールバック.
     */
    RMWTideGraphSourceOutput callback;
}
