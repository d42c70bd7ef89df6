/*
 * Imports watch devices, stopwatch runs and their lap details from three CSV files into the
 * default Realm database, with one write transaction per row. importStopWatachData reads each file
 * through DataTransferCsvFileSource, skips its header row and passes every later row to the
 * matching setter, in the fixed order devices, runs, details. Devices are matched by name and runs
 * by device, start time and end time, and rows that match stored data are left untouched. The
 * static id map, base offset and set of pre-existing run ids are filled while runs are imported
 * and read while details are imported, so details must follow runs within the same call.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StopWatachRunCsvFileSource {

    private static StopWatachRunCsvFileSource instance;
    /**
     * Offset added to CSV run ids that have no mapped database id; reset to 0 before runs are read
     * and set at most once per import, when the first data row inserts a new run into a non-empty
     * table.
     */
    private static int stopWatchIdBase = 0;
    /**
     * Maps each CSV run id to the id that run has in the database, whether newly assigned or found
     * already stored; detail rows use it to attach laps to the right run.
     */
    private static final Map<Integer, Integer> stopWatchIdMap = new HashMap<Integer, Integer>();
    /**
     * Database ids of runs that were already stored before this import; their laps count as
     * already present, so detail rows for them are skipped.
     */
    private static final Set<Integer> storedStopWatchIds = new HashSet<Integer>();


    private static final String STW_M_KEY_DEVICE_ID = "deviceId";
    private static final String STW_M_KEY_DEVICE_NAME = "name";
    private static final String STW_KEY_STOPWATCH_ID 	  = "stopwatchId";
    private static final String STW_KEY_STOPWATCH_DEVICE_ID   = "deviceId";
    private static final String STW_KEY_STOPWATCH_START_TIME  = "startTime";
    private static final String STW_KEY_STOPWATCH_END_TIME = "endTime";
    private static final String STW_KEY_STOPWATCH_DETAIL_ID ="stopwatchId";
    private static final String STW_KEY_STOPWATCH_DETAIL_DEVICE_ID ="deviceId";
    private static final String STW_KEY_STOPWATCH_DETAIL_NO = "stopWatchDetailNo";
    private static final String STW_KEY_STOPWATCH_DETAIL_LAP = "lapVal";


    /**
     * シングルトンクラスのインスタンス取得
     *
     * @return インスタンス
     */
    public synchronized static StopWatachRunCsvFileSource getInstance() {
        // The null check runs inside the synchronized method, so concurrent first callers still
        // share one instance.
        if (instance == null) {
            instance = new StopWatachRunCsvFileSource();
        }
        return instance;
    }


    /**
     * インポート処理
     *
     * @return true(成功)、false(失敗)
     */
    public boolean importStopWatachData(Context context) {
        DataTransferCsvFileSource instance;

        instance = DataTransferCsvFileSource.getInstance();
        List<List<String>> stopWatchDeviceList = new ArrayList<List<String>>();
        boolean result = true;
        int count=0;

        // デバイス情報CSVファイルの読込（先頭行はヘッダのため読み飛ばす）
        stopWatchDeviceList = instance.readCSVFile(context, context.getString(R.string.device_list_csv_filename));

        for (List<String> rowList : stopWatchDeviceList) {
            // Row 0 is the header; count is only used to skip it here.
            if(count!=0) {
                result = setSTWDeviceData(rowList);
            }
            count++;
        }

        // The shared id state is cleared before runs are read so mappings from an earlier import
        // cannot leak into this one; devices come first because run and detail rows are only
        // stored when their device name is found.
        stopWatchIdBase=0;
        stopWatchIdMap.clear();
        storedStopWatchIds.clear();
        List<List<String>> stopWatchList = new ArrayList<List<String>>();
        count=0;

        // ランニング情報CSVファイルの読込
        stopWatchList = instance.readCSVFile(context, context.getString(R.string.stop_watch_run_log_csv_filename));

        for (List<String> rowList : stopWatchList) {
            if(count!=0) {
                // count is passed as the row index so the setter can recognise the first data row,
                // which is index 1 because the header is index 0.
                result = setStopWatchRunData(rowList, count);
            }
            count++;
        }

        List<List<String>> stopWatchDetailList = new ArrayList<List<String>>();
        count=0;

        // ランニング詳細情報CSVファイルの読込
        stopWatchDetailList = instance.readCSVFile(context, context.getString(R.string.stop_watch_run_detail_log_csv_filename));

        // Run through after every run row so each CSV run id already has its mapping and
        // pre-existing runs are known.
        for (List<String> rowList : stopWatchDetailList) {
            if(count!=0) {
                result = setStopWatchRunDetailData(rowList);
            }
            count++;
        }
        return result;
    }


    /**
     * デバイス情報更新処理
     *
     * @param deviceData インポートデバイス情報
     * @return true(成功)、false(失敗)
     */
    private boolean setSTWDeviceData(final List<String> deviceData) {

        // Declared outside the try so the catch and finally blocks can reach the instance.
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // トランザクション
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    int deviceId = 0;
                    // DBからデータを取得
                    DeviceEntity deviceEntity = realm.where(DeviceEntity.class)
                            .equalTo(STW_M_KEY_DEVICE_NAME, deviceData.get(DeviceKey.name)).findFirst();
                    // Devices are matched only by the name column, so a CSV device whose name is
                    // already stored is not added again.
                    if (deviceEntity == null) {
                        // 同じ条件のデータが存在しない場合、新規作成
                        DeviceEntity deviceEntityNew = new DeviceEntity();
                        Number deviceMax = realm.where(DeviceEntity.class).max(STW_M_KEY_DEVICE_ID);
                        // Realm's max returns null on an empty table, giving id 1; otherwise the
                        // new id is one past the largest, e.g. stored ids 1 to 3 give 4.
                        deviceId = deviceMax != null ? deviceMax.intValue() + 1 : 1;
                        deviceEntityNew.setDeviceId(deviceId);
                        deviceEntityNew.setName(deviceData.get(DeviceKey.name));
                        // Created and updated are both set to the moment of import, not taken from
                        // the CSV.
                        Date now = new Date();
                        deviceEntityNew.setCreated(now);
                        deviceEntityNew.setUpdated(now);
                        realm.copyToRealmOrUpdate(deviceEntityNew);
                        Log.d("setSTWDeviceData", "ImportData: [name:" + deviceData.get(DeviceKey.name) + "]");
                    }
                    else {
                        // 同じ条件のデータが存在した場合、更新しない
                        Log.d("setSTWDeviceData", "ExisSTWDeviceData: [name:" + deviceData.get(DeviceKey.name) + "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // 1つのレコードで失敗した場合はロールバックして続きのレコードへ
            if (realm != null && realm.isInTransaction()) {
                // Guarded so a cancel is only attempted while a write transaction is still open on
                // this instance.
                realm.cancelTransaction();
            }
            Log.d("setSTWDeviceData", "ErrorData: [ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if (realm != null) {
                // Each row opens its own Realm instance, and closing it here releases it whether
                // the transaction succeeded or failed.
                realm.close();
            }
        }
        return true;
    }


    /**
     * ランニング情報更新処理
     *
     * @param stopWatchRunData インポートランニング情報
     * @return true(成功)、false(失敗)
     */
    private boolean setStopWatchRunData(final List<String> stopWatchRunData, final int index) {

        // Used only to convert CSV strings into dates, ints and booleans.
        final DataTransferCsvFileSource instance = DataTransferCsvFileSource.getInstance();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // トランザクション
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // DBからデバイス情報を取得
                    DeviceEntity deviceEntity = realm.where(DeviceEntity.class)
                            .equalTo(STW_M_KEY_DEVICE_NAME, stopWatchRunData.get(StopWatchKey.deviceId)).findFirst();
                    // The run row's deviceId column is compared with the device name field, so a
                    // row whose value matches no stored device name is logged and skipped without
                    // an id mapping.
                    if (deviceEntity != null) {
                        // DBからデータを取得
                        StopWatchEntity stopWatchEntity = realm.where(StopWatchEntity.class)
                                .equalTo(STW_KEY_STOPWATCH_DEVICE_ID,deviceEntity.getDeviceId())
                                .equalTo(STW_KEY_STOPWATCH_START_TIME,instance.stringToDate(stopWatchRunData.get(StopWatchKey.startTime)))
                                .equalTo(STW_KEY_STOPWATCH_END_TIME, stopWatchRunData.get(StopWatchKey.endTime)).findFirst();
                        // A run counts as already stored when device id, start time (parsed to a
                        // date) and end time (compared as the raw string) all match.
                        if (stopWatchEntity == null) {
                            // 同じ条件のデータが存在しない場合、新規作成
                            int stopwatchId=0;
                            Number stopWatchMax = realm.where(StopWatchEntity.class).max(STW_KEY_STOPWATCH_ID);
                            if (stopWatchMax != null) {
                                stopwatchId = stopWatchMax.intValue() + 1;
                                // 既存データがある場合、最初の行でIDのずらし幅を決める
                                if ((index == 1) && (stopWatchIdBase==0) && (stopWatchMax.intValue() > 0)) {
                                    // Only the first data row, on a non-empty table with no base
                                    // yet, fixes the base: e.g. stored max 5 and CSV id 3 give id
                                    // 8 and base 5. Later rows still take max plus one, so CSV id
                                    // 4 next becomes 9. If the first row matches a stored run, the
                                    // base stays 0.
                                    stopWatchIdBase=stopWatchMax.intValue();
                                    stopwatchId = stopWatchMax.intValue() + instance.stringToint(stopWatchRunData.get(StopWatchKey.stopwatchId));
                                }
                            } else {
                                // With an empty table the first row gets id 1 and the base stays
                                // 0; detail rows follow the ids recorded for their runs.
                                stopwatchId = 1;
                            }

                            // Fields are copied by StopWatchKey column positions; end time and
                            // country code stay strings, the rest go through the converters.
                            StopWatchEntity stopWatchEntityNew = new StopWatchEntity();
                            stopWatchEntityNew.setStopwatchId(stopwatchId);
                            stopWatchEntityNew.setCountdownFlag(instance.stringToBoolean(stopWatchRunData.get(StopWatchKey.countdownFlag)));
                            stopWatchEntityNew.setStartTime(instance.stringToDate(stopWatchRunData.get(StopWatchKey.startTime)));
                            stopWatchEntityNew.setLapCount(instance.stringToint(stopWatchRunData.get(StopWatchKey.lapCount)));
                            stopWatchEntityNew.setEndTime(stopWatchRunData.get(StopWatchKey.endTime));
                            stopWatchEntityNew.setSendDataFlag(instance.stringToBoolean(stopWatchRunData.get(StopWatchKey.sendDataFlag)));
                            stopWatchEntityNew.setCardFlag(instance.stringToBoolean(stopWatchRunData.get(StopWatchKey.cardFlag)));
                            stopWatchEntityNew.setDeviceId(deviceEntity.getDeviceId());
                            stopWatchEntityNew.setCountryCode(stopWatchRunData.get(StopWatchKey.countryCode));
                            stopWatchEntityNew.setDelete(instance.stringToBoolean(stopWatchRunData.get(StopWatchKey.delete)));
                            stopWatchEntityNew.setUpdated(instance.stringToDate(stopWatchRunData.get(StopWatchKey.updated)));
                            stopWatchEntityNew.setCreated(instance.stringToDate(stopWatchRunData.get(StopWatchKey.created)));
                            realm.copyToRealmOrUpdate(stopWatchEntityNew);
                            // Records CSV id to database id for the detail import, e.g. 3 to 8 in
                            // the example above.
                            stopWatchIdMap.put(instance.stringToint(stopWatchRunData.get(StopWatchKey.stopwatchId)), stopwatchId);
                            Log.d("setStopWatchRunData", "ImportData: [deviceId:" + stopWatchRunData.get(StopWatchKey.deviceId) + "][startTime:" + stopWatchRunData.get(StopWatchKey.startTime) + "][endTime:" + stopWatchRunData.get(StopWatchKey.endTime) + "]");
                        }
                        else {
                            // 同じ条件のデータが存在した場合、更新しない
                            stopWatchIdMap.put(instance.stringToint(stopWatchRunData.get(StopWatchKey.stopwatchId)), stopWatchEntity.getStopwatchId());
                            // Adding the stored id makes later detail rows for this run be
                            // skipped, while the mapping above still resolves its CSV id.
                            storedStopWatchIds.add(stopWatchEntity.getStopwatchId());
                            Log.d("setStopWatchRunData", "ExistStopWatchRunData: [deviceId:" + stopWatchRunData.get(StopWatchKey.deviceId) + "][startTime:" + stopWatchRunData.get(StopWatchKey.startTime) + "][endTime:" + stopWatchRunData.get(StopWatchKey.endTime) + "]");
                        }
                    }
                    else {
                        // 対象なし
                        Log.d("setStopWatchRunData", "NotExist: [name:" + stopWatchRunData.get(StopWatchKey.deviceId) + "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // 1つのレコードで失敗した場合はロールバックして続きのレコードへ
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            Log.d("setStopWatchRunData", "ErrorData: [ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }


    /**
     * ランニング詳細情報更新処理
     *
     * @param stopWatchRunDetailData インポートランニング詳細情報
     * @return true(成功)、false(失敗)
     */
    private boolean setStopWatchRunDetailData(final List<String> stopWatchRunDetailData) {

        final DataTransferCsvFileSource instance = DataTransferCsvFileSource.getInstance();
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            // トランザクション
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // DBからデバイス情報を取得
                    DeviceEntity deviceEntity = realm.where(DeviceEntity.class)
                            .equalTo(STW_M_KEY_DEVICE_NAME, stopWatchRunDetailData.get(StopWatchDetailKey.deviceId)).findFirst();
                    // Like runs, detail rows are matched to a device by comparing their deviceId
                    // column with the device name.
                    if (deviceEntity != null) {
                        // 取込前から登録済みのランニングのラップは登録済みのため、取り込まない
                        if (!storedStopWatchIds.contains(toStoredStopWatchId(instance.stringToint(stopWatchRunDetailData.get(StopWatchDetailKey.stopwatchId))))) {
                            // 同じ条件のデータが存在しない場合、新規作成
                            int detailno = 0;
                            // Detail numbers run across all runs: one past the largest stored
                            // number, or 1 when the table is empty.
                            Number stopWatchDetailMax = realm.where(StopWatchDetailEntity.class).max(STW_KEY_STOPWATCH_DETAIL_NO);
                            detailno = stopWatchDetailMax != null ? stopWatchDetailMax.intValue() + 1 : 1;
                            StopWatchDetailEntity stopWatchDetailEntityNew = new StopWatchDetailEntity();
                            stopWatchDetailEntityNew.setStopWatchDetailNo(detailno);
                            // The lap is attached to the run's database id, resolved through the
                            // id map or the base offset.
                            stopWatchDetailEntityNew.setStopwatchId(toStoredStopWatchId(instance.stringToint(stopWatchRunDetailData.get(StopWatchDetailKey.stopwatchId))));
                            stopWatchDetailEntityNew.setLapVal(stopWatchRunDetailData.get(StopWatchDetailKey.lapVal));
                            stopWatchDetailEntityNew.setDeviceId(deviceEntity.getDeviceId());
                            realm.copyToRealmOrUpdate(stopWatchDetailEntityNew);
                            Log.d("setStopWatchRunDetail", "ImportData: [deviceId:" + stopWatchRunDetailData.get(StopWatchDetailKey.deviceId) + "][stopwatchId:" + String.valueOf(instance.stringToint(stopWatchRunDetailData.get(StopWatchDetailKey.stopwatchId)) + stopWatchIdBase) + "]");
                        }
                        else {
                            // 同じ条件のデータが存在した場合、更新しない
                            Log.d("setStopWatchRunDetail", "ExistStopWatchRunDetailData: [deviceId:" + stopWatchRunDetailData.get(StopWatchDetailKey.deviceId) + "][stopwatchId:" + String.valueOf(instance.stringToint(stopWatchRunDetailData.get(StopWatchDetailKey.stopwatchId)) + stopWatchIdBase )+ "]");
                        }
                    }
                    else {
                        // 対象なし
                        Log.d("setStopWatchRunDetail", "NotExist: [name:" + stopWatchRunDetailData.get(StopWatchDetailKey.deviceId) + "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // 1つのレコードで失敗した場合はロールバックして続きのレコードへ
            if (realm != null && realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            Log.d("setStopWatchRunDetail", "ErrorData: [ErrorMessage:" + e.getMessage() + "]");
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }


    /**
     * Resolves a CSV run id to its database id: with map {3 to 8} and base 5, CSV id 3 gives 8,
     * while CSV id 7 with no mapping (e.g. its run row was skipped for a missing device) gives 12;
     * with base 0 an unmapped id is returned unchanged.
     */
    private static int toStoredStopWatchId(int csvStopwatchId) {
        Integer storedId = stopWatchIdMap.get(csvStopwatchId);
        return storedId != null ? storedId : csvStopwatchId + stopWatchIdBase;
    }

    /**
     * Column positions in the device CSV rows.
     */
    private class DeviceKey {
        public static final int deviceId = 0;
        public static final int name = 1;
    }

    /**
     * Column positions in the run CSV, ordered alphabetically by field name; each data row needs
     * at least twelve columns.
     */
    private class StopWatchKey {
        public static final int cardFlag = 0;
        public static final int countdownFlag = 1;
        public static final int countryCode = 2;
        public static final int created = 3;
        public static final int delete = 4;
        public static final int deviceId = 5;
        public static final int endTime = 6;
        public static final int lapCount = 7;
        public static final int sendDataFlag = 8;
        public static final int startTime = 9;
        public static final int stopwatchId = 10;
        public static final int updated = 11;
    }

    /**
     * Column positions in the lap detail CSV rows.
     */
    private class StopWatchDetailKey {
        public static final int deviceId = 0;
        public static final int lapVal = 1;
        public static final int stopWatchDetailNo = 2;
        public static final int stopwatchId = 3;
    }
}
