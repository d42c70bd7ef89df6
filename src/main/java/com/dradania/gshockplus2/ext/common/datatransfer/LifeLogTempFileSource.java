/*
 * Builds LifeLog transfer records from the Realm step-tracker tables and packs them into
 * size-bounded batches. getStepTrackerInfo groups half-hour rows with a daily row per day and
 * device name, and makes a new in-memory daily row where only half-hour rows exist.
 * createLifeLogDailyInfoListJson turns each group into a 23-field LifeLogDailyInfo through
 * setLifeLogDailyInfo and setLifeLogInfo. It then fills LifeLog5554InfoList sets using the byte
 * budget, end flag and counter held by the DataTransferTempFileSource singleton. getCount runs the
 * same grouping to report how many records a transfer yields.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * LifeLog_datTransfer
 * LifeLog_JSONファイル作成
 */
public class LifeLogTempFileSource {


    /**
     * レコード数
     */
    private static final int LifeLogDailyInfo_Item_Count = 23;

    /**
     * データベースキー: [ device_id ]
     */
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * データベースキー: [ name ]
     */
    private static final String DB_KEY_DEVICE_NAME = "name";

    /**
     * データベースキー: [ step-tracker-id ]
     */
    private static final String DB_KEY_STEP_TRACKER_ID = "stepTrackerId";

    /**
     * データベースキー: [ measure-date ]
     */
    private static final String DB_KEY_MEASURE_DATE = "measureDate";

    /**
     * 検索用Realm
     */
    private static Realm mRealm;

    /**
     * 唯一のインスタンス
     */
    private static LifeLogTempFileSource sInstance;

    /**
     * インスタンスの取得
     */
    public static synchronized LifeLogTempFileSource getInstance() {
        // Lazy singleton; the method is synchronized, so concurrent first calls still create a
        // single instance.
        if (sInstance == null) {
            sInstance = new LifeLogTempFileSource();
        }
        return sInstance;
    }

    /**
     * StepTracker－JSON
     *
     * @param userIds       WatchIdentifier
     * @param dataTransferInfo
     * @return 分割したLifeLog5554InfoList
     */
    public List<DataTransferTempFileSource.LifeLog5554InfoList> createLifeLogDailyInfoListJson(List<WatchIFReceptor.WatchInfo> userIds, DataTransferTempFileSource.DataTransferInfo dataTransferInfo) {

        // StepTrackerDaily & StepTrackerLists
        List<StepTrackerInfo> stepTrackerInfoLists = getStepTrackerInfo(userIds);

        // Each element is one batch. Batches are filled in order, so record ids rise across them
        // as well as within them.
        List<DataTransferTempFileSource.LifeLog5554InfoList> sourceEntity = new ArrayList<>();
        // lifelog5554Info分割

        DataTransferTempFileSource.LifeLog5554InfoList setEntity = new DataTransferTempFileSource.LifeLog5554InfoList();
        setEntity.lLifeLog5554Info = new ArrayList<>();

        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();
        // Byte budget for one batch, taken from the shared transfer source for this set.
        long _maxSize = dataTransferTempFileSource.getMaxSize(setEntity);

        long _totalSize = 0;
        if (stepTrackerInfoLists != null) {
            // Record id counter starts at 1 and grows by one per daily record, across all batches.
            int _itemcount = 1;
            for (StepTrackerInfo _item : stepTrackerInfoLists) {
                long _addSize = 0;

                LifeLogDailyInfo item = setLifeLogDailyInfo(_item._01_StepTrackerDaily, dataTransferInfo, _itemcount, _item._02_StepTrackerList);
                _itemcount++;
                // 項目数
                _addSize = dataTransferTempFileSource.getJsonByteSize(item, LifeLogDailyInfo_Item_Count);
                // The running total includes the new item before the check, so a set closes as
                // soon as this item would make it reach the budget.
                _totalSize = _totalSize + _addSize;

                // Example with budget 1000 and item sizes 400, 400, 300: totals 400 and 800 stay
                // in the set; 1100 reaches the budget, so items 1 and 2 form a batch and item 3
                // starts the next set with total 300.
                if (_totalSize >= _maxSize) {
                    // 1set越えた?

                    if (setEntity.lLifeLog5554Info.size() > 0) {
                        //追加前に処数越えた
                        sourceEntity.add(setEntity);

                        setEntity = new DataTransferTempFileSource.LifeLog5554InfoList();
                        setEntity.lLifeLog5554Info = new ArrayList<>();

                        setEntity.lLifeLog5554Info.add(item);
                        // The new set already holds the item that overflowed, so the total
                        // restarts at that item's size rather than at zero.
                        _totalSize = dataTransferTempFileSource.getJsonByteSize(item, LifeLogDailyInfo_Item_Count);

                    } else {
                        //　新規の場合、一項目だけが越えた場合　setEntityをsourceEntityに追加、新規追加
                        setEntity.lLifeLog5554Info.add(item);
                        // A single item that reaches the budget on its own becomes a batch by
                        // itself; items are never split.
                        sourceEntity.add(setEntity);

                        setEntity = new DataTransferTempFileSource.LifeLog5554InfoList();
                        setEntity.lLifeLog5554Info = new ArrayList<>();

                        // The next set starts empty, so its total starts at zero.
                        _totalSize = 0;
                    }

                } else {
                    //1set以内
                    setEntity.lLifeLog5554Info.add(item);
                }

                // When the shared end flag is set, the current set is added as it stands and no
                // later items are built. updateCount is then not called for the item just placed.
                if (dataTransferTempFileSource.getEndFlag() == true) {
                    //終了
                    sourceEntity.add(setEntity);
                    return sourceEntity;
                }

                // Advances the shared progress counter once per item built.
                dataTransferTempFileSource.updateCount();
            }
        }

        // The trailing set is kept only if it holds items, so an empty list is returned when there
        // is no data.
        if (setEntity.lLifeLog5554Info.size() > 0) {
            //終了
            sourceEntity.add(setEntity);
        }

        return  sourceEntity;
    }

