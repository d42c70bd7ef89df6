/*
 * Stores and queries per-device step records keyed by measure date in the default Realm database.
 * Most public calls look up the active device through DeviceDataSource and throw
 * IllegalStateException when none is active, but getLastStepTracker returns null instead. Every
 * read copies managed results into plain entities before the Realm instance is closed. Saving adds
 * the incoming counts to any stored record with the same device and measure date. Update and
 * creation times are the device clock minus HomeSettingSource's time difference.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StepTrackerDataSource {

    private static final String DB_KEY_UPDATED = "updated";
    private static final String DB_KEY_STEP_TRACKER_ID = "stepTrackerId";
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_MEASURE_DATE = "measureDate";

    public static List<StepTrackerEntity> getDayStepTracker(Calendar calendar) {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        List<StepTrackerEntity> entityList;
        if (deviceId != null) {
            entityList = getDayStepTracker(deviceId, calendar);
        } else {
            throw new IllegalStateException("Active device none.");
        }
        return entityList;
    }

    /**
     * Returns the device's records whose measure date lies from midnight to the last millisecond
     * of the calendar's day, oldest first. If the query throws, the exception is printed and the
     * list built so far is returned.
     */
    private static List<StepTrackerEntity> getDayStepTracker(int deviceId, Calendar calendar) {
        Calendar beginningOfDay = (Calendar) calendar.clone();
        beginningOfDay.set(Calendar.HOUR_OF_DAY, 0);
        beginningOfDay.set(Calendar.MINUTE, 0);
        beginningOfDay.set(Calendar.SECOND, 0);
        beginningOfDay.set(Calendar.MILLISECOND, 0);
        // The zone is swapped after the midnight fields are set and before getTime is called. The
        // new zone is UTC with its raw offset set to the home setting's millisecond value.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        beginningOfDay.setTimeZone(timeZone);
        Date start = beginningOfDay.getTime();

        // Next midnight minus one millisecond gives the inclusive end that between needs; a start
        // of 00:00:00.000 gives an end of 23:59:59.999 on the same day.
        beginningOfDay.add(Calendar.DAY_OF_MONTH, 1); // add 1 day
        beginningOfDay.add(Calendar.MILLISECOND, -1); // subtract 1 millisecond
        Date end = beginningOfDay.getTime();

        List<StepTrackerEntity> entityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<StepTrackerEntity> results =
                    realm.where(StepTrackerEntity.class)
                            .equalTo(DB_KEY_DEVICE_ID, deviceId)
                            .between(DB_KEY_MEASURE_DATE, start, end)
                            .findAllSorted(DB_KEY_MEASURE_DATE);
            // Each managed row is copied into a new entity, because managed rows become unusable
            // once the instance closes in finally.
            int size = results.size();
            for (int i = 0; i < size; i++) {
                StepTrackerEntity entity = results.get(i);
                StepTrackerEntity entityCopy = new StepTrackerEntity(entity);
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

    /***
     * Adds the stored values of the same measure date to the entity and saves it.
     * @param entity data.
     * @return true is success.
     */
    public static  boolean setStepTrackerData(StepTrackerEntity entity) {
        boolean isSuccess = true;
        // Looks up the stored row with the same device and exact measure date. When one is found,
        // this save reuses its id and creation time.
        StepTrackerEntity stepTrackerEntity =
                getStepTrackerData(entity.getDeviceId(), entity.getMeasureDate());
        if (stepTrackerEntity != null) {
            entity.setStepTrackerId(stepTrackerEntity.getStepTrackerId());
            // Counts are added, not replaced: stored step1 100 plus incoming 20 saves 120, and the
            // same holds for step2 to step5 and exValue. Saving the same entity twice therefore
            // doubles its counts.
            entity.setStep1(entity.getStep1() + stepTrackerEntity.getStep1());
            entity.setStep2(entity.getStep2() + stepTrackerEntity.getStep2());
            entity.setStep3(entity.getStep3() + stepTrackerEntity.getStep3());
            entity.setStep4(entity.getStep4() + stepTrackerEntity.getStep4());
            entity.setStep5(entity.getStep5() + stepTrackerEntity.getStep5());
            entity.setExValue(entity.getExValue() + stepTrackerEntity.getExValue());
            // The flags are combined with OR: if either the stored or the incoming record has
            // interval or stopwatch set, the saved record keeps it set.
            if (!entity.isInterval()) {
                entity.setInterval(stepTrackerEntity.isInterval());
            }
            if (!entity.isStopwatch()) {
                entity.setStopwatch(stepTrackerEntity.isStopwatch());
            }
            entity.setCreated(stepTrackerEntity.getCreated());
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The updated time is device time minus HomeSettingSource.getDiffTime; for example,
            // 1,000,000 ms with a difference of 3,000 gives 997,000 ms.
            long currentTimeMillis = System.currentTimeMillis();
            long diffTimeMillis = HomeSettingSource.getDiffTime();
            long serverTimeMillis = currentTimeMillis - diffTimeMillis;
            java.util.Date now = new java.util.Date(serverTimeMillis);
            entity.setUpdated(now);
            // Inserts or replaces by primary key. On any exception the transaction is cancelled
            // and false is returned.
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
     * Public lookup by an explicit device id and exact measure date that returns a copy detached
     * from Realm. Exceptions are printed and the method returns null.
     */
    public static StepTrackerEntity getStepTrackerData(int deviceId, Date date) {
        StepTrackerEntity entity = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            StepTrackerEntity stepCounterEntity =
                    realm.where(StepTrackerEntity.class)
                            .equalTo(DB_KEY_DEVICE_ID, deviceId)
                            .equalTo(DB_KEY_MEASURE_DATE, date)
                            .findFirst();
            entity = new StepTrackerEntity(stepCounterEntity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return entity;
    }

    public static StepTrackerEntity createDefaultData() {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        StepTrackerEntity entity;
        if (deviceId != null ) {
            entity = createDefaultData(deviceId);
        } else {
            throw new IllegalStateException("Active device none.");
        }
        return entity;
    }

    /**
     * Builds an unsaved record with the next primary key for the table. No measure date or counts
     * are set here, so callers fill them in and save through setStepTrackerData.
     */
    private static StepTrackerEntity createDefaultData(int deviceId) {
        StepTrackerEntity entity = new StepTrackerEntity();
        entity.setStepTrackerId(StwRealmUtils.getPrimaryNextId(StepTrackerEntity.class, DB_KEY_STEP_TRACKER_ID));
        entity.setDeviceId(deviceId);

        long currentTimeMillis = System.currentTimeMillis();
        long diffTimeMillis = HomeSettingSource.getDiffTime();
        long serverTimeMillis = currentTimeMillis - diffTimeMillis;
        java.util.Date now = new java.util.Date(serverTimeMillis);
        entity.setUpdated(now);

        // Created and updated share the same shifted time, computed the same way as in
        // setStepTrackerData.
        entity.setCreated(now);
        return entity;
    }

    /**
     * Returns the record with the latest measure date for the active device. It returns null when
     * no device is active or the device has no records.
     */
    public static StepTrackerEntity getLastStepTracker() {
        StepTrackerEntity stepTrackerEntity = null;
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        if (null != deviceId) {
            List<StepTrackerEntity> stepTrackerEntityList = getStepTrackerList(deviceId);
            if (null != stepTrackerEntityList) {
                if (stepTrackerEntityList.size() > 0) {
                    stepTrackerEntity = stepTrackerEntityList.get(stepTrackerEntityList.size()-1);
                }
            }
        }
        return stepTrackerEntity;
    }

    /**
     * Loads every record of the device in ascending measure date order, which getLastStepTracker
     * relies on when it takes the last element.
     */
    private static List<StepTrackerEntity> getStepTrackerList(int deviceId) {
        List<StepTrackerEntity> entityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<StepTrackerEntity> realmResults = realm
                    .where(StepTrackerEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findAllSorted(DB_KEY_MEASURE_DATE);
            int size = realmResults.size();
            for (int i=0; i<size; i++) {
                StepTrackerEntity copyEntity = new StepTrackerEntity(realmResults.get(i));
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
}
