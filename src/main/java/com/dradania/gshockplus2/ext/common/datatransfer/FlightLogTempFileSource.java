/*
 * Turns the flight-log stamps and stamp groups stored in Realm for the given watches into
 * Gson-annotated point and group records. The records are split into chunks whose estimated JSON
 * size stays under a limit taken from the shared DataTransferTempFileSource singleton. Device IDs
 * are looked up from each watch's Identifier, the matching rows are fetched, and each row is
 * flattened into a record that carries the common transfer fields and formatted dates. The two
 * list builders share the caller's FlightLogSettingInfo map: the group pass records every
 * "groupId_stampId" link under the stamp's ID, and the point pass then emits one copy of a stamp
 * per recorded link. So the group list must be built before the point list for points to carry
 * their group links, and both passes step the singleton's counter and stop early when its end flag
 * is raised.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds no per-instance state beyond the singleton reference, so everything a run needs comes in
 * through arguments, Realm or the DataTransferTempFileSource singleton.
 */
public class FlightLogTempFileSource
{
    // DB上のdeviceid
    private static final String DB_KEY_DEVICE_ID                = "deviceid";
    /**
     * Field of GmDeviceEntity that getDeviceID matches against a watch's Identifier.
     */
    private static final String DB_KEY_DEVICE_NAME              = "name";
    // ポイントIDのキー
    private static final String GM_KEY_POINT_ID                 = "stampId";

    // グループ内のポイント
    private static final String DB_KEY_GROUP_STAMPS_DEVICE_ID    = "stamps.deviceid";
    /**
     * Holds the same "deviceid" text as DB_KEY_DEVICE_ID, but it is queried on
     * GmMissionStampEntity rather than on GmDeviceEntity.
     */
    private static final String DB_KEY_STAMPS_DEVICE_ID             = "deviceid";

    /**
     * Equals the number of serialized fields in FlightLogPointInfo (_01 to _18), and is passed to
     * getJsonByteSize with each point record.
     */
    private static final int FlightLogPointInfo_Item_Count = 18;
    /**
     * Equals the number of serialized fields in FlightLogGroupInfo (_01 to _12), and is passed to
     * getJsonByteSize with each group record.
     */
    private static final int FlightLogGroupInfo_Item_Count = 12;


    //シングルトン
    private static FlightLogTempFileSource sInstance = null;
    /**
     * Creates the instance lazily; being synchronized, two threads calling at once cannot each
     * build their own.
     */
    public static synchronized FlightLogTempFileSource getInstance() {
        if (null == sInstance) {
            sInstance = new FlightLogTempFileSource();
        }

        return sInstance;
    }