    /**
     * LifeLog-daily情報と配列を取得します。
     *
     * @param currentItem LifeLog-dailyのデータ
     * @param dataTransferInfo       DB設定用情報
     * @param _itemcount       LifeLog_JSON固有情報設定用のid
     * @param stepTrackerInfos       StepTrackerデータ-List
     * @return LifeLog-daily情報
     */
    private LifeLogDailyInfo setLifeLogDailyInfo(StepTrackerDailyEntity currentItem
            , DataTransferTempFileSource.DataTransferInfo dataTransferInfo
            , int _itemcount
            , List<StepTrackerEntity> stepTrackerInfos

    ) {
        LifeLogDailyInfo dailyInfo = new LifeLogDailyInfo();

        String measureDate;
        String measureDay;
        String deviceName;

        // 「getDeviceName」を取得する
        deviceName = getDeviceName(currentItem.getDeviceId());

        // これは「transferUtcDateTime」, 転送時間
        String createDate = getFormatDateUTC(dataTransferInfo.transfer_data_create_date);
        // 測定の開始時間
        measureDate = getFormatDateUTC(currentItem.getMeasureDate());

        //LifeLogInfo のMeasureDay yyyyMMdd
        DateFormat dayUtcFormat = new SimpleDateFormat("yyyyMMdd");
        // The raw offset is forced to 0 on this zone, so days and times below are plain UTC.
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        utcZone.setRawOffset(0);
        dayUtcFormat.setTimeZone(utcZone);
        // Day string in UTC. Daily measure dates sit at UTC midnight, so this gives the day the
        // row belongs to.
        measureDay = dayUtcFormat.format(currentItem.getMeasureDate());

        // 「upDataDate」測定日の終了時刻
        String deleteFlag;
        // TimeZone = UTC
        DateFormat deleteFlagFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59.999");
        deleteFlagFormat.setTimeZone(utcZone);
        // The digits in this pattern are literal text, so the result is the UTC date of the
        // measurement followed by a fixed end-of-day time. It is stored as upDataDate.
        deleteFlag = deleteFlagFormat.format(currentItem.getMeasureDate());

        //　LifeLogDailyInfoに設定
        dailyInfo._01_id = getString(_itemcount);
        // Several fields take fixed empty or false values. The device name is looked up from the
        // row's device id and goes into beforeWatchIdentifier.
        dailyInfo._02_deviceId = "";
        dailyInfo._03_step = getLong(currentItem.getSteps());
        dailyInfo._04_exercise = getLong(currentItem.getExValue());
        dailyInfo._05_measurementDate = "";
        dailyInfo._06_upDataDate = deleteFlag;
        dailyInfo._07_deleteFlag = false;
        dailyInfo._08_identifier = "";
        dailyInfo._09_beforeWatchIdentifier = deviceName;
        dailyInfo._10_isUserSetup = false;
        dailyInfo._11_uniqueId = dataTransferInfo.unique_id;
        dailyInfo._12_deviceModelInfo = dataTransferInfo.device_model_info;
        dailyInfo._13_transferDataCreateDate = createDate;
        dailyInfo._14_transferUtcStartDate = measureDate;

        // Half-hour arrays come only from the rows grouped with this daily row by
        // getStepTrackerInfo.
        LifeLogInfo lifeLogInfo = setLifeLogInfo(stepTrackerInfos);

        dailyInfo._15_measurementDate = measureDay;
        dailyInfo._16_OffSet = lifeLogInfo._01_OffSet;
        dailyInfo._17_Step1List = lifeLogInfo._02_Step1List;
        dailyInfo._18_Step2List = lifeLogInfo._03_Step2List;
        dailyInfo._19_Step3List = lifeLogInfo._04_Step3List;
        dailyInfo._20_Step4List = lifeLogInfo._05_Step4List;
        dailyInfo._21_Step5List = lifeLogInfo._06_Step5List;
        dailyInfo._22_ExerciseList = lifeLogInfo._07_ExerciseList;
        // Stays 0 when the daily row has no half-hour rows.
        dailyInfo._23_UpdateTimeUnixMillsecond = lifeLogInfo._08_UpdateTimeUnixMillsecond;
        return dailyInfo;
    }

