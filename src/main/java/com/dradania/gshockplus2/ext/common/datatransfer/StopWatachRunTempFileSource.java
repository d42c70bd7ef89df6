/*
 * Builds the stopwatch-run part of a data transfer. It maps the given watches to device ids in
 * Realm, loads their stopwatch runs that are not marked deleted in start-time order, and turns
 * each run and its lap details into a StopWatachRunInfo record with formatted dates and lap and
 * split times. Records are packed into StopWatachRunInfoList chunks so that each chunk's summed
 * JSON size, as measured by DataTransferTempFileSource, stays under that class's maximum. The
 * shared DataTransferTempFileSource singleton also supplies the end flag that can stop the loop
 * early and the progress counter advanced per record. getCount applies the same device and delete
 * filter to report how many runs there are.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class StopWatachRunTempFileSource {
    private static final String DB_KEY_DEVICE_ID            = "deviceId";
    private static final String DB_KEY_DEVICE_NAME          = "name";
    private static final String DB_KEY_STOPWATCH_ID         = "stopwatchId";
    private static final String DB_KEY_START_TIME           = "startTime";
    private static final String DB_KEY_STOP_WATCH_DETAIL_NO = "stopWatchDetailNo";
    private static final String DB_KEY_DELETE               = "delete";
    /**
     * Equals the number of serialized fields in StopWatachRunInfo and is passed with each record
     * to getJsonByteSize, so it has to follow any change to that class.
     */
    private static final int StopWatachRunInfo_Item_Count    = 18;

    private static StopWatachRunTempFileSource sInstance;
    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two. The public constructor still allows separate instances, which carry no state.
     */
    public static synchronized StopWatachRunTempFileSource getInstance() {
        if ( sInstance == null ) {
            sInstance = new StopWatachRunTempFileSource();
        }

        return sInstance;
    }
    public StopWatachRunTempFileSource() {}

    /**
     * Returns the records split into chunks in start-time order; ids run 1, 2, 3 and so on across
     * all chunks, not per chunk. An empty or failed query gives an empty outer list.
     */
    public List<DataTransferTempFileSource.StopWatachRunInfoList> createStopWatachRunListJson(List<WatchIFReceptor.WatchInfo> watchInfoList, DataTransferTempFileSource.DataTransferInfo dataTransferInfo) {
        // Stop Watch情報を取得
        List<StopWatchEntity> stopWatchEntityList = getStopWatchEntityList(watchInfoList);

        // 分割されたストップウォッチ情報リスト
        List<DataTransferTempFileSource.StopWatachRunInfoList> lDividedStopWatachRunInfoList = new ArrayList<>();
        DataTransferTempFileSource.StopWatachRunInfoList stopWatachRunInfoList = new DataTransferTempFileSource.StopWatachRunInfoList();
        stopWatachRunInfoList.lStopWatachRunInfo = new ArrayList<>();

        // ファイルサイズを準備する(分割するため)
        long nCurrentFileSize = 0;
        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();
        // Size limit for one chunk; each record's JSON size is added to nCurrentFileSize and
        // compared against it.
        long nTransferDataSize = dataTransferTempFileSource.getMaxSize(stopWatachRunInfoList);

        if ( stopWatchEntityList != null ) {

            // Counter for the record ids; it advances once per record, starting at 1.
            int i = 1;
            for (StopWatchEntity stopWatchEntity : stopWatchEntityList) {
                StopWatachRunInfo stopWatachRunInfo = setStopWatachRunInfo(stopWatchEntity, dataTransferInfo, i++);
                nCurrentFileSize += dataTransferTempFileSource.getJsonByteSize(stopWatachRunInfo, StopWatachRunInfo_Item_Count);

                // Example with a limit of 100 and 40-byte records: the first two give totals of 40
                // and 80 and are appended; the third gives 120, so the chunk holding the first two
                // is closed and the third starts a new chunk with the total reset to 40.
                if ( nCurrentFileSize >= nTransferDataSize ) {
                    // データファイルサイズが規定のサイズを超えた場合、分割する
                    if ( stopWatachRunInfoList.lStopWatachRunInfo.size() > 0 ) {
                        lDividedStopWatachRunInfoList.add(stopWatachRunInfoList);
                        stopWatachRunInfoList = new DataTransferTempFileSource.StopWatachRunInfoList();
                        stopWatachRunInfoList.lStopWatachRunInfo = new ArrayList<>();
                        stopWatachRunInfoList.lStopWatachRunInfo.add( stopWatachRunInfo );

                        // Restarts the total from the carried-over record alone; if that record by
                        // itself reaches the limit, the next iteration closes this one-record
                        // chunk before adding anything to it.
                        nCurrentFileSize = dataTransferTempFileSource.getJsonByteSize(stopWatachRunInfo, StopWatachRunInfo_Item_Count);
                    }else{
                        // 上記以外は、追加して、次回分に備える
                        stopWatachRunInfoList.lStopWatachRunInfo.add( stopWatachRunInfo );
                        // Reached only when the chunk is empty, meaning this record alone reached
                        // the limit; it is shipped as a chunk of its own and the total restarts at
                        // 0.
                        lDividedStopWatachRunInfoList.add(stopWatachRunInfoList);
                        stopWatachRunInfoList = new DataTransferTempFileSource.StopWatachRunInfoList();
                        stopWatachRunInfoList.lStopWatachRunInfo = new ArrayList<>();

                        nCurrentFileSize = 0;
                    }
                }else{
                    stopWatachRunInfoList.lStopWatachRunInfo.add( stopWatachRunInfo );
                }

                // When the shared end flag is set, the current chunk is appended as it is, even if
                // it is empty because it was just closed, and the method returns without marking a
                // last record and without calling updateCount for this record.
                if ( dataTransferTempFileSource.getEndFlag() ) {
                    lDividedStopWatachRunInfoList.add(stopWatachRunInfoList);

                    return lDividedStopWatachRunInfoList;
                }

                dataTransferTempFileSource.updateCount();   // 処理中一覧数の更新
            }
        }

        // List内に何かのレコードがあった場合、
        if (stopWatachRunInfoList.lStopWatachRunInfo.size() > 0) {
            // 分割されたリストに追加する
            lDividedStopWatachRunInfoList.add(stopWatachRunInfoList);
        }

        // 最終レコード情報に、最終レコードのフラグ設定(最後のListの一番最後に"最終＝false"を設定)
        if (lDividedStopWatachRunInfoList.size() > 0) {
            // Every chunk added before this point is non-empty, so the last chunk holds at least
            // one record and the index below is never -1.
            int nListCount = lDividedStopWatachRunInfoList.size();
            int nItemCount = lDividedStopWatachRunInfoList.get(nListCount-1).lStopWatachRunInfo.size() - 1;      // -1 でListの最後のItemを取得

            lDividedStopWatachRunInfoList.get(nListCount-1).lStopWatachRunInfo.get(nItemCount)._11_isRead = false;    // isReadを"最終"を意味するfalseに
        }

        return lDividedStopWatachRunInfoList;
    }

    //////////////////////////////////////////////////////////////
    /// データ設定
    //////////////////////////////////////////////////////////////
    public static class StopWatachRunInfo {
        @SerializedName("id")               public String _01_id;
        @SerializedName("deviceId")         public String _02_DeviceId;
        @SerializedName("importedDate")     public String _03_ImportedDate;
        @SerializedName("startData")        public String _04_StartData;
        @SerializedName("lapCount")         public int _05_lapCount;
        @SerializedName("goalTime")         public String _06_goalTime;
        @SerializedName("lapInMillsList")   public List<Integer> _07_lapInMillsList;
        @SerializedName("splitInMillsList") public List<Integer> _08_splitInMillsList;
        @SerializedName("averageLapTimeInMills") public int _09_averageLapTimeInMills;
        @SerializedName("deleteFlag")       public boolean _10_deleteFlag;
        /**
         * True for every record built by setStopWatachRunInfo; cleared only on the final record of
         * the final chunk.
         */
        @SerializedName("isRead")           public boolean _11_isRead;
        
        @SerializedName("deviceBrandName")  public String _12_deviceBrandName;
        @SerializedName("beforeWatchIdentifier")    public String _13_beforeWatchIdentifier;
        @SerializedName("isUserSetup")              public boolean _14_isUserSetup;
        @SerializedName("uniqueId")                 public String _15_uniqueId;
        @SerializedName("deviceModelInfo")          public String _16_deviceModelInfo;
        @SerializedName("transferDataCreateDate")   public String _17_transferDataCreateDate;
        @SerializedName("transferUtcStartDate")     public String _18_transferUtcStartDate;
    }

    // 設定領域
    private StopWatachRunInfo setStopWatachRunInfo(StopWatchEntity stopWatchEntity, DataTransferTempFileSource.DataTransferInfo dataTransferInfo, int nCount) {
        // Builds one record from a run and its 1-based position; it queries Realm twice, for the
        // device name and for the lap details.
        final boolean UserSetup = false;
        final String DEVICE_BRAND_NAME = "g-shock";
        StopWatachRunInfo stopWatachRunInfo = new StopWatachRunInfo();

        // Name of the run's device, or an empty string when no device matches or the query fails.
        String beforeWatchIdentifier = getDeviceName(stopWatchEntity.getDeviceId());     // DeviceId ==> Identifier
        String transferDataCreateDate = getFormatDateUTC(dataTransferInfo.transfer_data_create_date);
        String transferUtcStartDate = getFormatDateUTC(stopWatchEntity.getStartTime());

        // Lap details arrive in detail-number order, which fixes the order of the lap and split
        // lists; a null result after a query failure leaves both lists empty.
        List<StopWatchDetailEntity> stopWatchDetailEntityList = getStopWatchDetailEntityList(stopWatchEntity.getDeviceId(), stopWatchEntity.getStopwatchId());
        List<Integer> lapInMillsList = new ArrayList<>();
        List<Integer> splitInMillsList = new ArrayList<>();

        if ( stopWatchDetailEntityList != null ) {
            int nSplitTime = 0;
            for (StopWatchDetailEntity stopWatchDetailEntity : stopWatchDetailEntityList) {
                // Each lap value is converted and multiplied by 10 for the InMills lists; the
                // split is the running sum, so laps of 1000 and 1500 give splits of 1000 and 2500.
                int nLapTimeInMills = DataConverter.getStopwatchTime(stopWatchDetailEntity.getLapVal()) * 10;
                nSplitTime += nLapTimeInMills;
                lapInMillsList.add(nLapTimeInMills);
                splitInMillsList.add(nSplitTime);
            }
        }

        // Uses the run's end time over its lap count with integer division: a converted end time
        // of 6000 becomes 60000, and with 3 laps the average is 20000. Zero laps give 0 instead of
        // dividing by zero.
        int nAverageLapTimeInMills = stopWatchEntity.getLapCount() > 0 ? DataConverter.getStopwatchTime(stopWatchEntity.getEndTime()) * 10 / stopWatchEntity.getLapCount() : 0;

        // Total run time in the same units, added to the start time to form goalTime.
        int nStopWatchTime = DataConverter.getStopwatchTime(stopWatchEntity.getEndTime()) * 10;

        stopWatachRunInfo._01_id = getString(nCount);
        // The device id field is left empty; the device name goes into _13_beforeWatchIdentifier.
        stopWatachRunInfo._02_DeviceId = "";
        stopWatachRunInfo._03_ImportedDate = getImportedDateFormatDate(stopWatchEntity.getCreated());
        stopWatachRunInfo._04_StartData = getFormatDate(stopWatchEntity.getStartTime());
        stopWatachRunInfo._05_lapCount = stopWatchEntity.getLapCount();
        stopWatachRunInfo._06_goalTime = getFormatEndDate(stopWatchEntity.getStartTime(), nStopWatchTime);
        stopWatachRunInfo._07_lapInMillsList = lapInMillsList;
        stopWatachRunInfo._08_splitInMillsList = splitInMillsList;
        stopWatachRunInfo._09_averageLapTimeInMills = nAverageLapTimeInMills;
        stopWatachRunInfo._10_deleteFlag = false;
        stopWatachRunInfo._11_isRead = true;
        stopWatachRunInfo._12_deviceBrandName = DEVICE_BRAND_NAME;
        stopWatachRunInfo._13_beforeWatchIdentifier = beforeWatchIdentifier;
        stopWatachRunInfo._14_isUserSetup = UserSetup;

        stopWatachRunInfo._15_uniqueId = dataTransferInfo.unique_id;
        stopWatachRunInfo._16_deviceModelInfo = dataTransferInfo.device_model_info;
        stopWatachRunInfo._17_transferDataCreateDate = transferDataCreateDate;
        stopWatachRunInfo._18_transferUtcStartDate = transferUtcStartDate;

        return stopWatachRunInfo;
    }

    /////////////////////////////////////////////////////////////
    private int getDeviceID( String Identifer ) {
        // Returns the id of the device whose name equals the watch identifier, or -1 when none
        // matches or Realm throws; -1 then goes into the device-id filter like any other id.
        int nDeviceId = -1;
        try {
            try (Realm realm = Realm.getDefaultInstance()) {
                DeviceEntity entity = realm.where(DeviceEntity.class)
                        .equalTo(DB_KEY_DEVICE_NAME, Identifer)
                        .findFirst();
                if ( entity != null ) {
                    nDeviceId = entity.getDeviceId();
                }
            }
        } catch (Exception e) {
            _Log.e("###StopWatachRun_getDeviceID:Exception:" + e.getMessage());
        }
        return nDeviceId;
    }

    /**
     * Reverse lookup of getDeviceID: the name for a device id, or an empty string when nothing
     * matches or the query fails.
     */
    private String getDeviceName( int deviceId ) {
        String szName = "";
        try {
            try (Realm realm = Realm.getDefaultInstance()) {
                DeviceEntity entity = realm.where(DeviceEntity.class)
                        .equalTo("deviceId", deviceId)
                        .findFirst();
                szName = entity != null ? entity.getName() : "";
            }
        } catch (Exception e) {
            _Log.e("###StopWatachRun_getDeviceID:Exception:" + e.getMessage());
        }
        return szName;
    }

    private List<StopWatchEntity> getStopWatchEntityList( List<WatchIFReceptor.WatchInfo> _watchList ) {
        try {
            // One device id per watch, in list order, used as the in() filter below.
            Integer[] device_id = new Integer[_watchList.size()];
            int i = 0;
            for ( WatchIFReceptor.WatchInfo item : _watchList ) {
                device_id[i] = getDeviceID(item.Identifier);
                i++;
            }
            // 結果は呼び出し側で参照するため、コピーを返してRealmは閉じる
            try (Realm realm = Realm.getDefaultInstance()) {
                // Only runs not marked deleted are returned, ordered by start time, so the record
                // ids follow start order.
                return realm.copyFromRealm(realm.where(StopWatchEntity.class)
                        .in(DB_KEY_DEVICE_ID, device_id)
                        .equalTo(DB_KEY_DELETE, false)
                        .findAllSorted(DB_KEY_START_TIME, Sort.ASCENDING));
            }
        } catch (Exception e) {
            _Log.e("###getStopWatchEntityList:Exception:" + e.getMessage());
            // A null result makes createStopWatachRunListJson skip the loop and return an empty
            // list.
            return null;
        }
    }

    private List<StopWatchDetailEntity> getStopWatchDetailEntityList( final int nDeviceId, final int nStopwatchId ) {
        try {
            try (Realm realm = Realm.getDefaultInstance()) {
                // Copied out before the Realm closes; on failure null is returned and the run gets
                // empty lap and split lists.
                return realm.copyFromRealm(realm.where(StopWatchDetailEntity.class)
                        .equalTo(DB_KEY_DEVICE_ID, nDeviceId)
                        .equalTo(DB_KEY_STOPWATCH_ID, nStopwatchId)
                        .findAllSorted(DB_KEY_STOP_WATCH_DETAIL_NO, Sort.ASCENDING));
            }
        } catch (Exception e) {
            _Log.e("###getStopWatchDetailEntityList:Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Counts with the same device and delete filter as getStopWatchEntityList, so it matches the
     * number of runs createStopWatachRunListJson walks through when neither query fails.
     */
    public long getCount( List<WatchIFReceptor.WatchInfo> watchInfoList ) {
        try {
            Integer[] device_id = new Integer[watchInfoList.size()];
            int i = 0;
            for ( WatchIFReceptor.WatchInfo item : watchInfoList ) {
                device_id[i] = getDeviceID(item.Identifier);
                i++;
            }
            return Realm.getDefaultInstance().where(StopWatchEntity.class)
                    .in(DB_KEY_DEVICE_ID, device_id)
                    .equalTo(DB_KEY_DELETE, false)
                    .count();
        } catch (Exception e) {
            _Log.e("###getCount:Exception:" + e.getMessage());
            return 0;   // データなしは、0設定
        }
    }

    /////////////////////////////////////////////////////////////
    private String getString(Object value) {
        // Turns the counter into the id string; null becomes an empty string.
        return ( value != null ) ? String.valueOf(value) : "";
    }

    private String getImportedDateFormatDate(final Date date) {
        String dateStr="";

        if( date != null )
        {
            // Wall time comes from the home time-zone offset set below, while " +0000" is plain
            // text in the pattern and is printed unchanged.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS +0000");
            TimeZone df = TimeZone.getTimeZone("UTC");
            // Replaces the zero UTC offset with the offset from HomeSettingSource, so an offset of
            // 32400000 ms prints a time 9 hours ahead of UTC.
            df.setRawOffset((int)HomeSettingSource.getTimeZoneMilliseconds());

            sdf.setTimeZone(df);
            dateStr = sdf.format(date);
        }

        return dateStr;
    }

    private String getFormatDate(final Date date) {
        String dateStr="";

        if( date != null )
        {
            // startData is printed in UTC with no zone suffix; a null date gives an empty string.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateStr = sdf.format(date);
        }

        return dateStr;
    }

    private String getFormatEndDate(final Date date, final int nMills) {
        String dateStr="";

        if( date != null )
        {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Adds the run time in milliseconds to the start; the Calendar's own zone does not
            // change this sum, and the result is printed in UTC like startData.
            Calendar cl = Calendar.getInstance();
            cl.setTime(date);
            cl.add(Calendar.MILLISECOND, nMills);
            dateStr = sdf.format(cl.getTime());
        }

        return dateStr;
    }

    private String getFormatDateUTC(final Date date) {
        String dateStr="";

        if( date != null )
        {
            // The quoted 'Z' is printed as a literal letter after the UTC time; both transfer-date
            // fields use this format.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");

            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateStr = sdf.format(date);
        }

        return dateStr;
    }
}
