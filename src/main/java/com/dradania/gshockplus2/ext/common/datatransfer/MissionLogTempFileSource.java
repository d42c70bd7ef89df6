/*
 * Builds the mission-log and point-memory records of a data transfer as lists of Gson-serializable
 * objects, split into size-limited pages. Each create method reads Realm rows for the given
 * watches and converts every row with a set… method, which formats dates and fills fixed flags. It
 * then adds the record's JSON byte size, taken from the shared DataTransferTempFileSource
 * singleton, and starts a new page once that singleton's maximum is reached. Between rows the
 * create methods check the singleton's end flag to stop early, and call its updateCount. Mission
 * logs also carry their altitude and location samples, cut into chunks that each become a separate
 * record. getCount returns the total number of mission logs and non-deleted points that the two
 * create methods walk.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * ミッションログ一時ファイル用データソース
 */
public class MissionLogTempFileSource {
    /**
     * Largest number of altitude and location entries in one chunk of a mission log. A mission
     * with 4500 samples becomes three records holding 2000, 2000 and 500 entries.
     */
    private static final int List_Item_Max_Count                 = 2000;
    /**
     * Passed as the item count to getJsonByteSize with each MissionLogInfo; the next constant is
     * passed in the same way with each MissionLogPointMemoryInfo.
     */
    private static final int MissionLogInfo_Item_Count           = 22;
    private static final int MissionLogPointMemoryInfo_Item_Count= 23;
    /**
     * MDWLocationTimeEntity fields: samples are filtered by their date and by the demo flag. The
     * two time keys below are MDWActivityEntity fields, used for range queries and for sorting
     * mission logs.
     */
    private static final String DB_KEY_LOCATION_DATE             = "date";
    private static final String DB_KEY_LOCATION_DEMO             = "demo";
    private static final String DB_KEY_START_TIME                = "start_time";
    private static final String DB_KEY_END_TIME                  = "end_time";


    /**
     * Numeric device ID field of MDWDeviceEntity, used by getDeviceName to look a device up by ID.
     */
    private static final String DB_KEY_DEVICE_ID                 = "deviceId";
    /**
     * Point queries sort on the point's date, filter on the device ID and drop rows whose delete
     * flag is set.
     */
    private static final String DB_KEY_POINT_CREATE_DATE         = "date";
    private static final String DB_KEY_POINT_DEVICE_ID           = "deviceId";
    private static final String DB_KEY_POINT_DELETE_FLG          = "deleteFlg";

    /**
     * Altitude rows are matched by device, and by a measure date that falls within a mission's
     * start and end times.
     */
    private static final String DB_KEY_ALTITUDE_DEVICE_ID        = "deviceId";
    private static final String DB_KEY_ALTITUDE_MEASURE_DATE     = "measureDate";

    /**
     * Dotted path that follows the activity's linked device to compare its deviceId. The name key
     * below is what getDeviceID compares with a watch Identifier.
     */
    private static final String DB_KEY_MISSION_LOG_DEVICE_ID     = "device.deviceId";
    private static final String DB_KEY_DEVICE_NAME               = "name";

    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static MissionLogTempFileSource sInstance;

    //シングルトンインスタンス取得用メソッド
    public synchronized static MissionLogTempFileSource getInstance(){
        // The method is synchronized, so concurrent first calls still create only one instance.
        if(sInstance == null) sInstance = new MissionLogTempFileSource();
        return sInstance;
    }

