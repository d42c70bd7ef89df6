/*
 * Reads diving logs and their track points for a set of watches from the default Realm database,
 * turns them into Gson-annotated records and groups those records into size-limited lists for a
 * data transfer. Watch identifiers are first mapped to device ids. The matching logs are loaded in
 * log-then-device order, and each log's points are loaded with log types 4 and 5 left out. Both
 * create methods share the DataTransferTempFileSource singleton: they ask it for the maximum size
 * and for each record's JSON size, check its end flag after every item and then call updateCount,
 * so a run can stop partway and return what it has built. Dates go out twice, once in the offset
 * from FMHomeSettingSource and once in UTC.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMHomeSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DivingLogInfoTempFileSource {
    private static DivingLogInfoTempFileSource sInstance = null;
    /**
     * Creates the single shared instance lazily; synchronized, so concurrent first calls cannot
     * create two.
     */
    public static synchronized DivingLogInfoTempFileSource getInstance() {
        if(sInstance == null) sInstance = new DivingLogInfoTempFileSource();
        return sInstance;
    }

    /**
     * Field names used in Realm equalTo queries on FMDeviceEntity, for lookups by id and by name.
     */
    private static final String DB_KEY_DEVICE_ID ="deviceId";
    private static final String DB_KEY_DEVICE_NAME = "name";

    /**
     * These match the field counts of DivingLogInfo (16) and DivingLogPointInfo (19) and are
     * passed with each record to getJsonByteSize, so they must change whenever fields are added or
     * removed.
     */
    private static final int DivingLogInfo_Item_Count = 16;
    private static final int DivingLogPointInfo_Item_Count = 19;


    /**
     * Assigned the default Realm each time a query helper opens one; that instance is closed in
     * the same helper's finally block.
     */
    private static Realm mRealm;

    /**
     * json作成（Diving Log Info）
     */
    public List<DataTransferTempFileSource.DivingLogInfoList> createDivingLogInfoListJson(List<WatchIFReceptor.WatchInfo> infos, DataTransferTempFileSource.DataTransferInfo info){
        // Builds one DivingLogInfo for each log that has eligible points, numbering ids from 1 in
        // list order. Records are packed into lists whose summed JSON size stays below the
        // maximum, and each returned list is one file's content.
        List<DataTransferTempFileSource.DivingLogInfoList> list         = new ArrayList<>();
        DataTransferTempFileSource.DivingLogInfoList dataTransferList             = new DataTransferTempFileSource.DivingLogInfoList();
        dataTransferList.lDivingLogInfo = new ArrayList<>();
        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();

        // Jsonにしたときの容量が、ファイル分割最大サイズになるまで
        long maxFileSize = dataTransferTempFileSource.getMaxSize(dataTransferList);
        // Running JSON size of the records in the current list only; it is reset whenever a new
        // list starts.
        long fileSize = 0;
        int logId = 1;
        List<FMDivingLogEntity> divingLogList = getFMDivingLogEntityList(infos);
        for (FMDivingLogEntity divingLogEntity : divingLogList) {
            // A log with no points, or only points of type 4 or 5, produces no record and uses no
            // id. It still counts as a processed item: the end flag is checked and updateCount is
            // called, as for a written record.
            long pointCnt = getDivingPointListCountByLogId(divingLogEntity.getGroupNum(), divingLogEntity.getDeviceid());
            if (pointCnt <= 0) {
                // On the end flag the in-progress list is returned as it stands, which can be
                // empty.
                if (dataTransferTempFileSource.getEndFlag()) {
                    list.add(dataTransferList);
                    return list;
                }
                dataTransferTempFileSource.updateCount();
                continue;
            }
            DivingLogInfo divingLogInfo = setDivingLogInfo(divingLogEntity, info, logId);
            logId++;
            fileSize += dataTransferTempFileSource.getJsonByteSize(divingLogInfo, DivingLogInfo_Item_Count);
            // Example with a maximum of 100 and record sizes 40, 50 and 30: after 40 and then 90,
            // both records are added. At 120 the list holding the first two is closed, and a new
            // list starts with the third record and fileSize 30.
            if (fileSize >= maxFileSize) {
                // A non-empty list means the earlier records fit, so only the current record moves
                // to a fresh list, and its size becomes the new running total.
                if (dataTransferList.lDivingLogInfo.size() > 0){
                    list.add(dataTransferList);
                    dataTransferList = new DataTransferTempFileSource.DivingLogInfoList();
                    dataTransferList.lDivingLogInfo = new ArrayList<>();
                    // リストに入りきらなかったデータを次のファイルに入れる
                    dataTransferList.lDivingLogInfo.add(divingLogInfo);
                    fileSize = dataTransferTempFileSource.getJsonByteSize(divingLogInfo, DivingLogInfo_Item_Count);
                } else {
                    // 1つ入れて終了
                    dataTransferList.lDivingLogInfo.add(divingLogInfo);
                    // The list is empty only when fileSize was 0 before this record, so this
                    // record alone reaches the maximum. It is written as a one-record list and
                    // counting restarts from zero.
                    list.add(dataTransferList);
                    dataTransferList = new DataTransferTempFileSource.DivingLogInfoList();
                    dataTransferList.lDivingLogInfo = new ArrayList<>();
                    fileSize = 0;
                }
            } else {
                dataTransferList.lDivingLogInfo.add(divingLogInfo);
            }
            // Checked after the record is placed, so the record that triggers the stop is included
            // in the result.
            if (dataTransferTempFileSource.getEndFlag()) {
                list.add(dataTransferList);
                return list;
            }
            dataTransferTempFileSource.updateCount();
        }
        // Leaves out a trailing empty list, which remains when the last record overflowed on its
        // own.
        if (dataTransferList.lDivingLogInfo.size() > 0) {
            list.add(dataTransferList);
        }
        return list;
    }

    /**
     * json作成（Diving Log Info 設定）
     */
    private DivingLogInfo setDivingLogInfo (FMDivingLogEntity divingLogEntity, DataTransferTempFileSource.DataTransferInfo info, int logId) {
        // Maps one log to its JSON record. deviceId and divingLogPoints are always empty strings
        // and deleteFlag is false, while the identity and transfer fields are copied from info.
        DivingLogInfo divingLogInfo = new DivingLogInfo();
        // The device name is resolved for each record by a fresh Realm query; an unknown device
        // gives an empty string.
        String beforeWatchIdentifier = getDeviceName(divingLogEntity.getDeviceid());
        String transferDataCreateDate = getFormatDateUTC(info.transfer_data_create_date);
        // startDate and endDate use the configured offset, while the tStartDate and tEndDate
        // values give the same instants in UTC with a Z suffix.
        String startDate = getFormatDate(divingLogEntity.getStartTime());
        String endDate = getFormatDate(divingLogEntity.getEndTime());
        String tStartDate = getFormatDateUTC(divingLogEntity.getStartTime());
        String tEndDate = getFormatDateUTC(divingLogEntity.getEndTime());
        String title = getString(divingLogEntity.getTitle());
        // A missing or empty title is replaced by the first eligible point's position as a DMS
        // string. It stays empty when the log has no such point.
        if (title == null || title.length() == 0) {
            title = getTitle(divingLogEntity.getGroupNum(), divingLogEntity.getDeviceid());
        }
        divingLogInfo._01_id                         = getString(logId);
        divingLogInfo._02_deviceId                   = "";
        divingLogInfo._03_groupKey                   = divingLogEntity.getGroupNum();
        divingLogInfo._04_title                      = title;
        divingLogInfo._05_memo                       = getString(divingLogEntity.getMemo());
        divingLogInfo._06_deleteFlag                 = false;
        divingLogInfo._11_divingLogPoints            = "";
        divingLogInfo._13_before_watch_identifier    = beforeWatchIdentifier;
        divingLogInfo._14_is_user_setup              = info.is_user_setup;
        divingLogInfo._15_unique_id                  = info.unique_id;
        divingLogInfo._16_device_model_info          = info.device_model_info;
        divingLogInfo._17_transfer_data_create_date  = transferDataCreateDate;
        divingLogInfo._18_startDate                  = startDate;
        divingLogInfo._19_endDate                    = endDate;
        divingLogInfo._20_transferUtcStartDate       = tStartDate;
        divingLogInfo._21_transferUtcEndDate         = tEndDate;
        return divingLogInfo;
    }

    /**
     * json作成（Diving Log Point Info）
     */
    public List<DataTransferTempFileSource.DivingLogPointInfoList> createDivingLogPointInfoListJson(List<WatchIFReceptor.WatchInfo> infos, DataTransferTempFileSource.DataTransferInfo info){
        // Works like createDivingLogInfoListJson but writes one record per point. Point ids count
        // from 1 across every log, so the first point of the second log continues the numbering.
        List<DataTransferTempFileSource.DivingLogPointInfoList> list = new ArrayList<>();
        DataTransferTempFileSource.DivingLogPointInfoList dataTransferList   = new DataTransferTempFileSource.DivingLogPointInfoList();
        dataTransferList.lDivingLogPointInfo = new ArrayList<>();
        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();

        // Jsonにしたときの容量が、ファイル分割最大サイズになるまで
        long maxFileSize = dataTransferTempFileSource.getMaxSize(dataTransferList);
        long fileSize = 0;

        int logPointId = 1;
        List<FMDivingLogEntity> divingLogList = getFMDivingLogEntityList(infos);
        for (FMDivingLogEntity divingLogEntity : divingLogList) {
            // Points come back without types 4 and 5 and ordered by id, so each log's points keep
            // their recorded order in the output.
            List<FMDivingPointEntity> divingPointList = findDivingPointListByLogId(divingLogEntity.getGroupNum(),divingLogEntity.getDeviceid());
            for (FMDivingPointEntity divingPointEntity : divingPointList) {
                DivingLogPointInfo divingLogPointInfo = setDivingLogPointInfo(divingPointEntity, info, logPointId);
                logPointId++;
                fileSize += dataTransferTempFileSource.getJsonByteSize(divingLogPointInfo, DivingLogPointInfo_Item_Count);
                // Same split rule as for logs: an overflowing point moves to a new list, and a
                // point that alone reaches the maximum becomes a one-point list.
                if (fileSize >= maxFileSize) {
                    if (dataTransferList.lDivingLogPointInfo.size() > 0){
                        list.add(dataTransferList);
                        dataTransferList = new DataTransferTempFileSource.DivingLogPointInfoList();
                        dataTransferList.lDivingLogPointInfo = new ArrayList<>();
                        // リストに入りきらなかったデータを次のファイルに入れる
                        dataTransferList.lDivingLogPointInfo.add(divingLogPointInfo);
                        fileSize = dataTransferTempFileSource.getJsonByteSize(divingLogPointInfo, DivingLogPointInfo_Item_Count);
                    } else {
                        // 1つ入れて終了
                        dataTransferList.lDivingLogPointInfo.add(divingLogPointInfo);
                        list.add(dataTransferList);
                        dataTransferList = new DataTransferTempFileSource.DivingLogPointInfoList();
                        dataTransferList.lDivingLogPointInfo = new ArrayList<>();
                        fileSize = 0;
                    }
                } else {
                    dataTransferList.lDivingLogPointInfo.add(divingLogPointInfo);
                }
                // An early stop returns before the isRead step below, so every point in that
                // result keeps isRead true.
                if (dataTransferTempFileSource.getEndFlag()) {
                    list.add(dataTransferList);
                    return list;
                }
                dataTransferTempFileSource.updateCount();
            }
        }
        if (dataTransferList.lDivingLogPointInfo.size() > 0) {
            list.add(dataTransferList);
        }
        // Reached only when the loops finish. Every list added is non-empty, so the last list has
        // a last point, and that final point is the only one with isRead false.
        if (list.size() > 0) {
            // 最後のデータの isRead を false にする
            int last_index = list.size() - 1;
            int last_point_index =  list.get(last_index).lDivingLogPointInfo.size() - 1;
            list.get(last_index).lDivingLogPointInfo.get(last_point_index)._11_isRead = false;
        }
        return list;
    }

    /**
     * json作成（Diving Log Point Info 設定）
     */
    private DivingLogPointInfo setDivingLogPointInfo(FMDivingPointEntity divingPointEntity, DataTransferTempFileSource.DataTransferInfo info, int logPointId) {
        DivingLogPointInfo divingLogPointInfo = new DivingLogPointInfo();
        String beforeWatchIdentifier = getDeviceName(divingPointEntity.getDeviceid());
        // Splitting with limit -1 keeps empty fields, and only the first two values, latitude and
        // longitude, are read. Fewer than two parts or non-numeric text throws out of this method,
        // since nothing here catches it.
        String latlngAlt[] = divingPointEntity.getLatlngalt().split(",", -1);
        double lat = Double.parseDouble(latlngAlt[0]);
        double lng = Double.parseDouble(latlngAlt[1]);
        // isMarsPosition is true only for the exact country code "CN"; a null code gives false
        // because equals is called on the literal.
        boolean isMarsPosition = true;
        if (!"CN".equals(divingPointEntity.getCountryCode())){
            isMarsPosition = false;
        }
        String startDate = getFormatDate(divingPointEntity.getStart());
        String endDate = getFormatDate(divingPointEntity.getEnd());
        String tStartDate = getFormatDateUTC(divingPointEntity.getStart());
        String tEndDate = getFormatDateUTC(divingPointEntity.getEnd());
        // The point's own time is sent only in the configured-offset form, with no UTC
        // counterpart.
        String timeStampStr = getFormatDate(divingPointEntity.getTime());
        String transferDataCreateDate = getFormatDateUTC(info.transfer_data_create_date);

        divingLogPointInfo._01_id                         = getString(logPointId);
        divingLogPointInfo._02_groupId                    = divingPointEntity.getGroupNum();
        divingLogPointInfo._03_logType                    = getString(divingPointEntity.getLogType());
        divingLogPointInfo._04_startDate                  = startDate;
        divingLogPointInfo._05_endDate                    = endDate;
        divingLogPointInfo._06_lat                        = lat;
        divingLogPointInfo._07_lng                        = lng;
        divingLogPointInfo._08_deviceId                   = "";
        divingLogPointInfo._09_deleteFlag                 = false;
        divingLogPointInfo._10_isMarsPosition             = isMarsPosition;
        // Every point starts with isRead true; createDivingLogPointInfoListJson clears it on the
        // last one.
        divingLogPointInfo._11_isRead                     = true;
        divingLogPointInfo._12_timeStampStr               = timeStampStr;
        divingLogPointInfo._17_before_watch_identifier    = beforeWatchIdentifier;
        divingLogPointInfo._18_is_user_setup              = info.is_user_setup;
        divingLogPointInfo._19_unique_id                  = info.unique_id;
        divingLogPointInfo._20_device_model_info          = info.device_model_info;
        divingLogPointInfo._21_transfer_data_create_date  = transferDataCreateDate;
        divingLogPointInfo._22_transferUtcStartDate       = tStartDate;
        divingLogPointInfo._23_transferUtcEndDate         = tEndDate;
        return divingLogPointInfo;
    }

    /**
     * DBデータ取得（デバイス名）
     */
    private String getDeviceName (int deviceId) {
        // Returns "" when no device matches: findFirst yields null, the getName call throws, and
        // the empty catch keeps the default. The Realm is closed in every case by the finally
        // block.
        Realm realm = null;
        String name = "";
        try {
            realm = Realm.getDefaultInstance();
            FMDeviceEntity deviceEntity = realm.where(FMDeviceEntity.class).equalTo(DB_KEY_DEVICE_ID, deviceId).findFirst();
            name = deviceEntity.getName();
        } catch (Exception e) {
        }
        finally {
            if (realm != null) realm.close();
        }
        return name;
    }
    private Integer getDeviceID(String deviceName) {
        Realm realm = null;
        // Stays -1 when no device has this name or the query fails, by the same null-and-catch
        // path as getDeviceName.
        Integer deviceId = -1;
        try {
            realm = Realm.getDefaultInstance();
            FMDeviceEntity deviceEntity = realm.where(FMDeviceEntity.class).equalTo(DB_KEY_DEVICE_NAME, deviceName).findFirst();
            deviceId  = deviceEntity.getDeviceId();

        } catch (Exception e) {
        }
        finally {
            if (realm != null) realm.close();
        }
        return deviceId;
    }

    /**
     * DB操作（Diving Log一覧を取得）
     */
    private List<FMDivingLogEntity> getFMDivingLogEntityList(List<WatchIFReceptor.WatchInfo> infos) {
        // Each watch identifier is mapped to a device id, -1 when unknown, before this method
        // opens its own Realm. Logs whose deviceid is in that array are then loaded, sorted by
        // logId and then deviceid. copyFromRealm detaches the results so they stay usable after
        // close, and any exception leaves the list empty.
        List<FMDivingLogEntity> fmDivingLogEntityList = new ArrayList<>();
        Realm realm = null;
        try {
            Integer[] fbArray= new Integer[infos.size()];
            int i=0;
            for (WatchIFReceptor.WatchInfo fPL : infos) {
                fbArray[i] = getDeviceID(fPL.Identifier);
                i++;
            }

            mRealm = realm = Realm.getDefaultInstance();
            fmDivingLogEntityList = realm.copyFromRealm(realm.where(FMDivingLogEntity.class).in("deviceid", fbArray).
                    findAllSorted(new String[]{"logId", "deviceid"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING}));
        } catch (Exception e) {
        }
        finally {
            if (realm != null) realm.close();
        }
        return fmDivingLogEntityList;
    }

    /**
     * Formats the latitude and longitude of the log's first eligible point, the one with the
     * lowest id, with MapHelper.getDMSString. The logId parameter is matched against groupNum, and
     * callers pass the log's group number.
     */
    private String getTitle(int logId, int deviceId) {
        String result = "";
        List<FMDivingPointEntity> pointList = this.findDivingPointListByLogId(logId, deviceId);
        if(pointList.size() > 0) {
            String[] latlngalt = pointList.get(0).getLatlngalt().split(",", -1);
            double lat = Double.parseDouble(latlngalt[0]);
            double lng = Double.parseDouble(latlngalt[1]);
            result = MapHelper.getDMSString(lat, lng);
        }
        return result;
    }

    /**
     * DB操作（ログポイントを取得）
     */
    private List<FMDivingPointEntity> findDivingPointListByLogId(int logId, int deviceId) {
        // Filters by device and by groupNum equal to the logId argument, excluding log types 4 and
        // 5, and sorts by groupNum then id. Results are detached copies, and an error yields an
        // empty list.
        List<FMDivingPointEntity> fmDivingPointEntityList = new ArrayList<>();
        Realm realm = null;
        try {
            mRealm = realm = Realm.getDefaultInstance();
            fmDivingPointEntityList = realm.copyFromRealm(realm.where(FMDivingPointEntity.class)
                    .equalTo("deviceid", deviceId).equalTo("groupNum", logId).notEqualTo("logType", 4).notEqualTo("logType", 5)
                    .findAllSorted(new String[]{"groupNum", "id"}, new Sort[]{Sort.ASCENDING, Sort.ASCENDING}));
        } catch (Exception e) {
        }
        finally {
            if (realm != null) realm.close();
        }
        return fmDivingPointEntityList;
    }
    /**
     * Counts with the same filter as findDivingPointListByLogId without loading rows. It returns 0
     * on error, which callers treat as a log without points.
     */
    private long getDivingPointListCountByLogId(int logId, int deviceId) {
        long cnt = 0;
        Realm realm = null;
        try {
            mRealm = realm = Realm.getDefaultInstance();
            cnt = realm.where(FMDivingPointEntity.class)
                    .equalTo("deviceid", deviceId).equalTo("groupNum", logId).notEqualTo("logType", 4).notEqualTo("logType", 5)
                    .count();

        } catch (Exception e) {
        }
        finally {
            if (realm != null) realm.close();
        }
        return cnt;
    }


    /**
     * データ件数取得（Diving Log Info＋Diving Log Point Info）
     */
    public long getCount(List<WatchIFReceptor.WatchInfo> infos) {
        // The total is all eligible points plus one for each log that has any. For example, logs
        // with 3, 0 and 2 points give 3 + 2 points plus 2 logs, 7 in all, and the log with no
        // points adds nothing.
        long cnt = 0;
        long logCnt = 0;
        try {
            List<FMDivingLogEntity> divingLogList = getFMDivingLogEntityList(infos);
            for (FMDivingLogEntity divingLogEntity : divingLogList) {
                int logId = divingLogEntity.getGroupNum();
                int deviceId = divingLogEntity.getDeviceid();
                long dcnt = getDivingPointListCountByLogId(logId, deviceId);
                if (dcnt > 0) {
                    // Runs the count query a second time instead of reusing dcnt; both calls
                    // return the same value unless the data changes in between.
                    cnt += getDivingPointListCountByLogId(logId, deviceId);
                    // LogIDでまとまっているので１件カウント
                    logCnt++;
                }
            }
            cnt += logCnt;
        } catch (Exception e) {
        }
        return cnt;
    }

    /**
     * 変換（Objectが存在すればString設定）
     */
    private String getString(Object o) {
        // Null becomes an empty string; other values use String.valueOf, so the int 12 becomes
        // "12".
        String ret = "";
        if (o != null) {
            ret = String.valueOf(o);
        }
        return ret;
    }
    /**
     * 変換（Dateが存在すればString yyyy-MM-dd HH:mm:ss.SSS変換）
     */
    private String getFormatDate(Date d) {
        String ret = "";
        if (d != null) {
            // Uses the "UTC" zone with its raw offset replaced by the configured offset in
            // milliseconds. With an offset of 32400000, an instant at midnight UTC prints as
            // 09:00:00.000. The formatter and zone are built for each call, so no formatter state
            // is shared.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            TimeZone tz = TimeZone.getTimeZone("UTC");
            tz.setRawOffset((int) FMHomeSettingSource.getTimeZoneMilliseconds());
            format.setTimeZone(tz);
            ret = format.format(d);
        }
        return ret;
    }
    /**
     * 変換（DateがUTC変換し、存在すればString yyyy-MM-dd HH:mm:ss.SSS'Z'変換）
     */
    private String getFormatDateUTC(Date d) {
        String ret = "";
        if (d != null) {
            // The instant is formatted in UTC and the quoted 'Z' is appended as literal text; null
            // input gives an empty string.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            TimeZone tz = TimeZone.getTimeZone("UTC");
            format.setTimeZone(tz);
            ret = format.format(d);
        }
        return ret;
    }

    /**
     * Json定義 DivingLogInfo
     */
    public static class DivingLogInfo {
        @SerializedName("id") public String          _01_id;
        @SerializedName("deviceId") public String    _02_deviceId;
        @SerializedName("groupKey") public int       _03_groupKey;
        @SerializedName("title") public String       _04_title;
        @SerializedName("memo") public String        _05_memo;
        @SerializedName("deleteFlag") public boolean _06_deleteFlag;
        @SerializedName("divingLogPoints") public String _11_divingLogPoints;
        @SerializedName("beforeWatchIdentifier") public String    _13_before_watch_identifier;
        @SerializedName("isUserSetup") public boolean _14_is_user_setup;
        @SerializedName("uniqueId") public String       _15_unique_id;
        @SerializedName("deviceModelInfo") public String _16_device_model_info;
        @SerializedName("transferDataCreateDate") public String  _17_transfer_data_create_date;
        @SerializedName("startDate") public String    _18_startDate;
        @SerializedName("endDate") public String      _19_endDate;
        @SerializedName("transferUtcStartDate") public String  _20_transferUtcStartDate;
        @SerializedName("transferUtcEndDate") public String  _21_transferUtcEndDate;
    }

    /**
     * Json定義 DivingLogPointInfo
     */
    public static class DivingLogPointInfo {
        /**
         * lat and lng are written as JSON numbers, not text, and groupId holds the owning log's
         * groupNum, the same value as groupKey in DivingLogInfo.
         */
        @SerializedName("id") public String        _01_id;
        @SerializedName("groupId") public int      _02_groupId;
        @SerializedName("logType") public String   _03_logType;
        @SerializedName("startDate") public String _04_startDate;
        @SerializedName("endDate") public String   _05_endDate;
        @SerializedName("lat") public double       _06_lat;
        @SerializedName("lng") public double       _07_lng;
        @SerializedName("deviceId") public String  _08_deviceId;
        @SerializedName("deleteFlag") public boolean   _09_deleteFlag;
        @SerializedName("isMarsPosition") public boolean _10_isMarsPosition;
        @SerializedName("isRead") public boolean       _11_isRead;
        @SerializedName("timeStampStr") public String  _12_timeStampStr;
        @SerializedName("beforeWatchIdentifier") public String    _17_before_watch_identifier;
        @SerializedName("isUserSetup") public boolean _18_is_user_setup;
        @SerializedName("uniqueId") public String       _19_unique_id;
        @SerializedName("deviceModelInfo") public String _20_device_model_info;
        @SerializedName("transferDataCreateDate") public String  _21_transfer_data_create_date;
        @SerializedName("transferUtcStartDate") public String  _22_transferUtcStartDate;
        @SerializedName("transferUtcEndDate") public String  _23_transferUtcEndDate;
    }
}
