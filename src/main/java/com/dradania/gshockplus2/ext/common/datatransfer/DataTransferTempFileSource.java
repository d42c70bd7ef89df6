/*
 * Exports the app's stored watch data as JSON files in a "datatransfer" folder under the app's
 * private files directory, and sets up the Realm database that the exported data is read from. One
 * shared instance, reached through getInstance or libraryInitialize, runs
 * createDataTransferTempFile. That method builds a header shared by the whole run, asks each
 * per-feature source for its records already grouped into file-sized wrapper objects, and writes
 * each wrapper as pretty-printed JSON. Progress and the stop request live in static fields:
 * sources call updateCount once per record and poll getEndFlag. An observer held in
 * WatchIFReceptor receives the start, progress, end and error callbacks. Each wrapper class below
 * supplies the top-level JSON key of one output file.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util.CMMigration;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMLocationDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmMigrationNeededException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Instance methods work on static state (the stop flag and the progress counters), so their
 * results do not depend on which instance they are called on.
 */
public class DataTransferTempFileSource {
    //-------------------------------------------------------------------------
    // 定義系
    //-------------------------------------------------------------------------
    // ファイルハッシュタイプ
    public enum HashType {
        /**
         * Each constant's toString returns the standard algorithm name that
         * MessageDigest.getInstance expects, so getHashValue can pass hashType.toString() straight
         * through; the underscores in the constant names would not be accepted there.
         */
        MD5 {
            @NonNull
            @Override
            public String toString() {
                return "MD5";
            }
        },
        SHA_1{
            @NonNull
            @Override
            public String toString() {
                return "SHA-1";
            }
        },
        SHA_256{
            @NonNull
            @Override
            public String toString() {
                return "SHA-256";
            }
        },
        SHA_512{
            @NonNull
            @Override
            public String toString() {
                return "SHA-512";
            }
        },
    }

    // FlightLog設定(MaxPointId)
    public enum FlightLogSettingItem {
        /**
         * Single constant whose only data is the integer 0, read through getMaxPointId.
         */
        MaxPointId(0);

        // コンストラクタ
        FlightLogSettingItem(int nMaxPointId) {
            mMaxPointId = nMaxPointId;
        }

        // プロパティ取得
        public int getMaxPointId() {
            return mMaxPointId;
        }

        // プライベートメンバ
        private final int mMaxPointId;
    }

    // 共有状態データ設定
    public static class DataTransferInfo {
        // 初期化
        public DataTransferInfo() {
        }

        // プロパティ
        public boolean is_user_setup;
        /**
         * Run header that createDataTransferTempFile fills once per run, with is_user_setup always
         * false; DeviceInfoTempFileSource copies these values into every device entry.
         */
        public String unique_id;
        public String device_model_info;
        /**
         * Kept as a Date so that each writer formats it itself, for example as UTC with a literal
         * Z suffix.
         */
        public Date transfer_data_create_date;

    }

    // 共有状態ファイル設定
    public static class DeviceInfoList {
        // 初期化
        public DeviceInfoList() {
        }

        // プロパティ
        // デバイス情報
        @SerializedName("device_list")
        public List<DeviceInfoTempFileSource.DeviceInfo> lDeviceInfo = null;
    }

    // 共有状態ファイル設定
    public static class DivingLogInfoList {
        // 初期化
        public DivingLogInfoList() {
        }

        // プロパティ
        // ログ情報
        @SerializedName("diving_log_group")
        public List<DivingLogInfoTempFileSource.DivingLogInfo> lDivingLogInfo = null;
    }

    // 共有状態ファイル設定
    public static class DivingLogPointInfoList {
        // 初期化
        public DivingLogPointInfoList() {
        }

        // プロパティ
        // ログポイント情報
        @SerializedName("diving_log_point")
        public List<DivingLogInfoTempFileSource.DivingLogPointInfo> lDivingLogPointInfo = null;
    }

    // 共有状態ファイル設定
    public static class TimeAndPlaceInfoList {
        // 初期化
        public TimeAndPlaceInfoList() {
        }

        // プロパティ
        // Time And Place
        @SerializedName("time_and_place")
        public List<TimePlaceTempFileSource.TimePlaceInfo> lTimeAndPlaceInfo = null;
    }