    /**
     * LifeLogInfo
     *
     * @param currentItem StepTrackerEntity
     */
    private LifeLogInfo setLifeLogInfo(List<StepTrackerEntity> currentItem) {
        // Offset in minutes: the cast applies to the millisecond value, then integer division
        // follows. For example, 32,400,000 ms gives 540 and -19,800,000 ms gives -330.
        LifeLogInfo lifeLogInfo = new LifeLogInfo();
        // offSet（分）
        lifeLogInfo._01_OffSet = (int) HomeSettingSource.getTimeZoneMilliseconds() / 1000 / 60;
        //List準備
        lifeLogInfo._02_Step1List = new ArrayList<Long>();
        lifeLogInfo._03_Step2List = new ArrayList<Long>();
        lifeLogInfo._04_Step3List = new ArrayList<Long>();
        lifeLogInfo._05_Step4List = new ArrayList<Long>();
        lifeLogInfo._06_Step5List = new ArrayList<Long>();
        lifeLogInfo._07_ExerciseList = new ArrayList<Long>();
        //0値で48個設定
        for (int i = 0; i < 48; i++) {
            // 48 half-hour slots cover one day. Pre-filling with zeros makes every index 0 to 47
            // valid for set() and leaves slots without rows at 0.
            lifeLogInfo._02_Step1List.add((long) 0);
            lifeLogInfo._03_Step2List.add((long) 0);
            lifeLogInfo._04_Step3List.add((long) 0);
            lifeLogInfo._05_Step4List.add((long) 0);
            lifeLogInfo._06_Step5List.add((long) 0);
            lifeLogInfo._07_ExerciseList.add((long) 0);
        }

        DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        DateFormat hourFormat = new SimpleDateFormat("HH");
        DateFormat minuteFormat = new SimpleDateFormat("mm");
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        // The UTC zone gets the home-setting offset as its raw offset, making a fixed-offset zone
        // with no daylight saving. HH and mm then read wall-clock time at that offset.
        utcZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        hourFormat.setTimeZone(utcZone);
        minuteFormat.setTimeZone(utcZone);
        timeFormat.setTimeZone(utcZone);

        if (currentItem != null) {

            for (StepTrackerEntity trackerEntity : currentItem) {
                _Log.d("###setLifeLogInfo:MeasureDate:" + timeFormat.format(trackerEntity.getMeasureDate()));
                int hh = getint(hourFormat.format(trackerEntity.getMeasureDate()));
                int mm = getint(minuteFormat.format(trackerEntity.getMeasureDate()));
                // Slot is two per hour plus one for the second half: 13:45 gives 26 + 1 = 27, and
                // 00:10 gives 0.
                int index = hh * 2;
                if (mm >= 30) {
                    index += 1;
                }
                // set() overwrites, so when two rows fall in the same half hour the later one in
                // list order wins.
                lifeLogInfo._02_Step1List.set(index, trackerEntity.getStep1());
                lifeLogInfo._03_Step2List.set(index, trackerEntity.getStep2());
                lifeLogInfo._04_Step3List.set(index, trackerEntity.getStep3());
                lifeLogInfo._05_Step4List.set(index, trackerEntity.getStep4());
                lifeLogInfo._06_Step5List.set(index, trackerEntity.getStep5());
                lifeLogInfo._07_ExerciseList.set(index, trackerEntity.getExValue());

                // Ends up as the update time of the last row in the list.
                lifeLogInfo._08_UpdateTimeUnixMillsecond = trackerEntity.getUpdated().getTime();
            }
        }
        return lifeLogInfo;
    }