    /**
     * フライトログ、個別点情報のリスト作成
     * @param WatchList ウォッチリスト
     * @param DataTransferInfo 転送共通情報
     * @param FlightLogSettingInfo 転送前Json制御用共通情報
     * @return フライトログ、個別点情報のリストリスト
     */
    public List<DataTransferTempFileSource.FlightLogPointInfoList> createFlightLogPointListJson(List<WatchIFReceptor.WatchInfo> WatchList,
                                                                                                DataTransferTempFileSource.DataTransferInfo DataTransferInfo,
                                                                                                Map<String, List<String>> FlightLogSettingInfo) {
        // DBよりデータを取得
        List<GmMissionStampEntity> GmMissionStamp =  getGmMissionStampEntity( WatchList);

        //戻り値
        List<DataTransferTempFileSource.FlightLogPointInfoList> doc = new ArrayList<>();

        // The first chunk is created up front and is also the object handed to getMaxSize to fetch
        // the size limit for point chunks.
        DataTransferTempFileSource.FlightLogPointInfoList FlightLogPointInfoList = new DataTransferTempFileSource.FlightLogPointInfoList();
        FlightLogPointInfoList.lFlightLogPoint = new ArrayList<>();

        // Running size estimate of the open chunk; it is reset or reseeded whenever a chunk is
        // closed.
        long JsonByteSize = 0;
        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();
        long maxSize = dataTransferTempFileSource.getMaxSize(FlightLogPointInfoList);

        // GmMissionStamp is null when the lookup threw; then no points are built and an empty list
        // is returned.
        if(null != GmMissionStamp)
        {
            // IDs count from 1 across every emitted copy rather than per stamp: a stamp with two
            // group links takes IDs 1 and 2, and a following stamp with no links takes 3.
            int PointId = 1;

            // Stamps arrive sorted by time, oldest first, so IDs follow time order; updateCount
            // runs once per stamp however many copies it produced.
            for ( GmMissionStampEntity gmMissionStampEntity : GmMissionStamp )
            {
                // This template's own id is replaced in every copy below; only its other fields
                // are reused.
                FlightLogPointInfo FlightLogPointInfo = setFlightLogPointInfo( gmMissionStampEntity ,  DataTransferInfo ,  PointId);

                List<String> mBeforePointId = new ArrayList<>();

                // グループとの紐づけップの作成
                String beforePointId = FlightLogPointInfo._18_BeforePointId;
                // Apart from its settings entry, FlightLogSettingInfo is keyed by stamp ID text,
                // with lists filled by createFlightLogGroupListJson. For example, stamp 12 in
                // groups 5 and 7 maps to ["5_12", "7_12"] and yields two copies, while a stamp in
                // no group keeps its own ID as the link and yields one copy.
                if ( FlightLogSettingInfo.containsKey(beforePointId))
                {
                    mBeforePointId.addAll( FlightLogSettingInfo.get(beforePointId));
                }
                else
                {
                    mBeforePointId.add(beforePointId);
                }

                // Each copy gets the next ID and one link as beforePointId; the copy constructor
                // also resets isRead to true.
                for (String strbeforePintId : mBeforePointId)
                {
                    //何件分の紐づけがあるか分からないので別インスタンス
                    FlightLogPointInfo SetFlightLogPointInfo = new FlightLogPointInfo(FlightLogPointInfo, this.getString(PointId), strbeforePintId);

                    // ポイントIDは更新
                    PointId ++;

                    // 出力パラメーター長計算
                    JsonByteSize += dataTransferTempFileSource.getJsonByteSize(SetFlightLogPointInfo, FlightLogPointInfo_Item_Count);
                    // 出力可能パラメーター長を超えた場合
                    if ( JsonByteSize >= maxSize )
                    {
                        // リストが空ではない場合
                        if ( 0 < FlightLogPointInfoList.lFlightLogPoint.size() )
                        {
                            // リスト追加
                            doc.add( FlightLogPointInfoList );
                            // リストクリア
                            FlightLogPointInfoList = new DataTransferTempFileSource.FlightLogPointInfoList();
                            // When the limit is reached and the chunk already holds items, the
                            // chunk closes without the new item, which then opens the next chunk
                            // and seeds its size. With maxSize 100 and items of 40 each, the
                            // running sizes are 40 and 80, the third item makes 120, so two items
                            // close and the next chunk starts at 40. A lone item that is already
                            // over the limit closes its chunk when the next item arrives.
                            FlightLogPointInfoList.lFlightLogPoint = new ArrayList<FlightLogPointInfo>();
                            // リストに追加
                            FlightLogPointInfoList.lFlightLogPoint.add(SetFlightLogPointInfo);
                            // Json文字列長を算出（Json文字列長が長い場合に次リストに設定される場合があるので）
                            JsonByteSize = dataTransferTempFileSource.getJsonByteSize(SetFlightLogPointInfo, FlightLogPointInfo_Item_Count);
                        }
                        // リストが空の場合
                        else
                        {
                            // 項目情報追加
                            FlightLogPointInfoList.lFlightLogPoint.add(SetFlightLogPointInfo);
                            // リスト設定
                            doc.add( FlightLogPointInfoList );
                            // リスト初期化
                            FlightLogPointInfoList = new DataTransferTempFileSource.FlightLogPointInfoList();
                            FlightLogPointInfoList.lFlightLogPoint = new ArrayList<>();
                            // An item that reaches the limit on an empty chunk is sent alone as
                            // its own chunk, so it is not dropped, and the size restarts at zero.
                            // For example, a 150-byte item against maxSize 100 becomes a one-item
                            // chunk.
                            JsonByteSize = 0;
                        }
                    }
                    // 出力可能パラメータ長を超えていない場合
                    else
                    {
                        // Below the limit, the copy simply joins the open chunk.
                        FlightLogPointInfoList.lFlightLogPoint.add(SetFlightLogPointInfo);
                    }

                    // フラグ情報取得
                    if (dataTransferTempFileSource.getEndFlag())
                    {
                        // When the transfer singleton reports its end flag, the open chunk is
                        // added as it stands (empty if a chunk was just closed) and the method
                        // returns at once. This skips updateCount and the isRead marking below.
                        doc.add( FlightLogPointInfoList );
                        return doc;
                    }
                }

                // カウントを更新
                dataTransferTempFileSource.updateCount();
            }
        }

        //リスト追加
        if ( 0 < FlightLogPointInfoList.lFlightLogPoint.size() )
        {
            // Only a non-empty final chunk is kept, so on this path every chunk in the result
            // holds at least one point.
            doc.add( FlightLogPointInfoList );
        }

        // 最後のリストの最後の値
        if ( 0 < doc.size())
        {
            // Clears isRead on the very last point of the run while all others stay true. The last
            // chunk is never empty here, so the index cannot go negative; chunks of 3 and 2 points
            // give listCount 1 and pointCount 1.
            int listCount = doc.size() - 1;
            int pointCount = 1;
            pointCount = doc.get(listCount).lFlightLogPoint.size() - pointCount;
            (doc.get(listCount).lFlightLogPoint.get(pointCount))._10_Is_Read = false;
        }

        return doc;
    }

