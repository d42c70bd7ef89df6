/*
 * Turns the step-tracker rows stored in Realm for a set of watches into per-day records ready for
 * JSON transfer, split into size-bounded batches. getStepTracker5594Info reads daily and hourly
 * rows. It groups the hourly rows by local day and device name, and fills zero daily totals from
 * their sums. setLifeLogDay5594Info maps each day onto the twenty transfer fields, with a 24-slot
 * hourly breakdown built by setLifeLogHour5594Info. createLifeLogDay5594ListJson packs the records
 * into lists while advancing the counter of the shared DataTransferTempFileSource instance and
 * checking its end flag.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmQuery;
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
 * A process-wide singleton with no per-instance state; each Realm read in this class opens and
 * closes its own default instance, so the methods need no call order.
 */
public class LifeLog5594TempFileSource {

    /**
     * Hourly breakdown for one day: the offset in minutes plus 24 step and 24 exercise slots
     * indexed by local hour; only a holder whose four values are copied into fields 17 to 20 of
     * LifeLogDay5594Info.
     */
    public static class LifeLogHour5594Info {
        @SerializedName("timezoneOffset")
        public Integer _01_OffSet;
        @SerializedName("stepList")
        public List<Long> _02_StepList;
        @SerializedName("exerciseList")
        public List<Long> _03_ExerciseList;
        /**
         * Update time of the last hourly row applied, or 0 when the day has no hourly rows.
         */
        @SerializedName("updateTimeUnixMillsecond")
        public long _04_UpdateTimeUnixMillsecond;
    }

    /**
     * One transferred day record; the Gson names on its twenty fields set the JSON keys.
     */
    public static class LifeLogDay5594Info {

        /**
         * One-based position of the record in export order, written as a string.
         */
        @SerializedName("id")
        public String _01_Id ;
        @SerializedName("deviceId")
        public String _02_DeviceId ;
        @SerializedName("step")
        public long _03_Step ;
        @SerializedName("exercise")
        public long _04_Exercise ;
        @SerializedName("measurementDate")
        public String _05_MeasurementDate ;
        @SerializedName("timeStampStr")
        public String _06_TimeStampStr ;
        @SerializedName("deleteFlag")
        public boolean _07_DeleteFlag ;
        @SerializedName("identifier")
        public String _08_Identifier ;
        /**
         * UTC calendar day of the measure date followed by a fixed end-of-day time.
         */
        @SerializedName("upDataDate")
        public String _09_UpDataDate ;
        /**
         * Name of the device the day belongs to, looked up from its numeric ID; empty when no
         * device row matches.
         */
        @SerializedName("beforeWatchIdentifier")
        public String _10_BeforeWatchIdentifier ;
        @SerializedName("isUserSetup")
        public boolean _11_IsUserSetup ;
        @SerializedName("uniqueId")
        public String _12_UniqueId ;
        @SerializedName("deviceModelInfo")
        public String _13_DeviceModelInfo ;
        @SerializedName("transferDataCreateDate")
        public String _14_TransferDataCreateDate ;
        /**
         * Measure date of the daily row formatted in UTC with a literal Z suffix.
         */
        @SerializedName("transferUtcStartDate")
        public String _15_TransferUtcStartDate ;
        /**
         * Measure date as yyyyMMdd in UTC; for a daily row stored at UTC midnight this is the day
         * it covers.
         */
        @SerializedName("yyyyMMdd")
        public String _16_measurementDate ;
        @SerializedName("timezoneOffset")
        public Integer _17_OffSet;
        @SerializedName("stepList")
        public List<Long> _18_StepList;
        @SerializedName("exerciseList")
        public List<Long> _19_ExerciseList;
        @SerializedName("updateTimeUnixMillsecond")
        public long _20_UpdateTimeUnixMillsecond;

    }

    /**
     * Pairs one daily entity with the hourly rows grouped under the same day and device key.
     */
    public static class StepTracker5594Info {