    // 共有状態ファイル設定
    public static class StopWatachRunInfoList {
        // 初期化
        public StopWatachRunInfoList() {
        }

        // プロパティ
        // Stop Watch Run
        @SerializedName("stop_watch_run_log")
        public List<StopWatachRunTempFileSource.StopWatachRunInfo> lStopWatachRunInfo = null;
    }

    // 共有状態ファイル設定
    public static class FlightLogGroupInfoList {
        // 初期化
        public FlightLogGroupInfoList() {
        }

        // プロパティ
        // Flight Log Group
        @SerializedName("flight_log_group")
        public List<FlightLogTempFileSource.FlightLogGroupInfo> lFlightLogGroup = null;
    }

    // 共有状態ファイル設定
    public static class FlightLogPointInfoList {
        // 初期化
        public FlightLogPointInfoList() {
        }

        // プロパティ
        // Flight Log Point
        @SerializedName("flight_log_point")
        public List<FlightLogTempFileSource.FlightLogPointInfo> lFlightLogPoint = null;
    }

    // 共有状態ファイル設定
    public static class MissionLogInfoList {
        // 初期化
        public MissionLogInfoList() {
        }

        // プロパティ
        // Mission Log Info
        @SerializedName("mission_log")
        public List<MissionLogTempFileSource.MissionLogInfo> lMissionLogInfo = null;
    }

    // 共有状態ファイル設定
    public static class MissionLogPointMemoryInfoList {
        // 初期化
        public MissionLogPointMemoryInfoList() {
        }

        // プロパティ
        // Mission Log Point Memory
        @SerializedName("mission_log_point_memory")
        public List<MissionLogTempFileSource.MissionLogPointMemoryInfo> lMissionLogPointMemoryInfo = null;
    }

    // 共有状態ファイル設定
    public static class LifeLogDay5594InfoList {
        // 初期化
        public LifeLogDay5594InfoList() {
        }

        // プロパティ
        // life Log Day 5594(ライフログ１日単位5594)
        @SerializedName("life_log_day_5594")
        public List<LifeLog5594TempFileSource.LifeLogDay5594Info> lLifeLogDay5594Info = null;
    }

    // 共有状態ファイル設定
    public static class LifeLogHour5594InfoList {
        // 初期化
        public LifeLogHour5594InfoList() {
        }

        // プロパティ
        // life Log Hour 5594(ライフログ１時間単位5594)
        @SerializedName("life_log_hour_5594")
        public List<LifeLog5594TempFileSource.LifeLogHour5594Info> lLifeLogHour5594Info = null;
    }

    // 共有状態ファイル設定
    public static class LifeLog5554InfoList {
        // 初期化
        public LifeLog5554InfoList() {
        }

        // プロパティ
        // ライフログ日単位5554
        @SerializedName("life_log_5554")
        public List<LifeLogTempFileSource.LifeLogDailyInfo> lLifeLog5554Info = null;
    }

    // 共有状態ファイル設定
    public static class LocationHistoryInfoList {
        // 初期化
        public LocationHistoryInfoList() {
        }

        // プロパティ
        // Location History
        @SerializedName("location_history_log")
        public List<LocationHistoryTempFileSource.LocationHistoryInfo> lLocationHistoryInfo = null;
    }

    // 共有状態ファイル設定
    public static class RangemanActivityInfoList {
        // 初期化
        public RangemanActivityInfoList() {
        }

        // プロパティ
        // Rangeman Activity
        @SerializedName("rangeman_activity_log")
        public List<RangemanLogTempFileSource.RangemanActivityInfo> lRangemanActivityInfo = null;
    }

    // 共有状態ファイル設定
    public static class RangemanPointMemoryInfoList {
        // 初期化
        public RangemanPointMemoryInfoList() {
        }

        // プロパティ
        // Rangeman Point Memory
        @SerializedName("rangeman_point_memory")
        public List<RangemanLogTempFileSource.RangemanPointMemoryInfo> lRangemanPointMemoryInfo = null;
    }