    /**
     * Pairs one daily row with the half-hour rows of the same day and device name. Instances are
     * built only in getStepTrackerInfo.
     */
    public static class StepTrackerInfo {
        @SerializedName("StepTrackerDaily")
        public StepTrackerDailyEntity _01_StepTrackerDaily;
        @SerializedName("StepTrackerList")
        public List<StepTrackerEntity> _02_StepTrackerList;
    }

    /**
     * LifeLog-dailyJSONInfo
     */
    public static class LifeLogDailyInfo {
        /**
         * Gson field names for one record. The class has 23 fields, matching
         * LifeLogDailyInfo_Item_Count, which sizes it for batching.
         */
        @SerializedName("id")
        public String _01_id;
        @SerializedName("deviceId")
        public String _02_deviceId;
        @SerializedName("step")
        public long _03_step;
        @SerializedName("exercise")
        public long _04_exercise;
        @SerializedName("measurementDate")
        public String _05_measurementDate;
        @SerializedName("upDataDate")
        public String _06_upDataDate;
        @SerializedName("deleteFlag")
        public boolean _07_deleteFlag;
        @SerializedName("identifier")
        public String _08_identifier;
        @SerializedName("beforeWatchIdentifier")
        public String _09_beforeWatchIdentifier;
        @SerializedName("isUserSetup")
        public boolean _10_isUserSetup;
        @SerializedName("uniqueId")
        public String _11_uniqueId;
        @SerializedName("deviceModelInfo")
        public String _12_deviceModelInfo;
        @SerializedName("transferDataCreateDate")
        public String _13_transferDataCreateDate;
        @SerializedName("transferUtcStartDate")
        public String _14_transferUtcStartDate;
        /**
         * The JSON key is literally yyyyMMdd and holds the UTC day string.
         */
        @SerializedName("yyyyMMdd")
        public String _15_measurementDate;
        /**
         * Offset in minutes at the home setting, as computed in setLifeLogInfo.
         */
        @SerializedName("timezoneOffset")
        public Integer _16_OffSet;
        /**
         * The list fields each hold 48 half-hour slot values.
         */
        @SerializedName("step1List")
        public List<Long> _17_Step1List;
        @SerializedName("step2List")
        public List<Long> _18_Step2List;
        @SerializedName("step3List")
        public List<Long> _19_Step3List;
        @SerializedName("step4List")
        public List<Long> _20_Step4List;
        @SerializedName("step5List")
        public List<Long> _21_Step5List;
        @SerializedName("exerciseList")
        public List<Long> _22_ExerciseList;
        /**
         * Epoch milliseconds of the last half-hour row's update time, or 0 if there are none.
         */
        @SerializedName("updateTimeUnixMillsecond")
        public long _23_UpdateTimeUnixMillsecond;
    }