        @SerializedName("StepTrackerDaily")
        public MDWStepTrackerDailyEntity _01_StepTrackerDaily;
        @SerializedName("StepTrackerList")
        public List<MDWStepTrackerEntity> _02_StepTrackerList;
    }

    //Singleton
    private static LifeLog5594TempFileSource sInstance;
    /**
     * Matches the twenty serialized fields of LifeLogDay5594Info and is passed with each record to
     * the JSON size estimate.
     */
    private static final int LifeLogDay5594Info_Item_Count = 20;

    /**
     * Column names used in Realm queries; the daily, device and hourly ID keys all use the same
     * column name.
     */
    private static final String DB_KEY_DAILY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_DAILY_MEASURE_DATE = "measureDate";
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_DEVICE_NAME = "name";
    private static final String DB_KEY_HOUR_DEVICE_ID = "deviceId";
    private static final String DB_KEY_HOUR_MEASURE_DATE = "measureDate";


    /**
     * Lazily creates the instance; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized LifeLog5594TempFileSource getInstance() {
        if (sInstance == null) {
            sInstance = new LifeLog5594TempFileSource();
        }
        return sInstance;
    }

    /**
     * Builds the records, then packs them into lists whose running JSON size stays below the limit
     * from DataTransferTempFileSource. Example with a limit of 100 and record sizes 40, 40, 30:
     * the sum reaches 110 on the third, so the first two form a closed list and the third starts a
     * new one with sum 30, which is added after the loop. Returns an empty list when there are no
     * days.
     */
    public List<DataTransferTempFileSource.LifeLogDay5594InfoList> createLifeLogDay5594ListJson(List<WatchIFReceptor.WatchInfo> deviceList, DataTransferTempFileSource.DataTransferInfo dataTransferInfo) {

        List<StepTracker5594Info> lStepTracker5594_DbData = getStepTracker5594Info(deviceList);
        List<DataTransferTempFileSource.LifeLogDay5594InfoList> lLifeLogDay5594InfoHogeList = new ArrayList<DataTransferTempFileSource.LifeLogDay5594InfoList>();

        DataTransferTempFileSource.LifeLogDay5594InfoList lifeLogDay5594InfoList = new DataTransferTempFileSource.LifeLogDay5594InfoList();
        lifeLogDay5594InfoList.lLifeLogDay5594Info = new ArrayList<>();

        long sum = 0;
        DataTransferTempFileSource instance = DataTransferTempFileSource.getInstance();
        // Limit obtained from the shared instance for this list type and compared against the
        // running sum below.
        long maxSize = instance.getMaxSize(lifeLogDay5594InfoList);
        LifeLogDay5594Info lLifeLogDay5594InfoDb;
        // Record ids start at 1 and rise by one per day in map order, so they are unique within
        // one call.
        int cnt = 1;
        for (StepTracker5594Info daydata : lStepTracker5594_DbData) {

            lLifeLogDay5594InfoDb = setLifeLogDay5594Info(daydata._01_StepTrackerDaily, dataTransferInfo, cnt, daydata._02_StepTrackerList);
            cnt = cnt + 1;
            long itemSize = instance.getJsonByteSize(lLifeLogDay5594InfoDb, LifeLogDay5594Info_Item_Count);
            sum = sum + itemSize;

            // The test uses >=, so a batch is also closed when its total would exactly equal the
            // limit.
            if (sum >= maxSize) {

                // Close the current batch without the new record and start the next batch with it,
                // resetting the sum to that record's size alone.
                if (lifeLogDay5594InfoList.lLifeLogDay5594Info.size() > 0) {
                    lLifeLogDay5594InfoHogeList.add(lifeLogDay5594InfoList);

                    lifeLogDay5594InfoList = new DataTransferTempFileSource.LifeLogDay5594InfoList();
                    lifeLogDay5594InfoList.lLifeLogDay5594Info = new ArrayList<>();
                    lifeLogDay5594InfoList.lLifeLogDay5594Info.add(lLifeLogDay5594InfoDb);
                    sum = instance.getJsonByteSize(lLifeLogDay5594InfoDb, LifeLogDay5594Info_Item_Count);
                } else {
                    // A single record at or over the limit, arriving on an empty batch, is sent
                    // alone in its own list and the sum restarts from zero.
                    lifeLogDay5594InfoList.lLifeLogDay5594Info.add(lLifeLogDay5594InfoDb);
                    lLifeLogDay5594InfoHogeList.add(lifeLogDay5594InfoList);
                    lifeLogDay5594InfoList = new DataTransferTempFileSource.LifeLogDay5594InfoList();
                    lifeLogDay5594InfoList.lLifeLogDay5594Info = new ArrayList<>();
                    sum = 0;
                }

            } else {
                lifeLogDay5594InfoList.lLifeLogDay5594Info.add(lLifeLogDay5594InfoDb);
            }

            // When the shared instance signals the end, the current batch is added even if empty
            // and the remaining days are skipped; otherwise the shared counter advances once per
            // record.
            if (instance.getEndFlag()) {
                lLifeLogDay5594InfoHogeList.add(lifeLogDay5594InfoList);
                return lLifeLogDay5594InfoHogeList;
            }
            instance.updateCount();
        }

        // The last partial batch is kept only if it holds at least one record.
        if (lifeLogDay5594InfoList.lLifeLogDay5594Info.size() > 0) {
            lLifeLogDay5594InfoHogeList.add(lifeLogDay5594InfoList);
        }

        return lLifeLogDay5594InfoHogeList;


    }