    /**
     * Builds the template record for one stamp: dates, coordinates, memo and device name come from
     * the entity, and unique ID and model info from DataTransferInfo. The caller copies it per
     * group link with a new id and beforePointId.
     */
    private FlightLogPointInfo setFlightLogPointInfo ( GmMissionStampEntity gmMissionStampEntity ,
                                                       DataTransferTempFileSource.DataTransferInfo DataTransferInfo ,
                                                       int PointId)
    {
        FlightLogPointInfo SetFlightLogPointInfo = new FlightLogPointInfo();

        // 国コード取得
        boolean isCountryCode = "CN".equals(gmMissionStampEntity.getCountryCode());
        // 機種取得
        String deviceName = this.getDeviceName( gmMissionStampEntity.getDeviceid() );

        //DataTransferInfo:スマホ間共通項目
        String TransferInfo_transfer_data_create_date = this.getFormatDateUTC( DataTransferInfo.transfer_data_create_date );
        // The start date is the stamp's creation time in UTC, while _16 is the transfer's own
        // creation date.
        String TransferInfo_transfer_data_start_date  = this.getFormatDateUTC( gmMissionStampEntity.getCreated() );
        // 座標情報の生成
        String strLatLngalt[]                           = gmMissionStampEntity.getLatlngalt().split(",", ( -1 ));
        // latlngalt is split on commas with latitude first and longitude second, and the -1 limit
        // keeps trailing empty parts. Fewer than two parts or non-numeric text throws here, and
        // nothing in this method catches it. For example, "35.1,139.2,10" gives lat 35.1 and lng
        // 139.2; the third part is not read.
        double lat                                      = Double.parseDouble(strLatLngalt[0]);
        double lng                                      = Double.parseDouble(strLatLngalt[1]);

        // タイトルの生成
        String title = this.getString( gmMissionStampEntity.getTitle() );
        // タイトルが空で、中国以外の場合
        if((title == null || title.length() == 0) &&
           !"CN".equals(CountryCodeDataSource.getCountryCodeSync()) &&
           !"99".equals(CountryCodeDataSource.getCountryCodeSync()))
        {
            // An empty title becomes a degree-minute-second text of the coordinates, except when
            // the app's country code is "CN" or "99", where it stays empty.
            if ( title == null || title.length() == 0 )
            {
                title = MapHelper.getDMSString(lat, lng);
            }
        }

        SetFlightLogPointInfo._01_Id                        = this.getString( PointId                                   );
        SetFlightLogPointInfo._02_Title                     = title                                                     ;
        // The save time uses the home-setting offset (see getFormatDate), unlike the two transfer
        // dates, which are plain UTC.
        SetFlightLogPointInfo._03_SaveDate                  = this.getFormatDate( gmMissionStampEntity.getTime()        );
        SetFlightLogPointInfo._04_Device_List_Id            = ""                                                        ;
        SetFlightLogPointInfo._05_lat                       = lat                                                       ;
        SetFlightLogPointInfo._06_lng                       = lng                                                       ;
        SetFlightLogPointInfo._07_Memo                      = this.getString( gmMissionStampEntity.getMemo()            );
        SetFlightLogPointInfo._08_Delete_Flg                = false                                                     ;
        // Follows the stamp's own country code, which is separate from the app country code used
        // for the title above.
        SetFlightLogPointInfo._09_Is_Mars_Position          = isCountryCode                                             ;
        // Every template starts as read; createFlightLogPointListJson clears this only on the
        // final point of a run.
        SetFlightLogPointInfo._10_Is_Read                   = true                                                      ;
        SetFlightLogPointInfo._11_Time_Stamp_Str            = ""                                                        ;
        // Name of the device the stamp belongs to, or "" when no device row matches.
        SetFlightLogPointInfo._12_BeforeWatchIdentifier     = deviceName                                                ;
        SetFlightLogPointInfo._13_IsUserSetup               = false                                                     ;
        SetFlightLogPointInfo._14_UniqueId                  = DataTransferInfo.unique_id                                ;
        SetFlightLogPointInfo._15_DeviceModelInfo           = DataTransferInfo.device_model_info                        ;
        SetFlightLogPointInfo._16_TransferDataCreateDate    = TransferInfo_transfer_data_create_date                    ;
        SetFlightLogPointInfo._17_TransferUtcStartDate      = TransferInfo_transfer_data_start_date                     ;
        // The stamp ID as text serves as the lookup key into FlightLogSettingInfo and as the
        // fallback link when the stamp belongs to no group.
        SetFlightLogPointInfo._18_BeforePointId             = this.getString( gmMissionStampEntity.getStampId()         );

        return SetFlightLogPointInfo;
    }