    /**
     * LifeLog-List
     */
    public static class LifeLogInfo {
        /**
         * Intermediate holder filled by setLifeLogInfo and copied field by field into
         * LifeLogDailyInfo.
         */
        @SerializedName("timezoneOffset")
        public Integer _01_OffSet;
        @SerializedName("step1List")
        public List<Long> _02_Step1List;
        @SerializedName("step2List")
        public List<Long> _03_Step2List;
        @SerializedName("step3List")
        public List<Long> _04_Step3List;
        @SerializedName("step4List")
        public List<Long> _05_Step4List;
        @SerializedName("step5List")
        public List<Long> _06_Step5List;
        @SerializedName("exerciseList")
        public List<Long> _07_ExerciseList;
        @SerializedName("updateTimeUnixMillsecond")
        public long _08_UpdateTimeUnixMillsecond;
    }

    /**
     * 　StepTrackerデータ情報-Daily&List
     *
     * @param userIds       WatchIdentifier
     * @return StepTrackerデータ
     */
    public List<StepTrackerInfo> getStepTrackerInfo(List<WatchIFReceptor.WatchInfo> userIds) {

        // Keys are yyyyMMdd followed by the device name. String order puts days ascending, then
        // names, and the values come back in that order. A repeated key replaces the earlier
        // entry.
        Map<String, StepTrackerInfo> result = new TreeMap<>();

        // StepTrackerDailyEntity
        List<StepTrackerDailyEntity> stepTrackerDailyEntities = getStepTrackerDailyEntityList(userIds);

        DateFormat localDayFormat = new SimpleDateFormat("yyyyMMdd");
        TimeZone timezone = TimeZone.getTimeZone("UTC");
        // Day format at the fixed home-setting offset, used for the keys of half-hour rows.
        timezone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        localDayFormat.setTimeZone(timezone);

        DateFormat utcDayFormat = new SimpleDateFormat("yyyyMMdd");
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        utcZone.setRawOffset(0);
        // Day format in plain UTC, used for the keys of daily rows.
        utcDayFormat.setTimeZone(utcZone);

        if (stepTrackerDailyEntities != null) {
            for (StepTrackerDailyEntity dailyEntity : stepTrackerDailyEntities) {
                Calendar measureTimeUtc = Calendar.getInstance(utcZone);
                measureTimeUtc.setTime(dailyEntity.getMeasureDate());
                int hour = measureTimeUtc.get(Calendar.HOUR_OF_DAY);
                int minute = measureTimeUtc.get(Calendar.MINUTE);
                int second = measureTimeUtc.get(Calendar.SECOND);
                int millisecond = measureTimeUtc.get(Calendar.MILLISECOND);

                // Only daily rows at exactly UTC midnight are kept. All four parts are
                // non-negative, so the sum is zero only when each part is zero.
                if ((hour + minute + second + millisecond) == 0) {
                    String str = utcDayFormat.format(dailyEntity.getMeasureDate()) + getDeviceName(dailyEntity.getDeviceId());
                    StepTrackerInfo info = new StepTrackerInfo();
                    info._01_StepTrackerDaily = dailyEntity;
                    info._02_StepTrackerList = new ArrayList<>();
                    result.put(str, info);
                }
            }
        }

        // StepTracker
        List<StepTrackerEntity> stepTrackerEntities = getStepTrackerEntityList(userIds);

        if ((stepTrackerEntities != null) && (stepTrackerEntities.size() > 0)) {
            // The first row opens the first run, so the comparison below has a starting key.
            String runKey = localDayFormat.format(stepTrackerEntities.get(0).getMeasureDate()) + getDeviceName(stepTrackerEntities.get(0).getDeviceId());
            List<StepTrackerEntity> stepTrackerEntityList = new ArrayList<>();
            long steps = 0;
            long exValue = 0;

            for (StepTrackerEntity trackerEntity : stepTrackerEntities) {
                // Keyed by the day at the home offset. With a +9h offset, a row at 20:00 UTC keys
                // to the next day.
                String str = localDayFormat.format(trackerEntity.getMeasureDate()) + getDeviceName(trackerEntity.getDeviceId());

                // No daily row exists for this day and device, so a new in-memory one is made with
                // zero totals.
                if (!result.containsKey(str)) {
                    StepTrackerInfo info = new StepTrackerInfo();

                    Calendar localMeasureTime = Calendar.getInstance(timezone);
                    localMeasureTime.setTime(trackerEntity.getMeasureDate());
                    Calendar utcoffset = Calendar.getInstance(utcZone);
                    utcoffset.set(Calendar.YEAR, localMeasureTime.get(Calendar.YEAR));
                    utcoffset.set(Calendar.MONTH, localMeasureTime.get(Calendar.MONTH));
                    utcoffset.set(Calendar.DAY_OF_MONTH, localMeasureTime.get(Calendar.DAY_OF_MONTH));

                    // The date is copied from the local calendar and the time is zeroed in UTC.
                    // The new row therefore sits at UTC midnight of the local day and passes the
                    // same key rule as stored daily rows.
                    utcoffset.set(Calendar.HOUR_OF_DAY, 0);
                    utcoffset.set(Calendar.MINUTE, 0);
                    utcoffset.set(Calendar.SECOND, 0);
                    utcoffset.set(Calendar.MILLISECOND, 0);

                    StepTrackerDailyEntity dailyEntity = new StepTrackerDailyEntity();
                    // The id is the next primary key value; this entity is not written to Realm
                    // here.
                    dailyEntity.setStepTrackerId(StwRealmUtils.getPrimaryNextId(StepTrackerDailyEntity.class, DB_KEY_STEP_TRACKER_ID));     // StepTrackerId
                    dailyEntity.setDeviceId(trackerEntity.getDeviceId());
                    Date now = new Date();
                    dailyEntity.setUpdated(now);
                    dailyEntity.setCreated(now);
                    dailyEntity.setMeasureDate(utcoffset.getTime());
                    dailyEntity.setSteps(0L);
                    dailyEntity.setExValue(0L);
                    info._01_StepTrackerDaily = dailyEntity;
                    // Points at the list of the run in progress for now; the list is replaced when
                    // this key's run closes.
                    info._02_StepTrackerList = stepTrackerEntityList;
                    result.put(str, info);
                }

                // Rows are sorted by device then date, so a key change closes the previous run of
                // consecutive rows. Its list and sums are then attached to that key.
                if (!runKey.equals(str)) {
                    StepTrackerInfo info = result.get(runKey);
                    if (info != null) {
                        StepTrackerDailyEntity dailyEntity = info._01_StepTrackerDaily;

                        // Only zero totals are replaced by the run's sums, so nonzero totals
                        // stored in the database take precedence.
                        if (dailyEntity.getSteps() == 0) {
                            dailyEntity.setSteps(steps);
                        }

                        if (dailyEntity.getExValue() == 0) {
                            dailyEntity.setExValue(exValue);
                        }

                        info._01_StepTrackerDaily = dailyEntity;
                        info._02_StepTrackerList = stepTrackerEntityList;
                    }

                    // Starts a new run with empty sums for the new key.
                    runKey = str;
                    stepTrackerEntityList = new ArrayList<>();
                    steps = 0;
                    exValue = 0;
                }

                stepTrackerEntityList.add(trackerEntity);
                // Steps are the sum of the five step fields. For example, 10, 0, 5, 0 and 0 add
                // 15.
                steps += trackerEntity.getStep1() + trackerEntity.getStep2() + trackerEntity.getStep3() + trackerEntity.getStep4() + trackerEntity.getStep5();
                exValue += trackerEntity.getExValue();
            }

            // The last run has no later key change to close it, so it is attached after the loop.
            StepTrackerInfo info = result.get(runKey);
            if (info != null) {
                StepTrackerDailyEntity dailyEntity = info._01_StepTrackerDaily;

                if (dailyEntity.getSteps() == 0) {
                    dailyEntity.setSteps(steps);
                }

                if (dailyEntity.getExValue() == 0) {
                    dailyEntity.setExValue(exValue);
                }

                info._01_StepTrackerDaily = dailyEntity;
                info._02_StepTrackerList = stepTrackerEntityList;
            }
        }

        // Values are copied in key order into the returned list.
        List<StepTrackerInfo> trackerList = new ArrayList<StepTrackerInfo>(result.values());

        return trackerList;
    }


