/*
 * Reads and writes one daily step record per device and measure date in the default Realm
 * database. The public calls look up the active device through DeviceDataSource and throw
 * IllegalStateException when there is none. The private overloads take the device id directly.
 * Saving first looks for a stored record with the same device and date, and if one exists the save
 * reuses its id and creation time. Each Realm instance opened here is closed before the method
 * returns.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;

import io.realm.Realm;

import java.util.Date;

public class StepTrackerDailyDataSource {

    /**
     * Field names used in Realm queries; they must match the field names of the entity class.
     */
    private static final String DB_KEY_STEP_TRACKER_ID = "stepTrackerId";
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_MEASURE_DATE = "measureDate";

    /***
     * Get daily step tracker of the active device from DB.
     * @param date measure date
     * @return copy of the stored data, or null
     */
    public static StepTrackerDailyEntity getStepTrackerDailyData(Date date) {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        StepTrackerDailyEntity entity;
        if (deviceId != null) {
            entity = getStepTrackerDailyData(deviceId, date);
        } else {
            throw new IllegalStateException("Active device none.");
        }
        return entity;
    }

    /**
     * Matches on device id and the exact measure date, then copies the first match out of Realm so
     * the result stays usable after the instance is closed in the finally block.
     */
    private static StepTrackerDailyEntity getStepTrackerDailyData(int deviceId, Date date) {
        Realm realm = null;
        StepTrackerDailyEntity entity = null;
        try {
            realm = Realm.getDefaultInstance();
            StepTrackerDailyEntity result =
                    realm.where(StepTrackerDailyEntity.class)
                        .equalTo(DB_KEY_DEVICE_ID, deviceId)
                        .equalTo(DB_KEY_MEASURE_DATE, date)
                        .findFirst();
            entity = new StepTrackerDailyEntity(result);

        } catch (Exception e) {
            // lookup failed; entity stays null
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return entity;
    }

    /**
     * Set step tracker to DB.
     * @param entity data.
     * @return true is success.
     */
    public static boolean setStepTrackerDailyData(StepTrackerDailyEntity entity) {
        boolean isSuccess = true;
        // Merges with the stored row for the same device and date. A negative steps or exValue
        // means "keep the stored value": incoming steps -1 with stored 5000 saves 5000, while
        // incoming 0 saves 0.
        StepTrackerDailyEntity stepTrakerEntity = getStepTrackerDailyData(entity.getDeviceId(), entity.getMeasureDate());
        if (stepTrakerEntity != null) {
            entity.setStepTrackerId(stepTrakerEntity.getStepTrackerId());
            if (entity.getSteps() < 0) {
                entity.setSteps(stepTrakerEntity.getSteps());
            }
            if (entity.getExValue() < 0) {
                entity.setExValue(stepTrakerEntity.getExValue());
            }
            // Keeps the stored creation time, so repeated saves for one date keep the time of the
            // first save.
            entity.setCreated(stepTrakerEntity.getCreated());
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The updated time comes from the plain device clock, while StepTrackerDataSource
            // shifts its times by HomeSettingSource.getDiffTime.
            entity.setUpdated(new Date());
            realm.beginTransaction();
            // Inserts or replaces by primary key inside the transaction; any failure cancels the
            // transaction and makes the method return false.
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
     * Create step tracker.
     * @return data.
     */
    public static StepTrackerDailyEntity createDefaultData() {
        Integer deviceId = DeviceDataSource.getActiveDeviceId();
        StepTrackerDailyEntity entity;
        if (deviceId != null) {
            entity = createDefaultData(deviceId);
        } else {
            throw new IllegalStateException("Active device none.");
        }
        return entity;
    }

    private static StepTrackerDailyEntity createDefaultData(int deviceId) {
        StepTrackerDailyEntity entity = new StepTrackerDailyEntity();
        // Takes the next primary key for the table from StwRealmUtils. The entity is only built
        // here, with no measure date set, and is not stored until setStepTrackerDailyData is
        // called.
        entity.setStepTrackerId(StwRealmUtils.getPrimaryNextId(StepTrackerDailyEntity.class, DB_KEY_STEP_TRACKER_ID));
        entity.setDeviceId(deviceId);
        Date createDate = new Date();
        entity.setUpdated(createDate);
        entity.setCreated(createDate);
        return entity;
    }
}