    /**
     * Copies the per-day totals and the transfer metadata into a new record; cnt becomes the id,
     * and the hourly rows supply the offset, the two 24-slot lists and the update time.
     */
    private LifeLogDay5594Info setLifeLogDay5594Info(MDWStepTrackerDailyEntity dailyEntity, DataTransferTempFileSource.DataTransferInfo dataTransferInfo, int cnt, List<MDWStepTrackerEntity> lMDWStepTrackerEntity) {
        LifeLogDay5594Info info = new LifeLogDay5594Info();

        String lBeforeWatchIdentifier = getDeviceName(dailyEntity.getDeviceId());
        String lTransferDataCreateDate = getFormatDateUTC(dataTransferInfo.transfer_data_create_date);
        String lTransferUtcStartDate = getFormatDateUTC(dailyEntity.getMeasureDate());

        // UTC固定の日付を取得する
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd 23:59:59.999");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset(0);
        df.setTimeZone(timeZone);
        // Only yyyy, MM and dd are pattern letters; the digits, colons and dot are copied
        // literally, so every day ends in "23:59:59.999" in UTC.
        String lUpDataDate = df.format(dailyEntity.getMeasureDate());

        info._01_Id = getString(cnt);
        // The device ID, measurement date, time stamp and identifier are sent as empty strings,
        // and both flags as false.
        info._02_DeviceId = "";
        info._03_Step = dailyEntity.getSteps();
        info._04_Exercise = dailyEntity.getExValue();
        info._05_MeasurementDate = "";
        info._06_TimeStampStr = "";
        info._07_DeleteFlag = false;
        info._08_Identifier = "";
        info._09_UpDataDate = lUpDataDate;
        info._10_BeforeWatchIdentifier = lBeforeWatchIdentifier;
        info._11_IsUserSetup = false;
        info._12_UniqueId = dataTransferInfo.unique_id;
        info._13_DeviceModelInfo = dataTransferInfo.device_model_info;
        info._14_TransferDataCreateDate = lTransferDataCreateDate;
        info._15_TransferUtcStartDate = lTransferUtcStartDate;
        LifeLogHour5594Info LifeLogHour5594Info =setLifeLogHour5594Info(lMDWStepTrackerEntity);
        // Formatted in UTC, unlike the hourly grouping keys, which use the home offset.
        info._16_measurementDate = getFormatDateDay(dailyEntity.getMeasureDate());
        info._17_OffSet =LifeLogHour5594Info._01_OffSet;
        info._18_StepList =LifeLogHour5594Info._02_StepList;
        info._19_ExerciseList =LifeLogHour5594Info._03_ExerciseList;
        info._20_UpdateTimeUnixMillsecond = LifeLogHour5594Info._04_UpdateTimeUnixMillsecond;
        return info;
    }





