/*
 * Builds the time-and-place part of a data transfer from the Realm GVWPointEntity records of the
 * given watches. Watch identifiers are matched to GVWDeviceEntity names to get device ids, the
 * points of those devices are read in datetime order, and each point becomes a TimePlaceInfo with
 * a title, coordinates and formatted dates. Records are grouped into TimeAndPlaceInfoList chunks
 * kept under the maximum JSON size from the shared DataTransferTempFileSource, which also provides
 * the end flag and the progress counter. The last record of the last chunk gets isRead set to
 * false to mark the end.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.google.gson.annotations.SerializedName;

import io.realm.Realm;
import io.realm.Sort;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TimePlaceTempFileSource {
    /**
     * Link path through the point's device relation, so the in() filter matches on the related
     * device's id.
     */
    private static final String DB_KEY_DEVICE_ID        = "device.id";
    private static final String DB_KEY_DEVICE_NAME      = "name";
    /**
     * Equals the number of serialized fields in TimePlaceInfo and goes with each record to
     * getJsonByteSize, so it has to follow any change to that class.
     */
    private static final int TimePlaceInfo_Item_Count   = 17;

    private static TimePlaceTempFileSource sInstance;
    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized TimePlaceTempFileSource getInstance() {
        if ( sInstance == null ) {
            sInstance = new TimePlaceTempFileSource();
        }

        return sInstance;
    }
    public TimePlaceTempFileSource() {}

    /**
     * Returns the chunks in datetime order with ids numbered from 1 across all chunks; no points
     * or a failed query gives an empty list.
     */
    public List<DataTransferTempFileSource.TimeAndPlaceInfoList> createTimePlaceInfoListJson(List<WatchIFReceptor.WatchInfo> watchInfoList, DataTransferTempFileSource.DataTransferInfo dataTransferInfo) {
        // Realm内の"GVWPointEntity"テーブルを取得する
        List<GVWPointEntity> gvwPointEntityList = getGVWPointEntityList(watchInfoList);

        // 分割された日時・位置リスト
        List<DataTransferTempFileSource.TimeAndPlaceInfoList> lDividedTimePlaceInfoList = new ArrayList<>();
        DataTransferTempFileSource.TimeAndPlaceInfoList timeAndPlaceInfoList = new DataTransferTempFileSource.TimeAndPlaceInfoList();
        timeAndPlaceInfoList.lTimeAndPlaceInfo = new ArrayList<>();

        // ファイルサイズを準備する(分割するため)
        long nCurrentFileSize = 0;
        DataTransferTempFileSource dataTransferTempFileSource = DataTransferTempFileSource.getInstance();
        long nTransferDataSize = dataTransferTempFileSource.getMaxSize(timeAndPlaceInfoList);   // 最大データサイズを取得

        if ( gvwPointEntityList != null ) {
            int i=1;
            for ( GVWPointEntity gvwPointEntity : gvwPointEntityList ) {
                // 各データに対して処理していく
                TimePlaceInfo timePlaceInfo = setTimePlaceInfo(gvwPointEntity, dataTransferInfo, i++);
                // Adds this record's JSON size to the running total that is compared with the
                // limit below.
                nCurrentFileSize += dataTransferTempFileSource.getJsonByteSize(timePlaceInfo, TimePlaceInfo_Item_Count);

                // At or above the limit, a non-empty chunk is closed and this record starts the
                // next one, while a record that alone reaches the limit becomes a chunk of its
                // own; with a limit of 100 and 40-byte records, chunks hold two records each.
                if ( nCurrentFileSize >= nTransferDataSize ) {
                    // データファイルサイズが規定のサイズを超えた場合、分割する
                    if ( timeAndPlaceInfoList.lTimeAndPlaceInfo.size() > 0 ) {
                        // Listにデータが入っている場合は、追加して
                        lDividedTimePlaceInfoList.add(timeAndPlaceInfoList);
                        timeAndPlaceInfoList = new DataTransferTempFileSource.TimeAndPlaceInfoList();
                        timeAndPlaceInfoList.lTimeAndPlaceInfo = new ArrayList<>();
                        timeAndPlaceInfoList.lTimeAndPlaceInfo.add( timePlaceInfo );

                        // The total restarts from the carried-over record; if that record alone is
                        // at the limit, the next record closes this chunk first.
                        nCurrentFileSize = dataTransferTempFileSource.getJsonByteSize(timePlaceInfo, TimePlaceInfo_Item_Count);

                    }else{
                        // 無い場合(１つで規定サイズを超えている場合)、Listに追加する
                        timeAndPlaceInfoList.lTimeAndPlaceInfo.add( timePlaceInfo );
                        lDividedTimePlaceInfoList.add(timeAndPlaceInfoList);
                        timeAndPlaceInfoList = new DataTransferTempFileSource.TimeAndPlaceInfoList();
                        timeAndPlaceInfoList.lTimeAndPlaceInfo = new ArrayList<>();

                        nCurrentFileSize = 0;
                    }
                }else{
                    timeAndPlaceInfoList.lTimeAndPlaceInfo.add( timePlaceInfo );
                }

                // On the end flag, the current chunk, possibly empty, is appended and returned at
                // once; no record is marked last and the counter is not advanced for this record.
                if ( dataTransferTempFileSource.getEndFlag() ) {
                    lDividedTimePlaceInfoList.add(timeAndPlaceInfoList);
                    return lDividedTimePlaceInfoList;
                }

                dataTransferTempFileSource.updateCount();   // 処理中一覧数の更新
            }
        }

        // List内に何かのレコードがあった場合、
        if (timeAndPlaceInfoList.lTimeAndPlaceInfo.size() > 0) {
            // 分割されたリストに追加する
            lDividedTimePlaceInfoList.add(timeAndPlaceInfoList);
        }
        // 最終レコード情報に、最終レコードのフラグ設定(最後のListの一番最後に"最終＝false"を設定)
        if (lDividedTimePlaceInfoList.size() > 0) {
            // Chunks are only ever added non-empty before this point, so the last one always has
            // an item to flag.
            int nListCount = lDividedTimePlaceInfoList.size();
            int nItemCount = lDividedTimePlaceInfoList.get(nListCount-1).lTimeAndPlaceInfo.size() - 1;      // -1 でListの最後のItemを取得

            lDividedTimePlaceInfoList.get(nListCount-1).lTimeAndPlaceInfo.get(nItemCount)._10_isRead = false;    // isReadを"最終"を意味するfalseに
        }

        return lDividedTimePlaceInfoList;
    }

    //////////////////////////////////////////////////////
    /// データ設定
    //////////////////////////////////////////////////////
    public static class TimePlaceInfo {
        @SerializedName("id")               public String _01_id;
        @SerializedName("title")            public String _02_title;
        @SerializedName("savedDate")        public String _03_savedDate;
        @SerializedName("deviceId")         public String _04_deviceId;
        @SerializedName("lat")              public double _05_lat;
        @SerializedName("lng")              public double _06_lng;
        @SerializedName("memo")             public String _07_memo;
        @SerializedName("deleteFlag")       public boolean _08_deleteFlag;
        @SerializedName("isMarsPosition")   public boolean _09_isMarsPosition;
        @SerializedName("isRead")           public boolean _10_isRead;
        @SerializedName("timeStampStr")     public String _11_timeStampStr;

        @SerializedName("beforeWatchIdentifier")        public String _12_beforeWatchIdentifier;
        @SerializedName("isUserSetup")                  public boolean _13_isUserSetup;
        @SerializedName("uniqueId")                     public String _14_uniqueId;
        @SerializedName("deviceModelInfo")              public String _15_deviceModelInfo;
        @SerializedName("transferDataCreateDate")       public String _16_transferDataCreateDate;
        @SerializedName("transferUtcStartDate")         public String _17_transferUtcStartDate;
    }

    // 設定領域
    private TimePlaceInfo setTimePlaceInfo( final GVWPointEntity gvwPointEntity, DataTransferTempFileSource.DataTransferInfo dataTransferInfo, final int nCount ) {
        // Builds one record from a point and its 1-based position in the sorted list.
        TimePlaceInfo timePlaceInfo = new TimePlaceInfo();
        // Mars position is set only for points whose own country code is exactly "CN"; a null code
        // gives false.
        final boolean bMarsPosition = "CN".equals(gvwPointEntity.getCountryCode());

        String title = getString(gvwPointEntity.getTitle());
        // getString never yields null, so only a missing or empty title reaches the fallback,
        // which goes by the location country code in RMWSettingSource rather than the point's own
        // code.
        if (title == null || title.length() == 0) {
            // 国コードが"CN"または"99"の場合は日時、それ以外は緯度経度(DMS)をタイトルにする
            String szCountryCode = RMWSettingSource.getInstance().getLocationCountryCode();
            if (szCountryCode.equals("CN") || szCountryCode.equals("99")) {
                title = getFormatDateTitle(gvwPointEntity.getDatetime());
            } else {
                // For any other code, the title is the DMS form of the point's coordinates from
                // MapManager.
                title = MapManager.getInstance().getDMSStringNoSlash(gvwPointEntity.getLat(), gvwPointEntity.getLng());
            }
        }

        // Expects every point to have a linked device; its name is sent as the watch identifier.
        String beforeWatchIdentifier = getString(gvwPointEntity.getDevice().getName());     // DeviceId ==> Identifier
        String transferDataCreateDate = getFormatDateUTC(dataTransferInfo.transfer_data_create_date);
        // Same datetime as savedDate, but in plain UTC with a Z suffix, while savedDate applies
        // the GVW time-zone offset.
        String transferUtcStartDate = getFormatDateUTC(gvwPointEntity.getDatetime());

        timePlaceInfo._01_id = getString(nCount);
        timePlaceInfo._02_title = title;
        timePlaceInfo._03_savedDate = getFormatDate(gvwPointEntity.getDatetime());
        // deviceId and timeStampStr are sent empty for every record.
        timePlaceInfo._04_deviceId = "";
        timePlaceInfo._05_lat = gvwPointEntity.getLat();
        timePlaceInfo._06_lng = gvwPointEntity.getLng();
        timePlaceInfo._07_memo = getString(gvwPointEntity.getMemo());
        timePlaceInfo._08_deleteFlag = false;
        timePlaceInfo._09_isMarsPosition = bMarsPosition;
        timePlaceInfo._10_isRead = true;
        timePlaceInfo._11_timeStampStr = "";

        timePlaceInfo._12_beforeWatchIdentifier = beforeWatchIdentifier;
        timePlaceInfo._13_isUserSetup = false;      // ユーザー設定は"false"で固定
        timePlaceInfo._14_uniqueId = dataTransferInfo.unique_id;
        timePlaceInfo._15_deviceModelInfo = dataTransferInfo.device_model_info;
        timePlaceInfo._16_transferDataCreateDate = transferDataCreateDate;
        timePlaceInfo._17_transferUtcStartDate = transferUtcStartDate;

        return timePlaceInfo;
    }

    /////////////////////////////////////////////////////////////
    private Integer getDeviceID( String Identifer ) {
        // Looks up the GVWDeviceEntity table; returns -1 when no name matches or Realm throws, and
        // that -1 still goes into the device filter.
        int nDeviceId = -1;
        try {
            try (Realm realm = Realm.getDefaultInstance()) {
                GVWDeviceEntity entity = realm.where(GVWDeviceEntity.class)
                        .equalTo(DB_KEY_DEVICE_NAME, Identifer)
                        .findFirst();
                if ( entity != null ) {
                    nDeviceId = entity.getId();
                }
            }
        } catch (Exception e) {
            _Log.e("###Time&Place_getDeviceID:Exception:" + e.getMessage());
        }
        return nDeviceId;
    }

    private List<GVWPointEntity> getGVWPointEntityList( List<WatchIFReceptor.WatchInfo> _watchList ) {
        try {
            // One id per watch, in list order; the results below are live Realm objects rather
            // than copies, read during the loop in createTimePlaceInfoListJson, and no delete
            // filter is applied.
            Integer[] device_id = new Integer[_watchList.size()];
            int i = 0;
            for ( WatchIFReceptor.WatchInfo item : _watchList ) {
                device_id[i] = getDeviceID(item.Identifier);
                i++;
            }
            // 結果は呼び出し側で参照するため、Realmは閉じない
            return Realm.getDefaultInstance().where(GVWPointEntity.class)
                    .in(DB_KEY_DEVICE_ID, device_id)
                    .findAllSorted("datetime", Sort.ASCENDING);
        } catch (Exception e) {
            _Log.e("###getGVWPointEntityyList:Exception:" + e.getMessage());
            // A null result makes createTimePlaceInfoListJson skip the loop and return an empty
            // list.
            return null;
        }
    }

    /**
     * Counts with the same device filter as getGVWPointEntityList; returns 0 on failure.
     */
    public long getCount(List<WatchIFReceptor.WatchInfo> watchInfoList ) {
        try {
            Integer[] device_id = new Integer[watchInfoList.size()];
            int i = 0;
            for ( WatchIFReceptor.WatchInfo item : watchInfoList ) {
                device_id[i] = getDeviceID(item.Identifier);
                i++;
            }
            return Realm.getDefaultInstance().where(GVWPointEntity.class)
                    .in(DB_KEY_DEVICE_ID, device_id)
                    .count();
        } catch (Exception e) {
            _Log.e("###getCount:Exception:" + e.getMessage());
            return 0;   // データなしは、0設定
        }

    }

    /////////////////////////////////////////////////////////////
    private String getString(Object value) {
        // Null becomes an empty string, so titles, memos and names built through this are never
        // null.
        return ( value != null ) ? String.valueOf(value) : "";
    }

    // タイトルは"MMM.dd.yyyy H:mm"
    private String getFormatDateTitle(final Date date) {
        String dateStr="";

        if( date != null )
        {
            // Locale.US fixes English month abbreviations, and H prints the hour without a leading
            // zero, so nine in the morning appears as 9:07.
            DateFormat sdf = new SimpleDateFormat("MMM.dd.yyyy H:mm", Locale.US);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // Shifts the UTC zone by the GVW setting offset, so the title shows the wall time for
            // that offset.
            tz.setRawOffset((int) GVWSettingSource.getInstance().getTimeZoneMilliseconds());
            sdf.setTimeZone(tz);
            dateStr = sdf.format(date);
        }

        return dateStr;
    }

    private String getFormatDate(final Date date) {
        String dateStr="";

        if( date != null )
        {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            TimeZone tz = TimeZone.getTimeZone("UTC");
            // savedDate uses the same GVW offset, and the output carries no zone text.
            tz.setRawOffset((int) GVWSettingSource.getInstance().getTimeZoneMilliseconds());
            sdf.setTimeZone(tz);
            dateStr = sdf.format(date);
        }

        return dateStr;
    }

    private String getFormatDateUTC(final Date date) {
        String dateStr="";

        if( date != null )
        {
            // Plain UTC with a literal Z; used for both transfer-date fields.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'");

            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateStr = sdf.format(date);
        }

        return dateStr;
    }
}