    /**
     * 　StepTrackerデータ-Daily情報を取得します。
     *
     * @param userIds WatchIdentifier
     * @return StepTrackerデータ-Daily
     */
    private List<StepTrackerDailyEntity> getStepTrackerDailyEntityList(List<WatchIFReceptor.WatchInfo> userIds) {

        List<StepTrackerDailyEntity> stepTrackerDailyList = new ArrayList<StepTrackerDailyEntity>();
        try {
            // One slot per watch. A watch whose name matches no device gives -1.
            Integer[] deviceIds = new Integer[userIds.size()];

            int count = 0;
            for (WatchIFReceptor.WatchInfo user : userIds) {
                deviceIds[count] = getDeviceID(user.Identifier);
                count++;
            }

            // The Realm instance is kept in the static field.
            mRealm = Realm.getDefaultInstance();

            // Filters by device ids, then keeps rows with nonzero steps or exercise. Rows are
            // sorted by date, then device; map keys decide the final order anyway.
            RealmResults<StepTrackerDailyEntity> stepTrackerDailyEntities = mRealm.where(StepTrackerDailyEntity.class)
                    .in(DB_KEY_DEVICE_ID, deviceIds)
                    .findAll()
                    .where()
                    .greaterThan("steps", 0)
                    .or()
                    .greaterThan("exValue", 0)
                    .findAllSorted(DB_KEY_MEASURE_DATE, Sort.ASCENDING, DB_KEY_DEVICE_ID, Sort.ASCENDING);

            if (stepTrackerDailyEntities.size() > 0) {
                // copyFromRealm gives unmanaged copies. getStepTrackerInfo can change their totals
                // without a write transaction, and those changes stay in memory.
                List<StepTrackerDailyEntity> list = mRealm.copyFromRealm(stepTrackerDailyEntities);
                stepTrackerDailyList.addAll(list);
            }

            return stepTrackerDailyList;
        } catch (Exception ex) {
            _Log.e("###getStepTrackerDailyEntityList:Exception:" + ex.getMessage());
            // Any failure, including a null list of watches, gives null. Callers treat null as
            // having no rows.
            return null;
        }

    }