    /**
     * Builds 24 zero-filled slots, then writes each row's step and exercise values into the slot
     * for its hour in the home time zone. A later row in the same hour replaces an earlier one
     * rather than adding to it. Null input leaves all slots at zero.
     */
    private  LifeLogHour5594Info setLifeLogHour5594Info(List<MDWStepTrackerEntity> lMDWStepTrackerEntity) {

        LifeLogHour5594Info info = new LifeLogHour5594Info();
        // 時間単位の歩数や運動量

        // タイムゾーンオフセット（分単位）をセットする。
        int minutes  = (int)MDWHomeSettingSource.getTimeZoneMilliseconds() / 1000 / 60 ;
        info._01_OffSet = minutes;


        info._02_StepList = new ArrayList<Long>();
        info._03_ExerciseList = new ArrayList<Long>();

        // Filling all 24 slots first lets set() below accept any hour from 0 to 23.
        for (int i = 0; i < 24; i++) {
            Long step = 0L;
            Long exer = 0L;
            info._02_StepList.add(i, step);
            info._03_ExerciseList.add(i, exer);
        }

        // 時（HH）
        DateFormat mf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        DateFormat df = new SimpleDateFormat("HH");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // UTC with its raw offset replaced acts as a fixed-offset zone with no daylight saving, so
        // HH reflects the home offset.
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        df.setTimeZone(timeZone);
        mf.setTimeZone(timeZone);

        if (lMDWStepTrackerEntity != null) {
            for (MDWStepTrackerEntity data : lMDWStepTrackerEntity) {

                // mf feeds only this debug log.
                _Log.d("###setLifeLogHour5594Info:MeasureDate:" +mf.format(data.getMeasureDate()));

                // "HH" yields two digits such as "07", which parse to 7, so the index is always
                // between 0 and 23.
                int dbHH = getint(df.format(data.getMeasureDate()));

                info._02_StepList.set(dbHH, data.getStep());
                info._03_ExerciseList.set(dbHH, data.getExValue());
                // Overwritten on each row, so the last row in list order wins.
                info._04_UpdateTimeUnixMillsecond =  data.getUpdated().getTime();

            }
        }
        return info;
    }