    //-------------------------------------------------------------------------
    // 定数系
    //-------------------------------------------------------------------------
    // Realm DB名
    private static final String DB_NAME = "gravitymaster.realm";
    // ファイル最大サイズ
    private static final int MAX_FILE_SIZE_MB = 50;

    // FlightLog設定
    public static String FlightLogSettingInfoKey = "-1";

    //-------------------------------------------------------------------------
    // 公開メンバ系
    //-------------------------------------------------------------------------
    public static long lCompletionsCount;       // DB完了件数
    /**
     * Progress counters read by the observer. createDataTransferTempFile zeroes lCompletionsCount
     * and sets lRemainingCount to the full total, and each updateCount call then moves one unit
     * from remaining to completed.
     */
    public static long lRemainingCount;         // DB残り件数

    // インスタンス取得
    public static synchronized DataTransferTempFileSource getInstance() {
		// Creates the shared instance lazily. It is synchronized on the class, as
		// libraryInitialize is, so the two can never create separate instances.
		if(null == sInstance) {
            sInstance = new DataTransferTempFileSource();
        }
        return sInstance;
    }

    // ライブラリ初期化
    public static synchronized void libraryInitialize(Context context) {
        // Creates the instance if needed and then configures Realm; it needs a Context because
        // Realm.init requires one.
        if (null == sInstance) {
        sInstance = new DataTransferTempFileSource();
        }
        sInstance.libraryInitializeInternal(context);
    }


    //-------------------------------------------------------------------------
    // 初期化
    //-------------------------------------------------------------------------
    public DataTransferTempFileSource() {
        // sEndFlag is static, so constructing an instance clears any stop request for the whole
        // process; through the singleton accessors this happens only on first creation.
        sEndFlag = false;
    }

    //-------------------------------------------------------------------------
    // ライブラリ初期化
    //-------------------------------------------------------------------------
    private void libraryInitializeInternal(Context context) {

        // Realm初期化
        RealmConfiguration configuration;
        // Realm.init must run before a RealmConfiguration is built and opened, because the library
        // has to be initialized with a context first.
        Realm.init(context);

        try {
            configuration = new RealmConfiguration.Builder()
                    .name(DB_NAME)
                    .migration(new CMMigration())
                    .schemaVersion(6)
                    .build();
            // Opening and immediately closing an instance makes Realm check the schema and run
            // CMMigration now. A migration failure therefore surfaces here rather than at the
            // first later read.
            Realm.getInstance(configuration).close();
        }
        catch (RealmMigrationNeededException mE) {
            // マイグレーションの状態が不正な場合、Realmファイルを再生成する
            _Log.d("" + mE.getMessage());
            // Fallback when opening raises RealmMigrationNeededException: the file is deleted and
            // recreated instead of migrated, so its stored data is lost.
            configuration = new RealmConfiguration.Builder()
                    .name(DB_NAME)
                    .deleteRealmIfMigrationNeeded()
                    .schemaVersion(6)
                    .build();

        }
        // Sets the default configuration that later Realm.getDefaultInstance calls use. Any
        // exception other than RealmMigrationNeededException propagates out of the method and
        // leaves the default unset.
        Realm.setDefaultConfiguration(configuration);
    }