    /**
     *ミッションログJSON用データ生成処理
     * @param lDeviceWatchList デバイス代替ID一覧
     * @param dataTransferInfo　転送データ基本情報
     * @return ミッションログデータリスト
     */
    public List<DataTransferTempFileSource.MissionLogInfoList> createMissionLogListJson(List<WatchIFReceptor.WatchInfo> lDeviceWatchList, DataTransferTempFileSource.DataTransferInfo dataTransferInfo){

        //ミッションログ情報を取得する
        List<MDWActivityEntity> missionLogList = getMDWActivityEntityList(lDeviceWatchList);

        // Each mission log can yield several records, one per sample chunk. iCnt numbers records
        // 1, 2, 3… across all missions, so an id is unique within the whole result rather than
        // within one mission.
        List<DataTransferTempFileSource.MissionLogInfoList> resultList = new ArrayList<>();
        DataTransferTempFileSource.MissionLogInfoList missionLogInfoList = new DataTransferTempFileSource.MissionLogInfoList();
        missionLogInfoList.lMissionLogInfo    = new ArrayList<>();


        // currentSize is the JSON byte total of the page being filled. MaxSize is what the source
        // reports for this list type.
        long currentSize = 0;
        DataTransferTempFileSource source = DataTransferTempFileSource.getInstance();
        //２．①最大サイズの設定
        long MaxSize = source.getMaxSize(missionLogInfoList);
        int iCnt = 1;

        //２．ミッションログ生成
        if(missionLogList != null){

            // Missions arrive in ascending start-time order. A mission with no altitude or
            // location samples yields an empty map and adds no record, yet updateCount still runs
            // once for it.
            for(MDWActivityEntity mission : missionLogList) {

                //ログデータ生成
                Map<Integer, List<MissionLogAltitudeLocationInfo>> altitudeLocationListMap = getMissionLogAltitudeLocationInfo(mission);

                //分割された世界地図表示データ毎にループ処理
                for(Integer recordIndex = 0 ; recordIndex < altitudeLocationListMap.size() ;  recordIndex++) {

                    // The map's keys run from 0 to size-1 with no gaps, so get(recordIndex) always
                    // returns a chunk; recordIndex is also stored in the record.
                    MissionLogInfo missionLogInfo = setMissionLogInfo(mission,dataTransferInfo,iCnt,recordIndex,altitudeLocationListMap.get(recordIndex));
                    iCnt++;

                    //ミッションログのJSONサイズを加算する
                    long length = source.getJsonByteSize(missionLogInfo, MissionLogInfo_Item_Count);
                    // The new record's size is added before the threshold test, so the test
                    // decides whether this record still fits on the current page.
                    currentSize += length;

                    //現在のサイズと合計サイズが、最大サイズより大きいかチェックする
                    if (currentSize >= MaxSize) {
                        //現在のリストにアイテムが存在する場合は、リストに追加し、アイテムの追加を初期化する。
                        if (missionLogInfoList.lMissionLogInfo.size() > 0) {
                            // Worked example: with MaxSize 100 and records of 40, 40 and 30 bytes,
                            // the total goes 40, 80, 110. At 110 the page holding the first two
                            // records is closed, and the third record opens a new page with
                            // currentSize 30, measured by a second getJsonByteSize call.
                            resultList.add(missionLogInfoList);

                            missionLogInfoList = new DataTransferTempFileSource.MissionLogInfoList();
                            missionLogInfoList.lMissionLogInfo = new ArrayList<>();
                            missionLogInfoList.lMissionLogInfo.add(missionLogInfo);
                            //合計サイズを初期化する。また、合計サイズにアイテムのファイルサイズを追加する。
                            currentSize = source.getJsonByteSize(missionLogInfo, MissionLogInfo_Item_Count);

                        } else {
                            //現在のリストにアイテムが存在しない場合は、アイテムをリストに追加する。また、リストをjsonリストに追加し、
                            //現在のリストとファイルサイズを初期化する。
                            missionLogInfoList.lMissionLogInfo.add(missionLogInfo);

                            // Reached only when one record alone meets MaxSize on an empty page.
                            // It gets a page of its own, and the total restarts at zero so that
                            // the next record opens a fresh page.
                            resultList.add(missionLogInfoList);

                            missionLogInfoList = new DataTransferTempFileSource.MissionLogInfoList();
                            missionLogInfoList.lMissionLogInfo = new ArrayList<>();
                            currentSize = 0;
                        }
                    } else {
                        //現在のリストにアイテムを追加する。
                        missionLogInfoList.lMissionLogInfo.add(missionLogInfo);
                    }
                }
                //処理中毎に割り込みをチェックする。
                //割り込みが発生した場合は、ループ中断を実行する。
                if (source.getEndFlag()) {
                    // On an end request the current page is added as it stands, even if empty, and
                    // the method returns before the read-flag step below. Every record in that
                    // result therefore keeps isRead true.
                    resultList.add(missionLogInfoList);
                    return resultList;
                }
                //2-③ループが完了したら、カウントの表示を行う
                source.updateCount();
            }
        }
        //2-④データが残っている場合、リストに追加する。
        if (missionLogInfoList.lMissionLogInfo.size() > 0) {
            // On normal completion the leftover page is added only if it holds records, so every
            // page in resultList is non-empty at this point.
            resultList.add(missionLogInfoList);
        }

        //2-⑤最後のインデックスの「要求元形式の既読フラグ」をＯＦＦする
        if( resultList.size() > 0 ) {
            // Only the very last record of the last page gets isRead false; all others keep true.
            // Because every page added on this path is non-empty, the inner get(size-1) always
            // finds an element.
            resultList.get(resultList.size() - 1).lMissionLogInfo.get(resultList.get(resultList.size() - 1).lMissionLogInfo.size() - 1)._08_Is_Read = false;
        }

        return resultList;

    }
    /**
     *ミッションログJSONデータセット処理
     * @param missionLog ミッションログ(Realm)
     * @param dataTransferInfo 転送データ基本情報
     * @param iCnt 連番ID
     * @param recordIndex 世界地図表示データのインデックス
     * @param altitudeLocationList 世界地図表示データ
     * @return JSONデータ
     */

    //ミッションログJSONデータセット処理　→　missionLogInfo
    private MissionLogInfo setMissionLogInfo(MDWActivityEntity missionLog, DataTransferTempFileSource.DataTransferInfo dataTransferInfo, int iCnt, Integer recordIndex, List<MissionLogAltitudeLocationInfo> altitudeLocationList){
        // The record's id is the running count, not the mission's stored ID, which goes to
        // beforeMissionLogId instead. Chunks of the same mission repeat every mission field and
        // differ only in id, altitudeLocationList and recordIndex.
        MissionLogInfo missionLogInfo  = new MissionLogInfo();

        // Uses the name of the activity's linked device, the same value that getDeviceID compares
        // with a watch Identifier.
        String deviceName = missionLog.getDevice().getName();

        //ミッションログ保存時の転送データ情報を取得出来る形に変換する。
        String transfer_data_create_date = getFormatDateUTC(dataTransferInfo.transfer_data_create_date);
        // Produces UTC text in the form yyyy-MM-dd HH:mm:ss.SSS followed by a literal Z, or an
        // empty string for a null date. The Unix-millisecond fields parse this text back, which
        // gives the original millisecond value, or 0 when the text is empty.
        String transfer_utc_start_date = getFormatDateUTC(missionLog.getStart_time());
        // The mission's getTimeZone is read as milliseconds here. It becomes the raw offset for
        // the local start and end texts, and is divided by 1000 and 60 for the minute field. For
        // example, 32400000 gives 540 minutes and local times nine hours ahead of UTC; integer
        // division drops any seconds left over.
        String transfer_utc_end_date = getFormatDateUTC(missionLog.getEnd_time());

        //2-①ID取得
        missionLogInfo._01_Id                      = getString(iCnt);
        //2-②機器ID取得
        missionLogInfo._02_Device_List_Id = "" ;
        //2-③ミッションログ開始日取得
        missionLogInfo._03_Start_Datetime = getFormatDate(missionLog.getStart_time(),missionLog.getTimeZone()) ;
        //2-④ミッションログ終了日取得
        missionLogInfo._04_End_Datetime            = getFormatDate(missionLog.getEnd_time(),missionLog.getTimeZone()) ;
        //2-⑤タイトル取得
        missionLogInfo._05_Title                   = getString(missionLog.getTitle()) ;
        //2-⑥メモ取得　→　空文字
        missionLogInfo._06_Memo                    = "" ;
        //2-⑦タイムゾーンオフセット[分]ズレ　→　ミッションログ
        missionLogInfo._07_Timezone                = missionLog.getTimeZone()  / 1000L / 60L;
        //2-⑧既読フラグ　→　ON
        missionLogInfo._08_Is_Read                 = true ;
        //2-⑨削除フラグ　→　OFF
        missionLogInfo._09_Delete_Flg              = false ;
        //2-⑩ミッションログ開始日 0時0分0秒 [UTC] (UNIXTIME MS) → 使わない
        missionLogInfo._10_StartUnix               = "" ;
        //2-⑪ミッションログ終了日 0時0分0秒 [UTC] (UNIXTIME MS) → 使わない
        missionLogInfo._11_EndUnix                 = "" ;
        //2-⑫要求元の PlatformInfo デバイス名 　　　(Localize しない)
        missionLogInfo._12_BeforeWatchIdentifier = deviceName;
        //2-⑬是非ユーザ設定 OFF
        missionLogInfo._13_IsUserSetup =  false ;
        //2-⑭uniqueId   転送データ側から取得
        missionLogInfo._14_UniqueId = dataTransferInfo.unique_id ;
        //2-⑮deviceModelInfo   転送データ側から取得
        missionLogInfo._15_DeviceModelInfo = dataTransferInfo.device_model_info ;
        //2-⑯transferDataCreateDate   転送データ側から取得
        missionLogInfo._16_TransferDataCreateDate = transfer_data_create_date ;
        //2-⑰transferUtcStartDate   ミッションログ開始日から取得
        missionLogInfo._17_TransferUtcStartDate = transfer_utc_start_date ;
        //2-⑱transferUtcEndDate   ミッションログ終了日から取得
        missionLogInfo._18_TransferUtcEndDate = transfer_utc_end_date ;
        //2-⑲starDateTimeUnixMillsecond   ミッションログ開始日から取得
        missionLogInfo._19_Start_Unix = getFormatDateUnix(getFormatDateUTC(missionLog.getStart_time())) ;
        //2-⑳endDateTimeUnixMillsecond   ミッションログ終了日から取得
        missionLogInfo._20_End_Unix = getFormatDateUnix(getFormatDateUTC(missionLog.getEnd_time())) ;
        //2-㉑isRouteLog   OFF
        missionLogInfo._21_IsRouteLog = false ;
        //2-㉒altitudeLocationList 世界地図表示データ
        missionLogInfo._22_AltitudeLocationList = altitudeLocationList;
        //2-23recordIndex 世界地図表示データのインデックスと同じ。
        missionLogInfo._23_RecordIndex = recordIndex ;

        //2-24beforeMissionLogId  ミッションログのID
        missionLogInfo._24_BeforeMissionLogId = getString(missionLog.getId()) ;

        return missionLogInfo ;

    }