    /**
     * Returns one entry per day and device name, in TreeMap key order: the yyyyMMdd string
     * followed by the name, so results run by date, then name. Daily rows count only if stored
     * exactly at UTC midnight. A day found only in hourly rows gets a new, unsaved daily entity
     * with zero totals. After grouping, any daily total still at zero is replaced by the sum of
     * that group's hourly values.
     */
    private List<StepTracker5594Info> getStepTracker5594Info(List<WatchIFReceptor.WatchInfo> deviceList) {
        Map<String, StepTracker5594Info> mapStepTrackerData = new TreeMap<String, StepTracker5594Info>();

        List<MDWStepTrackerDailyEntity> lDBDailyData = getMDWStepTrackerDailyEntityList(deviceList);
        // dfyyyyMMdd uses the home offset and keys hourly rows by local day; dfyyyyMMdd1 uses UTC
        // and keys daily rows, which are stored at UTC midnight.
        DateFormat dfyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        dfyyyyMMdd.setTimeZone(timeZone);


        DateFormat dfyyyyMMdd1 = new SimpleDateFormat("yyyyMMdd");
        TimeZone timeZone1 = TimeZone.getTimeZone("UTC");
        timeZone1.setRawOffset(0);
        dfyyyyMMdd1.setTimeZone(timeZone1);

        // Null when the daily read failed; the hourly pass still runs.
        if (lDBDailyData != null) {

            for (MDWStepTrackerDailyEntity data : lDBDailyData) {

                // 時分秒を足してトータル秒を取得する。トータル秒が 0 の場合は 00:00:00 のデータなので
                // 歩数と運動量を取得する
                // 00:00:00の時のみ扱う。
                Calendar calTmp = Calendar.getInstance(timeZone1);
                calTmp.setTime(data.getMeasureDate());
                int HH = calTmp.get(Calendar.HOUR_OF_DAY);
                int mm = calTmp.get(Calendar.MINUTE);
                int ss = calTmp.get(Calendar.SECOND);
                int mSSS = calTmp.get(Calendar.MILLISECOND);

                // All four parts are non-negative, so the sum is zero only when each is zero;
                // daily rows at any other time are dropped.
                int total = HH + mm + ss + mSSS;

                if (total == 0) {

                    // MDWStepTrackerDailyEntityの00:00:00のデータをMapにセットする。
                    String mapkey = dfyyyyMMdd1.format(data.getMeasureDate()) + getDeviceName(data.getDeviceId());
                    StepTracker5594Info StepTracker5594Info = new StepTracker5594Info();
                    StepTracker5594Info._01_StepTrackerDaily = data;
                    StepTracker5594Info._02_StepTrackerList = new ArrayList<MDWStepTrackerEntity>();
                    mapStepTrackerData.put(mapkey, StepTracker5594Info);

                }
            }
        }

        // 時分秒単位のStepTrackerのデータを取得する。
        // 0時0分0秒のデータも取得されている
        List<MDWStepTrackerEntity> lDBHourData0 = getMDWStepTrackerEntityList(deviceList);

        //先頭データの年月日とデバイス名をキーとして保持し、キーが同じ間は歩数と運動量を加算する
        //キーが変わった場合は集計結果をmapにセットしてから集計をやり直す

        if (lDBHourData0 != null && lDBHourData0.size() > 0) {
            // Seeding with the first row's key keeps the first iteration from closing an empty
            // group.
            String lMDWStepTrackerEntityKey = dfyyyyMMdd.format(lDBHourData0.get(0).getMeasureDate()) + getDeviceName(lDBHourData0.get(0).getDeviceId());
            List<MDWStepTrackerEntity> work = new ArrayList();
            long stepwork = 0;
            long exerciseWork = 0;
            // Grouping looks only at consecutive records, so it depends on the query sort of
            // device ID, then measure date. A group is closed as soon as the next record has a
            // different key.
            for (MDWStepTrackerEntity data : lDBHourData0) {


                //比較用作成（今処理しているデータがmapにあるかどうかを見る必要あり。）
                //①比較用のデータを作成する。
                //②作成した比較用データがmapにあるかどうかを確認する。
                //③なければMDWStepTrackerDailyEntityを作成して新しくmapにセットする。
                //　あれば（他にセットされたものがある場合）何もしない

                //①
                String compositeKey = dfyyyyMMdd.format(data.getMeasureDate()) + getDeviceName(data.getDeviceId());

                //②
                if (!mapStepTrackerData.containsKey(compositeKey)) {

                    // ③
                    StepTracker5594Info StepTracker5594Info = new StepTracker5594Info();

                    // With a home offset of +9 hours, an hourly row at 15:30 UTC falls at 00:30
                    // local on the next day. The new entity then gets UTC midnight of that next
                    // day, and formatting that date in UTC later gives the same yyyyMMdd as its
                    // key.
                    Calendar calDbTimeZone = Calendar.getInstance(timeZone);
                    calDbTimeZone.setTime(data.getMeasureDate());

                    Calendar calUtc0 = Calendar.getInstance(timeZone1);
                    calUtc0.set(Calendar.YEAR, calDbTimeZone.get(Calendar.YEAR));
                    calUtc0.set(Calendar.MONTH, calDbTimeZone.get(Calendar.MONTH));
                    calUtc0.set(Calendar.DAY_OF_MONTH, calDbTimeZone.get(Calendar.DAY_OF_MONTH));
                    calUtc0.set(Calendar.HOUR_OF_DAY, 0);
                    calUtc0.set(Calendar.MINUTE, 0);
                    calUtc0.set(Calendar.SECOND, 0);
                    calUtc0.set(Calendar.MILLISECOND, 0);

                    MDWStepTrackerDailyEntity entity = new MDWStepTrackerDailyEntity();
                    // The ID comes from the helper; the entity itself is not written to Realm
                    // here.
                    entity.setStepTrackerId(StwRealmUtils.getPrimaryNextId(MDWStepTrackerDailyEntity.class, "stepTrackerId"));
                    entity.setDeviceId(data.getDeviceId());

                    Date mNowDate = new Date();
                    entity.setUpdated(mNowDate);
                    entity.setCreated(mNowDate);

                    entity.setMeasureDate(calUtc0.getTime());
                    entity.setSteps(0L);
                    entity.setExValue(0L);
                    StepTracker5594Info._01_StepTrackerDaily = entity;
                    // Interim list reference; it is replaced by the rows of this key's group when
                    // that group is closed below or after the loop.
                    StepTracker5594Info._02_StepTrackerList = work;

                    // MDWStepTrackerDailyEntityをMapにセットする
                    mapStepTrackerData.put(compositeKey, StepTracker5594Info);

                }

                // 前回のキーと今回のキー（年月日＋デバイス名）が違う場合
                // Mapデータのsteps exValue が 0 (初期設定中)の場合に集計結果を設定する
                if (!lMDWStepTrackerEntityKey.equals(compositeKey)) {

                    // MDWStepTrackerDailyEntityを取得してデータ更新後、キー項目を更新する。
                    StepTracker5594Info stepTrackerData = mapStepTrackerData.get(lMDWStepTrackerEntityKey);
                    if (stepTrackerData != null) {
                        MDWStepTrackerDailyEntity dailyEntity = stepTrackerData._01_StepTrackerDaily;
                        // Daily rows from the query have steps or exercise above zero, but one of
                        // the two may still be zero and is filled here.
                        if (dailyEntity.getSteps() == 0) {
                            dailyEntity.setSteps(stepwork);
                        }
                        if (dailyEntity.getExValue() == 0) {
                            dailyEntity.setExValue(exerciseWork);
                        }
                        stepTrackerData._01_StepTrackerDaily = dailyEntity;

                        // 集計対象リストを作り直す
                        stepTrackerData._02_StepTrackerList = work;
                    }

                    // Switch to the new key and restart the collection so the current row opens
                    // the next group.
                    lMDWStepTrackerEntityKey = compositeKey;

                    // 初期化
                    work = new ArrayList<MDWStepTrackerEntity>();
                    stepwork = 0L;
                    exerciseWork = 0L;

                }

                // 加算集計
                work.add(data);
                // Runs for every row, including the one that has just opened a new group.
                stepwork += data.getStep();
                exerciseWork += data.getExValue();
            }

            // ループ終了後のデータを処理する。
            // MDWStepTrackerDailyEntityを取得してデータを更新する。
            StepTracker5594Info mapStepTrackerDataHoge = mapStepTrackerData.get(lMDWStepTrackerEntityKey);

            if (mapStepTrackerDataHoge != null) {
                MDWStepTrackerDailyEntity lMDWStepTrackerDailyEntityEntity = mapStepTrackerDataHoge._01_StepTrackerDaily;

                if (lMDWStepTrackerDailyEntityEntity.getSteps() == 0) {
                    lMDWStepTrackerDailyEntityEntity.setSteps(stepwork);
                }

                if (lMDWStepTrackerDailyEntityEntity.getExValue() == 0) {
                    lMDWStepTrackerDailyEntityEntity.setExValue(exerciseWork);
                }

                mapStepTrackerDataHoge._01_StepTrackerDaily = lMDWStepTrackerDailyEntityEntity;
                mapStepTrackerDataHoge._02_StepTrackerList = work;
            }
        }

        // Mapデータをリストに変換して返す
        return new ArrayList<StepTracker5594Info>(mapStepTrackerData.values());
    }