    //-------------------------------------------------------------------------
    // DataTransフォルダ作成
    //-------------------------------------------------------------------------
    public void createDataTransferTempFile(Context context, List<WatchIFReceptor.WatchInfo> listWatchInfo) {
        // Fetched before the try so the catch block can report which file was being produced. Each
        // later section reassigns strFileName first, so an error names the category in progress.
        // The run order is: clear the stop flag, build the header, notify start, count records,
        // reset progress, delete old files, write each category, notify end.
        String strFileName = context.getString(R.string.device_list_json_filename);

        try {
            // 処理停止フラグを解除する
            setEndFlag(false);


            // 共有キーの作成
            Date dtTransfer_data_create_date = new Date();
            // The seed is the local creation time to the millisecond as 17 digits. It is joined
            // with "_" and the device model and hashed with SHA-1, giving a 40-hex-digit id that
            // changes with each run's creation time.
            SimpleDateFormat dataformat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String transferFileUniqIdSeed = dataformat.format(dtTransfer_data_create_date);
            HashType hType = HashType.SHA_1;
            String DeviceModel = Build.MODEL;
            String transfer_file_unique_id = getHashValue(hType, transferFileUniqIdSeed + "_" + DeviceModel);

            DataTransferInfo folderInfo = new DataTransferInfo();
            folderInfo.is_user_setup = false;
            folderInfo.unique_id = transfer_file_unique_id;
            // Stored as the model name followed by "(API n)", where n is the platform SDK level.
            folderInfo.device_model_info = DeviceModel + "(API " + Build.VERSION.SDK_INT + ")";
            folderInfo.transfer_data_create_date = dtTransfer_data_create_date;

            // The literal 'Z' only labels the string as UTC; the time zone set on the next line is
            // what actually converts the value.
            DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String transfer_data_create_date = utcFormat.format(folderInfo.transfer_data_create_date);

            // ----------------------------------------------------------------------------------------
            // ライブラ連携：転送データ作成フォルダ作成通知
            // ----------------------------------------------------------------------------------------
            WatchIFReceptor.EXTDataTransferTempFileCreateObserver createObserver = WatchIFReceptor.eXTDataTransferTempFileCreateObserver;
            // The observer is a static field that may be unset, so each notification copies it
            // into a local and checks it for null.
            if (null != createObserver) {
                createObserver.onTempFileCreateStart(folderInfo.unique_id, folderInfo.device_model_info, transfer_data_create_date);
            }

            // 各メイン機能のデータ総数取得
            DivingLogInfoTempFileSource divingLog = DivingLogInfoTempFileSource.getInstance();
            TimePlaceTempFileSource timePlace = TimePlaceTempFileSource.getInstance();
            StopWatachRunTempFileSource stopWatchRun = StopWatachRunTempFileSource.getInstance();
            FlightLogTempFileSource FlightLog = FlightLogTempFileSource.getInstance();
            MissionLogTempFileSource MissionLog = MissionLogTempFileSource.getInstance();
            LifeLog5594TempFileSource LifeLog5594 = LifeLog5594TempFileSource.getInstance();
            LifeLogTempFileSource lifelog5554 = LifeLogTempFileSource.getInstance();
            LocationHistoryTempFileSource LocationHistory = LocationHistoryTempFileSource.getInstance();
            RangemanLogTempFileSource Rangeman = RangemanLogTempFileSource.getInstance();

            // The total combines one unit per watch, matched by the per-device updateCount calls
            // in DeviceInfoTempFileSource, with each feature source's own count for the same
            // watches. It is the base for every progress callback.
            lTotalCount = listWatchInfo.size() +
                    divingLog.getCount(listWatchInfo) +
                    timePlace.getCount(listWatchInfo) +
                    stopWatchRun.getCount(listWatchInfo) +
                    FlightLog.getCount(listWatchInfo) +
                    MissionLog.getCount(listWatchInfo) +
                    LifeLog5594.getCount(listWatchInfo) +
                    lifelog5554.getCount(listWatchInfo) +
                    LocationHistory.getCount(listWatchInfo) +
                    Rangeman.getCount(listWatchInfo);

            lCompletionsCount = 0;
            lRemainingCount = lTotalCount - lCompletionsCount;

            // 前回のファイルをすべて削除する
            boolean bDeleteFolderResult = deleteTempFileFolder(context);
            // Old files are cleared only after counting and before any writes, so a previous run
            // that produced more split files cannot leave stale extras. A failed delete is
            // reported, but the run continues and overwrites files by name.
            if(!bDeleteFolderResult) {
                WatchIFReceptor.eXTDataTransferTempFileCreateObserver.onCreateTempFileError(strFileName, "ファイル削除失敗");
            }

            // ----------------------------------------------------------------------------------------
            // デバイスリスト
            // ----------------------------------------------------------------------------------------
            List<DeviceInfoList> listDeviceInfoList = DeviceInfoTempFileSource.getInstance().createDeviceInfoListJson(listWatchInfo, folderInfo);
            // The device list is written first; every other category follows in a fixed order,
            // each built from the same watch list and header.
            outPutDataTransferInfo(context, listDeviceInfoList, strFileName);

            // ----------------------------------------------------------------------------------------
            // その他のファイル
            // ----------------------------------------------------------------------------------------
            // Time And Place
            strFileName = context.getString(R.string.time_and_place_json_filename);
            List<TimeAndPlaceInfoList> listTimePlaceInfoList = timePlace.createTimePlaceInfoListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listTimePlaceInfoList, strFileName);

            // Diving Log Info
            strFileName = context.getString(R.string.diving_log_group_json_filename);
            List<DivingLogInfoList> listDivingLogInfoList = divingLog.createDivingLogInfoListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listDivingLogInfoList, strFileName);