    /**
     * 　StepTrackerデータ-List情報を取得します。
     *
     * @param userIds WatchIdentifier
     * @return StepTrackerデータ-List
     */
    private List<StepTrackerEntity> getStepTrackerEntityList(List<WatchIFReceptor.WatchInfo> userIds) {

        List<StepTrackerEntity> stepTrackerList = new ArrayList<StepTrackerEntity>();
        try {
            Integer[] deviceIds = new Integer[userIds.size()];

            int count = 0;
            for (WatchIFReceptor.WatchInfo user : userIds) {
                deviceIds[count] = getDeviceID(user.Identifier);
                count++;
            }

            mRealm = Realm.getDefaultInstance();

            // Keeps rows with any nonzero step or exercise value. The sort by device, then date,
            // is what the run grouping in getStepTrackerInfo relies on.
            RealmResults<StepTrackerEntity> stepTrackerEntities = mRealm.where(StepTrackerEntity.class)
                    .in(DB_KEY_DEVICE_ID, deviceIds)
                    .findAll()
                    .where()
                    .greaterThan("step1", 0)
                    .or()
                    .greaterThan("step2", 0)
                    .or()
                    .greaterThan("step3", 0)
                    .or()
                    .greaterThan("step4", 0)
                    .or()
                    .greaterThan("step5", 0)
                    .or()
                    .greaterThan("exValue", 0)
                    .findAllSorted(DB_KEY_DEVICE_ID, Sort.ASCENDING, DB_KEY_MEASURE_DATE, Sort.ASCENDING);

            if (stepTrackerEntities.size() > 0) {
                List<StepTrackerEntity> list = mRealm.copyFromRealm(stepTrackerEntities);
                stepTrackerList.addAll(list);
            }

            return stepTrackerList;
        } catch (Exception ex) {
            _Log.e("###getStepTrackerEntityList:Exception:" + ex.getMessage());
            // Null on failure; getStepTrackerInfo then adds no half-hour rows.
            return null;
        }

    }