    /**
     * @brief フライトログ、グループ情報のリスト作成
     * @arg WatchList ウォッチリスト
     */
    public List<DataTransferTempFileSource.FlightLogGroupInfoList> createFlightLogGroupListJson(List<WatchIFReceptor.WatchInfo> WatchList,
                                                                                                DataTransferTempFileSource.DataTransferInfo DataTransferInfo,
                                                                                                Map<String, List<String>> FlightLogSettingInfo) {
        // DBよりデータを取得
        List<GmGroupStampEntity> GmGroupStampEntity =  this.getGmGroupStampEntity( WatchList);

        //戻り値
        List<DataTransferTempFileSource.FlightLogGroupInfoList> doc = new ArrayList<>();

        // As in the point list, the first chunk is created up front and is also used to fetch the
        // size limit.
        DataTransferTempFileSource.FlightLogGroupInfoList FlightLogGroupInfoList = new DataTransferTempFileSource.FlightLogGroupInfoList();
        FlightLogGroupInfoList.lFlightLogGroup = new ArrayList<>();

        long JsonByteSize = 0;
        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();
        long maxSize = dataTransferTempFileSource.getMaxSize(FlightLogGroupInfoList);

        // Null here means the lookup threw, and the result is an empty list.
        if(null != GmGroupStampEntity)
        {
            // Group IDs are numbered 1, 2, 3 in query order, one per group row, because groups are
            // never duplicated the way points are.
            int PointId = 1;

            for ( GmGroupStampEntity gmgroupStampEntity : GmGroupStampEntity )
            {
                // Each call also registers this group's stamp links in FlightLogSettingInfo, so
                // only groups processed before an early end-flag return contribute links for the
                // point pass.
                FlightLogGroupInfo FlightLogGroupInfo = setFlightLogGroupInfo( gmgroupStampEntity ,  DataTransferInfo , PointId, FlightLogSettingInfo);

                // ポイントIDは更新
                PointId ++;

                // 出力パラメーター長計算
                JsonByteSize += dataTransferTempFileSource.getJsonByteSize(FlightLogGroupInfo, FlightLogGroupInfo_Item_Count);

                // 出力可能パラメーター長を超えた場合
                if ( JsonByteSize >= maxSize )
                {
                    // リストが空ではない場合
                    if ( 0 < FlightLogGroupInfoList.lFlightLogGroup.size() )
                    {
                        // リスト追加
                        doc.add( FlightLogGroupInfoList );
                        // リストクリア
                        FlightLogGroupInfoList = new DataTransferTempFileSource.FlightLogGroupInfoList();
                        // Same chunking as the point list: the item that overflows a non-empty
                        // chunk starts the next chunk, and its size becomes the new running total.
                        FlightLogGroupInfoList.lFlightLogGroup = new ArrayList<>();
                        // リストに追加
                        FlightLogGroupInfoList.lFlightLogGroup.add(FlightLogGroupInfo);
                        // Json文字列長を算出（Json文字列長が長い場合に次リストに設定される場合があるので）
                        JsonByteSize = dataTransferTempFileSource.getJsonByteSize(FlightLogGroupInfo, FlightLogGroupInfo_Item_Count);
                    }
                    // リストが空の場合
                    else
                    {
                        // 項目情報追加
                        FlightLogGroupInfoList.lFlightLogGroup.add(FlightLogGroupInfo);
                        // リスト設定
                        doc.add( FlightLogGroupInfoList );
                        // リスト初期化
                        FlightLogGroupInfoList = new DataTransferTempFileSource.FlightLogGroupInfoList();
                        FlightLogGroupInfoList.lFlightLogGroup = new ArrayList<>();
                        // An item that reaches the limit on an empty chunk goes out alone, and the
                        // size restarts at zero.
                        JsonByteSize = 0;
                    }
                }
                // 出力可能パラメータ長を超えていない場合
                else
                {
                    FlightLogGroupInfoList.lFlightLogGroup.add(FlightLogGroupInfo);
                }

                // フラグ情報取得
                if (dataTransferTempFileSource.getEndFlag())
                {
                    // On the end flag, the open chunk (possibly empty) is added and the method
                    // returns, skipping updateCount for this group.
                    doc.add( FlightLogGroupInfoList );
                    return doc;
                }

                // カウントを更新
                dataTransferTempFileSource.updateCount();
            }
        }

        //リスト追加
        if ( 0 < FlightLogGroupInfoList.lFlightLogGroup.size() )
        {
            // Only a non-empty final chunk is kept; unlike the point list, no record gets an
            // isRead marker.
            doc.add( FlightLogGroupInfoList );
        }

        return doc;
    }