            // Diving Log Point
            strFileName = context.getString(R.string.diving_log_point_json_filename);
            List<DivingLogPointInfoList> listDivingLogPointInfoList = divingLog.createDivingLogPointInfoListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listDivingLogPointInfoList, strFileName);

            // Stop Watch Run
            strFileName = context.getString(R.string.stop_watch_run_log_json_filename);
            List<StopWatachRunInfoList> listStopWatchRunInfoList = stopWatchRun.createStopWatachRunListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listStopWatchRunInfoList, strFileName);

            // Flight Log
            // 先にMaxPointIDを取得する
            Map<String, List<String> >  mapFlightLogSetting = new HashMap<>();
            List<String> lFlightLogSettingList = new ArrayList<>();
            // The flight log max point is read once, up front, and stored as the only list entry
            // under FlightLogSettingInfoKey, so the group and point builders both see the same
            // value.
            lFlightLogSettingList.add(String.valueOf(FlightLog.getMaxPoint()));
            mapFlightLogSetting.put(FlightLogSettingInfoKey,lFlightLogSettingList);

            strFileName = context.getString(R.string.flight_log_group_json_filename);
            List<FlightLogGroupInfoList> listFlightLogGroupinfoList = FlightLog.createFlightLogGroupListJson(listWatchInfo, folderInfo, mapFlightLogSetting);
            outPutDataTransferInfo(context, listFlightLogGroupinfoList, strFileName);

            strFileName = context.getString(R.string.flight_log_point_json_filename);
            List<FlightLogPointInfoList> listFlightLogPointinfoList = FlightLog.createFlightLogPointListJson(listWatchInfo, folderInfo, mapFlightLogSetting);
            outPutDataTransferInfo(context, listFlightLogPointinfoList, strFileName);

            // Mission Log Info
            strFileName = context.getString(R.string.mission_log_json_filename);
            List<MissionLogInfoList> listMissionLogInfoList = MissionLog.createMissionLogListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listMissionLogInfoList, strFileName);

            // Mission Log Point Memory
            strFileName = context.getString(R.string.mission_log_point_memory_json_filename);
            List<MissionLogPointMemoryInfoList> listMissionLogPointMemoryInfoList = MissionLog.createMissionLogPointMemoryListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listMissionLogPointMemoryInfoList, strFileName);

            // Life Log Day 5594
            strFileName = context.getString(R.string.life_log_day_5594_json_filename);
            List<LifeLogDay5594InfoList> listLifeLogDay5594InfoList = LifeLog5594.createLifeLogDay5594ListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listLifeLogDay5594InfoList, strFileName);

            // Life Log 5554
            strFileName = context.getString(R.string.life_log_5554_json_filename);
            List<LifeLog5554InfoList> listLifeLog5554InfoList = lifelog5554.createLifeLogDailyInfoListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listLifeLog5554InfoList, strFileName);

            // Location History Log
            strFileName = context.getString(R.string.location_history_log_json_filename);
            List<LocationHistoryInfoList> listLocationHistoryLogInfoList = LocationHistory.createLocationHistoryInfoListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listLocationHistoryLogInfoList, strFileName);

            // Rangeman Activity Log
            strFileName = context.getString(R.string.rangeman_activity_log_log_json_filename);
            List<RangemanActivityInfoList> listRangemanActivityLogInfoList = Rangeman.createRangemanActivityListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listRangemanActivityLogInfoList, strFileName);

            // Rangeman Point Memory Log
            strFileName = context.getString(R.string.rangeman_point_memory_log_json_filename);
            List<RangemanPointMemoryInfoList> listRangemanPointMemoryLogInfoList = Rangeman.createRangemanPointMemoryListJson(listWatchInfo, folderInfo);
            outPutDataTransferInfo(context, listRangemanPointMemoryLogInfoList, strFileName);

            // ライブラ連携：転送データ作成フォルダ作成完了通知
            WatchIFReceptor.EXTDataTransferTempFileCreateObserver createEndObserver = WatchIFReceptor.eXTDataTransferTempFileCreateObserver;
            if (null != createEndObserver) {
                // Passes the stop flag so the receiver can tell a completed run from one that was
                // stopped partway.
                createEndObserver.onTempFileCreateEnd(getEndFlag());
            }

        } catch (Exception e){
            WatchIFReceptor.EXTDataTransferTempFileCreateObserver error = WatchIFReceptor.eXTDataTransferTempFileCreateObserver;
            if (null != error) {
                // Any exception ends the whole run. Files already written stay in place and no end
                // notification is sent.
                error.onCreateTempFileError(strFileName, e.getMessage());
            }
        }
    }

    // ファイル単位でJsonデータ出力を実施
    private void outPutDataTransferInfo(Context context, List<?> lParam, String strFileName) {
        // Writes nothing once a stop has been requested, and nothing for an empty list, so a
        // category with no data produces no file. Each wrapper becomes one file: the first uses
        // the base name and later ones append their index, so a base name "x" gives "x", "x1",
        // "x2".
        if(!getEndFlag()) {
            if (lParam.size() > 0) {
                int iFileCount = 0;
                for (Object Info : lParam) {
                    if (iFileCount > 0) {
                        outPutDataTransferInfoToJson(context, Info, strFileName + String.valueOf(iFileCount));
                    } else {
                        outPutDataTransferInfoToJson(context, Info, strFileName);
                    }
                    iFileCount++;
                }
            }
        }
    }

    /**
     * Writes one object as pretty-printed JSON under the given name inside the datatransfer
     * folder, creating the folder with a single mkdir if it is absent. An existing file is deleted
     * first; if that delete fails, the method returns without writing or reporting anything. If
     * the folder cannot be created, nothing is written. An IOException is reported to the observer
     * with the file name and not rethrown, so the caller moves on to the next file.
     */
    private void outPutDataTransferInfoToJson(Context context, Object obj, String strFileName) {
        try {
            // datatransferフォルダオブジェクト作成
            File DataFolder = new File(context.getFilesDir(), "datatransfer");

            // datatransferフォルダ存在チェック
            boolean bExistDir = DataFolder.exists();
            if (!bExistDir) {
                // 無ければサブディレクトリを作成する
                bExistDir = DataFolder.mkdir();
            }

            // datatransferフォルダ直下に出力ファイルが存在すれば削除する
            if(bExistDir){
                File DataFile = new File(DataFolder, strFileName);
                if(DataFile.exists()){
                    if(DataFile.delete() == false){
                        // 削除できなければ出力しない
                        return;
                    }
                }
                // ファイルが無ければ新規作成する
                else{
                    bExistDir = true;
                }
            }

            if(bExistDir) {
                // 作成した/既にフォルダが存在している
                // jsonを保存するためのファイルを作成する
                File DataFile = new File(DataFolder, strFileName);
                // FileWriter creates or truncates the file and encodes text with the platform
                // default charset.
                BufferedWriter bw = new BufferedWriter(new FileWriter(DataFile));

                // オブジェクトをJsonとして書き出す
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                gson.toJson(obj , bw);
                bw.close();
            }
        } catch (IOException e) {
            WatchIFReceptor.EXTDataTransferTempFileCreateObserver error = WatchIFReceptor.eXTDataTransferTempFileCreateObserver;
            if (null != error) {
                error.onCreateTempFileError(strFileName, e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 強制終了時のSetter & Getter
     */
    public void setEndFlag(Boolean flag) {
        // Set to true from outside to stop a run. outPutDataTransferInfo then skips writing, and
        // the per-record loops in the sources return early.
        sEndFlag = flag;
    }

    public Boolean getEndFlag() {
        return sEndFlag;
    }

    /**
     * 位置情報の有効/無効フラグ設定
     */
    public void setActivityMapDisplayFlag(Boolean flag) {
        // Forwards the flag to FMLocationDataSource's static setting and logs it; nothing in this
        // class changes.
        FMLocationDataSource.setEnableLocation(flag);
        Log.d("setActivityMapDisplay","MapDisplayFlag: " + flag.toString());
    }

    /**
     * ファイルのHash生成処理
     */
    public String getHashValue(HashType hashType , String key){
        String strHexa = "";
        try {
            // Hashes the bytes of key, taken in the platform default charset, with the algorithm
            // that hashType names.
            byte[] bytes = MessageDigest.getInstance(hashType.toString()).digest(key.getBytes());
            // BigInteger with signum 1 reads the digest as a positive number. %040x left-pads it
            // with zeros to at least 40 hex digits, which is the length of a SHA-1 digest, so
            // leading zero bytes of a SHA-1 hash are kept. On any exception the initial value is
            // returned.
            strHexa = String.format("%040x", new BigInteger(1, bytes));
        }catch(Exception e){
        }
        return strHexa;
    }

    /**
     * 進捗状況更新処理
     */
    public void updateCount() {
        // Called once per exported record by the sources. The remaining count is recomputed from
        // lTotalCount rather than decremented, so it always agrees with the total set at the start
        // of the run.
        lCompletionsCount += 1;
        lRemainingCount = lTotalCount - lCompletionsCount;
        // ライブラ連携：転送データファイル作成中状況通知
        WatchIFReceptor.EXTDataTransferTempFileCreateObserver creating = WatchIFReceptor.eXTDataTransferTempFileCreateObserver;
        if (null != creating) {
            creating.onTempFileCreating(lTotalCount, lRemainingCount, lCompletionsCount);
        }
    }

    /**
     * 処理停止フラグ
     */
    private static Boolean sEndFlag;
    /**
     * Total for the current run, set by createDataTransferTempFile and read by updateCount.
     */
    private static long lTotalCount;

    // 現在のJsonデータ格納サイズを取得
    public long getMaxSize(Object obj) {
        // ファイルサイズ取得
        // ヘッダー&仕切り+JsonデータByte数取得(変換されるObjをすべてJson形式として書き出しバイト数をカウント)+Hash(4byte)を引く
        return (MAX_FILE_SIZE_MB * 1024 * 1024 - (4 + getJsonByteSize(obj)));
    }

    // Jsonに変換したデータのバイト数取得
    public long getJsonByteSize(Object obj) {

        //Json形式の文字列へ変換
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        // Serializes with the same pretty-printing Gson settings as the file writer, so the count
        // matches what this object alone would write; getBytes uses the platform default charset.
        String test = gson.toJson(obj);

        //Byteサイズ
        return test.getBytes().length;
    }

    /**
     * Adds a fixed overhead to the JSON size: 1 + 1 + 4 per item + 8, that is 10 + 4 × iVersion
     * bytes. With the 20 that DeviceInfoTempFileSource passes, a record whose JSON is 500 bytes
     * counts as 590.
     */
    public long getJsonByteSize(Object obj , int iVersion) {
        // ファイルサイズ取得
        // JsonデータByte数に項目数分の付加サイズを足す
        return ( 1  + 1 + (iVersion * 4L) + 8 + getJsonByteSize(obj) );
    }

    // DataTransフォルダ削除
    private boolean deleteTempFileFolder(Context context) {

        // datatransferフォルダオブジェクト作成
        File folder = new File(context.getFilesDir(), "datatransfer");

        // datatransferフォルダ存在チェック
        if (folder.exists()) {
            // あればフォルダ直下のファイルを削除する
            File[] files = folder.listFiles();
            // Deletes only the entries directly inside the folder and keeps the folder itself. It
            // stops at the first failure and returns false, leaving later entries in place, and a
            // non-empty subfolder cannot be deleted this way. A missing folder or a null listing
            // counts as success.
            if (null != files) {
                for (File file : files) {
                    if(file.delete() == false) {
                        return false;
                   }
                }
            }
        }
        return true;
    }

    /**
     * Shared instance created by getInstance or libraryInitialize; being static, it lasts for the
     * life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static DataTransferTempFileSource sInstance;
}
