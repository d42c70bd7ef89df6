/*
 * Manages per-device stopwatch records in the default Realm database; the list reads skip rows
 * whose delete flag is set. Most public calls look up the active device through DeviceDataSource
 * and throw IllegalStateException when none is active. setStopwatchData and isExistStopwatchData
 * instead take the entity or a device id directly. Reads return copies detached from Realm so they
 * outlive the closed instance. Deletion is soft: it sets the delete flag on the row and then calls
 * StopWatchDetailDataSource to delete the matching detail data.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StopWatchDataSource {

    private static final String DB_KEY_STOPWATCH_ID = "stopwatchId";
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_START_TIME = "startTime";
    private static final String DB_KEY_END_TIME = "endTime";
    /**
     * Soft-delete flag; both list queries keep only rows where it is false.
     */
    private static final String DB_KEY_DELETE = "delete";

    public static List<StopWatchEntity> getDayStopwatchList(Calendar calendar) {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        List<StopWatchEntity> entityList;
        if (deviceId != null) {
            entityList = getDayStopwatchList(deviceId, calendar);
        }  else {
            throw new IllegalStateException("Active device none.");
        }
        return entityList;
    }

    public static List<StopWatchEntity> getStopwatchList() {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        List<StopWatchEntity> entityList;
        if (deviceId != null) {
            entityList = getStopwatchList(deviceId);
        } else {
            throw new IllegalStateException("Active device none.");
        }
        return entityList;
    }

    public static StopWatchEntity getStopwatchData(int stopwatchId) {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        StopWatchEntity entity;
        if (deviceId != null) {
            entity = getStopwatchData(deviceId, stopwatchId);
        } else {
            throw new IllegalStateException("Active device none.");
        }
        return entity;
    }

    public static boolean deleteStopwatchData(int stopwatchId) {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        boolean isSuccess;
        if (deviceId != null) {
            isSuccess = deleteStopwatchData(deviceId, stopwatchId);
        } else {
            throw new IllegalStateException("Active device none.");
        }
        return isSuccess;
    }

    /**
     * Saves the entity as given, inserting or replacing it by primary key, with updated taken from
     * the device clock. Unlike the step sources, it does not merge with a stored row or assign an
     * id.
     */
    public static boolean setStopwatchData(StopWatchEntity entity) {
        boolean isSuccess = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            entity.setUpdated(new Date());
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            isSuccess = false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return isSuccess;
    }

    /**
     * Returns the device's undeleted stopwatches whose start time falls between midnight and the
     * last millisecond of the calendar's day, oldest first. The day boundaries use the calendar's
     * own zone, and only the start time is checked, so a run ending after midnight still counts
     * for its start day.
     */
    private static List<StopWatchEntity> getDayStopwatchList(int deviceId, Calendar calendar) {
        Calendar beginningOfDay = (Calendar) calendar.clone();
        beginningOfDay.set(Calendar.HOUR_OF_DAY, 0);
        beginningOfDay.set(Calendar.MINUTE, 0);
        beginningOfDay.set(Calendar.SECOND, 0);
        beginningOfDay.set(Calendar.MILLISECOND, 0);
        Date start = beginningOfDay.getTime();
        // Next midnight minus one millisecond makes the between range inclusive on both ends, for
        // example 00:00:00.000 to 23:59:59.999.
        beginningOfDay.add(Calendar.DAY_OF_MONTH, 1); // add 1 day
        beginningOfDay.add(Calendar.MILLISECOND, -1); // subtract 1 millisecond
        Date end = beginningOfDay.getTime();

        List<StopWatchEntity> entityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<StopWatchEntity> results =
                    realm.where(StopWatchEntity.class)
                            .equalTo(DB_KEY_DEVICE_ID, deviceId)
                            .equalTo(DB_KEY_DELETE, false)
                            .between(DB_KEY_START_TIME, start, end)
                            .findAllSorted(DB_KEY_START_TIME);
            int size = results.size();
            for (int i = 0; i < size; i++) {
                StopWatchEntity entity = results.get(i);
                StopWatchEntity entityCopy = new StopWatchEntity(entity);
                entityList.add(entityCopy);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return entityList;
    }

    /**
     * Rows are fetched in ascending start time and walked backwards, so the list puts the newest
     * start first; starts at 9:00, 12:00 and 18:00 come back as 18:00, 12:00, 9:00.
     */
    private static List<StopWatchEntity> getStopwatchList(int deviceId) {
        List<StopWatchEntity> entityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<StopWatchEntity> realmResults = realm
                    .where(StopWatchEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_DELETE, false)
                    .findAllSorted(DB_KEY_START_TIME);
            int size = realmResults.size();
            for (int i=size-1; i>=0; i--) {
                StopWatchEntity copyEntity = new StopWatchEntity(realmResults.get(i));
                entityList.add(copyEntity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return entityList;
    }

    /**
     * Looks up by device and stopwatch id without checking the delete flag, so a soft-deleted
     * record can still be read by id. Exceptions are printed and the method returns null.
     */
    private static StopWatchEntity getStopwatchData(int deviceId, int stopwatchId) {
        StopWatchEntity entity = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            StopWatchEntity stopWatchEntity =
                    realm.where(StopWatchEntity.class)
                            .equalTo(DB_KEY_DEVICE_ID, deviceId)
                            .equalTo(DB_KEY_STOPWATCH_ID, stopwatchId)
                            .findFirst();
            entity = new StopWatchEntity(stopWatchEntity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return entity;
    }

    /**
     * Returns true only when a row matches the device, the exact start time and the end time. The
     * end time is compared as a String, rows with the delete flag set also match, and any
     * exception gives false.
     */
    public static boolean isExistStopwatchData(int deviceId, Date startTime, String endTime) {
        boolean isExist = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            StopWatchEntity stopWatchEntity =
                    realm.where(StopWatchEntity.class)
                            .equalTo(DB_KEY_DEVICE_ID, deviceId)
                            .equalTo(DB_KEY_START_TIME, startTime)
                            .equalTo(DB_KEY_END_TIME, endTime)
                            .findFirst();
            if (null != stopWatchEntity) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return isExist;
    }

    /**
     * Changes the managed object inside a transaction so that the flag is written to the database.
     * A missing row is not treated as an error, and the method still returns true.
     */
    private static boolean deleteStopwatchData(int deviceId, int stopwatchId) {
        boolean isSuccess = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            StopWatchEntity entity =
                    realm.where(StopWatchEntity.class)
                            .equalTo(DB_KEY_DEVICE_ID, deviceId)
                            .equalTo(DB_KEY_STOPWATCH_ID, stopwatchId)
                            .findFirst();
            if (entity != null) {
                realm.beginTransaction();
                entity.setDelete(true);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            isSuccess = false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Runs after the Realm instance is closed, whether or not a row was found and whether or
        // not the flag update succeeded.
        StopWatchDetailDataSource.deleteStopwatchData(deviceId, stopwatchId);
        return isSuccess;
    }
}