    /**
     * Looks up the numeric ID of each watch by name and reads the daily rows for those IDs that
     * have steps or exercise above zero. The rows are sorted by measure date, then device ID, and
     * returned as detached copies. Any exception, including one from a null device list, is logged
     * and yields null instead of a list.
     */
    private List<MDWStepTrackerDailyEntity> getMDWStepTrackerDailyEntityList(List<WatchIFReceptor.WatchInfo> deviceList) {
        List<MDWStepTrackerDailyEntity> lMDWStepTrackerDailyEntityList = new ArrayList<MDWStepTrackerDailyEntity>();

        //便宜上でtry catch句がある。
        try {
            // watchコードをデバイスIDに変換
            Integer[] deviceIds = new Integer[deviceList.size()];
            int cnt = 0;
            for (WatchIFReceptor.WatchInfo watchInfo : deviceList) {
                // Unknown watches map to -1, which is passed into the query unchanged.
                deviceIds[cnt] = getDeviceID(watchInfo.Identifier);
                cnt++;
            }

            // クエリ
            try (Realm realm = Realm.getDefaultInstance()) {

            RealmQuery<MDWStepTrackerDailyEntity> clsYear = realm.where(MDWStepTrackerDailyEntity.class);
            RealmQuery<MDWStepTrackerDailyEntity> results = clsYear
                    .in(DB_KEY_DAILY_DEVICE_ID, deviceIds)
                    .findAll()
                    // 絞り込んだ結果に対して steps > 0 または exValue > 0 の条件をかける
                    .where()
                    .greaterThan("steps", 0)
                    .or()
                    .greaterThan("exValue", 0);

            List<MDWStepTrackerDailyEntity> unManaged;
            List<MDWStepTrackerDailyEntity> managed = results.findAllSorted(DB_KEY_DAILY_MEASURE_DATE, Sort.ASCENDING, DB_KEY_DAILY_DEVICE_ID, Sort.ASCENDING);
            // realmデータセットをアンマネージドデータセットにコピーする。
            if (managed.size() > 0) {
                // copyFromRealm detaches the rows, so they stay usable after this Realm closes and
                // can be changed later without a write transaction.
                unManaged = realm.copyFromRealm(managed);

                lMDWStepTrackerDailyEntityList.addAll(unManaged);
            }
            }


        } catch (Exception e) {
            _Log.e("###LifeLog5594_getMDWStepTrackerDailyEntityList:Exception:" + e.getMessage());
            return null;
        }

        return lMDWStepTrackerDailyEntityList;
    }

