/*
 * Reads and writes track point records in the Realm database. Each point belongs to a device id
 * and is soft-deleted by setting deleteFlg rather than being removed. Every method opens the
 * default Realm instance itself. Methods that return RealmResults or a managed entity leave the
 * instance open, because those results are read through it; counts, copies and writes close it in
 * finally. New points take an id from create() and are stored by setPointMemoryData, which refuses
 * a device/date pair already present. Points saved with the unknown country code "99" are resolved
 * later by updatePrcCountryData, which calls getCountryCode to match each one against location
 * records within two minutes of its date.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * ポイント(軌跡)データ処理
 */
public class MDWPointSource {

    //--------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------
    // dbモデル関連
    /** 軌跡保存ID */
    private static final String DB_KEY_POINTMEMORY_ID = "id";
    /** 対象の軌跡日付取得用 */
    private static final String DB_KEY_CREATE_DATE = "date";
    /** 軌跡登録等のデバイスID */
    private static final String DB_KEY_DEVICE_ID = "deviceId";


    //--------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------
    /**
     * [Model I/F] デバイスに対する全ポイント取得
     * @param device デバイス
     *
     */
    public static List<MDWPointEntity> list(MDWDeviceEntity device) {
        // The instance stays open because the returned RealmResults are live and read through it.
        // Results come newest first by date and exclude soft-deleted points.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<MDWPointEntity> list = realm.where(MDWPointEntity.class)
                .equalTo(DB_KEY_DEVICE_ID, device.getDeviceId())
                .equalTo("deleteFlg", false)
                .findAllSorted(DB_KEY_CREATE_DATE, Sort.DESCENDING);
        return list;
    }

    /**
     * 指定された日付の範囲内のポイント一覧取得
     * @param device デバイス
     * @param start 範囲の開始時刻(含む)
     * @param end 範囲の終了時刻(含まない)
     * @return ポイント一覧
     */
    public static List<MDWPointEntity> listBetweenTime(MDWDeviceEntity device, long start, long end) {
        Realm realm = Realm.getDefaultInstance();
        // Filters on the time of the embedded node, not the point's own date, over the half-open
        // range [start, end). With start 1000 and end 2000, a node at 1000 is included and one at
        // 2000 is not.
        RealmResults<MDWPointEntity> points = realm.where(MDWPointEntity.class)
                .equalTo(DB_KEY_DEVICE_ID, device.getDeviceId())
                .equalTo("deleteFlg", false)
                .greaterThanOrEqualTo("point.time", start)
                .lessThan("point.time", end)
                .findAll();
        return points;
    }

    /**
     * 指定された日付の範囲内の全ポイント一覧取得(削除済みも含む)
     * @param device デバイス
     * @param start 範囲の開始時刻(含む)
     * @param end 範囲の終了時刻(含まない)
     * @return ポイント一覧
     */
    public static List<MDWPointEntity> listBetweenTimeWithDeleted(MDWDeviceEntity device, long start, long end) {
        Realm realm = Realm.getDefaultInstance();
        // Uses the same range as listBetweenTime but has no deleteFlg condition, so soft-deleted
        // points are returned too.
        RealmResults<MDWPointEntity> points = realm.where(MDWPointEntity.class)
                .equalTo(DB_KEY_DEVICE_ID, device.getDeviceId())
                .greaterThanOrEqualTo("point.time", start)
                .lessThan("point.time", end)
                .findAll();
        return points;
    }

    /**
     * [Model I/F] デバイスポイント登録数取得(削除されていないもの)
     * @param device デバイス
     */
    public static int count(MDWDeviceEntity device) {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<MDWPointEntity> list = realm.where(MDWPointEntity.class)
                .equalTo(DB_KEY_DEVICE_ID, device.getDeviceId())
                .equalTo("deleteFlg", false)
                .findAll();
        // The size is read before close, because the results can no longer be used once the
        // instance is closed.
        int size = list.size();
        realm.close();
        return size;
    }