    /**
     *ミッションログ地点情報生成処理
     * @param lDeviceWatchList デバイス代替ID一覧
     * @param dataTransferInfo　転送データ基本情報
     * @return ミッションログ地点情報一覧
     */
    public List<DataTransferTempFileSource.MissionLogPointMemoryInfoList> createMissionLogPointMemoryListJson(List<WatchIFReceptor.WatchInfo> lDeviceWatchList, DataTransferTempFileSource.DataTransferInfo dataTransferInfo){

        //地点情報を取得する
        List<MDWPointEntity> missionLogList = getMDWPointEntityList(lDeviceWatchList);

        // Pages the records by size exactly as createMissionLogListJson does, but one point yields
        // exactly one record. The end check and updateCount therefore run once per record, and the
        // final record again gets isRead false.
        List<DataTransferTempFileSource.MissionLogPointMemoryInfoList> resultList = new ArrayList<>();
        DataTransferTempFileSource.MissionLogPointMemoryInfoList missionLogInfoList = new DataTransferTempFileSource.MissionLogPointMemoryInfoList();
        missionLogInfoList.lMissionLogPointMemoryInfo    = new ArrayList<>();

        long currentSize = 0;
        DataTransferTempFileSource source = DataTransferTempFileSource.getInstance();
        //２．①最大サイズの設定
        long MaxSize = source.getMaxSize(missionLogInfoList);
        int iCnt = 1;

        //２．ミッションログ生成
        if(missionLogList != null){

            // Points arrive in ascending date order, and deleted points are already excluded by
            // the query.
            for(MDWPointEntity mission : missionLogList) {

                //ログデータ生成
                MissionLogPointMemoryInfo missionLogInfo = setMissionLogPointMemoryInfo(mission,dataTransferInfo,iCnt);
                iCnt++;
                //地点情報のJSONサイズを加算する
                long length = source.getJsonByteSize(missionLogInfo, MissionLogPointMemoryInfo_Item_Count);
                currentSize += length;

                //現在のサイズと合計サイズが、最大サイズより大きいかチェックする
                if (currentSize >= MaxSize) {
                    //現在のリストにアイテムが存在する場合は、リストに追加し、アイテムの追加を初期化する。
                    if (missionLogInfoList.lMissionLogPointMemoryInfo.size() > 0) {
                        resultList.add(missionLogInfoList);

                        missionLogInfoList = new DataTransferTempFileSource.MissionLogPointMemoryInfoList();
                        missionLogInfoList.lMissionLogPointMemoryInfo = new ArrayList<>();
                        missionLogInfoList.lMissionLogPointMemoryInfo.add(missionLogInfo);
                        //合計サイズを初期化する。また、合計サイズにアイテムのファイルサイズを追加する。
                        currentSize = source.getJsonByteSize(missionLogInfo, MissionLogPointMemoryInfo_Item_Count);

                    } else {
                        //現在のリストにアイテムが存在しない場合は、アイテムをリストに追加する。また、リストをjsonリストに追加し、
                        //現在のリストとファイルサイズを初期化する。
                        missionLogInfoList.lMissionLogPointMemoryInfo.add(missionLogInfo);

                        resultList.add(missionLogInfoList);

                        missionLogInfoList = new DataTransferTempFileSource.MissionLogPointMemoryInfoList();
                        missionLogInfoList.lMissionLogPointMemoryInfo = new ArrayList<>();
                        currentSize = 0;
                    }
                } else {
                    //現在のリストにアイテムを追加する。
                    missionLogInfoList.lMissionLogPointMemoryInfo.add(missionLogInfo);
                }
                //処理中毎に割り込みをチェックする。
                //割り込みが発生した場合は、ループ中断を実行する。
                if (source.getEndFlag()) {
                    // Same early return as for mission logs: the current page is added even if
                    // empty, and the read-flag step is skipped.
                    resultList.add(missionLogInfoList);
                    return resultList;
                }

                //2-③ループが完了したら、カウントの表示を行う
                source.updateCount();
            }
        }
        //2-④データが残っている場合、リストに追加する。
        if (missionLogInfoList.lMissionLogPointMemoryInfo.size() > 0) {
            resultList.add(missionLogInfoList);
        }

        //2-⑤最後のインデックスの「要求元形式の既読フラグ」をＯＦＦする
        if( resultList.size() > 0 ) {
            resultList.get(resultList.size() - 1).lMissionLogPointMemoryInfo.get(resultList.get(resultList.size() - 1).lMissionLogPointMemoryInfo.size() - 1)._13_Is_Read = false;
        }

        return resultList;

    }
    /**
     *ミッションログ地点情報JSONデータセット処理
     * @param missionLog ミッションログ地点情報(Realm)
     * @param dataTransferInfo 転送データ基本情報
     * @param iCnt 連番ID
     * @return JSONデータ
     */