    /**
     * Builds one group record and, as a side effect, registers every stamp of the group in
     * FlightLogSettingInfo. The map must hold the FlightLogSettingInfoKey entry with a list long
     * enough for the MaxPointId index, otherwise the lookup below fails.
     */
    private FlightLogGroupInfo setFlightLogGroupInfo ( GmGroupStampEntity GmGroupStampEntity ,
                                                       DataTransferTempFileSource.DataTransferInfo DataTransferInfo ,
                                                       int PointId,
                                                       Map<String, List<String> > FlightLogSettingInfo)
    {
        FlightLogGroupInfo SetFlightLogGroupInfo = new FlightLogGroupInfo();

        GmMissionGroupEntity gmMissionGroupEntity = GmGroupStampEntity.getGroup();
        RealmList<GmMissionStampEntity> gmMissionStampEntity = GmGroupStampEntity.getStamps();
        // 機種取得
        String deviceName = this.getDeviceName( GmGroupStampEntity.getStamps().first().getDeviceid() );

        //DataTransferInfo:スマホ間共通項目
        String TransferInfo_transfer_data_create_date = this.getFormatDateUTC( DataTransferInfo.transfer_data_create_date );
        String TransferInfo_transfer_data_start_date  = this.getFormatDateUTC( gmMissionGroupEntity.getCreated() );

        //グループ内に含まれる個別ポイントIDの取得
        List<String> mBeforePointIdList = new ArrayList<>();

        // ポイントIDの最大値を取得
        long maxPointId = this.getlong (FlightLogSettingInfo.get(DataTransferTempFileSource.FlightLogSettingInfoKey).get(DataTransferTempFileSource.FlightLogSettingItem.MaxPointId.getMaxPointId()));
        // 個別点の取得
        for (GmMissionStampEntity stamps: gmMissionStampEntity)
        {
            // グループと個別点を紐づけ
            String item = (this.getString(gmMissionGroupEntity.getGroupId()) + "_" + this.getString(stamps.getStampId()));

            // For a stamp already seen in another group, the link is appended to its existing
            // list, which must therefore be mutable; a new stamp gets a fresh ArrayList. Either
            // way, the link is also collected for this group's _12_BeforePointIds.
            if ( FlightLogSettingInfo.containsKey(this.getString(stamps.getStampId())))
            {
                // グループIDリスト
                (FlightLogSettingInfo.get(this.getString(stamps.getStampId()))).add(item);
                // グループ内に含まれる個別ポイントID
                mBeforePointIdList.add(this.getString(item));
            }
            else
            {
                // 新規でグループIDリストを追加
                List<String> groupIdList = new ArrayList<>();
                groupIdList.add(this.getString(item));

                // 新規でリストを追加
                FlightLogSettingInfo.put(this.getString(stamps.getStampId()), groupIdList);

                // グループ内に含まれる個別ポイントID
                mBeforePointIdList.add(item);
            }
        }
        (FlightLogSettingInfo.get(DataTransferTempFileSource.FlightLogSettingInfoKey)).set(0, this.getString(maxPointId));

        SetFlightLogGroupInfo._01_Id                        = this.getString( PointId );
        // Always empty; the group's members are carried by _12_BeforePointIds instead.
        SetFlightLogGroupInfo._02_Point_Ids                 = ""                                                        ;
        SetFlightLogGroupInfo._03_Title                     = this.getString( gmMissionGroupEntity.getTitle()           );
        SetFlightLogGroupInfo._04_Memo                      = this.getString( gmMissionGroupEntity.getMemo()            );
        SetFlightLogGroupInfo._05_Delete_Flg                = false                                                     ;
        SetFlightLogGroupInfo._06_BeforeWatchIdentifier     = deviceName                                                ;
        SetFlightLogGroupInfo._07_IsUserSetup               = false                                                     ;
        SetFlightLogGroupInfo._08_UniqueId                  = DataTransferInfo.unique_id                                ;
        SetFlightLogGroupInfo._09_DeviceModelInfo           = DataTransferInfo.device_model_info                        ;
        SetFlightLogGroupInfo._10_TransferDataCreateDate    = TransferInfo_transfer_data_create_date                    ;
        SetFlightLogGroupInfo._11_TransferUtcStartDate      = TransferInfo_transfer_data_start_date                     ;
        // Holds one "groupId_stampId" link per member stamp, in the order of the group's stamps.
        SetFlightLogGroupInfo._12_BeforePointIds            = mBeforePointIdList                                        ;

        return SetFlightLogGroupInfo;
    }

