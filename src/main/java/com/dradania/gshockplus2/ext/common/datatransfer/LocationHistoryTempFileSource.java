/*
 * Builds the location-history part of a data transfer export. It turns watch records into per-day
 * step tracker entries, reads each day's stored location points from Realm, cuts them into chunks
 * of at most 3000 points, and wraps each chunk in a LocationHistoryInfo record. Records are packed
 * into LocationHistoryInfoList batches whose summed JSON byte size is checked against a limit from
 * DataTransferTempFileSource. That shared singleton also supplies the end flag and a counter that
 * is advanced after each day entry. The last record of a finished run has isRead cleared to false.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class LocationHistoryTempFileSource {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static LocationHistoryTempFileSource sInstance = null;

    /**
     * Locking on the class makes the null check and the creation one step, so concurrent first
     * calls still get one instance.
     */
    public static LocationHistoryTempFileSource getInstance() {
        synchronized (LocationHistoryTempFileSource.class) {
            if (sInstance == null) {
                sInstance = new LocationHistoryTempFileSource();
            }
            return sInstance;
        }
    }

    /**
     * Realm field names used as query keys below.
     */
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_DATE = "date";
    private static final String DB_KEY_DEMO = "demo";

    /**
     * 位置情報レコードのリストを生成
     *
     * @param businessInitialyListRecords　入力データ
     * @param param　出力用オプション情報
     */
    public List<DataTransferTempFileSource.LocationHistoryInfoList> createLocationHistoryInfoListJson(
            List<WatchIFReceptor.WatchInfo> businessInitialyListRecords,
            DataTransferTempFileSource.DataTransferInfo param) {

        // 入力レコードからStepTrackerDaily情報リストを生成
        List<StepTrackerDailyInfo> stepTrackerDailyInfoList = getStepTrackerDailyInfoList(businessInitialyListRecords);

        // 出力リストの生成と各要素の既知部分の値の設定
        List<DataTransferTempFileSource.LocationHistoryInfoList> list = new ArrayList<>();
        // Record id: it starts at 1 and goes up once per record created, across all days and
        // batches, so ids stay unique within one call.
        int n = 1;    // id

        // 初回となるLocationHistoryInfoList インスタンスの生成
        DataTransferTempFileSource.LocationHistoryInfoList locationHistoryInfoList = new DataTransferTempFileSource.LocationHistoryInfoList();
        locationHistoryInfoList.lLocationHistoryInfo = new ArrayList<>();

        DataTransferTempFileSource tempDataTransferSource = DataTransferTempFileSource.getInstance();
        // Byte limit for one batch, asked of the shared source with the still empty first batch.
        long maxSize = tempDataTransferSource.getMaxSize(locationHistoryInfoList);
        long now = 0;    // 現在のリストの累積サイズ

        // レコード毎の位置履歴更新処理
        for (StepTrackerDailyInfo stepTrackerDailyInfo : stepTrackerDailyInfoList) {

            // 位置情報リスト取得
            Map<Integer, List<LocationHistoryLogPoint>> locationHistoryLogPointList = getLocationHistoryLogPointList(stepTrackerDailyInfo);

            // 日単位の位置更新
            for (Integer key = 0; key < locationHistoryLogPointList.size(); key++) {

                // recordIndex（HashMapのキーは除外しない）
                int recordIndex = key;

                // Map keys from getLocationHistoryLogPointList run from 0 without gaps, so
                // counting key up to size() reaches every chunk in order.
                List<LocationHistoryLogPoint> value = locationHistoryLogPointList.get(key);
                // -1 stands for a missing chunk, so the check below skips it like an empty one.
                int locationRecordCount = -1;
                if (value != null) {
                    locationRecordCount = value.size();
                }

                // 非GPS点ならレコード作成しない
                if (locationRecordCount <= 0) {
                    continue;
                }

                // GPS点だけのレコード追加
                LocationHistoryInfo lin = setLocationHistoryInfo(stepTrackerDailyInfo, param, n, recordIndex, value);

                // recordSize
                long recordSize = tempDataTransferSource.getJsonByteSize(lin, LocationHistoryInfo_Item_Count);

                // idのインクリメント
                n++;

                // サイズ更新
                now += recordSize;
                // The size is added before the check, so the record that crosses the limit opens
                // the next batch. Example with limit 100 and sizes 40, 40, 30: after the third,
                // now is 110, the batch with the first two is stored, and a new one starts with
                // the third at now = 30.
                if (now >= maxSize) {

                    if (locationHistoryInfoList.lLocationHistoryInfo.size() > 0) {

                        // maxSizeになったら今までのを登録
                        list.add(locationHistoryInfoList);

                        // 次の循環へ
                        locationHistoryInfoList = new DataTransferTempFileSource.LocationHistoryInfoList();
                        locationHistoryInfoList.lLocationHistoryInfo = new ArrayList<>();
                        locationHistoryInfoList.lLocationHistoryInfo.add(lin);

                        // recordSize
                        recordSize = tempDataTransferSource.getJsonByteSize(lin, LocationHistoryInfo_Item_Count);
                        // The new batch's running size starts from the record it already holds.
                        now = recordSize;
                    } else {

                        // 一件でサイズ以上になった場合
                        locationHistoryInfoList.lLocationHistoryInfo.add(lin);
                        // A single record at or over the limit still goes out, alone in its own
                        // batch.
                        list.add(locationHistoryInfoList);

                        // 新しい場合
                        locationHistoryInfoList = new DataTransferTempFileSource.LocationHistoryInfoList();
                        locationHistoryInfoList.lLocationHistoryInfo = new ArrayList<>();
                        // Nothing is held yet, so the running size restarts at zero.
                        now = 0;
                    }

                } else {
                    locationHistoryInfoList.lLocationHistoryInfo.add(lin);
                }
            }

            // Once the end flag is set, the current batch is appended as it stands, even if empty,
            // and the method returns at once without the isRead step below.
            if (tempDataTransferSource.getEndFlag()) {
                list.add(locationHistoryInfoList);
                return list;
            } else {
                // The shared counter advances once per day entry handled.
                tempDataTransferSource.updateCount();
            }
        }

        // Leftover records form the final batch; an empty batch is not added here.
        if (locationHistoryInfoList.lLocationHistoryInfo.size() > 0) {
            list.add(locationHistoryInfoList);
        }

        // 最終レコードの実データ読み出し有無フラグを更新
        if (list.size() > 0) {
            int l = list.size() - 1;
            // Every batch added before this point holds at least one record, so m is never
            // negative.
            int m = list.get(l).lLocationHistoryInfo.size() - 1;
            list.get(l).lLocationHistoryInfo.get(m)._07_isRead = false;       // 最終レコード用
        }
        return list;
    }

    /**
     * Called only with a non-empty chunk, so the day's start and end have already been replaced by
     * the times of its first and last location points. Those times are written twice: in the home
     * time zone without a suffix in fields 03 and 04, and as UTC with a Z suffix in fields 17 and
     * 18.
     */
    private LocationHistoryInfo setLocationHistoryInfo(StepTrackerDailyInfo stepTrackerDailyInfo, DataTransferTempFileSource.DataTransferInfo param, int n, int recordIndex, List<LocationHistoryLogPoint> value) {
        LocationHistoryInfo lin = new LocationHistoryInfo();
        String deviceName = stepTrackerDailyInfo.deviceName;
        String uniqueId = param.unique_id;
        String deviceModelInfo = param.device_model_info;
        String transferDataCreateDate = getFormatDateUTC(param.transfer_data_create_date);
        String transferUtcStartDate = getFormatDateUTC(stepTrackerDailyInfo.startDatetime);
        String transferUtcEndDate = getFormatDateUTC(stepTrackerDailyInfo.endDatetime);
        // タイムゾーン変換フォーマッター準備
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // The zone keeps the ID "UTC" but takes the home offset, e.g. 32400000 ms prints 00:00 UTC
        // as 09:00.
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        DateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        startFormat.setTimeZone(tz);
        String startDatetime = startFormat.format(stepTrackerDailyInfo.startDatetime);
        DateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        endFormat.setTimeZone(tz);
        String endDatetime = endFormat.format(stepTrackerDailyInfo.endDatetime);
        // The decimal text of n, e.g. "1" for the first record.
        lin._01_id = getString(n);
        lin._02_DeviceId = "";
        lin._03_StartDatetime = startDatetime;
        lin._04_EndDatetime = endDatetime;
        lin._05_Title = "";
        lin._06_Memo = "";
        // Set true for each record; only the last record of the run is later set back to false.
        lin._07_isRead = true;
        lin._08_deleteFlag = false;
        lin._09_StartUnix = 0;
        lin._10_EndUnix = 0;
        lin._11_LocationHistoryLogPointList = value;
        lin._12_beforeWatchIdentifier = deviceName;
        lin._13_isUserSetup = false;
        lin._14_uniqueId = uniqueId;
        lin._15_deviceModelInfo = deviceModelInfo;
        lin._16_transferDataCreateDate = transferDataCreateDate;
        lin._17_transferUtcStartDate = transferUtcStartDate;
        lin._18_transferUtcEndDate = transferUtcEndDate;
        // Chunk index within the day: 0 for the first 3000 points, 1 for the next 3000, and so on.
        lin._19_RecordIndex = recordIndex;
        return lin;
    }

    // データトランスファーファイル装置リクエスト情報
    public static class LocationHistoryInfo {
        @SerializedName("id")
        public String _01_id;
        @SerializedName("deviceId")
        public String _02_DeviceId;
        @SerializedName("startDatetime")
        public String _03_StartDatetime;
        @SerializedName("endDatetime")
        public String _04_EndDatetime;
        @SerializedName("title")
        public String _05_Title;
        @SerializedName("memo")
        public String _06_Memo;
        @SerializedName("isRead")
        public boolean _07_isRead;
        @SerializedName("deleteFlag")
        public boolean _08_deleteFlag;
        @SerializedName("startUnix")
        public int _09_StartUnix;
        @SerializedName("endUnix")
        public int _10_EndUnix;
        @SerializedName("locationHistoryLogPointList")
        public List<LocationHistoryLogPoint> _11_LocationHistoryLogPointList;
        @SerializedName("beforeWatchIdentifier")
        public String _12_beforeWatchIdentifier;
        @SerializedName("isUserSetup")
        public boolean _13_isUserSetup;
        @SerializedName("uniqueId")
        public String _14_uniqueId;
        @SerializedName("deviceModelInfo")
        public String _15_deviceModelInfo;
        @SerializedName("transferDataCreateDate")
        public String _16_transferDataCreateDate;
        @SerializedName("transferUtcStartDate")
        public String _17_transferUtcStartDate;
        @SerializedName("transferUtcEndDate")
        public String _18_transferUtcEndDate;
        @SerializedName("recordIndex")
        public int _19_RecordIndex;
    }

    /**
     * One location sample; coordinateType is "gcj02" when the stored country code is "CN" and
     * "wgs84" otherwise, and accuracy is always set to 0.
     */
    private static class LocationHistoryLogPoint {
        @SerializedName("coordinateType")
        public String coordinateType;
        @SerializedName("dateTimeUnix")
        public long dateTimeUnix;
        @SerializedName("latitude")
        public double latitude;
        @SerializedName("longitude")
        public double longitude;
        @SerializedName("accuracy")
        public double accuracy;
    }

    /**
     * Number of fields in LocationHistoryInfo, passed along with each record to size it.
     */
    private static final int LocationHistoryInfo_Item_Count = 19;
    /**
     * Most points one record can carry; a longer day is split over several records.
     */
    private static final int List_Item_Max_Count = 3000;

    /**
     * レコードリストに="StepTrackerDaily"テーブル情報を追加する
     */
    private List<StepTrackerDailyInfo> getStepTrackerDailyInfoList(List<WatchIFReceptor.WatchInfo> businessInitialyListRecords) {
        // Day entries come from LifeLogTempFileSource; their start and end are the day's bounds in
        // the home time zone offset.
        List<StepTrackerDailyInfo> list = new ArrayList<>();
        List<LifeLogTempFileSource.StepTrackerInfo> ltInfos = LifeLogTempFileSource.getInstance().getStepTrackerInfo(businessInitialyListRecords);
        if (ltInfos != null) {
            for (LifeLogTempFileSource.StepTrackerInfo info : ltInfos) {
                StepTrackerDailyEntity dailyEntity = info._01_StepTrackerDaily;
                // A day with no steps, no ex value and an empty tracker list is dropped and gets
                // no location records.
                if (dailyEntity.getSteps() <= 0 && dailyEntity.getExValue() <= 0 && info._02_StepTrackerList.size() <= 0) {
                    continue;
                }

                // タイムゾーン適用
                TimeZone tz = TimeZone.getTimeZone("UTC");
                // Same home offset as in setLocationHistoryInfo, so the day bounds and the printed
                // times agree.
                tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
                Calendar cal = Calendar.getInstance(tz);
                cal.setTime(dailyEntity.getMeasureDate());

                // 計測日
                Date measurementDate = cal.getTime();
                // 計測開始日時、終了日時
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Date startDatetime = cal.getTime();
                // From 00:00:00.000, adding one day and taking away one millisecond gives
                // 23:59:59.999 of the same day.
                cal.add(Calendar.DATE, 1);
                cal.add(Calendar.MILLISECOND, -1);
                Date endDatetime = cal.getTime();

                // 新規作成
                StepTrackerDailyInfo sti = new StepTrackerDailyInfo();
                sti.deviceId = dailyEntity.getDeviceId();
                // An empty string if the device lookup fails.
                sti.deviceName = getDeviceName(dailyEntity.getDeviceId());
                sti.measurementDate = measurementDate;
                sti.startDatetime = startDatetime;
                sti.endDatetime = endDatetime;

                // リスト登録
                list.add(sti);
            }
        }
        return list;
    }

    /**
     * 指定されたstartDatetime～endDatetime範囲の各位置情報点をデータフォーマットに準じた連想配列として構成
     */
    private Map<Integer, List<LocationHistoryLogPoint>> getLocationHistoryLogPointList(StepTrackerDailyInfo info) {
        // Example: 7000 points give key 0 with 3000, key 1 with 3000 and key 2 with 1000. n counts
        // the points in the current chunk; when it reaches 3000, the next point closes that chunk
        // under key i and opens a new one with n = 1.
        int n = 0;
        Integer i = 0;
        Map<Integer, List<LocationHistoryLogPoint>> map = new HashMap<>();
        List<LocationHistoryLogPoint> list = new ArrayList<>();
        List<LocationEntity> locationList = getLocationList(info.startDatetime, info.endDatetime);
        int count = locationList.size();
        if (count > 0) {
            // Overwrites the entry's bounds with the first and last point times, which
            // setLocationHistoryInfo then formats; a day with no points keeps its bounds and
            // yields an empty map.
            info.startDatetime = locationList.get(0).getDate();
            info.endDatetime = locationList.get(count - 1).getDate();
        }
        for (LocationEntity locationEntity : locationList) {
            String countryCode = locationEntity.getCountryCode();
            String coordinateType = "wgs84";
            // Any other value, including null, keeps "wgs84".
            if ("CN".equals(countryCode)) {
                coordinateType = "gcj02";
            }
            LocationHistoryLogPoint point = new LocationHistoryLogPoint();
            point.coordinateType = coordinateType;
            // Round trip through the UTC text; a null date gives an empty string whose parse
            // fails, so the point gets 0.
            point.dateTimeUnix = getFormatDateUnix(getFormatDateUTC(locationEntity.getDate()));
            // Text that is not a number gives 0.0.
            point.latitude = stringToDouble(locationEntity.getLatitude());
            point.longitude = stringToDouble(locationEntity.getLongitude());
            point.accuracy = 0;
            if (n < List_Item_Max_Count) {
                list.add(point);
                n++;
            } else {
                map.put(i, list);
                list = new ArrayList<>();
                list.add(point);
                i++;
                n = 1;
            }
        }
        // An empty chunk is never stored.
        if (list.size() > 0) {
            map.put(i, list);
        }
        return map;
    }

    /**
     * Reads only the points whose demo flag equals the current demo mode and whose date falls in
     * the range, sorted oldest first. Each result is wrapped with new LocationEntity(entity) while
     * the Realm instance is still open. On an exception the stack trace is printed and whatever
     * was gathered so far is returned.
     */
    public static List<LocationEntity> getLocationList(Date startDate, Date endDate) {
        List<LocationEntity> list = new ArrayList<>();
        // 位置情報を読み込む
        try (Realm realm = Realm.getDefaultInstance()) {
            List<LocationEntity> results = realm.where(LocationEntity.class)
                    .equalTo(DB_KEY_DEMO, DemoDataSource.isDemoMode())
                    .between(DB_KEY_DATE, startDate, endDate)
                    .findAllSorted(DB_KEY_DATE, Sort.ASCENDING);
            for (LocationEntity entity : results) {
                list.add(new LocationEntity(entity));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Number of day entries that pass the filter in getStepTrackerDailyInfoList, or 0 if building
     * them throws.
     */
    public long getCount(List<WatchIFReceptor.WatchInfo> businessInitialyListRecords) {
        try {
            return getStepTrackerDailyInfoList(businessInitialyListRecords).size();
        } catch (Exception ex) {
            _Log.e("###getCount:Exception:" + ex.getMessage());
            return 0;
        }
    }

    /**
     * When no device matches, findFirst gives null and the getName call throws; that and any other
     * exception is logged and "" is returned.
     */
    private String getDeviceName(int deviceID) {
        String result = "";
        try (Realm realm = Realm.getDefaultInstance()) {
            result = realm.where(DeviceEntity.class).equalTo(DB_KEY_DEVICE_ID, deviceID).findFirst().getName();
        } catch (Exception e) {
            _Log.e("###LocationHistory_getDeviceName:Exception:" + e.getMessage());
        }
        return result;
    }

    /**
     * null gives an empty string instead of "null".
     */
    private String getString(Object value) {
        String ret = "";
        if (value != null) {
            ret = String.valueOf(value);
        }
        return ret;
    }

    /**
     * Returns a boxed Double and falls back to 0.0 on number format errors.
     */
    public Double stringToDouble(String value) {
        double ret = 0.0;
        try {
            ret = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // 変換不可なら0.0を返す
        }
        return ret;
    }

    /**
     * Millisecond UTC text with a literal Z; a null date gives "".
     */
    private String getFormatDateUTC(Date date) {
        String valueTime = "";
        if (date != null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            valueTime = dateFormat.format(date);
        }
        return valueTime;
    }

    /**
     * Reverses getFormatDateUTC; text that fails to parse gives 0.
     */
    private long getFormatDateUnix(String datee) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        long valueTime = 0;
        try {
            date = dateFormat.parse(datee);
            if (date != null) {
                valueTime = date.getTime();
            }
        } catch (ParseException e) {
        }
        return valueTime;
    }

    // StepTrackerDaily情報
    private static class StepTrackerDailyInfo {
        public int deviceId;
        public String deviceName;
        public Date measurementDate;
        /**
         * Hold the day's bounds at first, then the first and last point times once
         * getLocationHistoryLogPointList has run.
         */
        public Date startDatetime;
        public Date endDatetime;
    }
}