    //ミッションログJSONデータセット処理　→　missionLogInfo
    private MissionLogPointMemoryInfo setMissionLogPointMemoryInfo(MDWPointEntity missionLog, DataTransferTempFileSource.DataTransferInfo dataTransferInfo, int iCnt){
        // The point's getTimeZone is read as minutes, unlike the mission's. It is copied unchanged
        // to timezoneOffset and multiplied by 60000 for getFormatDate, so 540 becomes 32400000 ms,
        // nine hours ahead. Every point costs extra Realm queries for its device name and its
        // linked mission log.
        MissionLogPointMemoryInfo missionLogInfo  = new MissionLogPointMemoryInfo();

        // The Mars-position flag is true only when the country code is exactly "CN"; a null code
        // gives false, because equals is called on the literal.
        boolean is_China = "CN".equals(missionLog.getCountryCode());

        // The device name is looked up again for each point by its device ID, and is an empty
        // string when no device matches.
        String deviceName = getDeviceName(missionLog.getDeviceId());

        //ミッションログ保存時の転送データ情報を取得出来る形に変換する。
        String transfer_data_create_date = getFormatDateUTC(dataTransferInfo.transfer_data_create_date);
        // transferUtcStartDate and dateTimeUnix are both derived from the point's single date,
        // through the UTC text round trip.
        String transfer_utc_start_date = getFormatDateUTC(missionLog.getDate());
        // Latitude, longitude and altitude are copied unchanged from the point's linked point
        // object.
        double lat = missionLog.getPoint().getLat() ;
        double lng = missionLog.getPoint().getLng() ;
        double altitude = missionLog.getPoint().getAlt();
        // Any non-zero dst value counts as daylight saving time, so 1 and -1 both give true.
        boolean is_dst = missionLog.getDst() == 0 ? false : true;

        //2-①ID取得
        missionLogInfo._01_Id                      = getString(iCnt);
        //2-②機器ID取得
        missionLogInfo._02_Device_List_Id          = "" ;
        //2-③日付
        missionLogInfo._03_Datetime  = getFormatDate(missionLog.getDate(),missionLog.getTimeZone()*60L*1000L) ;
        //2-④タイトル取得
        missionLogInfo._04_Title                   = getString(missionLog.getTitle()) ;
        //2-⑤メモ取得
        missionLogInfo._05_Memo                    = getString(missionLog.getMemo()) ;
        //2-⑥緯度
        missionLogInfo._06_Lat                     = lat;
        //2-⑦経度
        missionLogInfo._07_Lng                     = lng ;
        //2-⑧高度
        missionLogInfo._08_Altitude                = altitude ;
        //2-⑨火星位置フラグ　←　getCountryCode
        missionLogInfo._09_Is_Mars_Position     = is_China ;
        //2-⑩タイムゾーン分
        missionLogInfo._10_Timezone = missionLog.getTimeZone() ;
        //2-⑪サマータイムかどうか
        missionLogInfo._11_dst = is_dst ;
        //2-⑫サマータイム差分
        missionLogInfo._12_Dst_Diff = missionLog.getDstDiff() ;
        //2-⑬既読フラグ　→　ON
        missionLogInfo._13_Is_Read                 = true ;
        //2-⑭削除フラグ　→　OFF
        missionLogInfo._14_Delete_Flg              = false ;
        //2-⑮日付[UTC] (UNIXTIME MS)
        missionLogInfo._15_DateTime_Unix = getFormatDateUnix(getFormatDateUTC(missionLog.getDate())) ;
        //2-⑯機器名
        missionLogInfo._16_BeforeWatchIdentifier = deviceName ;
        //2-⑰是非ユーザ設定 OFF
        missionLogInfo._17_IsUserSetup =  false ;
        //2-⑱uniqueId   転送データ側から取得
        missionLogInfo._18_UniqueId = dataTransferInfo.unique_id ;
        //2-⑲deviceModelInfo   転送データ側から取得
        missionLogInfo._19_DeviceModelInfo = dataTransferInfo.device_model_info ;
        //2-⑳transferDataCreateDate   転送データ側から取得
        missionLogInfo._20_TransferDataCreateDate = transfer_data_create_date ;
        //2-㉑transferUtcStartDate   地点情報の日付から取得
        missionLogInfo._21_TransferUtcStartDate = transfer_utc_start_date ;
        //2-22missionLogId とりあえずデフォルト値
        missionLogInfo._22_MissionLogId = "" ;
        //2-23beforeMissionLogId 紐づくミッションログのIDを検索し取得する
        missionLogInfo._23_BeforeMissionLogId = getMissionLogId(missionLog) ;

        return missionLogInfo ;

    }