    /**
     * 機種IDを取得
     * @param material_name　 機種名
     * @return 機種ID
     */
    private int getDeviceID(final String material_name) {
        // Returns -1 when no device row has this name or the query throws; that -1 still goes into
        // the in() filters of the callers.
        int deviceid = -1;
        try{
            // ID取得
            try (Realm db = Realm.getDefaultInstance()) {
                RealmQuery<GmDeviceEntity> dbq = db.where(GmDeviceEntity.class);

                GmDeviceEntity DeviceEntity = dbq.equalTo(DB_KEY_DEVICE_NAME, material_name).findFirst();
                if ( null != DeviceEntity ) {
                    deviceid=DeviceEntity.getDeviceid();
                }
            }
        }catch(Exception e){
            _Log.e("###FlightLog_getDeviceID:Exception:" + e.getMessage());
        }

        return deviceid;
    }

    /**
     * 機種名を取得
     * @param deviceid　 機種id
     * @return 機種名
     */
    private String getDeviceName (final int deviceid) {
        // Stays "" when no device row matches or the query throws.
        String deviceName = "";
        try{
            // ID取得
            try (Realm db = Realm.getDefaultInstance()) {
                RealmQuery<GmDeviceEntity> dbq = db.where(GmDeviceEntity.class);

                GmDeviceEntity DeviceEntity = dbq.equalTo(DB_KEY_DEVICE_ID, deviceid).findFirst();
                if ( null != DeviceEntity ) {
                    deviceName = DeviceEntity.getName();
                }
            }
        }catch(Exception e){
            _Log.e("###FlightLog_getDeviceName:Exception:" + e.getMessage());
        }

        return deviceName;
    }

    /**
     * GmGroupStampテーブルより転送対象データの取得
     * @param wl　 転送対象ウォッチリスト
     * @return フライトログデータ
     */
    private List<GmGroupStampEntity> getGmGroupStampEntity (List<WatchIFReceptor.WatchInfo> wl) {
        // Stays null if anything throws, including a null wl, and callers treat null as no data.
        List<GmGroupStampEntity> GmGroupStampEntity = null;
        try{

            int watch_num = wl.size();
            // Holds one device ID per watch in list order; an unknown Identifier contributes -1.
            Integer[] material_deviceid = new Integer[watch_num];
            int count = 0;
            for(WatchIFReceptor.WatchInfo item : wl) {
                // 転送対象機種のDBIDを取得
                material_deviceid[count] = getDeviceID(item.Identifier);
                count++;
            }

            // フライトログ取得（結果を呼び出し側で使うためRealmは閉じない）
            Realm db = Realm.getDefaultInstance();
            RealmQuery<GmGroupStampEntity> dbq = db.where(GmGroupStampEntity.class);

            // "stamps.deviceid" reaches through the group's stamps link, so groups are selected by
            // the devices of their stamps.
            GmGroupStampEntity = dbq.in(DB_KEY_GROUP_STAMPS_DEVICE_ID,  material_deviceid).findAll();
        }catch(Exception e){
            _Log.e("###FlightLog_getGmGroupStampEntity:Exception:" + e.getMessage());
        }

        return GmGroupStampEntity;
    }

    /**
     * GmMissionStampテーブルより転送対象データの取得
     * @param wl　 転送対象ウォッチリスト
     * @return フライトログポイントデータ
     */
    private List<GmMissionStampEntity>  getGmMissionStampEntity (List<WatchIFReceptor.WatchInfo> wl) {
        List<GmMissionStampEntity> GmMissionStampEntity = null;
        try{

            int watch_num = wl.size();
            Integer[] material_deviceid = new Integer[watch_num];
            int count = 0;
            for(WatchIFReceptor.WatchInfo item : wl) {
                // 転送対象機種のDBIDを取得
                material_deviceid[count] = getDeviceID(item.Identifier);
                count++;
            }

            // フライトログ取得（結果を呼び出し側で使うためRealmは閉じない）
            Realm db = Realm.getDefaultInstance();
            RealmQuery<GmMissionStampEntity> dbq = db.where(GmMissionStampEntity.class);

            // Sorting by time ascending makes point IDs in createFlightLogPointListJson run from
            // the oldest stamp.
            GmMissionStampEntity = dbq.in(DB_KEY_STAMPS_DEVICE_ID, material_deviceid).findAllSorted("time", Sort.ASCENDING);
        }catch(Exception e){
            _Log.e("###FlightLog_getGmMissionStampEntity:Exception:" + e.getMessage());
        }

        return GmMissionStampEntity;
    }


