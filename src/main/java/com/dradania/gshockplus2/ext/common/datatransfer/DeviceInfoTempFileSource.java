/*
 * Builds the device-list part of a data transfer: one DeviceInfo entry per watch, combined with
 * the run header from DataTransferTempFileSource. createDeviceInfoListJson fills each entry
 * through setDeviceInfo and weighs it with DataTransferTempFileSource's size helpers. It groups
 * entries into DeviceInfoList wrappers and starts a new wrapper whenever the running size reaches
 * the file budget. DataTransferTempFileSource then writes each wrapper as its own file. Every
 * entry advances the shared progress counter and is checked against the shared stop flag.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DeviceInfoTempFileSource {
    //-------------------------------------------------------------------------
    // 定義系
    //-------------------------------------------------------------------------
    // デバイス情報
    public static class DeviceInfo {

        // 初期化
        public DeviceInfo() {
        }

        // プロパティ
        @SerializedName("id")
        public String _01_id;                                                       // ID
        @SerializedName("registedDate")
        public String _02_registedDate;                                             // 取り込み日
        @SerializedName("nickName")
        public String _04_nickName;                                                 // ニックネーム
        @SerializedName("purchaseDate")
        public String _06_purchaseDate;                                             // パーチェス日
        @SerializedName("isFavorite")
        public boolean _07_isFavorite;                                              // お気に入り
        @SerializedName("deleteFlag")
        public boolean _08_deleteFlag;                                              // デリートフラグ
        @SerializedName("qwNumber")
        public String _09_qwNumber;                                                  //qwNumber
        @SerializedName("libModelName")
        public String _10_libModelName;                                            //LIBモデル名
        @SerializedName("aemModelName")
        public String _11_aemModelName;                                            //AEMモデル名
        @SerializedName("aemProductName")
        public String _12_aemProductName;                                          //AEM商品名
        @SerializedName("aemProductImageUrl")
        public String _13_aemProductImageUrl;                                      //AEM商品画像URL
        @SerializedName("aemProductBrandName")
        public String _14_aemProductBrandName;                                     //AEMブランド名
        @SerializedName("manualRegistrationFlag")
        public boolean _20_manualRegistrationFlag;                                 //手動登録フラグ
        @SerializedName("identifier")
        public String _23_identifier;                                              //手動登録時の識別子
        @SerializedName("favoritedDate")
        public String _24_favoritedDate;                                           //最後のお気に入りに追加した日付
        @SerializedName("beforeWatchIdentifier")
        public String _25_before_watch_identifier;                              // beforeWatchIdentifier

        /**
         * These last four fields copy the run header from DataTransferInfo, so every device entry
         * in every split file carries the same unique id, device model and creation time.
         */
        @SerializedName("isUserSetup")
        public boolean _27_is_user_setup;                                              // ユーザ初期設定
        @SerializedName("uniqueId")
        public String _28_unique_id;                                                   // ユニークID
        @SerializedName("deviceModelInfo")
        public String _29_device_model_info;                                           // 機種情報
        @SerializedName("transferDataCreateDate")
        public String _30_transfer_data_create_date;                                   // フォルダ作成日時
    }

    // インスタンス取得
    public static synchronized DeviceInfoTempFileSource getInstance() {
		// Creates the single instance lazily; the class holds no instance state.
		if(null == sInstance) {
            sInstance = new DeviceInfoTempFileSource();
        }
        return sInstance;
    }

    //-------------------------------------------------------------------------
    // 各メイン機能へのアクセス用
    //-------------------------------------------------------------------------
    /**
     * 共有状態ファイル Json出力
     */

    public List<DataTransferTempFileSource.DeviceInfoList>  createDeviceInfoListJson(List<WatchIFReceptor.WatchInfo> listWatchInfo, DataTransferTempFileSource.DataTransferInfo DataTransferInfo) {

        // ファイル単位のデバイス情報リスト
        List<DataTransferTempFileSource.DeviceInfoList> listDeviceInfoList = new ArrayList<>();
        // Wrapper currently being filled. It is replaced by a fresh one each time a file's worth
        // of entries is closed off.
        DataTransferTempFileSource.DeviceInfoList DeviceInfoList = new DataTransferTempFileSource.DeviceInfoList();
        DeviceInfoList.lDeviceInfo = new ArrayList<>();

        long recordSize = 0;

        // デバイス情報のID
        int nId = DeviceInfo_ID_Start;

        // 現在のJsonファイルサイズ(最大サイズを超える毎にファイル作成)
        long iFileSizeAll = 0;

        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();
        // File budget: 50 MB, that is 52,428,800 bytes, minus 4 and the JSON size of the
        // still-empty wrapper. For example, if the empty wrapper serializes to 30 bytes, lMax is
        // 52,428,766. It is computed once and applied to every split file.
        long lMax = dataTransferTempFileSource.getMaxSize(DeviceInfoList);

        for (WatchIFReceptor.WatchInfo info : listWatchInfo) {
            DeviceInfo deviceInfo = setDeviceInfo(info, DataTransferInfo, nId);

            // Jsonのバイト数を取得
            recordSize = dataTransferTempFileSource.getJsonByteSize(deviceInfo, DeviceInfo_Item_Count);

            // 格納するJsonデータバイト数カウント
            iFileSizeAll += recordSize;
            // インデックス
            nId += 1;

            // 現在のファイルにサイズを足して超える場合は新ファイル
            if (iFileSizeAll >= lMax) {
                // Splitting, traced with lMax 1000 and entries of 400 bytes each: the first two
                // raise the running size to 800 and are added. The third brings it to 1200, so the
                // wrapper holding two entries is closed, and a new one starts with the third entry
                // and a running size of 400.
                if(DeviceInfoList.lDeviceInfo.size() > 0) {
                    // 現在のリストに格納されているJsonデータ出力
                    listDeviceInfoList.add(DeviceInfoList);
                    // 上書きに使用するJsonデータを作り直す
                    DeviceInfoList = new DataTransferTempFileSource.DeviceInfoList();
                    DeviceInfoList.lDeviceInfo = new ArrayList<>();
                    // 常に新しくなったJsonデータに格納
                    DeviceInfoList.lDeviceInfo.add(deviceInfo);
                    iFileSizeAll = dataTransferTempFileSource.getJsonByteSize(deviceInfo, DeviceInfo_Item_Count);
                }else{
                    // リストが空なら直に追加する
                    DeviceInfoList.lDeviceInfo.add(deviceInfo);
                    // リストに追加した後に保存する
                    listDeviceInfoList.add(DeviceInfoList);
                    // 上書きに使用するJsonデータを作り直す
                    DeviceInfoList = new DataTransferTempFileSource.DeviceInfoList();
                    DeviceInfoList.lDeviceInfo = new ArrayList<>();
                    // Reached only when a single entry reaches the budget in an empty wrapper.
                    // That entry gets a file of its own, and the next wrapper starts at size 0.
                    iFileSizeAll = 0;
                }
            }
            else {
                DeviceInfoList.lDeviceInfo.add(deviceInfo);
            }
            // 処理強制終了
            if(dataTransferTempFileSource.getEndFlag()) {
                // On a stop request the current wrapper is added even if it is empty, and this
                // entry's progress update is skipped. The caller then writes nothing, because
                // outPutDataTransferInfo checks the same flag.
                listDeviceInfoList.add(DeviceInfoList);
                return listDeviceInfoList;
            }
            // Called once per watch, matching the one unit per watch that
            // DataTransferTempFileSource adds to its total.
            dataTransferTempFileSource.updateCount();
        }

        // 格納し忘れてるデータが存在するかチェック
        if(DeviceInfoList.lDeviceInfo.size() > 0) {
            // Adds the trailing partial wrapper. An empty watch list yields an empty result, so no
            // device file is written.
            listDeviceInfoList.add(DeviceInfoList);
        }
        return listDeviceInfoList;
    }

    // デバイス情報格納処理
    private DeviceInfo setDeviceInfo(WatchIFReceptor.WatchInfo info, DataTransferTempFileSource.DataTransferInfo DataTransferInfo, int nId) {
        // Both dates come from the run's creation time, not from the watch, and the registration
        // date uses the device's default time zone. Fields with no source in WatchInfo get fixed
        // defaults: empty strings, false flags and a fixed brand name.
        DeviceInfo deviceinfo = new DeviceInfoTempFileSource.DeviceInfo();

        // 取り込み日はローカル時刻、作成日時はUTCで出力する
        SimpleDateFormat fInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat fOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
        fOutput.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formattedTransferDataCreateDate = fOutput.format(DataTransferInfo.transfer_data_create_date);

        String formattedRegistedDate = fInput.format(DataTransferInfo.transfer_data_create_date);
        // IDs run consecutively from 1 in list order and are not reset between split files.
        deviceinfo._01_id = String.valueOf(nId);                                //ID
        deviceinfo._02_registedDate = formattedRegistedDate ;                   // 取り込み日
        deviceinfo._04_nickName = info.NickName;                                //ニックネーム
        deviceinfo._06_purchaseDate =  "";                                      //購入日
        deviceinfo._07_isFavorite = false;                                      //お気に入り
        deviceinfo._08_deleteFlag = false;                                      //デリートフラグ
        deviceinfo._09_qwNumber = info.QWCode;
        deviceinfo._10_libModelName = "";                                       //LIBモデル名
        deviceinfo._11_aemModelName = "";                                       //AEMモデル名
        deviceinfo._12_aemProductName = "";                                     //AEM製品名
        deviceinfo._13_aemProductImageUrl = "";                                 //AEM画像URL
        deviceinfo._14_aemProductBrandName = "g-shock";                         //AEMブランド名(固定値)
        deviceinfo._20_manualRegistrationFlag = false;                          //手動登録フラグ
        deviceinfo._23_identifier = "";                                         //識別子
        deviceinfo._24_favoritedDate = "";                                      //お気に入り追加日


        // beforeWatchIdentifier
        deviceinfo._25_before_watch_identifier = info.Identifier ;

        deviceinfo._27_is_user_setup = DataTransferInfo.is_user_setup;
        deviceinfo._28_unique_id = DataTransferInfo.unique_id ;
        deviceinfo._29_device_model_info = DataTransferInfo.device_model_info;
        deviceinfo._30_transfer_data_create_date = formattedTransferDataCreateDate;

       return deviceinfo;
    }

    //-------------------------------------------------------------------------
    // 初期化
    //-------------------------------------------------------------------------
    public DeviceInfoTempFileSource() {
    }

    //-------------------------------------------------------------------------
    // 非公開メンバ系
    //-------------------------------------------------------------------------
    private static final int DeviceInfo_ID_Start = 1;
    /**
     * Per-entry item count passed to getJsonByteSize. It matches the 20 serialized fields of
     * DeviceInfo and adds 90 bytes per entry.
     */
    private static final int DeviceInfo_Item_Count = 20;

    private static DeviceInfoTempFileSource sInstance;
}
