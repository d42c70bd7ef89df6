/*
 * Seeds the local Realm database with demo step-tracker, location, stopwatch, interval and
 * target-time records read from tagged text files, and removes them again. initializeDemoData
 * always deletes earlier demo rows first. Only when the demo-mode preference is on does it then
 * load the time-shifted set and the timeless settings set, and it clears the activity cache in
 * both cases. Each set is read from the mounted expansion (OBB) folder or from the APK assets,
 * depending on whether ObbUtil reports an assets root, and each loader has a file-path and an
 * AssetManager overload that share one line format. A file is parsed line by line as a small state
 * machine: a tag line picks the record type and seeds id counters, and the following lines that
 * start with DEMO_DATA_START are comma-separated rows. All rows of one file are written in one
 * Realm transaction, committed after the last line or cancelled on any exception.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.format.DateUtils;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.TargetTimeSettingsUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * デモデータ
 * <p>
 * Set diff value here
 * </p>
 */
public class DemoDataSource {

    /**
     * 差分直冶
     */
    public static final long DEMO_DIFF_TIME = DateUtils.HOUR_IN_MILLIS * 0 + DateUtils.MINUTE_IN_MILLIS * 0 + DateUtils
            .SECOND_IN_MILLIS * 0 + 0;

    /**
     * タイムゾーン
     */
    public static final long DEMO_TIME_ZONE = DateUtils.HOUR_IN_MILLIS * 9;

    /**
     * データベースキー
     */
    private static final String DB_KEY_DEMO = "demo";

    /**
     * Realm field name used to pick rows by owning device. Every loader writes step, stopwatch,
     * lap-detail and interval rows with device id 0, and clearDemoData deletes every row whose
     * field equals 0, so any row of those types stored under device 0 is removed with the demo
     * data.
     */
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * Primary-key field name passed to StwRealmUtils.getPrimaryNextId for both IntervalEntity and
     * WatchIntervalData, so both entity types must keep a field with exactly this name.
     */
    private static final String DB_KEY_WATCH_INTERVAL_ID = "intervalId";

    /**
     * Primary-key field name for WatchStopWatchData. It is used only as the fallback when no
     * stored watch stopwatch record for device 0 exists and a fresh id is needed.
     */
    private static final String DB_KEY_WATCH_STOP_WATCH_ID = "stopWatchId";

    /**
     * Prefix that marks a data row; any line without it is treated as a possible tag line. Rows
     * are cleaned with replaceAll, which removes every occurrence of this prefix anywhere in the
     * line, not just the leading one, so the same characters inside a field such as an interval
     * title are dropped too.
     */
    private static final String DEMO_DATA_START = " ";

    /**
     * STEP TRACKERデモデータファイル格納先ディレクトリ
     */
    private static final String DEMO_FILE_PATH_DIFF = "obb/assets/demo/steptracker/diff";
    /**
     * Folder under the mounted OBB assets root for time-shifted files. Unlike the APK asset path
     * it ends with a separator, so listed file names are appended to it directly.
     */
    private static final String DEMO_FILE_PATH_DIFF_OBB = "/demo/steptracker/diff/";

    /**
     *  非差分デモデータファイル格納先ディレクトリ
     */
    private static final String DEMO_FILE_PATH_DIRECT = "obb/assets/demo/steptracker/direct";
    /**
     * OBB counterpart of DEMO_FILE_PATH_DIRECT, used when ObbUtil reports a non-empty assets root.
     * The trailing separator lets file names be appended exactly as File.list returns them.
     */
    private static final String DEMO_FILE_PATH_DIRECT_OBB = "/demo/steptracker/direct/";

    /**
     * APK asset folder for files holding settings that carry no timestamps: target times, interval
     * programs and their watch-side copies.
     */
    private static final String DEMO_FILE_PATH_NON_TIME = "obb/assets/demo/steptracker/non_time";
    /**
     * OBB counterpart of DEMO_FILE_PATH_NON_TIME, ending with the separator the file-path loader
     * relies on when it appends each listed name.
     */
    private static final String DEMO_FILE_PATH_NON_TIME_OBB = "/demo/steptracker/non_time/";

    /**
     * STEP TRACKERデモデータタグ
     */
    private static final String DEMO_TAG_LOCATIONS = "DEMO_LOCATIONS";
    /**
     * Tag line that starts a block of step rows. Each row needs at least eight comma-separated
     * fields: a time, five step values, an extra value and an option bit mask.
     */
    private static final String DEMO_TAG_STEP_TRACKER = "DEMO_STEP_TRACKER";
    /**
     * Tag line that starts a block of stopwatch sessions. Each row is a time followed by one or
     * more lap strings, each lap made of four colon-separated parts.
     */
    private static final String DEMO_TAG_STOPWATCH = "DEMO_STOPWATCH";

    /**
     * インターバルデモデータタグ
     */
    private static final String DEMO_TAG_INTERVAL = "DEMO_INTERVAL";

    /**
     * 目標時刻デモデータタグ
     */
    private static final String DEMO_TAG_TARGET_TIME = "DEMO_TARGET_TIME";

    /**
     * インターバル用デモデータタグ
     */
    private static final String DEMO_TAG_WATCH_INTERVAL = "DEMO_WATCH_INTERVAL";

    /**
     * ストップウォッチ用デモデータタグ
     */
    private static final String DEMO_TAG_WATCH_TARGET_TIME = "DEMO_WATCH_TARGET_TIME";

    /**
     * デモデータオプション（ストップウォッチ）
     */
    private static final int STEP_TRACKER_OPTION_STOPWATCH = 1;

    /**
     * デモデータオプション（インターバル）
     */
    private static final int STEP_TRACKER_OPTION_INTERVAL = 2;

    /**
     * デモデータ初期化
     */
    public static void initializeDemoData() {
        // Deleting first means a second run never stacks another copy of the demo rows, and
        // switching demo mode off still removes rows that an earlier run loaded.
        clearDemoData();
        // Only the time-shifted and timeless sets are loaded here. Files are found through the
        // application context taken from CommonApplication, since this method has no parameters.
        if (isDemoMode()) {
            Context context = CommonApplication.getInstance().getApplicationContext();
            // Each set loader lists its folder and loads every file in it, one transaction per
            // file.
            setDiffDemoData(context);
            setNonTimeDemoData(context);
            // Location use is switched on whenever demo data is loaded; this method does not
            // switch it back off when demo mode is off.
            LocationDataSource.setEnableLocation(true);
        }
        // Runs in both branches, so cached activity data built from the old rows is dropped after
        // every clear and every reload.
        ActivityDataCache.clearCache();
    }