    //ミッションログ世界地図表示データ
    private Map<Integer,List <MissionLogAltitudeLocationInfo>>  getMissionLogAltitudeLocationInfo(MDWActivityEntity missionLog){
        //最低高度一覧取得
        Map<Integer, List<MissionLogAltitudeLocationInfo>> altitudeLocationListMap = new HashMap<>();
        // Altitude samples come first, then location samples, in one sequence cut into chunks of
        // List_Item_Max_Count entries keyed 0, 1, 2… listCnt and altitudeIndex carry over from the
        // altitude loop into the location loop, so one chunk can hold both kinds.
        List <MissionLogAltitudeLocationInfo> altitudeLocationList = new ArrayList<>();
        int listCnt = 0;
        // Trace: 2500 altitude and 1000 location samples. After 2000 entries, the 2001st stores
        // chunk 0 and starts chunk 1 with listCnt 1. The remaining 499 altitudes and 1000
        // locations bring it to 1500, and it is stored at the end, giving {0: 2000, 1: 1500}.
        Integer altitudeIndex = 0 ;


        //最低高度取得一覧
        List<MDWAltitudeEntity> altitudeList = getMDWAltitudeEntityList(missionLog);

        if (altitudeList != null) {

            listCnt = 0;
            // Altitude entries get kind 0, a local saved-date text in the mission's time zone,
            // zero coordinates and a false Mars flag.
            for (MDWAltitudeEntity altitude : altitudeList) {

                //高度データ
                MissionLogAltitudeLocationInfo altitudeLocationInfo = new MissionLogAltitudeLocationInfo();

                // A null altitude becomes 0.0; otherwise the value is parsed from its string form.
                double dAltitude = getDouble(altitude.getAltitude());

                //_01_PointKind( 0：ミッションログ高度、1：ミッションログ位置　)
                altitudeLocationInfo._01_PointKind = 0;
                //_02_SavedDate(日時)
                altitudeLocationInfo._02_SavedDate = getFormatSavedDate(altitude.getMeasureDate(), missionLog.getTimeZone());
                //_03_Altitude(高度)
                altitudeLocationInfo._03_Altitude = dAltitude;
                //_04_Latitude(緯度)
                altitudeLocationInfo._04_Latitude = 0;
                //_05_Longitude(経度)
                altitudeLocationInfo._05_Longitude = 0;
                //_06_Is_MarsPosition（火星座標フラグ）
                altitudeLocationInfo._06_Is_MarsPosition = false;
                //_07_DateTime_UnixMillsecond
                altitudeLocationInfo._07_DateTime_UnixMillsecond = getFormatDateUnix(getFormatDateUTC(altitude.getMeasureDate()));


                // When the current list already holds 2000 entries, it is stored under
                // altitudeIndex and the new entry starts the next list with listCnt 1.
                if (listCnt < List_Item_Max_Count) {
                    altitudeLocationList.add(altitudeLocationInfo);
                    listCnt++;
                } else {
                    altitudeLocationListMap.put(altitudeIndex, altitudeLocationList);
                    altitudeLocationList = new ArrayList<>();

                    altitudeLocationList.add(altitudeLocationInfo);
                    altitudeIndex++;

                    listCnt = 1;

                }

            }

        }

        //位置時間取得
        List<MDWLocationTimeEntity> locationTimeList = getMDWLocationTimeEntityList(missionLog);
        // The application-wide China flag is applied to every location entry of this mission,
        // whereas point records use their own country code.
        boolean is_China =  MudMasterApplication.isChina();

        if (locationTimeList != null) {


            // Location entries get kind 1, an empty saved date and altitude 0; only the
            // coordinates and the Unix time carry data.
            for (MDWLocationTimeEntity locationTime : locationTimeList) {

                //位置データ
                MissionLogAltitudeLocationInfo altitudeLocationInfo = new MissionLogAltitudeLocationInfo();

                // Null coordinates become 0.0.
                double dLatitude = getDouble(locationTime.getLatitude());
                double dLongitude = getDouble(locationTime.getLongitude());

                //_01_PointKind( 0：ミッションログ高度、1：ミッションログ位置　)
                altitudeLocationInfo._01_PointKind = 1;
                //_02_SavedDate(日時)
                altitudeLocationInfo._02_SavedDate = "";
                //_03_Altitude(高度)
                altitudeLocationInfo._03_Altitude = 0;
                //_04_Latitude(緯度)
                altitudeLocationInfo._04_Latitude = dLatitude;
                //_05_Longitude(経度)
                altitudeLocationInfo._05_Longitude = dLongitude;
                //_06_Is_MarsPosition（火星座標フラグ）
                altitudeLocationInfo._06_Is_MarsPosition = is_China;
                //_07_DateTime_UnixMillsecond
                altitudeLocationInfo._07_DateTime_UnixMillsecond = getFormatDateUnix(getFormatDateUTC(locationTime.getDate()));

                // Same chunk boundary as in the altitude loop, continuing the counts that loop
                // left behind.
                if (listCnt < List_Item_Max_Count) {
                    altitudeLocationList.add(altitudeLocationInfo);
                    listCnt++;
                } else {
                    altitudeLocationListMap.put(altitudeIndex, altitudeLocationList);
                    altitudeLocationList = new ArrayList<>();

                    altitudeLocationList.add(altitudeLocationInfo);
                    altitudeIndex++;

                    listCnt = 1;

                }

            }
        }

        // Stores the final partial chunk. When both queries return nothing or null, the map stays
        // empty and the caller makes no record for this mission.
        if (altitudeLocationList.size() > 0) {
            altitudeLocationListMap.put(altitudeIndex, altitudeLocationList);
        }

        return altitudeLocationListMap ;
    }



    //ミッションログ一覧取得
    private List<MDWActivityEntity> getMDWActivityEntityList(List<WatchIFReceptor.WatchInfo> lDeviceWatchList){
        // Each watch Identifier is mapped to a device ID by getDeviceID, which gives -1 when no
        // device has that name. Any exception, including one from a null watch list, is logged and
        // yields null, which the caller treats as no data.
        List<MDWActivityEntity> missionLogList = null;

        try {
            Integer[] deviceID = new Integer[lDeviceWatchList.size()];
            int index = 0;
            for( WatchIFReceptor.WatchInfo watchInfo :lDeviceWatchList){
                deviceID[index] = getDeviceID(watchInfo.Identifier);
                index++;
            }

            //ミッションログ
            final Realm realm = Realm.getDefaultInstance();
            RealmResults<MDWActivityEntity> missionLog = realm
                    .where(MDWActivityEntity.class)
                    .in(DB_KEY_MISSION_LOG_DEVICE_ID , deviceID)
                    .findAllSorted(DB_KEY_START_TIME, Sort.ASCENDING);

            // The RealmResults object is itself returned as the List, so the caller iterates the
            // query results directly.
            missionLogList = missionLog;
        }catch (Exception e){
            _Log.e("###MissionLog_getMDWActivityEntityList:Exception:"+e.getMessage());
        }

        return missionLogList;

    }