    /**
     * データ(GmGroup/GmStamp)件数の取得
     * @param wl　 転送対象ウォッチリスト
     * @return 全データ件数
     */
    public long getCount(List<WatchIFReceptor.WatchInfo> wl) {
        // Sums the matching group rows and the matching stamp rows with the same filters as the
        // two fetch methods, giving 0 if anything throws. The builders call updateCount once per
        // group and once per stamp, matching this total, not the number of point copies emitted.
        long rowcount = 0;
        try{

            int watch_num = wl.size();
            Integer[] material_deviceid = new Integer[watch_num];
            int count = 0;
            for(WatchIFReceptor.WatchInfo item : wl) {
                // 転送対象機種のDBIDを取得
                material_deviceid[count] = getDeviceID(item.Identifier);
                count++;
            }

            // フライトログ全件数の取得
            Realm db = Realm.getDefaultInstance();
            RealmQuery<GmGroupStampEntity> dbq = db.where(GmGroupStampEntity.class);
            RealmQuery<GmMissionStampEntity> dbqStamp = db.where(GmMissionStampEntity.class);

            rowcount = dbq.in(DB_KEY_GROUP_STAMPS_DEVICE_ID,  material_deviceid).count();
            rowcount = rowcount + dbqStamp.in(DB_KEY_STAMPS_DEVICE_ID, material_deviceid).count();
        }catch(Exception e){
            _Log.e("###FlightLog_getCount:Exception:" + e.getMessage());
        }

        return rowcount;
    }

    /**
     * データ(GmStamp)の最大stampIDの取得
     * @return 最大stampID
     */
    public long getMaxPoint() {
        // Takes the maximum stampId over all stamps, regardless of watch. It gives 1 when max
        // returns null for an empty table, and 0 if the query throws.
        long rowcount = 0;
        try{
            Realm db = Realm.getDefaultInstance();

            Number maxCount = db.where(GmMissionStampEntity.class).max(GM_KEY_POINT_ID);
            if ( null != maxCount )
            {
                rowcount = maxCount.longValue();
            }
            else
            {
                rowcount = 1;
            }
        }catch(Exception e){
            _Log.e("###FlightLog_getMaxPoint:Exception:" + e.getMessage());
        }
        return rowcount;
    }

    /**
     * Turns null into "" and anything else into String.valueOf text, keeping null out of the
     * string fields.
     */
    private String getString(Object obj) {
        String string = "";
        if (null != obj){
            string = String.valueOf(obj);
        }
        return string;
    }

    /**
     * Turns null into 0; otherwise it parses the text form, so non-numeric text throws
     * NumberFormatException to the caller.
     */
    private long getlong(Object obj) {
        long lDate = 0;
        if (null != obj){
            lDate = Long.valueOf(this.getString(obj));
        }
        return lDate;
    }

    /**
     * Formats a local save time by taking the UTC zone and replacing its raw offset with the
     * home-setting milliseconds, with no zone suffix; null gives "". For example, an offset of
     * 32400000 (9 h) prints 00:00:00.000 UTC as 09:00:00.000.
     */
    private String getFormatDate(Date date)
    {
        String FormatDate = "";

        if ( date != null )
        {
            // A new SimpleDateFormat is built per call, since that class is not thread-safe to
            // share.
            final SimpleDateFormat dfp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            final TimeZone tzp = TimeZone.getTimeZone("UTC");

            tzp.setRawOffset((int) (HomeSettingSource.getInstance().getTimeZoneMilliseconds()));

            dfp.setTimeZone(tzp);
            FormatDate = dfp.format(date);
        }

        return FormatDate;
    }

    /**
     * Formats in UTC and appends a literal Z, so 2020-01-01 00:00 UTC prints as "2020-01-01
     * 00:00:00.000Z"; null gives "".
     */
    private String getFormatDateUTC(Date date)
    {
        String FormatDate = "";

        if ( date != null )
        {
            final SimpleDateFormat dfp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");
            final TimeZone tzp = TimeZone.getTimeZone("UTC");

            dfp.setTimeZone(tzp);
            FormatDate = dfp.format(date);

        }

        return FormatDate;
    }


