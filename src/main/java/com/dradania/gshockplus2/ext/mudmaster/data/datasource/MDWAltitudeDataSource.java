/*
 * Reads and writes altitude records in the default Realm, keyed by device id and measurement date.
 * Each read opens a Realm instance and queries by deviceId, sometimes also by a measureDate range.
 * It copies each managed row into a new entity and closes the instance, so callers get objects
 * that outlive the Realm. Writes first look up a stored row for the same device and measureDate
 * and adopt its altitudeId and created date, so that row is overwritten rather than duplicated.
 * The active device comes from MDWDeviceDataSource, and timestamps and day boundaries use the lag
 * and offset kept by MDWHomeSettingSource.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MDWAltitudeDataSource {
    /**
     * Field names used in Realm queries; they must match MDWAltitudeEntity's fields, or the query
     * throws and the caller gets an empty result.
     */
    private static final String DB_KEY_ALTITUDE_ID = "altitudeId";
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_MEASURE_DATE = "measureDate";
    private static final String DB_KEY_UPDATED = "updated";

    /**
     * 指定日の0時～翌0時までの１日分のデータを取得
     */
    public static List<MDWAltitudeEntity> getDayMDWAltitude(Calendar cal) {
        // Without an active device there is no id to filter on, so this variant throws;
        // getLastAltitude instead returns null in the same case.
        Integer activeDeviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return getDayMDWAltitude(activeDeviceId, cal);
    }

    /**
     * Returns the device's records whose measureDate lies from start to end, oldest first. A
     * failure is printed and yields the rows copied so far, never null.
     */
    public static List<MDWAltitudeEntity> getAltitudeListStartToEnd(int activeDeviceId, Date start, Date end) {
        List<MDWAltitudeEntity> altitudeEntityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            RealmResults<MDWAltitudeEntity> altitudeList = realm.where(MDWAltitudeEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, activeDeviceId)
                    .between(DB_KEY_MEASURE_DATE, start, end)
                    .findAllSorted(DB_KEY_MEASURE_DATE, Sort.ASCENDING);
            for (MDWAltitudeEntity altitudeEntity : altitudeList) {
                // Copied before the Realm is closed below, because managed objects can no longer
                // be read once their instance is closed.
                altitudeEntityList.add(new MDWAltitudeEntity(altitudeEntity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return altitudeEntityList;
    }

    /**
     * 指定日の0時～翌0時までの１日分のデータを取得
     */
    private static List<MDWAltitudeEntity> getDayMDWAltitude(int activeDeviceId, Calendar cal) {

        // Works on a clone so the caller's Calendar keeps its time; the copy is cut back to
        // midnight of its day.
        Calendar start = (Calendar) cal.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The UTC zone gets the stored time-zone milliseconds as its raw offset, so the day
        // boundaries follow that offset. An offset of 32400000 ms (nine hours) puts the start of
        // the day at 15:00 UTC on the previous calendar day.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        start.setTimeZone(timeZone);
        Date startDate = start.getTime();

        // One day forward and one millisecond back gives 23:59:59.999, so the range stops just
        // before the next midnight and leaves that instant to the next day.
        start.add(Calendar.DAY_OF_MONTH, 1);
        start.add(Calendar.MILLISECOND, -1);
        Date endDate = start.getTime();

        List<MDWAltitudeEntity> altitudeEntityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            RealmResults<MDWAltitudeEntity> altitudeList = realm.where(MDWAltitudeEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, activeDeviceId)
                    .between(DB_KEY_MEASURE_DATE, startDate, endDate)
                    .findAllSorted(DB_KEY_MEASURE_DATE);
            for (MDWAltitudeEntity altitudeEntity : altitudeList) {
                altitudeEntityList.add(new MDWAltitudeEntity(altitudeEntity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return altitudeEntityList;
    }

    /**
     * Inserts or overwrites the record for the entity's deviceId and measureDate, returning false
     * if the write fails. The passed entity itself is changed: its id, created and updated fields
     * are set before saving.
     */
    public static boolean setAltitudeData(final MDWAltitudeEntity altitudeEntity) {
        MDWAltitudeEntity storedEntity = getAltitudeData(altitudeEntity.getDeviceId(), altitudeEntity.getMeasureDate());
        // Reusing the stored row's altitudeId lets copyToRealmOrUpdate replace that row by key,
        // and carrying over created keeps the first save time.
        if (storedEntity != null) {
            // 既に存在する場合
            altitudeEntity.setAltitudeId(storedEntity.getAltitudeId());
            altitudeEntity.setAltitude(altitudeEntity.getAltitude());
            altitudeEntity.setCreated(storedEntity.getCreated());
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // updated is the phone clock minus the stored lag; with a lag of 2000 ms, a save at
            // 12:00:02 records 12:00:00.
            altitudeEntity.setUpdated(new Date(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime()));
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(altitudeEntity);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                // Rolls back the open transaction before the instance is closed.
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
     * Applies the same merge to each entity in place, then writes the whole list in one
     * transaction. On failure nothing is stored and the result is false. Each entity does its own
     * lookup, so n items open n+1 Realm instances.
     */
    public static boolean setAltitudeDataList(final List<MDWAltitudeEntity> altitudeEntityList) {
        for (int i = 0; i < altitudeEntityList.size(); i++) {
            MDWAltitudeEntity altitudeEntity = altitudeEntityList.get(i);
            MDWAltitudeEntity storedEntity = getAltitudeData(altitudeEntity.getDeviceId(), altitudeEntity.getMeasureDate());
            if (storedEntity != null) {
                // 既に存在する場合
                altitudeEntity.setAltitudeId(storedEntity.getAltitudeId());
                altitudeEntity.setCreated(storedEntity.getCreated());
            }
            altitudeEntity.setUpdated(new Date(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime()));
            altitudeEntityList.set(i, altitudeEntity);
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(altitudeEntityList);
            realm.commitTransaction();
        } catch (Exception e) {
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
     * Returns a detached copy of the first row matching both deviceId and the exact measureDate,
     * or null when none matches or the query fails.
     */
    public static MDWAltitudeEntity getAltitudeData(int deviceId, Date measureDate) {
        MDWAltitudeEntity mdwAltitudeEntity = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            MDWAltitudeEntity altitudeData = realm.where(MDWAltitudeEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo(DB_KEY_MEASURE_DATE, measureDate)
                    .findFirst();
            if (altitudeData != null) {
                mdwAltitudeEntity = new MDWAltitudeEntity(altitudeData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return mdwAltitudeEntity;
    }

    /**
     * Builds an unsaved entity for the active device, with a fresh altitudeId and created and
     * updated set to the lag-adjusted time. measureDate is left for the caller, and it throws when
     * no device is active.
     */
    public static MDWAltitudeEntity createDefaultData() {
        Integer activeDeviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) {
            throw new IllegalStateException("Active device none.");
        }
        return createDefaultData(activeDeviceId);
    }

    private static MDWAltitudeEntity createDefaultData(int deviceId) {
        MDWAltitudeEntity altitudeEntity = new MDWAltitudeEntity();
        altitudeEntity.setAltitudeId(MDWRealmUtils.getPrimaryNextId(MDWAltitudeEntity.class, DB_KEY_ALTITUDE_ID));
        altitudeEntity.setDeviceId(deviceId);
        Date date = new Date(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());
        altitudeEntity.setUpdated(date);
        altitudeEntity.setCreated(date);
        return altitudeEntity;
    }

    /**
     * Loads all records of the active device in ascending measureDate order and returns the last
     * one, the latest measurement. Returns null when no device is active or there are no records.
     */
    public static MDWAltitudeEntity getLastAltitude() {
        Integer activeDeviceId = MDWDeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) {
            return null;
        }
        List<MDWAltitudeEntity> altitudeList = getAlutitudeList(activeDeviceId);
        if (altitudeList != null && altitudeList.size() > 0) {
            return altitudeList.get(altitudeList.size() - 1);
        }
        return null;
    }

    public static List<MDWAltitudeEntity> getAlutitudeList(int activeDeviceId) {
        List<MDWAltitudeEntity> altitudeEntityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            RealmResults<MDWAltitudeEntity> altitudeList = realm.where(MDWAltitudeEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, activeDeviceId)
                    .findAllSorted(DB_KEY_MEASURE_DATE);
            for (MDWAltitudeEntity altitudeEntity : altitudeList) {
                altitudeEntityList.add(new MDWAltitudeEntity(altitudeEntity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return altitudeEntityList;
    }
}