    /**
     * Same steps as the daily read, but for hourly rows whose step or exercise value is above
     * zero, sorted by device ID, then measure date; returns null on any exception.
     */
    private List<MDWStepTrackerEntity> getMDWStepTrackerEntityList(List<WatchIFReceptor.WatchInfo> deviceList) {
        List<MDWStepTrackerEntity> lMDWStepTrackerEntityList2 = new ArrayList<MDWStepTrackerEntity>();

        //便宜上でtry catch句がある。
        try {
            // watchコードをデバイスIDに変換
            Integer[] deviceIds = new Integer[deviceList.size()];
            int cnt = 0;
            for (WatchIFReceptor.WatchInfo watchInfo : deviceList) {
                deviceIds[cnt] = getDeviceID(watchInfo.Identifier);
                cnt++;
            }

            // クエリ
            try (Realm realm = Realm.getDefaultInstance()) {

            RealmQuery<MDWStepTrackerEntity> clsYear = realm.where(MDWStepTrackerEntity.class);
            RealmQuery<MDWStepTrackerEntity> results = clsYear
                    .in(DB_KEY_HOUR_DEVICE_ID, deviceIds)
                    .findAll()
                    // 絞り込んだ結果に対して step > 0 または exValue > 0 の条件をかける
                    .where()
                    .greaterThan("step", 0)
                    .or()
                    .greaterThan("exValue", 0);

            List<MDWStepTrackerEntity> unManaged;
            List<MDWStepTrackerEntity> managed = results.findAllSorted(DB_KEY_HOUR_DEVICE_ID, Sort.ASCENDING, DB_KEY_HOUR_MEASURE_DATE, Sort.ASCENDING);
            // realmデータセットをアンマネージドデータセットにコピーする。
            if (managed.size() > 0) {
                unManaged = realm.copyFromRealm(managed);

                lMDWStepTrackerEntityList2.addAll(unManaged);
            }
            }

        } catch (Exception e) {
            _Log.e("###LifeLog5594_getMDWStepTrackerEntityList:Exception:" + e.getMessage());
            return null;
        }

        return lMDWStepTrackerEntityList2;
    }

