package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton importer that loads device, hourly step and daily step CSV files into the default
 * Realm.
 */
public class LifeLog5594CsvFileSource {
    private static LifeLog5594CsvFileSource sInstance;

    /**
     * Realm field names used in queries. Several classes share the same field names, so some of
     * these constants hold identical strings.
     */
    private static final String MDW_KEY_STEPTRACKER_ID = "stepTrackerId";
    private static final String MDW_KEY_DEVICE_ID = "deviceId";
    private static final String MDW_KEY_STEPTRACKER_DEVICE_ID = "deviceId";
    private static final String MDW_KEY_STEPTRACKER_MEASURE_DATE = "measureDate";
    private static final String MDW_KEY_STEPTRACKER_DAILY_ID = "stepTrackerId";
    private static final String MDW_KEY_STEPTRACKER_DAILY_DEVICE_ID = "deviceId";
    private static final String MDW_KEY_STEPTRACKER_DAILY_MEASURE_DATE = "measureDate";
    private static final String MDW_KEY_DEVICE_NAME = "name";

    /**
     * Lazily creates the single instance. It is synchronized so that concurrent first calls cannot
     * create two instances.
     */
    public static synchronized LifeLog5594CsvFileSource getInstance() {

        if (sInstance == null) {
            sInstance = new LifeLog5594CsvFileSource();
        }
        return sInstance;

    }


    /**
     * Devices must be imported first, because both step files find their device by name in the
     * device table. A step row whose device is missing is skipped. Every row overwrites result, so
     * the value returned is the outcome of the last data row read, from the last non-empty file.
     */
    public boolean importLifeLog5594Data(
            Context context) {
        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        int i = 0;
        List<List<String>> deviceList = new ArrayList<List<String>>();
        boolean result =true;
        deviceList = mDataTransferCsvFileSource.readCSVFile(context, context.getString(R.string.device_list_csv_filename));
        for (List<String> device : deviceList) {
            // the first row of each CSV file is the header
            if (i != 0) {
                result = setMDWDeviceData(device);

            }
            i++;
        }


        int j = 0;
        List<List<String>> stepTrackerList = new ArrayList<List<String>>();
        stepTrackerList = mDataTransferCsvFileSource.readCSVFile(
                context, context.getString(R.string.life_log_hour_5594_csv_filename));
        for (List<String> stepTracker : stepTrackerList) {
            if (j != 0) {
                result = setMDWStepTrackerData(stepTracker);

            }
            j++;
        }

        int k = 0;
        List<List<String>> stepTrackerDailyList = new ArrayList<List<String>>();
        stepTrackerDailyList = mDataTransferCsvFileSource.readCSVFile(
                context, context.getString(R.string.life_log_day_5594_csv_filename));
        for (List<String> stepTrackerDaily : stepTrackerDailyList) {
            if (k != 0) {
                result = setMDWStepTrackerDailyData(stepTrackerDaily);

            }
            k++;
        }


        return result;
    }