    /**
     * デモデータクリア
     */
    private static void clearDemoData() {
        // The same Realm variable is reused by all five blocks. Each block opens its own default
        // instance, deletes inside its own transaction and closes the instance in finally, so a
        // failure in one entity type is printed and the remaining types are still cleared.
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            // Step rows are matched by device id 0, the id every step loader in this class writes.
            RealmResults<StepTrackerEntity> stepEntities = realm.where(StepTrackerEntity.class)
                .equalTo(DB_KEY_DEVICE_ID, 0).findAll();
            // The query runs before the write transaction starts; the deletes happen inside it
            // because Realm only allows changes to stored objects within a transaction.
            realm.beginTransaction();
            for (StepTrackerEntity entity : stepEntities) {
                entity.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        try {
            realm = Realm.getDefaultInstance();
            // Location rows are not matched by device id here but by their boolean demo field
            // being true.
            RealmResults<LocationEntity> locEntities = realm.where(LocationEntity.class)
                .equalTo(DB_KEY_DEMO, true).findAll();
            realm.beginTransaction();
            for (LocationEntity entity : locEntities) {
                entity.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        try {
            realm = Realm.getDefaultInstance();
            // Stopwatch sessions and their lap details are removed in separate blocks and
            // transactions, so if this block fails the detail block below still runs.
            RealmResults<StopWatchEntity> stopWatchEntities = realm.where(StopWatchEntity.class)
                .equalTo(DB_KEY_DEVICE_ID, 0).findAll();
            realm.beginTransaction();
            for (StopWatchEntity entity : stopWatchEntities) {
                entity.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        try {
            realm = Realm.getDefaultInstance();
            // Lap detail rows are removed by their own device id, not by the session they point
            // to, so the details go even if their session block failed.
            RealmResults<StopWatchDetailEntity> stopWatchDetailEntities = realm.
                where(StopWatchDetailEntity.class).equalTo(DB_KEY_DEVICE_ID, 0).findAll();
            realm.beginTransaction();
            for (StopWatchDetailEntity entity : stopWatchDetailEntities) {
                entity.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        try {
            realm = Realm.getDefaultInstance();
            // Interval programs also use device id 0. Target-time settings and the watch-side
            // interval and stopwatch records are not deleted here; the timeless loader writes them
            // over stored records instead.
            RealmResults<IntervalEntity> intervalEntities = realm.where(IntervalEntity.class)
                .equalTo(DB_KEY_DEVICE_ID, 0).findAll();
            realm.beginTransaction();
            for (IntervalEntity entity : intervalEntities) {
                entity.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * デモデータ設定（非差分）
     */
    private static void setDirectDemoData(Context context) {
        // A null or empty root means no expansion file is in use, so files are listed from the APK
        // assets; otherwise they are listed from the mounted OBB folder.
        String obbPath = ObbUtil.getAssetsRootPath();
        if (obbPath == null || obbPath.isEmpty()) {
            AssetManager assetManager = context.getResources().getAssets();
            try {
                // AssetManager.list returns bare names, so the folder path and a separator are put
                // back in front of each name before it is opened.
                String[] assetNames = assetManager.list(DEMO_FILE_PATH_DIRECT);
                for (String assetName : assetNames) {
                    setDirectDemoFileData(assetManager, DEMO_FILE_PATH_DIRECT + "/" + assetName);
                }
            } catch (IOException e) {
                // A listing failure is printed and nothing from this set is loaded; failures
                // inside a single file are handled by the file loaders.
                e.printStackTrace();
            }
        } else {
            String path = ObbUtil.getMountedObbAssetsFolder(context) + DEMO_FILE_PATH_DIRECT_OBB;
            // File.list also returns bare names; the OBB folder constant already ends with a
            // separator, so the name is appended directly.
            String[] assetNames = new File(path).list();
            for (String assetName : assetNames) {
                // Each file is loaded in its own transaction, so a bad file does not undo the
                // files loaded before it.
                setDirectDemoFileData(path + assetName);
            }
        }
    }

    /**
     * Set direct demo file data
     */
    private static void setDirectDemoFileData(String assetName) {
        // Parses one file whose row times are absolute epoch seconds. The transaction is opened
        // before the file, so a file that cannot be opened also ends in the catch block and
        // cancels cleanly.
        Realm realm = null;
        BufferedReader br = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            FileInputStream fileInputStream = new FileInputStream(new File(assetName));
            br = new BufferedReader(new InputStreamReader(fileInputStream));

            // Read-ahead loop: every path through the switch must read the next line before
            // leaving it, or the loop would spin forever on the same line.
            String line = br.readLine();
            // An empty tag matches no case, so lines before the first recognised tag go straight
            // to the default branch and are skipped unless they are tag lines.
            String currentTag = "";
            // One counter serves both location and step blocks; each tag line reseeds it from the
            // table that block writes to.
            int stepTrackId = 0;
            int stopWatchId = 0;
            int stopWatchDetailNo = 0;
            while (line != null) {
                // Each case only handles lines with the data prefix. Any other line falls through
                // the later cases, whose prefix test fails the same way, into default, which reads
                // it as a new tag; this is why the cases break only inside their if blocks.
                switch (currentTag) {
                    case DEMO_TAG_LOCATIONS:
                        if (line.startsWith(DEMO_DATA_START)) {

                            // Location data
                            String[] loc = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // InsertNew
                            stepTrackId++;
                            // The counter is incremented before use, so the first location row
                            // gets the value returned at the tag line plus one, and later rows
                            // follow consecutively.
                            int locId = stepTrackId;

                            // Field 0 is epoch seconds; multiplying by 1000L gives milliseconds
                            // for Date, so 1500000000 becomes 1500000000000.
                            long date = Long.parseLong(loc[0]) * 1000L;
                            Date currentDate = new Date(date);

                            // Fields 1 to 3 are parsed as doubles and passed in file order, with
                            // true as the last argument. A row with fewer than four fields throws,
                            // which cancels the whole file.
                            LocationEntity locInfo = new LocationEntity(locId, currentDate,
                                    Double.parseDouble(loc[1]),
                                    Double.parseDouble(loc[2]),
                                    Double.parseDouble(loc[3]), true);

                            // Insert data locations
                            realm.copyToRealmOrUpdate(locInfo);

                            // Reading ahead before break keeps the loop moving; the tag is
                            // unchanged, so the next data row is handled by this case again.
                            line = br.readLine();
                            break;
                        }
                    // Reached either through its tag or by fall-through from the location case;
                    // the prefix test stops a non-data line from being parsed as a step row.
                    case DEMO_TAG_STEP_TRACKER:
                        if (line.startsWith(DEMO_DATA_START)) {

                            String[] data = line.replaceAll(DEMO_DATA_START, "").split
                                    (",");
                            // Seconds become milliseconds as in the location case, and the same
                            // Date serves as measure, created and updated time.
                            long date = Long.parseLong(data[0]) * 1000L;
                            Date currentDate = new Date(date);

                            // InsertNew
                            stepTrackId++;
                            // Every demo step row gets device id 0 and an empty country code; the
                            // device id is what clearDemoData matches on.
                            StepTrackerEntity entity = new StepTrackerEntity();
                            entity.setStepTrackerId(stepTrackId);
                            entity.setMeasureDate(currentDate);
                            entity.setDeviceId(0);
                            entity.setCountryCode("");
                            entity.setStep1(Long.parseLong(data[1]));
                            entity.setStep2(Long.parseLong(data[2]));
                            entity.setStep3(Long.parseLong(data[3]));
                            entity.setStep4(Long.parseLong(data[4]));
                            entity.setStep5(Long.parseLong(data[5]));

                            // Field 6 is stored unchanged as the extra value.
                            long exVal = Long.parseLong(data[6]);
                            entity.setExValue(exVal);
                            // No interval program is linked: the id stays -1 even when the
                            // interval bit is set.
                            int intervalId = -1;
                            // Field 7 is a bit mask tested bit by bit: value 2 sets the interval
                            // flag and value 1 the stopwatch flag. For example 3 sets both, 2 only
                            // the interval flag, and 0 neither.
                            long bit = Long.parseLong(data[7]);
                            if ((bit & STEP_TRACKER_OPTION_INTERVAL) == STEP_TRACKER_OPTION_INTERVAL) {
                                entity.setInterval(true);
                            } else {
                                entity.setInterval(false);
                            }
                            if ((bit & STEP_TRACKER_OPTION_STOPWATCH) == STEP_TRACKER_OPTION_STOPWATCH) {
                                entity.setStopwatch(true);
                            } else {
                                entity.setStopwatch(false);
                            }
                            entity.setIntervalId(intervalId);
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);

                            // Insert data
                            realm.copyToRealmOrUpdate(entity);

                            line = br.readLine();
                            break;
                        }

                    // Stopwatch rows: field 0 is epoch seconds and each further field is one lap.
                    case DEMO_TAG_STOPWATCH:
                        if (line.startsWith(DEMO_DATA_START)) {

                            // Data
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // A row with only a time and no laps is skipped without using an id,
                            // but the line is still advanced below.
                            if (data.length > 1) {
                                // The multiplier is an int here, but Long.parseLong already gives
                                // a long, so the product is computed in long arithmetic.
                                long date = Long.parseLong(data[0]) * 1000;
                                Date currentDate = new Date(date);

                                // InsertNew
                                stopWatchId++;
                                StopWatchEntity entity = new StopWatchEntity();
                                entity.setStopwatchId(stopWatchId);
                                entity.setStartTime(currentDate);
                                // Lap count is the number of fields after the time; a row with a
                                // time and three laps stores 3.
                                entity.setLapCount(data.length - 1);
                                // Running total of all laps in getTime's combined unit, kept as an
                                // int.
                                int lapVal = 0;

                                // Each lap becomes one detail row, numbered from the counter
                                // seeded at the tag line and linked back to this session id.
                                for (int index = 1; index < data.length; index++) {
                                    StopWatchDetailEntity detailEntity = new StopWatchDetailEntity();

                                    stopWatchDetailNo++;
                                    detailEntity.setStopWatchDetailNo(stopWatchDetailNo);
                                    detailEntity.setStopwatchId(stopWatchId);
                                    // getStopwatchDetail throws on a lap with fewer than four
                                    // parts, so a malformed lap cancels the whole file even though
                                    // getTime alone would have returned 0 for it.
                                    detailEntity.setLapVal(getStopwatchDetail(data[index]));
                                    detailEntity.setDeviceId(0);

                                    realm.copyToRealmOrUpdate(detailEntity);
                                    lapVal += getTime(data[index]);
                                }

                                // The end time is the lap total formatted by DataConverter. For
                                // laps 0:00:10:00 and 0:00:20:50, getTime gives 1000 and 2050, so
                                // 3050 is passed.
                                entity.setEndTime(DataConverter.getStopwatchString(lapVal, false));
                                entity.setDeviceId(0);
                                entity.setUpdated(currentDate);
                                entity.setCreated(currentDate);

                                // Insert data
                                realm.copyToRealmOrUpdate(entity);
                            }

                            line = br.readLine();
                            break;
                        }
                    // Handles tag lines and any other non-data line. The tag is reset first, so an
                    // unknown line ends the current block and the rows after it are skipped until
                    // a known tag appears.
                    default:
                        // Get Current Tag
                        currentTag = "";
                        // Tags are matched with startsWith, so text after the tag on the same line
                        // is allowed and ignored.
                        if (line.startsWith(DEMO_TAG_LOCATIONS)) {
                            currentTag = DEMO_TAG_LOCATIONS;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(LocationEntity
                                    .class, "locationId");
                        } else if (line.startsWith(DEMO_TAG_STEP_TRACKER)) {
                            currentTag = DEMO_TAG_STEP_TRACKER;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(StepTrackerEntity
                                    .class, "stepTrackerId");
                        } else if (line.startsWith(DEMO_TAG_STOPWATCH)) {
                            currentTag = DEMO_TAG_STOPWATCH;
                            // Session ids and lap-detail numbers are keys of different tables, so
                            // they are seeded separately.
                            stopWatchId = StwRealmUtils.getPrimaryNextId(StopWatchEntity.class,
                                    "stopwatchId");
                            stopWatchDetailNo = StwRealmUtils.getPrimaryNextId(StopWatchDetailEntity.class,
                                    "stopWatchDetailNo");
                        }
                        // Moves past the tag line itself; the rows of the new block start on the
                        // next line.
                        line = br.readLine();
                }
            }

            // Commit happens only after the last line, so a file is stored entirely or not at all.
            realm.commitTransaction();

        } catch (Exception e) {
            // Any exception, such as a number format error or a short row, discards every row of
            // this file. The exception is not printed.
            if (realm != null) realm.cancelTransaction();
        } finally {
            // The Realm instance is closed before the reader; a failure closing the reader is only
            // printed.
            if (realm != null) realm.close();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * APK-asset twin of the file-path overload, with the same tagged line format. It takes a path
     * relative to the asset root, and any change to the row layout must be made in both.
     */
    private static void setDirectDemoFileData(AssetManager assetManager, String assetName) {
        Realm realm = null;
        BufferedReader br = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // AssetManager.open throws IOException for a missing asset; inside the try block this
            // cancels the transaction that was already begun.
            br = new BufferedReader(new InputStreamReader(assetManager.open(assetName)));

            String line = br.readLine();
            String currentTag = "";
            int stepTrackId = 0;
            int stopWatchId = 0;
            int stopWatchDetailNo = 0;
            while (line != null) {
                switch (currentTag) {
                    case DEMO_TAG_LOCATIONS:
                        // Location row layout: epoch seconds, then three numbers in constructor
                        // order.
                        if (line.startsWith(DEMO_DATA_START)) {

                            // Location data
                            String[] loc = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // InsertNew
                            stepTrackId++;
                            int locId = stepTrackId;

                            // Example row: 1500000000 followed by three numbers gives a date of
                            // 1500000000000 ms.
                            long date = Long.parseLong(loc[0]) * 1000L;
                            Date currentDate = new Date(date);

                            LocationEntity locInfo = new LocationEntity(locId, currentDate,
                                    Double.parseDouble(loc[1]),
                                    Double.parseDouble(loc[2]),
                                    Double.parseDouble(loc[3]), true);

                            // Insert data locations
                            realm.copyToRealmOrUpdate(locInfo);

                            line = br.readLine();
                            break;
                        }
                    case DEMO_TAG_STEP_TRACKER:
                        if (line.startsWith(DEMO_DATA_START)) {

                            String[] data = line.replaceAll(DEMO_DATA_START, "").split
                                    (",");
                            // Example row 1500000000,100,200,300,400,500,7,3 after the prefix
                            // gives measure time 1500000000000 ms, steps 100 to 500, extra value
                            // 7, and both option flags set.
                            long date = Long.parseLong(data[0]) * 1000L;
                            Date currentDate = new Date(date);

                            // InsertNew
                            stepTrackId++;
                            StepTrackerEntity entity = new StepTrackerEntity();
                            entity.setStepTrackerId(stepTrackId);
                            entity.setMeasureDate(currentDate);
                            entity.setDeviceId(0);
                            entity.setCountryCode("");
                            entity.setStep1(Long.parseLong(data[1]));
                            entity.setStep2(Long.parseLong(data[2]));
                            entity.setStep3(Long.parseLong(data[3]));
                            entity.setStep4(Long.parseLong(data[4]));
                            entity.setStep5(Long.parseLong(data[5]));

                            long exVal = Long.parseLong(data[6]);
                            entity.setExValue(exVal);
                            int intervalId = -1;
                            // Only the two lowest bits are tested; higher bits in the mask have no
                            // effect.
                            long bit = Long.parseLong(data[7]);
                            if ((bit & STEP_TRACKER_OPTION_INTERVAL) == STEP_TRACKER_OPTION_INTERVAL) {
                                entity.setInterval(true);
                            } else {
                                entity.setInterval(false);
                            }
                            if ((bit & STEP_TRACKER_OPTION_STOPWATCH) == STEP_TRACKER_OPTION_STOPWATCH) {
                                entity.setStopwatch(true);
                            } else {
                                entity.setStopwatch(false);
                            }
                            entity.setIntervalId(intervalId);
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);

                            // Insert data
                            realm.copyToRealmOrUpdate(entity);

                            line = br.readLine();
                            break;
                        }

                    case DEMO_TAG_STOPWATCH:
                        if (line.startsWith(DEMO_DATA_START)) {

                            // Data
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // split drops trailing empty strings, so a row made of a time and a
                            // trailing comma has length 1 and is skipped like a row with no laps.
                            if (data.length > 1) {
                                long date = Long.parseLong(data[0]) * 1000;
                                Date currentDate = new Date(date);

                                // InsertNew
                                stopWatchId++;
                                StopWatchEntity entity = new StopWatchEntity();
                                entity.setStopwatchId(stopWatchId);
                                entity.setStartTime(currentDate);
                                entity.setLapCount(data.length - 1);
                                int lapVal = 0;

                                for (int index = 1; index < data.length; index++) {
                                    StopWatchDetailEntity detailEntity = new StopWatchDetailEntity();

                                    // The detail counter is not reset per session, so detail
                                    // numbers keep rising across all sessions of the block.
                                    stopWatchDetailNo++;
                                    detailEntity.setStopWatchDetailNo(stopWatchDetailNo);
                                    detailEntity.setStopwatchId(stopWatchId);
                                    detailEntity.setLapVal(getStopwatchDetail(data[index]));
                                    detailEntity.setDeviceId(0);

                                    realm.copyToRealmOrUpdate(detailEntity);
                                    // Laps are summed as int with weight 360000 on the first part,
                                    // so the total stays in range only while the summed first
                                    // parts stay below about 5965.
                                    lapVal += getTime(data[index]);
                                }

                                entity.setEndTime(DataConverter.getStopwatchString(lapVal, false));
                                entity.setDeviceId(0);
                                entity.setUpdated(currentDate);
                                entity.setCreated(currentDate);

                                // Insert data
                                realm.copyToRealmOrUpdate(entity);
                            }

                            line = br.readLine();
                            break;
                        }
                    default:
                        // Get Current Tag
                        currentTag = "";
                        // The tags share no common prefix, so the order of these tests does not
                        // change which tag a line gets.
                        if (line.startsWith(DEMO_TAG_LOCATIONS)) {
                            currentTag = DEMO_TAG_LOCATIONS;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(LocationEntity
                                    .class, "locationId");
                        } else if (line.startsWith(DEMO_TAG_STEP_TRACKER)) {
                            currentTag = DEMO_TAG_STEP_TRACKER;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(StepTrackerEntity
                                    .class, "stepTrackerId");
                        } else if (line.startsWith(DEMO_TAG_STOPWATCH)) {
                            currentTag = DEMO_TAG_STOPWATCH;
                            stopWatchId = StwRealmUtils.getPrimaryNextId(StopWatchEntity.class,
                                    "stopwatchId");
                            stopWatchDetailNo = StwRealmUtils.getPrimaryNextId(StopWatchDetailEntity.class,
                                    "stopWatchDetailNo");
                        }
                        line = br.readLine();
                }
            }

            // All rows of the asset are committed together here.
            realm.commitTransaction();

        } catch (Exception e) {
            // As in the file-path overload, any failure discards all rows of this asset without
            // printing.
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loader that initializeDemoData uses for the time-shifted set; it picks the APK or OBB source
     * the same way as the absolute-time loader.
     */
    private static void setDiffDemoData(Context context) {
        String obbPath = ObbUtil.getAssetsRootPath();
        if (obbPath == null || obbPath.isEmpty()) {
            AssetManager assetManager = context.getResources().getAssets();
            try {
                // An asset folder path relative to the APK asset root, without a trailing
                // separator.
                String[] assetNames = assetManager.list(DEMO_FILE_PATH_DIFF);
                for (String assetName : assetNames) {
                    setDiffDemoFileData(assetManager, DEMO_FILE_PATH_DIFF + "/" + assetName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String path = ObbUtil.getMountedObbAssetsFolder(context) + DEMO_FILE_PATH_DIFF_OBB;
            String[] assetNames = new File(path).list();
            // File.list returns null when the path is not a readable directory; the check then
            // skips the set instead of throwing.
            if (assetNames != null) {
                for (String assetName : assetNames) {
                    // One transaction per file, so rows from earlier files stay even if a later
                    // file fails.
                    setDiffDemoFileData(path + assetName);
                }
            }
        }
    }

    /**
     * Set diff demo file data
     */
    private static void setDiffDemoFileData(String assetName) {
        // Parses a file whose field 0 is a delay in seconds instead of a date, and places rows
        // relative to midnight of the current day in the configured zone, so the rows land on the
        // day they are loaded.
        Realm realm = null;
        BufferedReader br = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // Starts from UTC and replaces its raw offset with the offset from HomeSettingSource,
            // giving a fixed-offset zone without daylight rules.
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // The offset is cast to int milliseconds; real zone offsets are far below the int
            // limit.
            tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
            // The calendar starts at the current instant in that zone, and the next four lines cut
            // it to that zone's midnight. With an offset of 9 hours at 14:30 local time, the
            // result is 00:00 local, which is 15:00 UTC of the previous day.
            Calendar calendar = Calendar.getInstance(tz);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // The configured shift is added after truncation: a shift of 90 minutes moves every
            // row's base to 01:30 local, and a negative shift moves it into the previous day. The
            // cast limits the shift to about 24.8 days either way.
            calendar.add(Calendar.MILLISECOND, (int) HomeSettingSource.getDiffTime()); // Set diff

            // Base instant for every row of the file; each block's running offset is added to it.
            long rootTime = calendar.getTimeInMillis();

            FileInputStream fileInputStream = new FileInputStream(new File(assetName));
            br = new BufferedReader(new InputStreamReader(fileInputStream));

            String line = br.readLine();
            String currentTag = "";
            int stepTrackId = 0;
            int stopWatchId = 0;
            int stopWatchDetailNo = 0;
            // Running offset in milliseconds from rootTime, reset to 0 at each recognised tag.
            long absoluteTime = 0;
            while (line != null) {
                switch (currentTag) {
                    case DEMO_TAG_LOCATIONS:

                        // Each location row first adds its field 0 seconds to the running offset,
                        // so field 0 is a delay from the previous row of the block: values 0, 60
                        // and 30 give rootTime, rootTime plus 60 s and rootTime plus 90 s.
                        if (line.startsWith(DEMO_DATA_START)) {
                            // Location data
                            String[] loc = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // sec
                            absoluteTime += Long.parseLong(loc[0]) * 1000L;

                            // InsertNew
                            stepTrackId++;
                            int locId = stepTrackId;

                            // calendar.getTime returns a new Date on each call, so setTime changes
                            // only this row's date, not the calendar or earlier rows.
                            Date currentDate = calendar.getTime();
                            currentDate.setTime(rootTime + absoluteTime);

                            LocationEntity locInfo = new LocationEntity(locId, (currentDate),
                                    Double.parseDouble(loc[1]),
                                    Double.parseDouble(loc[2]),
                                    Double.parseDouble(loc[3]), true);

                            // Insert data locations
                            realm.copyToRealmOrUpdate(locInfo);

                            line = br.readLine();
                            break;
                        }
                    case DEMO_TAG_STEP_TRACKER:
                        // Step rows use the same delay timing; fields 1 to 7 have the same layout
                        // as in the absolute-time loader.
                        if (line.startsWith(DEMO_DATA_START)) {
                            // Step tracker data
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // sec
                            absoluteTime += Long.parseLong(data[0]) * 1000L;
                            // This date becomes the measure time as well as the created and
                            // updated stamps.
                            Date currentDate = calendar.getTime();
                            currentDate.setTime(rootTime + absoluteTime);

                            // InsertNew
                            stepTrackId++;
                            StepTrackerEntity entity = new StepTrackerEntity();
                            entity.setStepTrackerId(stepTrackId);
                            entity.setMeasureDate(currentDate);
                            entity.setDeviceId(0);
                            entity.setCountryCode("");
                            entity.setStep1(Long.parseLong(data[1]));
                            entity.setStep2(Long.parseLong(data[2]));
                            entity.setStep3(Long.parseLong(data[3]));
                            entity.setStep4(Long.parseLong(data[4]));
                            entity.setStep5(Long.parseLong(data[5]));
                            long exVal = Long.parseLong(data[6]);
                            entity.setExValue(exVal);
                            int intervalId = -1;
                            // Option mask as in the absolute-time loader: bit value 2 for
                            // interval, 1 for stopwatch.
                            long bit = Long.parseLong(data[7]);
                            if ((bit & STEP_TRACKER_OPTION_INTERVAL) == STEP_TRACKER_OPTION_INTERVAL) {
                                entity.setInterval(true);
                            } else {
                                entity.setInterval(false);
                            }
                            if ((bit & STEP_TRACKER_OPTION_STOPWATCH) == STEP_TRACKER_OPTION_STOPWATCH) {
                                entity.setStopwatch(true);
                            } else {
                                entity.setStopwatch(false);
                            }
                            entity.setIntervalId(intervalId);
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);

                            // Insert data
                            realm.copyToRealmOrUpdate(entity);

                            line = br.readLine();
                            break;
                        }
                    case DEMO_TAG_STOPWATCH:
                        if (line.startsWith(DEMO_DATA_START)) {
                            // Data
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // Rows without laps are skipped before their delay is added, so their
                            // time does not shift the sessions after them.
                            if (data.length > 1) {
                                // sec
                                long date = Long.parseLong(data[0]);
                                // Only the session start moves with the delay; laps are stored as
                                // text and summed, not placed on the time line.
                                absoluteTime += date * 1000L;
                                Date currentDate = calendar.getTime();
                                currentDate.setTime(rootTime + absoluteTime);

                                // InsertNew
                                stopWatchId++;
                                StopWatchEntity entity = new StopWatchEntity();
                                entity.setStopwatchId(stopWatchId);
                                entity.setStartTime(currentDate);
                                entity.setLapCount(data.length - 1);
                                int lapVal = 0;

                                for (int index = 1; index < data.length; index++) {
                                    StopWatchDetailEntity detailEntity = new StopWatchDetailEntity();

                                    // Detail numbers continue across sessions and are seeded once
                                    // per stopwatch tag.
                                    stopWatchDetailNo++;
                                    detailEntity.setStopWatchDetailNo(stopWatchDetailNo);
                                    detailEntity.setStopwatchId(stopWatchId);
                                    detailEntity.setLapVal(getStopwatchDetail(data[index]));
                                    detailEntity.setDeviceId(0);
                                    realm.copyToRealmOrUpdate(detailEntity);
                                    lapVal += getTime(data[index]);
                                }

                                // The end time is the formatted lap total and does not depend on
                                // rootTime.
                                entity.setEndTime(DataConverter.getStopwatchString(lapVal, false));
                                entity.setDeviceId(0);
                                entity.setUpdated(currentDate);
                                entity.setCreated(currentDate);

                                // Insert data
                                realm.copyToRealmOrUpdate(entity);
                            }

                            line = br.readLine();
                            break;
                        }
                    // Besides picking the block, a tag line resets the running offset, so each
                    // block starts again at rootTime.
                    default:
                        // Get Current Tag
                        currentTag = "";
                        if (line.startsWith(DEMO_TAG_LOCATIONS)) {
                            currentTag = DEMO_TAG_LOCATIONS;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(LocationEntity
                                    .class, "locationId");
                            // Resetting here keeps a location block's times independent of any
                            // step block before it in the same file.
                            absoluteTime = 0;
                        } else if (line.startsWith(DEMO_TAG_STEP_TRACKER)) {
                            currentTag = DEMO_TAG_STEP_TRACKER;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(StepTrackerEntity
                                    .class, "stepTrackerId");
                            absoluteTime = 0;
                        } else if (line.startsWith(DEMO_TAG_STOPWATCH)) {
                            currentTag = DEMO_TAG_STOPWATCH;
                            stopWatchId = StwRealmUtils.getPrimaryNextId(StopWatchEntity.class,
                                    "stopwatchId");
                            stopWatchDetailNo = StwRealmUtils.getPrimaryNextId(StopWatchDetailEntity.class,
                                    "stopWatchDetailNo");
                            absoluteTime = 0;
                        }
                        line = br.readLine();
                }
            }

            // The whole file is committed at once after the last line.
            realm.commitTransaction();

        } catch (Exception e) {
            // Any failure drops every row of the file, with no printed trace.
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * APK-asset twin of the file-path loader above; any change to the row format or the timing
     * rule must be made in both.
     */
    private static void setDiffDemoFileData(AssetManager assetManager, String assetName) {
        Realm realm = null;
        BufferedReader br = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // Same fixed-offset zone built from the configured offset as in the file-path loader.
            TimeZone tz = TimeZone.getTimeZone("UTC");
            tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
            Calendar calendar = Calendar.getInstance(tz);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // The shift is applied after truncation to midnight, as in the file-path loader.
            calendar.add(Calendar.MILLISECOND, (int) HomeSettingSource.getDiffTime()); // Set diff

            long rootTime = calendar.getTimeInMillis();

            // The asset is opened after rootTime is fixed, so every row uses the same base even if
            // reading runs past midnight.
            br = new BufferedReader(new InputStreamReader(assetManager.open(assetName)));

            String line = br.readLine();
            String currentTag = "";
            int stepTrackId = 0;
            int stopWatchId = 0;
            int stopWatchDetailNo = 0;
            long absoluteTime = 0;
            while (line != null) {
                switch (currentTag) {
                    case DEMO_TAG_LOCATIONS:

                        // Location delays accumulate; a row's time is the sum of all field 0
                        // values since the tag line.
                        if (line.startsWith(DEMO_DATA_START)) {
                            // Location data
                            String[] loc = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // sec
                            absoluteTime += Long.parseLong(loc[0]) * 1000L;

                            // InsertNew
                            stepTrackId++;
                            int locId = stepTrackId;

                            // A fresh Date per row, set to rootTime plus the running offset.
                            Date currentDate = calendar.getTime();
                            currentDate.setTime(rootTime + absoluteTime);

                            LocationEntity locInfo = new LocationEntity(locId, (currentDate),
                                    Double.parseDouble(loc[1]),
                                    Double.parseDouble(loc[2]),
                                    Double.parseDouble(loc[3]), true);

                            // Insert data locations
                            realm.copyToRealmOrUpdate(locInfo);

                            line = br.readLine();
                            break;
                        }
                    case DEMO_TAG_STEP_TRACKER:
                        // Step rows: field 0 is the delay and fields 1 to 7 are the step values,
                        // extra value and option mask.
                        if (line.startsWith(DEMO_DATA_START)) {
                            // Step tracker data
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // sec
                            absoluteTime += Long.parseLong(data[0]) * 1000L;
                            Date currentDate = calendar.getTime();
                            currentDate.setTime(rootTime + absoluteTime);

                            // InsertNew
                            stepTrackId++;
                            StepTrackerEntity entity = new StepTrackerEntity();
                            entity.setStepTrackerId(stepTrackId);
                            entity.setMeasureDate(currentDate);
                            entity.setDeviceId(0);
                            entity.setCountryCode("");
                            entity.setStep1(Long.parseLong(data[1]));
                            entity.setStep2(Long.parseLong(data[2]));
                            entity.setStep3(Long.parseLong(data[3]));
                            entity.setStep4(Long.parseLong(data[4]));
                            entity.setStep5(Long.parseLong(data[5]));
                            long exVal = Long.parseLong(data[6]);
                            entity.setExValue(exVal);
                            int intervalId = -1;
                            // Bit value 2 marks interval, bit value 1 marks stopwatch; both may be
                            // set at once.
                            long bit = Long.parseLong(data[7]);
                            if ((bit & STEP_TRACKER_OPTION_INTERVAL) == STEP_TRACKER_OPTION_INTERVAL) {
                                entity.setInterval(true);
                            } else {
                                entity.setInterval(false);
                            }
                            if ((bit & STEP_TRACKER_OPTION_STOPWATCH) == STEP_TRACKER_OPTION_STOPWATCH) {
                                entity.setStopwatch(true);
                            } else {
                                entity.setStopwatch(false);
                            }
                            entity.setIntervalId(intervalId);
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);

                            // Insert data
                            realm.copyToRealmOrUpdate(entity);

                            line = br.readLine();
                            break;
                        }
                    case DEMO_TAG_STOPWATCH:
                        if (line.startsWith(DEMO_DATA_START)) {
                            // Data
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // A lapless row is skipped before its delay counts.
                            if (data.length > 1) {
                                // sec
                                long date = Long.parseLong(data[0]);
                                // The delay is added before the session is built, so the first
                                // session of a block with delay 0 starts exactly at rootTime.
                                absoluteTime += date * 1000L;
                                Date currentDate = calendar.getTime();
                                currentDate.setTime(rootTime + absoluteTime);

                                // InsertNew
                                stopWatchId++;
                                StopWatchEntity entity = new StopWatchEntity();
                                entity.setStopwatchId(stopWatchId);
                                entity.setStartTime(currentDate);
                                entity.setLapCount(data.length - 1);
                                int lapVal = 0;

                                // One detail row per lap, each with a new number from the
                                // block-wide counter.
                                for (int index = 1; index < data.length; index++) {
                                    StopWatchDetailEntity detailEntity = new StopWatchDetailEntity();

                                    stopWatchDetailNo++;
                                    detailEntity.setStopWatchDetailNo(stopWatchDetailNo);
                                    detailEntity.setStopwatchId(stopWatchId);
                                    detailEntity.setLapVal(getStopwatchDetail(data[index]));
                                    detailEntity.setDeviceId(0);
                                    realm.copyToRealmOrUpdate(detailEntity);
                                    lapVal += getTime(data[index]);
                                }

                                entity.setEndTime(DataConverter.getStopwatchString(lapVal, false));
                                entity.setDeviceId(0);
                                entity.setUpdated(currentDate);
                                entity.setCreated(currentDate);

                                // Insert data
                                realm.copyToRealmOrUpdate(entity);
                            }

                            line = br.readLine();
                            break;
                        }
                    // Tag lines set the block, reseed ids and reset the running offset; other
                    // non-data lines end the block.
                    default:
                        // Get Current Tag
                        currentTag = "";
                        if (line.startsWith(DEMO_TAG_LOCATIONS)) {
                            currentTag = DEMO_TAG_LOCATIONS;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(LocationEntity
                                    .class, "locationId");
                            // The step counter is reseeded from the step table, not continued from
                            // locations.
                            absoluteTime = 0;
                        } else if (line.startsWith(DEMO_TAG_STEP_TRACKER)) {
                            currentTag = DEMO_TAG_STEP_TRACKER;
                            stepTrackId = StwRealmUtils.getPrimaryNextId(StepTrackerEntity
                                    .class, "stepTrackerId");
                            absoluteTime = 0;
                        } else if (line.startsWith(DEMO_TAG_STOPWATCH)) {
                            currentTag = DEMO_TAG_STOPWATCH;
                            stopWatchId = StwRealmUtils.getPrimaryNextId(StopWatchEntity.class,
                                    "stopwatchId");
                            stopWatchDetailNo = StwRealmUtils.getPrimaryNextId(StopWatchDetailEntity.class,
                                    "stopWatchDetailNo");
                            absoluteTime = 0;
                        }
                        line = br.readLine();
                }
            }

            // Commit only after the whole asset has been read.
            realm.commitTransaction();

        } catch (Exception e) {
            // An exception anywhere cancels every row of this asset.
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loader for the timeless settings set. A missing OBB folder gives a null listing, which is
     * skipped.
     */
    private static void setNonTimeDemoData(Context context) {
        String obbPath = ObbUtil.getAssetsRootPath();
        if (obbPath == null || obbPath.isEmpty()) {
            AssetManager assetManager = context.getResources().getAssets();
            try {
                String[] assetNames = assetManager.list(DEMO_FILE_PATH_NON_TIME);
                for (String assetName : assetNames) {
                    // Each asset file is parsed in its own transaction.
                    setNonTimeDemoData(assetManager, DEMO_FILE_PATH_NON_TIME + "/" + assetName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String path = ObbUtil.getMountedObbAssetsFolder(context) + DEMO_FILE_PATH_NON_TIME_OBB;
            String[] assetNames = new File(path).list();
            if (assetNames != null) {
                for (String assetName : assetNames) {
                    // Names from File.list are appended to a folder path that already ends with a
                    // separator.
                    setNonTimeDemoData(path + assetName);
                }
            }
        }
    }

    /**
     * Set non time demo data
     */
    private static void setNonTimeDemoData(String assetName) {
        // Parses settings blocks that carry no timestamp; created and updated dates are the moment
        // each row is written.
        Realm realm = null;
        BufferedReader br = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            FileInputStream fileInputStream = new FileInputStream(new File(assetName));
            br = new BufferedReader(new InputStreamReader(fileInputStream));

            String line = br.readLine();
            String currentTag = "";
            // The interval counter is seeded from the database only by the interval tag; the watch
            // blocks compute their ids on each row.
            int intervalId = 0;
            int stopwatchId = 0;
            while (line != null) {
                switch (currentTag) {
                    // Target-time rows need at least 12 fields: ten item values followed by two
                    // text flags.
                    case DEMO_TAG_TARGET_TIME:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // The row starts from the entity TargetTimeDataSource returns for
                            // device 0 instead of a new one and is written back with
                            // copyToRealmOrUpdate, which replaces any stored row with the same
                            // primary key.
                            TargetTimeEntity entity = TargetTimeDataSource.getTargetTime(0);
                            // Each item passes through getTargetTimeVal, which drops one leading
                            // zero: 05:00 becomes 5:00 while 0:30 stays as it is.
                            entity.setItem1Val(getTargetTimeVal(data[0]));
                            entity.setItem2Val(getTargetTimeVal(data[1]));
                            entity.setItem3Val(getTargetTimeVal(data[2]));
                            entity.setItem4Val(getTargetTimeVal(data[3]));
                            entity.setItem5Val(getTargetTimeVal(data[4]));
                            entity.setItem6Val(getTargetTimeVal(data[5]));
                            entity.setItem7Val(getTargetTimeVal(data[6]));
                            entity.setItem8Val(getTargetTimeVal(data[7]));
                            entity.setItem9Val(getTargetTimeVal(data[8]));
                            entity.setItem10Val(getTargetTimeVal(data[9]));

                            // The flag is inverted: true in field 10 sets targetNothing to false,
                            // and any other text sets it to true; case is ignored.
                            if (data[10].toLowerCase().equals("true")) {
                                entity.setTargetNothing(false);
                            } else {
                                entity.setTargetNothing(true);
                            }

                            // Field 11 maps directly to the edit flag, also ignoring case.
                            if (data[11].toLowerCase().equals("true")) {
                                entity.setEditDataFlag(true);
                            } else {
                                entity.setEditDataFlag(false);
                            }

                            // adjustTotal runs after all ten values and both flags are set and
                            // before the write, so whatever it derives sees the final values.
                            TargetTimeSettingsUseCase.adjustTotal(entity);

                            // Insert data
                            Date currentDate = new Date();
                            // Both stamps use the same write instant.
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);
                            realm.copyToRealmOrUpdate(entity);
                            stopwatchId += 1;

                            line = br.readLine();
                            break;
                        }

                    // Interval rows need at least 13 fields: title, set count, five item ids, five
                    // item values and a send flag.
                    case DEMO_TAG_INTERVAL:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // Insert data
                            intervalId += 1;
                            IntervalEntity entity = new IntervalEntity();
                            // The id was seeded at the tag line and is incremented before use, so
                            // successive rows get consecutive ids.
                            entity.setIntervalId(intervalId);
                            entity.setDeviceId(0);
                            entity.setTitle(data[0]);
                            entity.setSetCount(Integer.parseInt(data[1]));
                            // Item ids are stored one higher than in the file, so a 0 in the file
                            // becomes 1.
                            entity.setItem1Id(Integer.parseInt(data[2]) + 1);
                            entity.setItem2Id(Integer.parseInt(data[3]) + 1);
                            entity.setItem3Id(Integer.parseInt(data[4]) + 1);
                            entity.setItem4Id(Integer.parseInt(data[5]) + 1);
                            entity.setItem5Id(Integer.parseInt(data[6]) + 1);
                            // Item values are stored as written, without the leading-zero trim
                            // used for target times.
                            entity.setItem1Val(data[7]);
                            entity.setItem2Val(data[8]);
                            entity.setItem3Val(data[9]);
                            entity.setItem4Val(data[10]);
                            entity.setItem5Val(data[11]);

                            // Totals are adjusted after ids and values are set and before the send
                            // flag and dates.
                            IntervalSettingUseCase.adjustTotal(entity);

                            Date currentDate = new Date();
                            // Unlike the target-time flags, this test is case-sensitive: only
                            // lower-case true sets the send flag and its date.
                            if ("true".equals(data[12])) {
                                entity.setSendDataFlag(true);
                                entity.setSendDataDate(currentDate);
                            } else {
                                entity.setSendDataFlag(false);
                            }
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);

                            realm.copyToRealmOrUpdate(entity);
                            line = br.readLine();
                            break;
                        }
                    // Watch stopwatch rows: ten item values and an enable flag in field 10.
                    case DEMO_TAG_WATCH_TARGET_TIME:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // If WatchDataSource finds a watch stopwatch record for device 0, its
                            // id is reused so the write replaces it; otherwise the next free id is
                            // taken. The lookup is repeated on every row.
                            WatchStopWatchData oldEntity = WatchDataSource.getStopWatchData(0);

                            // Insert data
                            stopwatchId = oldEntity != null ?
                                    oldEntity.getStopWatchId() :
                                    StwRealmUtils.getPrimaryNextId(WatchStopWatchData.class,
                                            DB_KEY_WATCH_STOP_WATCH_ID);
                            WatchStopWatchData entity = new WatchStopWatchData();
                            entity.setStopWatchId(stopwatchId);
                            entity.setItem1Val(getTargetTimeVal(data[0]));
                            entity.setItem2Val(getTargetTimeVal(data[1]));
                            entity.setItem3Val(getTargetTimeVal(data[2]));
                            entity.setItem4Val(getTargetTimeVal(data[3]));
                            entity.setItem5Val(getTargetTimeVal(data[4]));
                            entity.setItem6Val(getTargetTimeVal(data[5]));
                            entity.setItem7Val(getTargetTimeVal(data[6]));
                            entity.setItem8Val(getTargetTimeVal(data[7]));
                            entity.setItem9Val(getTargetTimeVal(data[8]));
                            entity.setItem10Val(getTargetTimeVal(data[9]));

                            // Not inverted: true in any case enables the record, anything else
                            // disables it.
                            if (data[10].toLowerCase().equals("true")) {
                                entity.setEnable(true);
                            } else {
                                entity.setEnable(false);
                            }

                            // Device id is set before the total is adjusted and the record is
                            // written.
                            entity.setDeviceId(0);
                            WatchDataSource.adjustStopwatchTotal(entity);

                            realm.copyToRealmOrUpdate(entity);
                            stopwatchId += 1;

                            line = br.readLine();
                            break;
                        }

                    // Watch interval rows use the same first 12 fields as interval rows but have
                    // no send flag and no dates.
                    case DEMO_TAG_WATCH_INTERVAL:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // Same reuse rule as the watch stopwatch block: an existing record for
                            // device 0 keeps its id and is overwritten.
                            WatchIntervalData oldEntity = WatchDataSource.getIntervalData(0);

                            // Insert data
                            intervalId = oldEntity != null ?
                                    oldEntity.getIntervalId() :
                                    StwRealmUtils.getPrimaryNextId(WatchIntervalData.class,
                                            DB_KEY_WATCH_INTERVAL_ID);
                            WatchIntervalData entity = new WatchIntervalData();
                            entity.setIntervalId(intervalId);
                            entity.setDeviceId(0);
                            entity.setTitle(data[0]);
                            entity.setSetCount(Integer.parseInt(data[1]));
                            // Item ids get the same +1 shift as interval rows.
                            entity.setItem1Id(Integer.parseInt(data[2]) + 1);
                            entity.setItem2Id(Integer.parseInt(data[3]) + 1);
                            entity.setItem3Id(Integer.parseInt(data[4]) + 1);
                            entity.setItem4Id(Integer.parseInt(data[5]) + 1);
                            entity.setItem5Id(Integer.parseInt(data[6]) + 1);
                            entity.setItem1Val(data[7]);
                            entity.setItem2Val(data[8]);
                            entity.setItem3Val(data[9]);
                            entity.setItem4Val(data[10]);
                            entity.setItem5Val(data[11]);

                            // The watch-side total is adjusted through WatchDataSource rather than
                            // the interval use case.
                            WatchDataSource.adjustIntervalTotal(entity);

                            realm.copyToRealmOrUpdate(entity);
                            intervalId += 1;

                            line = br.readLine();
                            break;
                        }
                    // Non-data lines reach here by falling through all four cases. Only the
                    // interval tag seeds a counter; target-time rows reuse the stored entity and
                    // the watch blocks look up their ids per row.
                    default:

                        // Get Current Tag
                        currentTag = "";
                        // DEMO_TARGET_TIME and DEMO_WATCH_TARGET_TIME share no prefix, so the
                        // order of these tests does not change the result.
                        if (line.startsWith(DEMO_TAG_TARGET_TIME)) {
                            currentTag = DEMO_TAG_TARGET_TIME;

                        } else if (line.startsWith(DEMO_TAG_INTERVAL)) {
                            currentTag = DEMO_TAG_INTERVAL;
                            // Seeds the interval counter from IntervalEntity through the shared
                            // intervalId key name.
                            intervalId = StwRealmUtils.getPrimaryNextId(IntervalEntity.class,
                                    DB_KEY_WATCH_INTERVAL_ID);

                        } else if (line.startsWith(DEMO_TAG_WATCH_INTERVAL)) {
                            currentTag = DEMO_TAG_WATCH_INTERVAL;

                        } else if (line.startsWith(DEMO_TAG_WATCH_TARGET_TIME)) {
                            currentTag = DEMO_TAG_WATCH_TARGET_TIME;
                        }

                        line = br.readLine();
                }
            }

            // All settings from this file are committed together.
            realm.commitTransaction();

        } catch (Exception e) {
            // A short row or bad number cancels every setting from this file, without a printed
            // trace.
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * APK-asset twin of the path loader above; both must parse the same block layout.
     */
    private static void setNonTimeDemoData(AssetManager assetManager, String assetName) {
        Realm realm = null;
        BufferedReader br = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // A missing asset throws inside the try block and cancels the begun transaction.
            br = new BufferedReader(new InputStreamReader(assetManager.open(assetName)));

            String line = br.readLine();
            String currentTag = "";
            int intervalId = 0;
            int stopwatchId = 0;
            while (line != null) {
                switch (currentTag) {
                    case DEMO_TAG_TARGET_TIME:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // Starts from the entity returned for device 0 and writes it back by
                            // primary key.
                            TargetTimeEntity entity = TargetTimeDataSource.getTargetTime(0);
                            entity.setItem1Val(getTargetTimeVal(data[0]));
                            entity.setItem2Val(getTargetTimeVal(data[1]));
                            entity.setItem3Val(getTargetTimeVal(data[2]));
                            entity.setItem4Val(getTargetTimeVal(data[3]));
                            entity.setItem5Val(getTargetTimeVal(data[4]));
                            entity.setItem6Val(getTargetTimeVal(data[5]));
                            entity.setItem7Val(getTargetTimeVal(data[6]));
                            entity.setItem8Val(getTargetTimeVal(data[7]));
                            entity.setItem9Val(getTargetTimeVal(data[8]));
                            entity.setItem10Val(getTargetTimeVal(data[9]));

                            // True in field 10 clears targetNothing; any other value sets it.
                            if (data[10].toLowerCase().equals("true")) {
                                entity.setTargetNothing(false);
                            } else {
                                entity.setTargetNothing(true);
                            }

                            if (data[11].toLowerCase().equals("true")) {
                                entity.setEditDataFlag(true);
                            } else {
                                entity.setEditDataFlag(false);
                            }

                            // Totals are recomputed once all fields are set.
                            TargetTimeSettingsUseCase.adjustTotal(entity);

                            // Insert data
                            Date currentDate = new Date();
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);
                            realm.copyToRealmOrUpdate(entity);
                            stopwatchId += 1;

                            line = br.readLine();
                            break;
                        }

                    case DEMO_TAG_INTERVAL:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");

                            // Insert data
                            intervalId += 1;
                            IntervalEntity entity = new IntervalEntity();
                            entity.setIntervalId(intervalId);
                            entity.setDeviceId(0);
                            entity.setTitle(data[0]);
                            entity.setSetCount(Integer.parseInt(data[1]));
                            // File item ids are shifted up by one before storing.
                            entity.setItem1Id(Integer.parseInt(data[2]) + 1);
                            entity.setItem2Id(Integer.parseInt(data[3]) + 1);
                            entity.setItem3Id(Integer.parseInt(data[4]) + 1);
                            entity.setItem4Id(Integer.parseInt(data[5]) + 1);
                            entity.setItem5Id(Integer.parseInt(data[6]) + 1);
                            entity.setItem1Val(data[7]);
                            entity.setItem2Val(data[8]);
                            entity.setItem3Val(data[9]);
                            entity.setItem4Val(data[10]);
                            entity.setItem5Val(data[11]);

                            IntervalSettingUseCase.adjustTotal(entity);

                            Date currentDate = new Date();
                            // Only exact lower-case true sets the send flag and date.
                            if ("true".equals(data[12])) {
                                entity.setSendDataFlag(true);
                                entity.setSendDataDate(currentDate);
                            } else {
                                entity.setSendDataFlag(false);
                            }
                            entity.setUpdated(currentDate);
                            entity.setCreated(currentDate);

                            realm.copyToRealmOrUpdate(entity);
                            line = br.readLine();
                            break;
                        }
                    case DEMO_TAG_WATCH_TARGET_TIME:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // Reuses the stored watch stopwatch id when one exists for device 0,
                            // otherwise takes the next free id.
                            WatchStopWatchData oldEntity = WatchDataSource.getStopWatchData(0);

                            // Insert data
                            stopwatchId = oldEntity != null ?
                                    oldEntity.getStopWatchId() :
                                    StwRealmUtils.getPrimaryNextId(WatchStopWatchData.class,
                                            DB_KEY_WATCH_STOP_WATCH_ID);
                            WatchStopWatchData entity = new WatchStopWatchData();
                            entity.setStopWatchId(stopwatchId);
                            entity.setItem1Val(getTargetTimeVal(data[0]));
                            entity.setItem2Val(getTargetTimeVal(data[1]));
                            entity.setItem3Val(getTargetTimeVal(data[2]));
                            entity.setItem4Val(getTargetTimeVal(data[3]));
                            entity.setItem5Val(getTargetTimeVal(data[4]));
                            entity.setItem6Val(getTargetTimeVal(data[5]));
                            entity.setItem7Val(getTargetTimeVal(data[6]));
                            entity.setItem8Val(getTargetTimeVal(data[7]));
                            entity.setItem9Val(getTargetTimeVal(data[8]));
                            entity.setItem10Val(getTargetTimeVal(data[9]));

                            // True in field 10, in any case, enables the record.
                            if (data[10].toLowerCase().equals("true")) {
                                entity.setEnable(true);
                            } else {
                                entity.setEnable(false);
                            }

                            entity.setDeviceId(0);
                            WatchDataSource.adjustStopwatchTotal(entity);

                            realm.copyToRealmOrUpdate(entity);
                            stopwatchId += 1;

                            line = br.readLine();
                            break;
                        }

                    case DEMO_TAG_WATCH_INTERVAL:
                        if (line.startsWith(DEMO_DATA_START)) {
                            String[] data = line.replaceAll(DEMO_DATA_START, "").split(",");
                            // Reuses the stored watch interval id when one exists for device 0.
                            WatchIntervalData oldEntity = WatchDataSource.getIntervalData(0);

                            // Insert data
                            intervalId = oldEntity != null ?
                                    oldEntity.getIntervalId() :
                                    StwRealmUtils.getPrimaryNextId(WatchIntervalData.class,
                                            DB_KEY_WATCH_INTERVAL_ID);
                            WatchIntervalData entity = new WatchIntervalData();
                            entity.setIntervalId(intervalId);
                            entity.setDeviceId(0);
                            entity.setTitle(data[0]);
                            entity.setSetCount(Integer.parseInt(data[1]));
                            entity.setItem1Id(Integer.parseInt(data[2]) + 1);
                            entity.setItem2Id(Integer.parseInt(data[3]) + 1);
                            entity.setItem3Id(Integer.parseInt(data[4]) + 1);
                            entity.setItem4Id(Integer.parseInt(data[5]) + 1);
                            entity.setItem5Id(Integer.parseInt(data[6]) + 1);
                            entity.setItem1Val(data[7]);
                            entity.setItem2Val(data[8]);
                            entity.setItem3Val(data[9]);
                            entity.setItem4Val(data[10]);
                            entity.setItem5Val(data[11]);

                            // Watch-side total is adjusted before the write.
                            WatchDataSource.adjustIntervalTotal(entity);

                            realm.copyToRealmOrUpdate(entity);
                            intervalId += 1;

                            line = br.readLine();
                            break;
                        }
                    // Reached by any line without the data prefix; an unknown line ends the
                    // current block.
                    default:

                        // Get Current Tag
                        currentTag = "";
                        if (line.startsWith(DEMO_TAG_TARGET_TIME)) {
                            currentTag = DEMO_TAG_TARGET_TIME;

                        } else if (line.startsWith(DEMO_TAG_INTERVAL)) {
                            currentTag = DEMO_TAG_INTERVAL;
                            // Interval ids are seeded only here, once per interval tag.
                            intervalId = StwRealmUtils.getPrimaryNextId(IntervalEntity.class,
                                    DB_KEY_WATCH_INTERVAL_ID);

                        } else if (line.startsWith(DEMO_TAG_WATCH_INTERVAL)) {
                            currentTag = DEMO_TAG_WATCH_INTERVAL;

                        } else if (line.startsWith(DEMO_TAG_WATCH_TARGET_TIME)) {
                            currentTag = DEMO_TAG_WATCH_TARGET_TIME;
                        }

                        line = br.readLine();
                }
            }

            // Commit after the last line of the asset.
            realm.commitTransaction();

        } catch (Exception e) {
            // Failure discards all settings from this asset.
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Converts a lap of four colon-separated integers into one int, weighting the parts 360000,
     * 6000, 100 and 1. Example: 1:02:03:04 gives 360000 + 12000 + 300 + 4 = 372304. Any parse
     * error or missing part leaves the result at 0, because the sum is assigned only after every
     * part has parsed.
     */
    private static int getTime(String value) {
        int time = 0;
        try {
            String[] data = value.split(":");
            time = Integer.parseInt(data[0]) * 60 * 6000 +
                    Integer.parseInt(data[1]) * 6000 +
                    Integer.parseInt(data[2]) * 100 +
                    Integer.parseInt(data[3]);
        } catch (Exception e) {

        }

        return time;
    }

    /**
     * Get stopwatch detail
     */
    private static String getStopwatchDetail(String value) {
        // Builds display text without parsing numbers, so leading zeros stay: an apostrophe goes
        // after part 1 and a double quote after part 2, so 1:02:03:04 becomes 1:02'03"04. Fewer
        // than four parts throws ArrayIndexOutOfBoundsException; extra parts are ignored.
        String[] data = value.split(":");
        data[2] += "\"";
        data[1] += "'";
        return data[0] + ":" + data[1] + data[2] + data[3];
    }

    /**
     * Get target time value
     */
    private static String getTargetTimeVal(String value) {
        // Removes a single leading zero, but not when the zero is the whole first part: 05:00
        // becomes 5:00, 00:30 becomes 0:30, and 0:30 is unchanged.
        if (value.startsWith("0") && !value.startsWith("0:")) {
            value = value.substring(1);
        }
        return value;
    }

    /**
     * Only stores the preference; the database changes the next time initializeDemoData runs.
     */
    public static void setDemoMode(boolean isEnable) {
        StwPreferenceManager.setDemoMode(isEnable);
    }

    /**
     * Read by initializeDemoData to decide whether to load demo rows after clearing.
     */
    public static boolean isDemoMode() {
        return StwPreferenceManager.isDemoMode();
    }

    /**
     * Passes straight to StwPreferenceManager; the demo loaders here do not consult this flag.
     */
    public static void setDebugChina(boolean isEnable) {
        StwPreferenceManager.setDebugChina(isEnable);
    }

    /**
     * Returns the flag stored by setDebugChina.
     */
    public static boolean isDebugChina() {
        return StwPreferenceManager.isDebugChina();
    }
}