    /**
     * Returns the device ID of the first device row whose name equals the watch code, or -1 when
     * none matches or the read fails.
     */
    private int getDeviceID(String watchCode) {
        int intDeviceID = -1;

        //便宜上でtry catch句がある。
        try (Realm realm = Realm.getDefaultInstance()) {

            MDWDeviceEntity oMDWDeviceEntity = realm.where(MDWDeviceEntity.class).equalTo(DB_KEY_DEVICE_NAME, watchCode).findFirst();
            if (oMDWDeviceEntity != null) {
                intDeviceID = oMDWDeviceEntity.getDeviceId();
            }

        } catch (Exception e) {
            _Log.e("###LifeLog5594_getDeviceID:Exception:" + e.getMessage());
        }
        return intDeviceID;
    }

    /**
     * Inverse of getDeviceID: returns the name of the first device row with this ID, or an empty
     * string when none matches or the read fails.
     */
    private String getDeviceName(int deviceId) {
        String strDeviceName = "";

        //便宜上でtry catch句がある。
        try (Realm realm = Realm.getDefaultInstance()) {

            MDWDeviceEntity oMDWDeviceEntity = realm.where(MDWDeviceEntity.class).equalTo(DB_KEY_DEVICE_ID, deviceId).findFirst();
            if (oMDWDeviceEntity != null) {
                strDeviceName = oMDWDeviceEntity.getName();
            }

        } catch (Exception e) {
            _Log.e("###LifeLog5594_getDeviceName:Exception:" + e.getMessage());
        }
        return strDeviceName;
    }

    /**
     * Runs the full grouping pass and returns how many day entries it yields, which is the number
     * of records createLifeLogDay5594ListJson builds from the same data unless it stops early;
     * returns 0 on any exception.
     */
    public long getCount(List<WatchIFReceptor.WatchInfo> deviceList) {
        long countWking = 0;
        try {
            List<StepTracker5594Info> lStepTracker5594_DbData;
            lStepTracker5594_DbData = getStepTracker5594Info(deviceList);
            countWking = lStepTracker5594_DbData.size() > 0 ? lStepTracker5594_DbData.size() : 0;
        } catch (Exception e) {
            _Log.e("###LifeLog5594_getCount:Exception:" + e.getMessage());
            return 0;
        }
        return countWking;
    }

    /**
     * Null gives an empty string; anything else gives its String.valueOf text.
     */
    private String getString(Object object) {
        String result = "";
        if (object != null) {
            result = String.valueOf(object);
        }
        return result;
    }

    /**
     * Null gives 0; text that is not an integer makes parseInt throw NumberFormatException.
     */
    private int getint(Object object) {
        int result = 0;
        if (object != null) {
            result = Integer.parseInt(getString(object));
        }
        return result;
    }

    /**
     * Returns yyyyMMdd of the date in UTC, or an empty string for null.
     */
    private String getFormatDateDay(Date date) {
        String result = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
            utcTimeZone.setRawOffset(0);
            sdf.setTimeZone(utcTimeZone);
            String time = sdf.format(date);
            result = time;
        }
        return result;
    }

    /**
     * Returns a UTC timestamp with milliseconds and a literal Z, such as "... 14:05:09.123Z", or
     * an empty string for null.
     */
    private String getFormatDateUTC(Date date) {
        String result = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
            sdf.setTimeZone(utcTimeZone);
            String time = sdf.format(date);
            result = time;
        }
        return result;
    }
}
