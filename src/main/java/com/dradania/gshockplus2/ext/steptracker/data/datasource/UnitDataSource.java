/*
 * Reads and writes each device's unit settings for distance, height and weight in the default
 * Realm. The public getUnit finds the active device through DeviceDataSource and hands off to the
 * per-device lookup. That lookup falls back to a freshly built default when no row can be read.
 * setUnit saves a whole UnitEntity in one transaction. The lookup and the save each open and close
 * their own Realm instance.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;

import io.realm.Realm;

public class UnitDataSource {
    public static final String UNIT_MEASURE_KM = "Km";
    public static final String UNIT_MEASURE_MI = "Miles";
    public static final String UNIT_HEIGHT_CM = "cm";
    public static final String UNIT_HEIGHT_FT = "feet&inch";
    public static final String UNIT_WEIGHT_KG = "kg";
    public static final String UNIT_WEIGHT_LB = "lb";
    public static final String UNIT_WEIGHT_ST = "st";

    private static final String DB_KEY_UNIT_ID = "unitId";
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * Get unit setting from DB.
     *
     * @return UnitEntity
     */
    public static UnitEntity getUnit() {
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        // With no active device there is no key to look up, so this throws rather than falling
        // back to a default unit.
        if (activeDeviceId == null) throw new IllegalStateException("Active device none.");

        return getUnit(activeDeviceId);
    }

    static UnitEntity getUnit(int deviceId) {
        UnitEntity unit = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            UnitEntity _unit = realm.where(UnitEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            // Any exception from the query or from copying the found row is swallowed, so unit
            // stays null and the default branch below is taken.
            unit = new UnitEntity(_unit);
        } catch (Exception ignored) {
            //ignore
        } finally {
            if (realm != null) realm.close();
        }
        // The default is only returned, not written; it reaches the database only if a caller
        // passes it to setUnit.
        return (unit != null) ? unit : createDefaultUnit(deviceId);
    }

    /**
     * Insert or update unit setting to DB.
     *
     * @param unit The unit setting to save.
     */
    public static boolean setUnit(UnitEntity unit) {
        boolean isSuccess = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // copyToRealmOrUpdate replaces a row with the same primary key, so an entity carrying
            // an existing unitId updates that row in place.
            realm.copyToRealmOrUpdate(unit);
            realm.commitTransaction();
        } catch (Exception e) {
            // Rolls back the pending write before finally closes the instance; failure is reported
            // as false, not thrown.
            if (realm != null) realm.cancelTransaction();
            isSuccess = false;
        } finally {
            if (realm != null) realm.close();
        }
        return isSuccess;
    }

    /**
     * Create default unit data.
     *
     * @return Default data.
     */
    private static UnitEntity createDefaultUnit(int deviceId) {
        UnitEntity defaultUnit = new UnitEntity();
        // The id comes from StwRealmUtils.getPrimaryNextId over the unitId key; the defaults are
        // kilometres, centimetres and kilograms.
        defaultUnit.setUnitId(StwRealmUtils.getPrimaryNextId(UnitEntity.class, DB_KEY_UNIT_ID));
        defaultUnit.setDeviceId(deviceId);
        defaultUnit.setMeasure(UNIT_MEASURE_KM);
        defaultUnit.setHeight(UNIT_HEIGHT_CM);
        defaultUnit.setWeight(UNIT_WEIGHT_KG);
        return defaultUnit;
    }
}