    /**
     * DeviceIDを使用して、device-nameを取得します。

     * @param deviceID deviceID
     * @return device name
     */
    private String getDeviceName(int deviceID) {
        String deviceName;
        // try-with-resources closes this Realm instance on exit.
        try (Realm defaultInstance = Realm.getDefaultInstance()) {
            DeviceEntity deviceEntity = defaultInstance.where(DeviceEntity.class)
                    .equalTo(LifeLogTempFileSource.DB_KEY_DEVICE_ID, Integer.valueOf(deviceID))
                    .findFirst();
            // With no matching device, findFirst returns null and this call throws, so the name
            // falls back to empty.
            deviceName = deviceEntity.getName();

        } catch (Exception ex) {
            // The empty name still forms map keys, so rows of unknown devices share a key per day.
            deviceName = "";
            _Log.e("###LifeLog_getDeviceName:Exception:" + ex.getMessage());
        }

        return deviceName;
    }

    /**
     * DeviceNameを使用して、device-idを取得します。
     *
     * @param deviceName device name
     * @return device id
     */
    private Integer getDeviceID(String deviceName) {
        _Log.d("###LifeLog_DeviceName:" + deviceName);
        // Stays -1 when no device has the name or the query fails. That value then goes into the
        // device-id filter and matches no device.
        int deviceId = -1;

        try (Realm defaultInstance = Realm.getDefaultInstance())

        {
            DeviceEntity deviceEntity = defaultInstance.where(DeviceEntity.class)
                    .equalTo(LifeLogTempFileSource.DB_KEY_DEVICE_NAME, deviceName)
                    .findFirst();
            if (deviceEntity != null) {
                deviceId = deviceEntity.getDeviceId();
            }
        } catch (Exception ex) {
            _Log.e("###LifeLog_getDeviceID:Exception:" + ex.getMessage());
        }
        _Log.d("###LifeLog_ReturnDeviceName:" + deviceId);
        return deviceId;
    }

    /**
     * objectを文字列に変更します。
     *
     * @param o 　object
     * @return String
     */
    private String getString(Object o) {
        // Null gives an empty string; anything else gives its String.valueOf form.
        return (o != null) ? String.valueOf(o) : "";
    }

    /**
     * objectをlongに変更します。
     *
     * @param o object
     * @return long
     */
    private long getLong(Object o) {
        String str = getString(o);
        // Null gives 0. Otherwise the string form is parsed, so a non-numeric value throws
        // NumberFormatException.
        return (o != null) ? Long.parseLong(str) : 0;
    }

    /**
     * objectをintに変更します。
     *
     * @param o object
     * @return int
     */
     private int getint(Object o) {
        String str = getString(o);
        // Used on the HH and mm strings, where leading zeros parse normally: 07 gives 7.
        return (o != null) ? Integer.parseInt(str) : 0;
    }
    /**
     * 日付をUTCに変更します。
     *
     * @param date 日付
     * @return UTC日付文字列
     */
    private String getFormatDateUTC(Date date) {
        String utcDate = "";

        if (date != null) {
            // The quoted Z is literal text; the zone set on the next line makes the time UTC.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            utcDate = format.format(date);
        }
        return  utcDate;
    }

    /**
     * LifeLogの取得件数を取得します。
     * @param userIds       用户数据
     * @return 件数
     */
    public long getCount(List<WatchIFReceptor.WatchInfo> userIds) {
        // Runs the same grouping as createLifeLogDailyInfoListJson, so the count equals the number
        // of daily records it builds unless the end flag stops it early. Null, empty or failing
        // input gives 0.
        long counts = 0;
        try {
            // StepTrackerDaily & StepTrackerLists
            List<StepTrackerInfo> stepTrackerInfoLists = getStepTrackerInfo(userIds);
            if ((stepTrackerInfoLists != null) && (stepTrackerInfoLists.size() > 0)) {
                counts = stepTrackerInfoLists.size();
            }
        }catch (Exception ex){
            _Log.e("###LifeLog_getCount:Exception:" + ex.getMessage());
        }
        return counts;
    }
}