    //地点情報一覧取得
    private List<MDWPointEntity> getMDWPointEntityList(List<WatchIFReceptor.WatchInfo> lDeviceWatchList){
        // Same device mapping as for mission logs. Returns the non-deleted points of those devices
        // in ascending date order, or null after a logged exception.
        List<MDWPointEntity> pointList = null;

        try {
            Integer[] deviceID = new Integer[lDeviceWatchList.size()];
            int index = 0;
            for( WatchIFReceptor.WatchInfo watchInfo :lDeviceWatchList){
                deviceID[index] = getDeviceID(watchInfo.Identifier);
                index++;
            }

            //地点情報
            final Realm realm = Realm.getDefaultInstance();
            RealmResults<MDWPointEntity> point = realm.where(MDWPointEntity.class)
                    .in(DB_KEY_POINT_DEVICE_ID , deviceID)
                    .equalTo(DB_KEY_POINT_DELETE_FLG ,false)
                    .findAllSorted(DB_KEY_POINT_CREATE_DATE, Sort.ASCENDING);

            pointList = point;
        }catch (Exception e){
            _Log.e("###MissionLog_getMDWPointEntityList:Exception:"+e.getMessage());
        }

        return pointList;

    }

    //最低高度取得一覧　→　全データ取得
    private List<MDWAltitudeEntity> getMDWAltitudeEntityList(MDWActivityEntity missionLog){
        // Altitude rows of the mission's device, measured between its start and end times, in
        // ascending measure-date order; null after a logged exception.
        List<MDWAltitudeEntity> missionLogAltitudeList = null;

        try {
            //最低高度取得
            final Realm realm = Realm.getDefaultInstance();
            RealmResults<MDWAltitudeEntity> result = realm.where(MDWAltitudeEntity.class)
                    .equalTo(DB_KEY_ALTITUDE_DEVICE_ID, missionLog.getDevice().getDeviceId())

                    .between(DB_KEY_ALTITUDE_MEASURE_DATE, missionLog.getStart_time(), missionLog.getEnd_time())
                    .findAllSorted(DB_KEY_ALTITUDE_MEASURE_DATE, Sort.ASCENDING);

            missionLogAltitudeList = result;
        }catch (Exception e){
            _Log.e("###MissionLog_getMDWAltitudeEntity:Exception:"+e.getMessage());
        }
        return missionLogAltitudeList;

    }

    //位置時間取得
    private List<MDWLocationTimeEntity> getMDWLocationTimeEntityList(MDWActivityEntity missionLog){
        // Location samples are not filtered by device: the query keeps rows whose demo flag equals
        // the current demo mode and whose date lies in the mission's time range.
        List<MDWLocationTimeEntity> missionLogLocationTimeList = null;

        try {
            //位置時間成果
            final Realm realm = Realm.getDefaultInstance();
            RealmResults<MDWLocationTimeEntity> result = realm.where(MDWLocationTimeEntity.class)
                    .equalTo(DB_KEY_LOCATION_DEMO, MDWDemoDataSource.isDemoMode())
                    .between(DB_KEY_LOCATION_DATE, missionLog.getStart_time(), missionLog.getEnd_time())
                    .findAllSorted(DB_KEY_LOCATION_DATE, Sort.ASCENDING);

            missionLogLocationTimeList = result;
        }catch (Exception e){
            _Log.e("###MissionLog_getMDWLocationTimeEntity:Exception:"+e.getMessage());
        }


        return missionLogLocationTimeList;

    }

    /**
     * Takes the first device whose name equals aliasId. The result is -1 when none matches or on
     * an exception; try-with-resources closes this Realm, since only an int leaves it.
     */
    private int getDeviceID (String aliasId){
        int deviceId  = -1;
        try (Realm realm = Realm.getDefaultInstance()) {

            MDWDeviceEntity result = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_NAME, aliasId)
                    .findFirst();

            if( result != null ){
                deviceId = result.getDeviceId();
            }

        }catch (Exception e){
            _Log.e("###MissionLog_getDeviceID:Exception:"+e.getMessage());
        }

