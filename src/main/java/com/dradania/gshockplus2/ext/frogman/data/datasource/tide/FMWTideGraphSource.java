/*
 * Reads and writes the port records of the device whose name the settings singleton holds, using
 * Realm. Each method first resolves that name to a device entity through FMDeviceDataSource.
 * loadData then hands the device's port list to the callback, while each static writer changes
 * entries in one write transaction on the default Realm instance. The writers share one pattern:
 * begin, change, commit, return true; on any exception they log the message, cancel the
 * transaction and return false, and the finally block closes the instance either way.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource.tide;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDeviceDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWPortSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class FMWTideGraphSource {

    /**
     * Receiver for loadData's result, set once in the constructor; it may be null, in which case
     * the list is still read but dropped.
     */
    FMWTideGraphSourceOutput callback;

    public FMWTideGraphSource(FMWTideGraphSourceOutput callback) {
        this.callback = callback;
    }

    /**
     * Read only: fetches the current device's port list and passes it to the callback on the
     * calling thread, without opening a transaction.
     */
    public void loadData() {
        String deviceName = FMWSettingSource.getInstance().getDeviceName();
        FMDeviceDataSource dataSource = new FMDeviceDataSource();
        FMDeviceEntity entity = dataSource.getDevice(deviceName);

        List<FMWPortEntity> list = FMWPortSource.list(entity);
        _Log.d("loadData:" + list.size());

        if (callback != null) callback.setFMWPortEntityList(list);

    }

    /**
     * Marks one entry as the transferred port and fills it from oldPort. oldPort and its location
     * are dereferenced without a check, so they must not be null. newPort may be null and serves
     * only as a second lookup key. Returns false if anything inside the transaction throws.
     */
    public static boolean updateTransfer(FMWPortModel oldPort, FMWPortModel newPort) {
        String deviceName = FMWSettingSource.getInstance().getDeviceName();
        FMDeviceDataSource dataSource = new FMDeviceDataSource();
        FMDeviceEntity entity = dataSource.getDevice(deviceName);

        // Whatever find(entity, true) returns is the entry whose transferred flag is cleared
        // below; a null result just skips that step.
        FMWPortEntity oldEntity = FMWPortSource.find(entity, true);

        FMWPortEntity newEntity = FMWPortSource.find(entity, oldPort.getPortId(), oldPort.getPortListId(), oldPort.getLocation().getLatitude(), oldPort.getLocation().getLongitude());
        // The match on oldPort's port id, list id and coordinates comes first; newPort's keys are
        // tried only when that finds nothing.
        if (newEntity == null && newPort != null)
            newEntity = FMWPortSource.find(entity, newPort.getPortId(), newPort.getPortListId(), newPort.getLocation().getLatitude(), newPort.getLocation().getLongitude());

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            // Clearing runs before setting, so if oldEntity and newEntity are the same object it
            // ends up transferred.
            if (oldEntity != null) oldEntity.setTransferred(false);

            // A found entry is overwritten from oldPort and gets pointSettedByUser 0; its device,
            // portId, portListId and st are left as they were.
            if (newEntity != null) {
                newEntity.setTransferred(true);
                newEntity.setDatetime(oldPort.getDate());
                newEntity.setAreaName(oldPort.getAreaName());
                newEntity.setCountryName(oldPort.getCountory());
                newEntity.setCityName(oldPort.getName());
                newEntity.setTimeDiff(oldPort.getTimeZoneDiff());
                newEntity.setDstDiff(oldPort.getDstDiff());
                newEntity.setDstRule(oldPort.getDstRule());
                newEntity.setDstStatus(oldPort.isDstStatus());
                newEntity.setLatitude(oldPort.getLocation().getLatitude());
                newEntity.setLongitude(oldPort.getLocation().getLongitude());
                newEntity.setTideHour(oldPort.getTideHour());
                newEntity.setTideMinute(oldPort.getTideMinute());
                newEntity.setTideDate(oldPort.getTideDate());
                newEntity.setPointSettedByUser(0);
                newEntity.setUpdateDatetime(new Date());
            } else {
                // No match: a new entry is linked to the device and given st 1 and
                // pointSettedByUser 1, unlike the 0 written to a found entry.
                newEntity = realm.createObject(FMWPortEntity.class);
                newEntity.setDevice(entity);
                newEntity.setPortId(oldPort.getPortId());
                newEntity.setPortListId(oldPort.getPortListId());
                newEntity.setSt(1);
                newEntity.setDatetime(oldPort.getDate());
                newEntity.setTransferred(true);
                newEntity.setAreaName(oldPort.getAreaName());
                newEntity.setCountryName(oldPort.getCountory());
                newEntity.setCityName(oldPort.getName());
                newEntity.setTimeDiff(oldPort.getTimeZoneDiff());
                newEntity.setDstDiff(oldPort.getDstDiff());
                newEntity.setDstRule(oldPort.getDstRule());
                newEntity.setDstStatus(oldPort.isDstStatus());
                newEntity.setLatitude(oldPort.getLocation().getLatitude());
                newEntity.setLongitude(oldPort.getLocation().getLongitude());
                newEntity.setTideHour(oldPort.getTideHour());
                newEntity.setTideMinute(oldPort.getTideMinute());
                newEntity.setTideDate(oldPort.getTideDate());
                newEntity.setUpdateDatetime(new Date());
                newEntity.setPointSettedByUser(1);
                realm.copyToRealm(newEntity);
            }

            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("e:" + e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;
    }

    /**
     * Changes only updateDatetime on the matching entry. It returns false without opening Realm
     * when either the device or the entry is missing.
     */
    public static boolean updateHistoryTideData(int portId, int pointSettedByUser, double latitude, double longitude) {
        String deviceName = FMWSettingSource.getInstance().getDeviceName();
        FMDeviceDataSource dataSource = new FMDeviceDataSource();
        FMDeviceEntity entity = dataSource.getDevice(deviceName);
        if (entity == null) return false;

        FMWPortEntity newEntity = FMWPortSource.find(entity, portId, pointSettedByUser, latitude, longitude);
        if (newEntity == null) return false;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            newEntity.setUpdateDatetime(new Date());

            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("e:" + e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;
    }

    /**
     * Sets st to 2 when isFavorite is true and to 1 otherwise, so a call with false leaves st at
     * 1, and stamps datetime with the current time. Only a missing device returns early, before
     * the transaction.
     */
    public static boolean updateFavoriteTideData(int portListId, int portId, double latitude, double longitude, boolean isFavorite) {
        String deviceName = FMWSettingSource.getInstance().getDeviceName();
        FMDeviceDataSource dataSource = new FMDeviceDataSource();
        FMDeviceEntity entity = dataSource.getDevice(deviceName);
        if (entity == null) return false;

        FMWPortEntity newEntity = FMWPortSource.find(entity, portId, portListId, latitude, longitude);

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            if (isFavorite) newEntity.setSt(2);
            else newEntity.setSt(1);

            newEntity.setDatetime(new Date());

            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("e:" + e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;
    }

    /**
     * Creates or updates the entry for portId with the given st and a fresh datetime. Only a
     * missing device returns false early.
     */
    public static boolean save(int portId, int pointSettedByUser, int st) {
        String deviceName = FMWSettingSource.getInstance().getDeviceName();
        FMDeviceDataSource dataSource = new FMDeviceDataSource();
        FMDeviceEntity entity = dataSource.getDevice(deviceName);
        if (entity == null) return false;

        _Log.d("save:" + portId + ",st:" + st);

        FMWPortEntity newEntity = FMWPortSource.find(entity, portId, pointSettedByUser);

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            // With no entry found, a new one is created inside the transaction and attached to the
            // device before st is written.
            if (newEntity == null) {
                newEntity = realm.createObject(FMWPortEntity.class);
                newEntity.setDevice(entity);
                newEntity.setPortId(portId);
                newEntity.setPortListId(pointSettedByUser);
            }
            // Runs for both found and new entries, so an existing st is always replaced.
            newEntity.setSt(st);
            newEntity.setDatetime(new Date());

            realm.copyToRealm(newEntity);
            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("e:" + e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;
    }

    public static boolean deleteNewTideData(int portId, double latitude, double longitude) {
        String deviceName = FMWSettingSource.getInstance().getDeviceName();
        FMDeviceDataSource dataSource = new FMDeviceDataSource();
        FMDeviceEntity entity = dataSource.getDevice(deviceName);
        if (entity == null) return false;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();

            // Coordinates match by exact double equality, so they must be passed exactly as
            // stored. The query filters on port id and coordinates only; the device above just
            // decides whether to go on.
            RealmResults<FMWPortEntity> results = realm.where(FMWPortEntity.class).equalTo("portId", portId).equalTo("latitude", latitude).equalTo("longitude", longitude).findAll();
            // Only the first match is deleted. With no match the transaction still commits and the
            // method returns true.
            if (results.size() > 0) {
                FMWPortEntity newEntity = results.get(0);
                newEntity.deleteFromRealm();
            }

            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("e:" + e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }


        return true;
    }


}