    /**
     * [Model I/F] ID指定でポイント取得(削除されていないもの)
     * @param id ID
     */
    public static MDWPointEntity find(int id) {
        Realm realm = Realm.getDefaultInstance();
        // Returns a managed object, or null when no live point has this id. The instance is left
        // open so the caller can still read the object.
        MDWPointEntity point = realm.where(MDWPointEntity.class)
                .equalTo(DB_KEY_POINTMEMORY_ID, id)
                .equalTo("deleteFlg", false)
                .findFirst();
        return point;
    }

    /**
     * ポイントデータ取得(単一ポイントデータ)
     * @param device_id デバイスID
     * @param point_date ポイントの日付
     * @param withDeleted falseの場合削除されていないもののみ取得
     * @return ポイントデータのコピー、見つからなければnull
     *
     */
    public static MDWPointEntity getPointMemoryData(int device_id, Date point_date,boolean withDeleted){
        Realm realm = null;
        MDWPointEntity pointMemoryData = null;
        try {
            realm = Realm.getDefaultInstance();
            MDWPointEntity result;
            // When withDeleted is true the deleteFlg condition is dropped, which lets
            // setPointMemoryData also see soft-deleted duplicates.
            if( withDeleted ){
                result = realm.where(MDWPointEntity.class)
                        .equalTo(DB_KEY_DEVICE_ID,device_id)
                        .equalTo(DB_KEY_CREATE_DATE,point_date)
                        .findFirst();
            }else{
                result = realm.where(MDWPointEntity.class)
                        .equalTo(DB_KEY_DEVICE_ID,device_id)
                        .equalTo(DB_KEY_CREATE_DATE,point_date)
                        .equalTo("deleteFlg",false)
                        .findFirst();
            }
            if(result != null) {
                // The managed result is copied into a plain entity so the caller can still use it
                // after the finally block closes the instance.
                pointMemoryData = new MDWPointEntity(result);
            }
        } catch (Exception e) {
            // A failure is only printed, so a null return can mean either that nothing matched or
            // that an exception occurred.
            e.printStackTrace();
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return pointMemoryData;
    }

    /**
     * ポイント(軌跡)データ更新
     * @param id 更新対象のポイントID
     * @param title タイトル
     * @param memo メモ
     * @param alt 高度
     * @return 更新できたか
     *
     */
    public static boolean update(int id, String title, String memo, double alt) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // The point is read through the instance above, so these edits fall inside the
            // transaction begun on the previous lines.
            MDWPointEntity point = realm.where(MDWPointEntity.class)
                    .equalTo(DB_KEY_POINTMEMORY_ID, id)
                    .equalTo("deleteFlg", false)
                    .findFirst();
            // When no live point has this id, the transaction is cancelled before false is
            // returned, so nothing is written.
            if (point == null) {
                realm.cancelTransaction();
                return false;
            }

            point.setTitle(title);
            point.setMemo(memo);
			// The altitude lives on the embedded node. If the point has no node, the call below
			// throws, the catch cancels the transaction, and false is returned.
			MDWNodeEntity node = point.getPoint();
            node.setAlt(alt);
			point.setPoint(node);
            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            return false;
        }finally {
            if(realm != null){
                realm.close();
            }
        }
    }

    /**
     * ミッションログフラグ更新
     * @param realm トランザクション中のRealm
     * @param device_id 指定範囲内のポイントに対する対象デバイスID
     * @param start_date  指定範囲の始点
     * @param end_date 指定範囲の終点
     *
     */
    public static void updateMissionLogFlagToFalse(Realm realm, int device_id, Date start_date, Date end_date)
    {
        // The caller must pass a realm that is already in a transaction. This method edits managed
        // points but never begins, commits or closes anything; the caller owns all three.
        RealmResults<MDWPointEntity> list;
        // A null end_date means an open range that takes points strictly after start_date.
        // Otherwise between includes both ends, so a point dated exactly start_date is cleared
        // only in that branch.
        if(end_date == null) {
            list = realm.where(MDWPointEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, device_id)
                    .equalTo("deleteFlg", false)
                    .greaterThan(DB_KEY_CREATE_DATE, start_date)
                    .findAllSorted(DB_KEY_CREATE_DATE);
        }else{
            list = realm.where(MDWPointEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, device_id)
                    .equalTo("deleteFlg", false)
                    .between(DB_KEY_CREATE_DATE, start_date, end_date)
                    .findAllSorted(DB_KEY_CREATE_DATE);
        }
        for(MDWPointEntity point:list)
        {
            point.setMissionLog(false);
        }
    }

    /**
     * ポイントデータ削除
     * @param device_id 削除するポイントの対応デバイスID
     * @param point_date 削除するポイントデータの日付
     * @return 削除できたか
     *
     */
    public static boolean deletePointMemory(int device_id, Date point_date){
        // A null date returns false before any database work.
        if(point_date == null)
            return false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmResults<MDWPointEntity> list = realm.where(MDWPointEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID,device_id)
                    .equalTo(DB_KEY_CREATE_DATE,point_date)
                    .equalTo("deleteFlg",false)
                    .findAllSorted(DB_KEY_CREATE_DATE);
            // If no live point matches, the empty loop still commits and true is returned.
            for(MDWPointEntity point:list){
                // 実データ消さない
                point.setDeleteFlg(true);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            return false;
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return true;
    }

    /**
     * ポイントデータ削除
     * @param point_id_list 削除するポイントのID一覧
     * @return 削除できたか
     *
     */
    public static boolean delete(List<Integer> point_id_list){
        // An empty list returns false without logging the analytics screen or touching the
        // database.
        if(point_id_list.size() == 0)
            return false;

        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWPointDelete");
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            Integer[] array = point_id_list.toArray(new Integer[point_id_list.size()]);
            // Matches by id whatever the deleteFlg value. Ids already deleted are simply flagged
            // again, unknown ids match nothing, and the call still returns true.
            RealmResults<MDWPointEntity> list = realm.where(MDWPointEntity.class)
                    .in(DB_KEY_POINTMEMORY_ID,array)
                    .findAll();
            for(MDWPointEntity point:list){
                point.setDeleteFlg(true);
            }

            realm.commitTransaction();
        } catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            return false;
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return true;
    }

    /**
     * [Model I/F] 国コード不明のポイント数取得(削除されていないもの)
     * @param device デバイス
     */
    public static int getUnknownCount(MDWDeviceEntity device) {
        // Counts this device's live points that still hold the unknown code "99", which is the
        // same set updatePrcCountryData tries to resolve.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<MDWPointEntity> list = realm.where(MDWPointEntity.class)
                .equalTo("countryCode","99")
                .equalTo(DB_KEY_DEVICE_ID, device.getDeviceId())
                .equalTo("deleteFlg", false)
                .findAll();
        int size = list.size();
        realm.close();
        return size;
    }

    /**
     * [Model I/F] 国コード不明のポイントの国コードアップデート
     * @param device デバイス
     */
    public static void updatePrcCountryData(MDWDeviceEntity device) {

        // Returns at once when NetworkStatus reports no connection, leaving every "99" point as it
        // is.
        if(!NetworkStatus.getInstance().isConnected()){
            return;
        }

        int deviceId = device.getDeviceId();


        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // All edits below happen inside one transaction. Any exception therefore cancels the
            // whole batch, including codes already resolved for earlier points.
            RealmResults<MDWPointEntity> list = realm.where(MDWPointEntity.class)
                    .equalTo("countryCode","99")
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .equalTo("deleteFlg", false)
                    .findAll();
            for(MDWPointEntity point:list){
                // getCountryCode also writes the matched location's latitude and longitude onto
                // this managed point's node, so those coordinates are saved as well. When no
                // location is found it returns "99" again, and the point stays unresolved.
                String countryCode = MDWPointSource.getCountryCode(point);
                point.setCountryCode(countryCode);
                realm.copyToRealmOrUpdate(point);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d("error:updatePrcCountryData:");
            _Log.d(e.getMessage());
            if(realm != null){
                realm.cancelTransaction();
            }
        }finally {
            if(realm != null){
                realm.close();
            }
        }

    }

    /**
     * [Model I/F] ポイント日時前後の位置情報から国コード取得
     * @param pointEntity ポイントエンティティ
     * @return 国コード、位置情報が無ければ"99"
     */
    public static String getCountryCode(MDWPointEntity pointEntity) {
        // Builds a window two minutes either side of the point's date in UTC: a point at 10:00:00
        // gives 09:58:00 to 10:02:00.
        MDWNodeEntity node = pointEntity.getPoint();
        TimeZone GMTzone = TimeZone.getTimeZone( "UTC" );
        GMTzone.setRawOffset(0);
        Calendar calendar = Calendar.getInstance( GMTzone );

        calendar.setTimeInMillis(System.currentTimeMillis() - MDWHomeSettingSource.getDiffTime());
        calendar.setTime(pointEntity.getDate());
        calendar.add(Calendar.MINUTE, -2);
        Date startDate = new Date(calendar.getTimeInMillis());
        calendar.add(Calendar.MINUTE, 4);
        Date endDate = new Date(calendar.getTimeInMillis());
        // Only the first location returned for the window is used. Its latitude and longitude
        // strings are parsed into the node before the country lookup, so a value
        // Double.parseDouble cannot read throws NumberFormatException out of this method.
        List<MDWLocationTimeEntity> list = MDWLocationDataSource.getLocationList(startDate, endDate, false);
        String countryCode;
        if(list.size() > 0){
            MDWLocationTimeEntity locationTimeEntity = list.get(0);
            node.setLat(Double.parseDouble(locationTimeEntity.getLatitude()));
            node.setLng(Double.parseDouble(locationTimeEntity.getLongitude()));
            countryCode = CountryCodeDataSource.getCountryCodeSync(node.getLat(), node.getLng());
        }else{
            // When no location falls in the window, the point keeps the unknown code "99".
            countryCode = "99";
        }
        return countryCode;
    }
    /**
     * 新規ポイント(軌跡)エンティティ生成
     * @return 新規ポイントエンティティ
     */
    public static MDWPointEntity create() {
        MDWPointEntity point = new MDWPointEntity();
        // The id is fixed at creation time, so two entities created before either is saved receive
        // the same id.
        point.setId(getNextId());
        return point;
    }

    private static Integer getNextId() {
        Realm realm = Realm.getDefaultInstance();
        // max runs over every row, soft-deleted ones included, so deleted ids are not handed out
        // again. An empty table gives null and ids start at 1; otherwise a highest id of 41 yields
        // 42.
        Number currentIdNum = realm.where(MDWPointEntity.class).max(DB_KEY_POINTMEMORY_ID);
        realm.close();
        int nextId = 1;
        if(currentIdNum != null) {
            nextId = currentIdNum.intValue() + 1;
        }
        return nextId;
    }
    /**
     * ポイントデータ登録
     * @param pointMemoryData ポイントエンティティ
     * @return 登録できたか
     *
     */
    public static boolean setPointMemoryData(MDWPointEntity pointMemoryData) {
        // The log line reads the node, so a point passed without one throws NullPointerException
        // here, outside the try.
        _Log.d("MDWPointEntity:date" + pointMemoryData.getDate().toString()
                + "getLat:" + pointMemoryData.getPoint().getLat()
                + "getLng:" + pointMemoryData.getPoint().getLng()
                + "getAlt:" + pointMemoryData.getPoint().getAlt());

        int device_id = pointMemoryData.getDeviceId();
        Date pointdate = pointMemoryData.getDate();
        // The duplicate check includes soft-deleted points, so a device/date pair that was once
        // deleted cannot be stored again, and false is returned.
        MDWPointEntity data = getPointMemoryData(device_id, pointdate,true);
        if(data != null){
            _Log.d("not save PointMemory:date" + pointMemoryData.getDate().toString());
            return false;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Writes a managed copy, updating any row that has the same primary key.
            realm.copyToRealmOrUpdate(pointMemoryData);
            realm.commitTransaction();
        } catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            return false;
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return true;
    }
    /**
     * ポイントデータ削除部分更新
     * @param pointMemoryData ポイントエンティティ
     * @return 更新できたか
     *
     */
    public static boolean setPointMemoryDeleted(MDWPointEntity pointMemoryData) {
        boolean result = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // The flag is set on the caller's object before the copy, so it stays true on that
            // object even if the write fails and false is returned.
            pointMemoryData.setDeleteFlg(true);
            realm.copyToRealmOrUpdate(pointMemoryData);
            realm.commitTransaction();
        } catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            result = false;
        }finally {
            if(realm != null){
                realm.close();
            }
        }
        return result;
    }
}