    /**
     * Inserts one device row unless a device with the same name already exists, so duplicate names
     * collapse into one entity. The deviceid column is never read: ids are assigned locally.
     */
    private boolean setMDWDeviceData(final List<String> sMDWDeviceData) {
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    MDWDeviceEntity mWDeviceEntity = realm.where(MDWDeviceEntity.class).equalTo(MDW_KEY_DEVICE_NAME, sMDWDeviceData.get(MDWDeviceKey.name)).findFirst();
                    if (mWDeviceEntity == null) {
                        mWDeviceEntity = new MDWDeviceEntity();
                        // Reading max and inserting inside the same write transaction keeps the id
                        // unique. For example, existing ids 1, 2 and 5 give 6, and an empty table
                        // gives 1.
                        Number number = realm.where(MDWDeviceEntity.class).max(MDW_KEY_DEVICE_ID);
                        int nextID;
                        nextID = 1;
                        if (number != null) {
                            nextID = number.intValue() + 1;
                        }
                        mWDeviceEntity.setDeviceId(nextID);
                        mWDeviceEntity.setName(sMDWDeviceData.get(MDWDeviceKey.name));

                        // Both timestamps are set to the same instant, so a new device has created
                        // equal to updated.
                        Date date = new Date();
                        mWDeviceEntity.setCreated(date);
                        mWDeviceEntity.setUpdated(date);

                        realm.copyToRealmOrUpdate(mWDeviceEntity);
                        Log.d("setMDWDeviceData", "ImportData: [" + "name:" + sMDWDeviceData.get(MDWDeviceKey.name) + "]");


                    } else {
                        Log.d("setMDWDeviceData", "ExisMDWDeviceData: [" + "name:" + sMDWDeviceData.get(MDWDeviceKey.name) + "]");
                    }

                }
            });
        } catch (IllegalArgumentException e) {
            if (mRealm != null) {
                mRealm.cancelTransaction();
            }
            Log.d("setMDWDeviceData", "ErrorData: [" + "ErrorMessage:" + e.getMessage() + "]");

            return false;
        } finally {
            // Each row opens and closes its own Realm instance, so each row is committed in a
            // separate transaction.
            if (mRealm != null) {
                mRealm.close();
            }
        }
        return true;
    }

    /**
     * Inserts one hourly row unless that device already has a row with the same measureDate.
     * Existing rows are left unchanged, not updated. Returns true even when the row is skipped for
     * an unknown device.
     */
    private boolean setMDWStepTrackerData(final List<String> lMDWStepTrackerData) {
        final DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The CSV deviceId column is matched against the device name. The stored
                    // deviceId is the local one from the device table.
                    MDWDeviceEntity mWDeviceEntity = realm.where(MDWDeviceEntity.class).equalTo(MDW_KEY_DEVICE_NAME, lMDWStepTrackerData.get(MDWStepTrackerKey.deviceId)).findFirst();
                    if(mWDeviceEntity != null){
                        MDWStepTrackerEntity mStepTrackerEntity = realm.where(MDWStepTrackerEntity.class).
                                equalTo(MDW_KEY_STEPTRACKER_DEVICE_ID, mWDeviceEntity.getDeviceId()).
                                equalTo(MDW_KEY_STEPTRACKER_MEASURE_DATE, mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerData.get(MDWStepTrackerKey.measureDate))).
                                findFirst();

                        if (mStepTrackerEntity == null) {
                            Number number = realm.where(MDWStepTrackerEntity.class).max(MDW_KEY_STEPTRACKER_ID);


                            int nextID;
                            if (number != null) {
                                nextID = number.intValue() + 1;
                            } else {
                                nextID = 1;
                            }
                            mStepTrackerEntity = new MDWStepTrackerEntity();

                            // The stepTrackerId column from the file is ignored, and a new id is
                            // assigned with the same max + 1 rule as devices.
                            mStepTrackerEntity.setStepTrackerId(nextID);
                            mStepTrackerEntity.setMeasureDate(mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerData.get(MDWStepTrackerKey.measureDate)));
                            mStepTrackerEntity.setDeviceId(mWDeviceEntity.getDeviceId());
                            mStepTrackerEntity.setCountryCode(lMDWStepTrackerData.get(MDWStepTrackerKey.countryCode));
                            mStepTrackerEntity.setStep(mDataTransferCsvFileSource.stringToLong(lMDWStepTrackerData.get(MDWStepTrackerKey.step)));
                            mStepTrackerEntity.setExValue(mDataTransferCsvFileSource.stringToLong(lMDWStepTrackerData.get(MDWStepTrackerKey.exValue)));
                            mStepTrackerEntity.setActivityLog(mDataTransferCsvFileSource.stringToBoolean(lMDWStepTrackerData.get(MDWStepTrackerKey.activityLog)));
                            mStepTrackerEntity.setUpdated(mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerData.get(MDWStepTrackerKey.updated)));
                            mStepTrackerEntity.setCreated(mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerData.get(MDWStepTrackerKey.created)));

                            realm.copyToRealmOrUpdate(mStepTrackerEntity);
                            Log.d("setMDWStepTrackerData", "ImportData: [" + "deviceId:" + lMDWStepTrackerData.get(MDWStepTrackerKey.deviceId) + "]" + "[measureDate:" + lMDWStepTrackerData.get(MDWStepTrackerKey.measureDate) +"]");
                        } else {
                            Log.d("setMDWStepTrackerData", "ExistMDWStepTrackerData: [" + "deviceId:" + lMDWStepTrackerData.get(MDWStepTrackerKey.deviceId) + "]" + "[measureDate:" + lMDWStepTrackerData.get(MDWStepTrackerKey.measureDate) +"]");
                        }
                    } else {
                        Log.d("setMDWStepTrackerData", "NotExist: [" + "name:" + lMDWStepTrackerData.get(MDWStepTrackerKey.deviceId) + "]");
                    }


                }
            });
        } catch (IllegalArgumentException e) {
            if (mRealm != null) {
                mRealm.cancelTransaction();
            }
            Log.d("setMDWStepTrackerData", "ErrorData: [" + "ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
        return true;
    }

    /**
     * Same rules as the hourly import, applied to the daily entity with its own id sequence. This
     * file has no activityLog column.
     */
    private boolean setMDWStepTrackerDailyData(final List<String> lMDWStepTrackerDailyData) {
        final DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // As in the hourly import, deviceId in the file is a device name.
                    MDWDeviceEntity mWDeviceEntity = realm.where(MDWDeviceEntity.class).equalTo(MDW_KEY_DEVICE_NAME, lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.deviceId)).findFirst();
                    if(mWDeviceEntity != null){
                        MDWStepTrackerDailyEntity mStepTrackerDailyEntity = realm.where(MDWStepTrackerDailyEntity.class).
                                equalTo(MDW_KEY_STEPTRACKER_DAILY_DEVICE_ID, mWDeviceEntity.getDeviceId()).
                                equalTo(MDW_KEY_STEPTRACKER_DAILY_MEASURE_DATE, mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.measureDate))).
                                findFirst();

                        if (mStepTrackerDailyEntity == null) {
                            Number number = realm.where(MDWStepTrackerDailyEntity.class).max(MDW_KEY_STEPTRACKER_DAILY_ID);


                            int nextID;
                            if (number != null) {
                                nextID = number.intValue() + 1;
                            } else {
                                nextID = 1;
                            }
                            mStepTrackerDailyEntity = new MDWStepTrackerDailyEntity();

                            mStepTrackerDailyEntity.setStepTrackerId(nextID);
                            mStepTrackerDailyEntity.setMeasureDate(mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.measureDate)));
                            mStepTrackerDailyEntity.setDeviceId(mWDeviceEntity.getDeviceId());
                            mStepTrackerDailyEntity.setCountryCode(lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.countryCode));
                            mStepTrackerDailyEntity.setSteps(mDataTransferCsvFileSource.stringToLong(lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.steps)));
                            mStepTrackerDailyEntity.setExValue(mDataTransferCsvFileSource.stringToLong(lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.exValue)));
                            mStepTrackerDailyEntity.setUpdated(mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.updated)));
                            mStepTrackerDailyEntity.setCreated(mDataTransferCsvFileSource.stringToDate(lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.created)));
                            realm.copyToRealmOrUpdate(mStepTrackerDailyEntity);
                            Log.d("setMDWStepTrackerDaily", "ImportData: [" + "deviceId:" + lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.deviceId) + "]" + "[measureDate:" + lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.measureDate) + "]");
                        } else {
                            Log.d("setMDWStepTrackerDaily", "ExistMDWStepTrackerDailyData: [" + "deviceId:" + lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.deviceId) + "]"+ "[measureDate:" + lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.measureDate) + "]");
                        }
                    } else {
                        Log.d("setMDWStepTrackerDaily", "NotExist: [" + "name:" + lMDWStepTrackerDailyData.get(MDWStepTrackerDailyKey.deviceId) + "]");
                    }

                }
            });
        } catch (IllegalArgumentException e) {
            if (mRealm != null) {
                mRealm.cancelTransaction();
            }
            Log.d("setMDWStepTrackerDaily", "ErrorData: [" + "ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if (mRealm != null) {
                mRealm.close();
            }
        }
        return true;
    }


    /**
     * Column positions in the device CSV. They must match the column order of the file's rows, not
     * the header text.
     */
    private class MDWDeviceKey {
        public static final int deviceid = 0;
        public static final int name = 1;
    }

    /**
     * Column positions in the hourly CSV. Reordering the file's columns requires changing these
     * indices. A row shorter than the highest index used throws IndexOutOfBoundsException, which
     * is not caught.
     */
    private class MDWStepTrackerKey {
        public static final int activityLog = 0;
        public static final int countryCode = 1;
        public static final int created = 2;
        public static final int deviceId = 3;
        public static final int exValue = 4;
        public static final int measureDate = 5;
        public static final int step = 6;
        public static final int stepTrackerId = 7;
        public static final int updated = 8;
    }

    /**
     * Column positions in the daily CSV. These differ from the hourly positions because this file
     * has no activityLog column and names the count steps.
     */
    private class MDWStepTrackerDailyKey {
        public static final int countryCode = 0;
        public static final int created = 1;
        public static final int deviceId = 2;
        public static final int exValue = 3;
        public static final int measureDate = 4;
        public static final int stepTrackerId = 5;
        public static final int steps = 6;
        public static final int updated = 7;
    }
}