        return deviceId;

    }

    /**
     * Reverse of getDeviceID: takes the name of the first device with this ID, or an empty string
     * when none matches or on an exception.
     */
    private String getDeviceName (int deviceId) {
        String aliasId = "";
        try (Realm realm = Realm.getDefaultInstance()) {

            MDWDeviceEntity result = realm.where(MDWDeviceEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();

            if (result != null) {
                aliasId = result.getName();
            }

        } catch(Exception e){
            _Log.e("###MissionLog_getDeviceName:Exception:" + e.getMessage());
        }

        return aliasId;

    }

    //ミッションログ＋地点情報の件数取得
    public long getCount(List<WatchIFReceptor.WatchInfo> lDeviceWatchList){
        // Counts mission logs and non-deleted points for the same device set as the create methods
        // use. This matches their updateCount calls, one per mission and one per point.
        long missionLogCount = 0;
        long pointCount = 0;

        try {
            Integer[] deviceID = new Integer[lDeviceWatchList.size()];
            int index = 0;
            for( WatchIFReceptor.WatchInfo watchInfo :lDeviceWatchList){
                deviceID[index] = getDeviceID(watchInfo.Identifier);
                index++;
            }

            final Realm realm = Realm.getDefaultInstance();
            //世界地図表示データは、ミッションログ＋地点情報の数取得
            missionLogCount = realm.where(MDWActivityEntity.class)
                    .in(DB_KEY_MISSION_LOG_DEVICE_ID, deviceID)
                    .count();

            pointCount = realm.where(MDWPointEntity.class)
                    .in(DB_KEY_POINT_DEVICE_ID , deviceID)
                    .equalTo(DB_KEY_POINT_DELETE_FLG ,false)
                    .count();

        } catch (Exception e) {
            _Log.e("###MissionLog_getCount:Exception:" + e.getMessage());
        }

        // If an exception interrupts the counting, the counts obtained before it are returned, or
        // 0 when none were.
        return missionLogCount+pointCount;
    }


    /**
     * Finds the mission log of the point's device whose start is at or before the point's date and
     * whose end is after it. The ID is returned as text, or an empty string when none is found or
     * on an exception.
     */
    private String getMissionLogId(MDWPointEntity pointEntity){
        String missionLogId ="";
        try {
            // -1 marks that no mission log has been found yet.
            int startTimeID = -1;
            final Realm realm = Realm.getDefaultInstance();
            //地点情報の時間を含むミッションログを検索する
            MDWActivityEntity startActivity = realm.where(MDWActivityEntity.class)
                    .equalTo(DB_KEY_MISSION_LOG_DEVICE_ID, pointEntity.getDeviceId())
                    .lessThanOrEqualTo(DB_KEY_START_TIME, pointEntity.getDate())
                    .greaterThan(DB_KEY_END_TIME, pointEntity.getDate())
                    .findFirst();

            if(startActivity != null) {
                startTimeID = startActivity.getId();
            }else{
                // Fallback when no mission covers the point: missions that started at or before
                // the point are checked against the last sync date.
                Date syncDate = MDWHomeSettingSource.getGTSDate();
                // 通常の条件の結果ミッションログが存在しない場合は、最終同期時間をもとにミッションログを再検索する
                RealmResults<MDWActivityEntity> missionLogList = realm
                        .where(MDWActivityEntity.class)
                        .equalTo(DB_KEY_MISSION_LOG_DEVICE_ID , pointEntity.getDeviceId())
                        .lessThanOrEqualTo(DB_KEY_START_TIME, pointEntity.getDate())
                        .findAllSorted(DB_KEY_END_TIME, Sort.DESCENDING);

                // The list is sorted by end time descending, so if the first mission does not end
                // after syncDate, no later one does. The loop picks either the latest-ending
                // mission or nothing.
                for(MDWActivityEntity activityEntity : missionLogList){
                    if(activityEntity.getEnd_time().getTime() > syncDate.getTime()){
                        startTimeID = activityEntity.getId();
                        break;
                    }
                }
            }

            // Only a found ID is converted with getString; otherwise missionLogId stays an empty
            // string.
            if (startTimeID > -1) {
                missionLogId = getString(startTimeID);
            }

        } catch (Exception e) {
            _Log.e("###MissionLog_getMissionLogId:Exception:" + e.getMessage());
        }

        return missionLogId ;
    }



    //型変更（数値→文字）
    private String getString(Object value){
        // A null value gives an empty string, anything else its String.valueOf text; for example,
        // 12 gives "12".
        return value != null ? String.valueOf(value) : "";
    }

    //型変更（数値→double）
    private double getDouble(Object value){
        // Converts through the text form: Integer 5 gives "5" and then 5.0, and null gives 0.0. A
        // non-numeric string throws NumberFormatException.
        return value != null ? Double.parseDouble(getString(value)) : 0.0d;
    }

    //日付型変換（Date→オフセット適用済み文字列）

    private String getFormatSavedDate(Date srcDate, long timeZone){
        // timeZone, in milliseconds, is set as the raw offset of a zone obtained for UTC, which
        // shifts the formatted fields. "+0000" is plain text in the pattern, since '+' and digits
        // are not pattern letters. For example, 00:00:00.000 UTC with 32400000 prints 09:00:00.000
        // followed by " +0000". A null date gives an empty string.
        String ret = "";
        if(srcDate != null) {

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS +0000");
            TimeZone timeZoneObj = TimeZone.getTimeZone("UTC");

            timeZoneObj.setRawOffset((int) timeZone);

            df.setTimeZone(timeZoneObj);
            ret = df.format(srcDate);
        }

        return ret;

    }

    //日付型変換（Date→オフセット適用済み文字列）
    private String getFormatDate(Date srcDate, long timeZone){
        // Same offset handling as getFormatSavedDate, but with no suffix. Callers pass the offset
        // in milliseconds: the mission value directly, or the point's minutes multiplied by 60000.
        String ret = "";
        if(srcDate != null) {

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            TimeZone timeZoneObj = TimeZone.getTimeZone("UTC");

            timeZoneObj.setRawOffset((int) timeZone);

            df.setTimeZone(timeZoneObj);
            ret = df.format(srcDate);
        }

        return ret;

    }

    private String getFormatDateUTC(Date srcDate){
        // Always formats in UTC with a literal Z suffix; this is the only text that
        // getFormatDateUnix parses.
        String ret = "";
        if(srcDate != null) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            ret = df.format(srcDate);
        }

        return ret;

    }

    //日付型変換（UTC文字列→UNIX[ms]）
    private long getFormatDateUnix(String srcDate){
        // The pattern keeps milliseconds, so parsing text from getFormatDateUTC gives back the
        // original getTime value. An empty or unparseable string gives 0.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        long ret = 0;
        try {
            Date date = df.parse(srcDate);
            if (date != null) {
                ret = date.getTime();
            }
        } catch (ParseException e) {
            //解析できない場合は0を返す
        }

        return ret;

    }

    /**
     * One mission-log record, or one chunk of one mission. The JSON keys come from the
     * SerializedName annotations, not from the Java field names.
     */
    public static class MissionLogInfo {
        @SerializedName("id")
        public String _01_Id ;   //(ミッションログのID)
        @SerializedName("deviceId")
        public String _02_Device_List_Id ;  //　機器ID
        @SerializedName("startDatetime")
        public String _03_Start_Datetime ;  //　ミッションログ開始日
        @SerializedName("endDatetime")
        public String _04_End_Datetime;    //　ミッションログ終了日
        @SerializedName("title")
        public String _05_Title ;
        @SerializedName("memo")
        public String _06_Memo ;
        /**
         * Filled with the mission's millisecond offset converted to whole minutes.
         */
        @SerializedName("timezoneOffset")
        public long _07_Timezone ; //タイムゾーンオフセット[分]ズレ
        /**
         * True for every record except the very last one of a completed createMissionLogListJson
         * result.
         */
        @SerializedName("isRead")
        public boolean _08_Is_Read ; //既読フラグ
        @SerializedName("deleteFlag")
        public boolean _09_Delete_Flg ; //　削除フラグ
        @SerializedName("startUnix")
        public String _10_StartUnix ; //　ミッションログ開始日 0時0分0秒 [UTC] (UNIXTIME MS)
        @SerializedName("endUnix")
        public String _11_EndUnix ; //　ミッションログ終了日 0時0分0秒 [UTC] (UNIXTIME MS)
        @SerializedName("beforeWatchIdentifier")
        public String _12_BeforeWatchIdentifier ; //要求元のPlatformInfo日機器ID
        @SerializedName("isUserSetup")
        public boolean _13_IsUserSetup ; //是非フラグ
        @SerializedName("uniqueId")
        public String _14_UniqueId ; //転送データ側から
        @SerializedName("deviceModelInfo")
        public String _15_DeviceModelInfo ; //転送データ側から
        @SerializedName("transferDataCreateDate")
        public String _16_TransferDataCreateDate ; //転送データ側から
        @SerializedName("transferUtcStartDate")
        public String _17_TransferUtcStartDate ; //ミッションログ開始日[UTC]
        @SerializedName("transferUtcEndDate")
        public String _18_TransferUtcEndDate ; //ミッションログ終了日[UTC]
        @SerializedName("starDateTimeUnixMillsecond")
        public long _19_Start_Unix ; //ミッションログ開始日 (UNIXTIME MS)
        @SerializedName("endDateTimeUnixMillsecond")
        public long _20_End_Unix ; //ミッションログ終了日 (UNIXTIME MS)
        @SerializedName("isRouteLog")
        public boolean _21_IsRouteLog ; //ルートログフラグ
        @SerializedName("altitudeLocationList")
        public List <MissionLogAltitudeLocationInfo> _22_AltitudeLocationList ; //世界地図表示データ
        /**
         * Key of this record's chunk in the map from getMissionLogAltitudeLocationInfo, starting
         * at 0 for each mission.
         */
        @SerializedName("recordIndex")
        public int _23_RecordIndex ; //世界地図表示データのインデックスと同じ。
        @SerializedName("beforeMissionLogId")
        public String _24_BeforeMissionLogId ; //ミッションログのID

    }


    /**
     * One sample of a mission. Kind 0 uses altitude and savedDate, kind 1 uses the coordinates and
     * the Mars flag, and both set dateTimeUnixMillsecond.
     */
    public static class MissionLogAltitudeLocationInfo {
        @SerializedName("pointKind")
        public int _01_PointKind ;   //0:ミッションログ高度、1:ミッションログ位置
        @SerializedName("savedDate")
        public String _02_SavedDate ;   //生成日時
        @SerializedName("altitude")
        public double _03_Altitude ; //高度
        @SerializedName("latitude")
        public double _04_Latitude ; //緯度
        @SerializedName("longitude")
        public double _05_Longitude; //経度
        @SerializedName("isMarsPosition")
        public boolean _06_Is_MarsPosition;
        @SerializedName("dateTimeUnixMillsecond")
        public long _07_DateTime_UnixMillsecond ;    //日時（UNIX時間、ミリ秒）

    }


    /**
     * One point record, sized and paged by createMissionLogPointMemoryListJson.
     */
    public static class MissionLogPointMemoryInfo {
        @SerializedName("id")
        public String _01_Id ;   //(ミッションログ地点情報のID)
        @SerializedName("deviceId")
        public String _02_Device_List_Id ;  //　機器ID
        @SerializedName("savedDate")
        public String _03_Datetime ;  //　日時
        @SerializedName("title")
        public String _04_Title ;
        @SerializedName("memo")
        public String _05_Memo ;
        @SerializedName("lat")
        public double _06_Lat ; //緯度
        @SerializedName("lng")
        public double _07_Lng ; //経度
        @SerializedName("altitude")
        public double _08_Altitude ; //高度
        @SerializedName("isMarsPosition")
        public boolean _09_Is_Mars_Position ;  //火星座標フラグ
        /**
         * Copied unchanged from the point's stored time zone, which that code treats as minutes.
         */
        @SerializedName("timezoneOffset")
        public long _10_Timezone ; //タイムゾーンオフセット[分]ズレ
        @SerializedName("dst")
        public boolean _11_dst ; //サマータイムかどうか
        @SerializedName("dstDiff")
        public long _12_Dst_Diff ; //サマータイム差分
        @SerializedName("isRead")
        public boolean _13_Is_Read ; //既読フラグ
        @SerializedName("deleteFlag")
        public boolean _14_Delete_Flg ; //　削除フラグ
        @SerializedName("dateTimeUnix")
        public long _15_DateTime_Unix ; //日付[UTC] (UNIXTIME MS)
        @SerializedName("beforeWatchIdentifier")
        public String _16_BeforeWatchIdentifier ; //要求元のPlatformInfo日機器ID
        @SerializedName("isUserSetup")
        public boolean _17_IsUserSetup ; //是非フラグ
        @SerializedName("uniqueId")
        public String _18_UniqueId ; //転送データ側から
        @SerializedName("deviceModelInfo")
        public String _19_DeviceModelInfo ; //転送データ側から
        @SerializedName("transferDataCreateDate")
        public String _20_TransferDataCreateDate ; //転送データ側から
        @SerializedName("transferUtcStartDate")
        public String _21_TransferUtcStartDate ; //地点情報の日付[UTC]
        /**
         * Always an empty string when filled by setMissionLogPointMemoryInfo; the linked mission's
         * ID goes to beforeMissionLogId.
         */
        @SerializedName("missionLogId")
        public String _22_MissionLogId ; //　ミッションログID
        @SerializedName("beforeMissionLogId")
        public String _23_BeforeMissionLogId ; //ミッションログのID
    }

}
