package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports location history rows from a CSV file into the LocationEntity table. Rows that match an
 * existing entity on date, latitude, longitude, altitude and demo are left untouched.
 */
public class LocationHistoryCsvFileSource {

    private static LocationHistoryCsvFileSource sInstance = null;

    /**
     * The instance is created lazily under the class lock, so concurrent first callers all get the
     * same instance.
     */
    public static LocationHistoryCsvFileSource getInstance() {
        synchronized (LocationHistoryCsvFileSource.class) {
            if (sInstance == null) {
                sInstance = new LocationHistoryCsvFileSource();
            }
            return sInstance;
        }
    }

    /**
     * 位置情報を取り込む
     */
    public boolean importLocationHistoryData(Context context) {

        int n = 0;
        DataTransferCsvFileSource dataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();

        boolean result = true;
        List<String> locationList = new ArrayList<>();
        List<List<String>> locationHistoryLogList = dataTransferCsvFileSource.readCSVFile(context, context.getString(R.string.location_history_log_csv_filename));
        for (List<String> strInfo : locationHistoryLogList) {
            // The first row (n == 0) is never imported. Every later row is passed on one at a
            // time.
            if (n != 0) {
                // Each row overwrites result, so the return value reflects only the last imported
                // row. A failed row does not stop later rows. An empty or header-only file returns
                // true.
                result  = setLocationHistoryData(strInfo, n);
            }
            n++;
        }

        return result;
    } // importLocationHistoryData

    /*
     * 取り込んだ位置情報情報をDBに登録
     */
    private boolean setLocationHistoryData(List<String> strInfo, int n) {
        // This returns false only when IllegalArgumentException is thrown. A row that already
        // exists still counts as success.
        boolean result = false;
        Realm uiRealm = null;
        DataTransferCsvFileSource dataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        try {
            uiRealm = Realm.getDefaultInstance();
            uiRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // countryCode and endPoint are not compared, so a row that differs only in
                    // those fields is treated as existing and skipped.
                    LocationEntity data = realm.where(LocationEntity.class)
                            .equalTo(DB_KEY_LOCATION_DATA, dataTransferCsvFileSource.stringToDate(strInfo.get(LocationHistoryCsvFileSource.LocationKey.date)))
                            .equalTo(DB_KEY_LOCATION_LAT, strInfo.get(LocationHistoryCsvFileSource.LocationKey.latitude))
                            .equalTo(DB_KEY_LOCATION_LONG, strInfo.get(LocationHistoryCsvFileSource.LocationKey.longitude))
                            .equalTo(DB_KEY_LOCATION_ALT, strInfo.get(LocationHistoryCsvFileSource.LocationKey.altitude))
                            .equalTo(DB_KEY_LOCATION_DEMO, dataTransferCsvFileSource.stringToBoolean(strInfo.get(LocationHistoryCsvFileSource.LocationKey.demo)))
                            .findFirst();

                    //　既存データがない場合
                    if (data == null) {
                        // Auto increment
                        Number currentMaxId = realm.where(LocationEntity.class).max(DB_KEY_LOCATION_ID);
                        // The id is the current maximum plus one, or 1 on an empty table. For
                        // example, a max of 41 gives 42. Reading the max inside the same write
                        // transaction keeps it consistent with the insert.
                        int nextId = (currentMaxId != null) ? currentMaxId.intValue() + 1 : 1;
                        // データ登録
                        LocationEntity newData = new LocationEntity();
                        // The CSV locationId column is never read. A fresh id is always assigned.
                        newData.setLocationId(nextId);
                        newData.setDate(dataTransferCsvFileSource.stringToDate(strInfo.get(LocationHistoryCsvFileSource.LocationKey.date)));
                        newData.setLatitude(strInfo.get(LocationHistoryCsvFileSource.LocationKey.latitude));
                        newData.setLongitude(strInfo.get(LocationHistoryCsvFileSource.LocationKey.longitude));
                        newData.setAltitude(strInfo.get(LocationHistoryCsvFileSource.LocationKey.altitude));
                        newData.setCountryCode((strInfo.get(LocationHistoryCsvFileSource.LocationKey.countryCode)));
                        newData.setEndPoint(dataTransferCsvFileSource.stringToBoolean(strInfo.get(LocationHistoryCsvFileSource.LocationKey.endPoint)));
                        newData.setDemo(dataTransferCsvFileSource.stringToBoolean(strInfo.get(LocationHistoryCsvFileSource.LocationKey.demo)));
                        realm.copyToRealmOrUpdate(newData);
                        Log.d("setLocationData", "ImportData: [date:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.date) + "]"
                                + "[latitude:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.latitude) + "]"
                                + "[longitude:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.longitude) + "]"
                                + "[altitude:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.altitude) + "]"
                                + "[demo:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.demo) + "]");
                    } else {
                        //　既存データがあるの場合
                        Log.d("setLocationData", "ExistLocationData: [date:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.date) + "]"
                                + "[latitude:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.latitude) + "]"
                                + "[longitude:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.longitude) + "]"
                                + "[altitude:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.altitude) + "]"
                                + "[demo:" + strInfo.get(LocationHistoryCsvFileSource.LocationKey.demo) + "]");
                    }
                }
            });
            result = true;

        } catch (IllegalArgumentException e) {
            if (uiRealm != null) {
                uiRealm.cancelTransaction();
            }
            String error = e.getMessage();
            Log.d("setLocationData", "ErrorData: [ErrorMessage:" + error + "]");
            result = false;
        } finally {
            if (uiRealm != null) {
                // This runs on every path, so the Realm obtained in this call is always released.
                uiRealm.close();
            }
        }

        return result;

    } // End of setLocationHistoryData

    /**
     * These are Realm field names on LocationEntity and must match its fields exactly.
     */
    private static final String DB_KEY_LOCATION_ID = "locationId";
    private static final String DB_KEY_LOCATION_DATA = "date";
    private static final String DB_KEY_LOCATION_LAT = "latitude";
    private static final String DB_KEY_LOCATION_LONG = "longitude";
    private static final String DB_KEY_LOCATION_ALT = "altitude";
    private static final String DB_KEY_LOCATION_DEMO = "demo";

    /**
     * These are column positions within a CSV row. A row shorter than index 7 throws
     * IndexOutOfBoundsException, which the IllegalArgumentException handler does not catch.
     */
    private class LocationKey {
        public static final int altitude = 0;
        public static final int countryCode = 1;
        public static final int date = 2;
        public static final int demo = 3;
        public static final int endPoint = 4;
        public static final int latitude = 5;
        public static final int locationId = 6;
        public static final int longitude = 7;
    }
}