    /**
     * フライトログ、個別点情報クラス
     */
    public static class FlightLogPointInfo
    {
        /**
         * Copies every field except id, isRead (forced to true) and beforePointId, which the
         * caller supplies per group link.
         */
        public FlightLogPointInfo( FlightLogPointInfo source, String PointId, String beforePointId ) {
            _01_Id                      = PointId;
            _02_Title                   = source._02_Title;
            _03_SaveDate                = source._03_SaveDate;
            _04_Device_List_Id          = source._04_Device_List_Id;
            _05_lat                     = source._05_lat;
            _06_lng                     = source._06_lng;
            _07_Memo                    = source._07_Memo;
            _08_Delete_Flg              = source._08_Delete_Flg;
            _09_Is_Mars_Position        = source._09_Is_Mars_Position;
            _10_Is_Read                 = true;
            _11_Time_Stamp_Str          = source._11_Time_Stamp_Str;
            _12_BeforeWatchIdentifier   = source._12_BeforeWatchIdentifier;
            _13_IsUserSetup             = source._13_IsUserSetup;
            _14_UniqueId                = source._14_UniqueId;
            _15_DeviceModelInfo         = source._15_DeviceModelInfo;
            _16_TransferDataCreateDate  = source._16_TransferDataCreateDate;
            _17_TransferUtcStartDate    = source._17_TransferUtcStartDate;
            _18_BeforePointId           = beforePointId;

        }
        public FlightLogPointInfo( ) {}

        /**
         * The SerializedName value is the JSON key Gson writes for the field.
         */
        @SerializedName("id")
        public String _01_Id                    ;

        @SerializedName("title")
        public String _02_Title                 ;

        @SerializedName("savedDate")
        public String _03_SaveDate              ;

        @SerializedName("deviceId")
        public String _04_Device_List_Id        ;

        @SerializedName("lat")
        public double _05_lat                   ;

        @SerializedName("lng")
        public double _06_lng                   ;

        @SerializedName("memo")
        public String _07_Memo                  ;

        @SerializedName("deleteFlag")
        public boolean _08_Delete_Flg           ;

        @SerializedName("isMarsPosition")
        public boolean _09_Is_Mars_Position     ;

        /**
         * True on every point except the final one of a completed run.
         */
        @SerializedName("isRead")
        public boolean _10_Is_Read              ;

        @SerializedName("timeStampStr")
        public String _11_Time_Stamp_Str        ;

        @SerializedName("beforeWatchIdentifier")
        public String _12_BeforeWatchIdentifier ;

        @SerializedName("isUserSetup")
        public boolean _13_IsUserSetup          ;

        @SerializedName("uniqueId")
        public String _14_UniqueId            ;

        @SerializedName("deviceModelInfo")
        public String _15_DeviceModelInfo       ;

        @SerializedName("transferDataCreateDate")
        public String _16_TransferDataCreateDate   ;

        @SerializedName("transferUtcStartDate")
        public String _17_TransferUtcStartDate     ;

        /**
         * Holds either the stamp's own ID or a "groupId_stampId" link from the group pass.
         */
        @SerializedName("beforePointId")
        public String _18_BeforePointId     ;

    }

    /**
     * フライトログ、グループ点情報クラス
     */
    public static class FlightLogGroupInfo
    {

        @SerializedName("id")
        public String _01_Id                        ;

        /**
         * setFlightLogGroupInfo always leaves this as "".
         */
        @SerializedName("pointIds")
        public String _02_Point_Ids                  ;

        @SerializedName("title")
        public String _03_Title                     ;

        @SerializedName("memo")
        public String _04_Memo                      ;

        @SerializedName("deleteFlag")
        public boolean _05_Delete_Flg               ;

        @SerializedName("beforeWatchIdentifier")
        public String _06_BeforeWatchIdentifier     ;

        @SerializedName("isUserSetup")
        public boolean _07_IsUserSetup              ;

        @SerializedName("uniqueId")
        public String _08_UniqueId                ;

        @SerializedName("deviceModelInfo")
        public String _09_DeviceModelInfo           ;

        @SerializedName("transferDataCreateDate")
        public String _10_TransferDataCreateDate    ;

        @SerializedName("transferUtcStartDate")
        public String _11_TransferUtcStartDate      ;

        /**
         * Holds one "groupId_stampId" link per member stamp; the same text appears as
         * beforePointId on the matching point copy.
         */
        @SerializedName("beforePointIds")
        public List<String> _12_BeforePointIds          ;

    }

}
