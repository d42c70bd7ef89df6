/*
 * Reads and writes MDWActivityEntity records in the default Realm through static methods. Lookups
 * filter by device id and return live query results, a single entity, or a detached copy. Each
 * boolean write method begins a transaction, makes its change and commits; on any exception it
 * cancels the transaction and returns false, and it closes the Realm in finally. Deleting an
 * activity also removes its course and photos and clears the mission-log flag on its points
 * through MDWPointSource. updatePrcCountryData resolves codes for records stored with "99" by
 * means of getCountryCode.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * MDWActivityデータ保存クラス
 */
public class MDWActivitySource {

    /**
     * 開始時間降順の履歴一覧を取得
     * @param device MDWデバイス
     * @return 履歴コレクション
     */
    public static List<MDWActivityEntity> list(MDWDeviceEntity device){
        // Returns the live RealmResults, sorted with the latest start first; this Realm is not
        // closed, so the results stay readable.
        return Realm.getDefaultInstance().where(MDWActivityEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .findAllSorted("start_time", Sort.DESCENDING)
                ;
    }

    /**
     * 最後の履歴を取得
     * @param deviceId  デバイスID
     * @return 履歴エンティティ
     */
    public static MDWActivityEntity lastData(int deviceId){
        // Sorting by id descending puts the activity with the largest id at index 0. That one is
        // returned as a new entity built from the result, and null is returned when the device has
        // none.
        RealmResults<MDWActivityEntity> results = Realm.getDefaultInstance().where(MDWActivityEntity.class)
                .equalTo("device.deviceId", deviceId)
                .findAllSorted("id", Sort.DESCENDING)
                ;
        if(results.size() > 0){
            return new MDWActivityEntity(results.get(0));
        }
        return null;
    }

    /**
     * 履歴数を取得
     * @param device MDWデバイス
     * @return 履歴数
     */
    public static int count(MDWDeviceEntity device){
        Realm realm = Realm.getDefaultInstance();
        // The Realm can be closed at once because only the int count leaves this method.
        int size = realm.where(MDWActivityEntity.class)
                .equalTo("device.deviceId", device.getDeviceId())
                .findAll().size();
        realm.close();
        return size;
    }

    /**
     * IDで取得
     * @param id 取得ID
     * @return 該当ID データ
     */
    public static MDWActivityEntity find(int id) {
        // Returns the first match, or null when no activity has this id.
        return Realm.getDefaultInstance().where(MDWActivityEntity.class)
                .equalTo("id", id)
                .findFirst();
    }

    public static MDWActivityEntity nowLoggingActivity(int deviceId){
        // Among this device's activities that are in START or CONTINUE status, this picks the one
        // with the largest id; null means nothing is logging.
        RealmResults<MDWActivityEntity> results = Realm.getDefaultInstance().where(MDWActivityEntity.class)
                .in("nowStatus", new Integer[]{WatchIFReceptor.MissionLogStatus.START.getId(), WatchIFReceptor.MissionLogStatus.CONTINUE.getId()})
                .equalTo("device.deviceId", deviceId)
                .findAllSorted("id", Sort.DESCENDING);

        if(results.size() > 0){
            return new MDWActivityEntity(results.get(0));
        }
        return null;
    }

    /**
     * タイムアウトした履歴を取得
     * @param deviceId  デバイスID
     * @param date 取得時間
     * @return 履歴エンティティ
     */
    public static MDWActivityEntity getTimeOutedActivity(int deviceId, Date date){
        // This matches a STOP activity with changeDate set whose span contains date at both ends
        // inclusive. For example, start 10:00, end 11:00 and date 11:00 match. The largest id wins
        // when several match.
        RealmResults<MDWActivityEntity> results = Realm.getDefaultInstance().where(MDWActivityEntity.class)
                .equalTo("nowStatus", WatchIFReceptor.MissionLogStatus.STOP.getId())
                .equalTo("device.deviceId", deviceId)
                .equalTo("changeDate", true)
                .lessThanOrEqualTo("start_time", date)
                .greaterThanOrEqualTo("end_time", date)
                .findAllSorted("id", Sort.DESCENDING);
        if(results.size() > 0){
            return new MDWActivityEntity(results.get(0));
        }
        return null;
    }

    /**
     * 指定期間内の履歴一覧を取得　開始時間順
     * @param startDate 開始日時
     * @param endDate 終了日時
     * @param deviceId 対象デバイスID
     * @return 履歴コレクション
     */
    public static List<MDWActivityEntity> getActivityLogStartToEnd(Date startDate, Date endDate, int deviceId){
        List<MDWActivityEntity> activityList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // An activity is included when its start or its end falls within the range. For
            // example, with a range of 10:00–11:00, an activity from 09:00 to 10:30 is included,
            // but one from 09:00 to 12:00 is not.
            RealmResults<MDWActivityEntity> results = realm.where(MDWActivityEntity.class)
                    .equalTo("device.deviceId", deviceId)
                    .beginGroup()
                    .between("start_time", startDate, endDate)
                    .or().between("end_time", startDate, endDate)
                    .endGroup()
                    .findAllSorted("start_time");
            // copyFromRealm detaches the records so they outlive realm.close(). On an exception
            // nothing has been added yet, so an empty list is returned.
            activityList.addAll(realm.copyFromRealm(results));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(realm != null){
                realm.close();
            }
        }
        return activityList;
    }

    /**
     * アクティビティデータのタイトルのみ更新
     * @param id 履歴ID
     * @param title タイトル
     * @return true:保存成功 false:保存失敗
     */
    public static boolean save(int id, String title){
        boolean resultFlg = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // find opens the default Realm on this same thread, so the object it returns is
            // covered by the transaction begun above and can be modified.
            MDWActivityEntity activity = find(id);
            if(activity == null){
                // An unknown id cancels the empty transaction and returns false.
                realm.cancelTransaction();
                resultFlg = false;
            }else{
                activity.setTitle(title);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            if(realm != null){
                // TODO:エラーハンドリング
                realm.cancelTransaction();
            }
            resultFlg = false;
        } finally {
            if(realm != null){
                realm.close();
            }
        }
        return resultFlg;
    }

    /**
     * アクティビティデータのGPSフラグのみ更新
     * @param id 履歴ID
     * @param isGPSSaved GPSフラグ
     * @return true:保存成功 false:保存失敗
     */
    public static boolean saveLoggingGPS(int id, boolean isGPSSaved){
        boolean resultFlg = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            MDWActivityEntity activity = find(id);
            if(activity == null){
                realm.cancelTransaction();
                resultFlg = false;
            }else{
                // This uses the same find-then-modify pattern as save; only the GPS flag changes.
                activity.setGPSSaved(isGPSSaved);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            if(realm != null){
                // TODO:エラーハンドリング
                realm.cancelTransaction();
            }
            resultFlg = false;
        } finally {
            if(realm != null){
                realm.close();
            }
        }
        return resultFlg;
    }

    public static boolean delete(List<Integer> ids){
        // An empty list returns false before any Realm is opened.
        if(ids.size() == 0)return false;

        boolean resultFlg = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();

            realm.beginTransaction();
            Integer[] targets = ids.toArray(new Integer[ids.size()]);
            RealmResults<MDWActivityEntity> aresults = realm.where(MDWActivityEntity.class)
                    .in("id", targets).findAll();
            for (MDWActivityEntity mdwe: aresults) {
                // The open realm is passed along so that the point-flag update joins this
                // transaction and is undone along with it.
                MDWPointSource.updateMissionLogFlagToFalse(realm,mdwe.getDevice().getDeviceId(), mdwe.getStart_time(), mdwe.getEnd_time());

                // Nestedモデル削除
                mdwe.getCourse().deleteAllFromRealm();
                mdwe.getPhotos().deleteAllFromRealm();

                mdwe.deleteFromRealm();
            }
            // Ids with no stored activity are skipped, and the result is still true.
            realm.commitTransaction();
        } catch (Exception e) {
            // TODO:エラーハンドリング
            if(realm != null){
                // Any failure rolls back every deletion and flag change in the batch, not only the
                // activity that failed.
                realm.cancelTransaction();
            }
            resultFlg = false;
        } finally {
            if(realm != null){
                realm.close();
            }
        }
        return resultFlg;
    }

    public static boolean saveSelectedPhotos(int id, List<Long> selectPhotoIds){
        boolean resultFlg = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            Long[] selectIds = selectPhotoIds.toArray(new Long[selectPhotoIds.size()]);

            MDWActivityEntity activity = find(id);
            if(activity == null){
                realm.cancelTransaction();
                resultFlg = false;
            }else{
                RealmList<MDWPhotoEntity> selected = new RealmList<>();
                // An empty id list leaves selected empty, which clears the activity's selection.
                if(selectPhotoIds.size() > 0){
                    // Only photos already in this activity's photos list can be selected. For
                    // example, with photos 1, 2, 3 and ids [2, 5], only photo 2 is selected.
                    RealmResults<MDWPhotoEntity> results = activity.getPhotos().where().in("id", selectIds).findAll();
                    _Log.d("results:" + results.size());
                    // subList over the whole range turns the results into a plain List for addAll.
                    List<MDWPhotoEntity> ent = results.subList(0, results.size());
                    selected.addAll(ent);
                }
                activity.setSelectedPhotos(selected);

                realm.copyToRealmOrUpdate(activity);

                realm.commitTransaction();
            }
        } catch (Exception e) {
            _Log.d("Exception:" + e.getMessage());
            if(realm != null){
                // TODO:エラーハンドリング
                realm.cancelTransaction();
            }
            resultFlg = false;
        } finally {
            if(realm != null){
                realm.close();
            }
        }
        return resultFlg;
    }


    public static int getUnknownCount(MDWDeviceEntity device){
        // This counts this device's activities still stored with countryCode "99", the same set
        // that updatePrcCountryData processes; the Realm is left open.
        return  Realm.getDefaultInstance().where(MDWActivityEntity.class)
                .equalTo("countryCode", "99")
                .equalTo("device.id", device.getDeviceId())
                .findAll().size();
    }


    public static void updatePrcCountryData(MDWDeviceEntity device){
        // ネットワークステータス確認
        if(!NetworkStatus.getInstance().isConnected())return;

        int deviceId = device.getDeviceId();
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            RealmResults<MDWActivityEntity> records = realm.where(MDWActivityEntity.class)
                    .equalTo("countryCode", "99")
                    .equalTo("device.id", deviceId)
                    .findAll();
            for (MDWActivityEntity activity: records) {
                // PRC確認
                if(activity.getCourse().isEmpty()) continue;
                String code = getCountryCode(activity.getCourse());
                if(code == null) continue;
                // Activities resolved to "CN" are deleted together with their course and photos,
                // children first as in delete. Any other code is stored on the record.
                if(code.equals("CN")){
                    // PRCの場合ローカル保存しない
                    activity.getCourse().deleteAllFromRealm();
                    activity.getPhotos().deleteAllFromRealm();
                    activity.deleteFromRealm();
                }else{
                    activity.setCountryCode(code);
                    realm.copyToRealmOrUpdate(activity);
                }
            }
            // All records are handled in one transaction, so an exception cancels every change
            // made in this call, including deletions.
            realm.commitTransaction();
        } catch (Exception e) {
            // TODO:エラーハンドリング
            _Log.d("error:updatePrcCountryData:");
            _Log.d(e.getMessage());

            if(realm != null){
                realm.cancelTransaction();
            }
        } finally {
            if(realm != null){
                realm.close();
            }
        }
    }


    /**
     * 新規 MDWActivity エンティティー生成
     *
     * @return エンティティー
     */
    public static MDWActivityEntity create() {
        MDWActivityEntity entity = new MDWActivityEntity();
        // The id is only computed here, not reserved; it advances only once an entity with it has
        // been saved.
        entity.setId(getNextId());
        return entity;
    }

    /**
     * 次のIDを生成する
     * Add や Update 用
     * @return ID
     */
    private static Integer getNextId() {
        Realm realm;
        realm = Realm.getDefaultInstance();
        // max returns null when there are no rows, which gives 1; otherwise the largest id plus
        // one, for example 41 gives 42.
        Number currentIdNum = realm.where(MDWActivityEntity.class).max("id");
        realm.close();
        Integer nextId;
        if(currentIdNum == null) {
            nextId = 1;
        } else {
            nextId = currentIdNum.intValue() + 1;
        }
        return nextId;
    }

    /**
     * アクティビティデータからログ情報取得
     * @return ログ情報
     */
    public static List<MDWPointEntity> getPointEntityList(MDWActivityEntity activityEntity) {
        long startTime = activityEntity.getStart_time().getTime();
        // An activity in START or CONTINUE status has no final end, so its range ends at
        // MDWHomeSettingSource.getGTSDate(); other activities use end_time.
        long endTime = (activityEntity.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId()
                || activityEntity.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId())
                ? MDWHomeSettingSource.getGTSDate().getTime()
                : activityEntity.getEnd_time().getTime();

        List<MDWPointEntity> mdwPointEntityList = MDWPointSource.listBetweenTime(activityEntity.getDevice(), startTime, endTime);
        // A null list from MDWPointSource becomes an empty list, so callers can iterate over the
        // result without a null check.
        if (mdwPointEntityList == null) return new ArrayList<>();
        return mdwPointEntityList;

    }

    public static boolean setActivityLogData(MDWActivityEntity activityEntity) {
        // This reads getStart_time, so a null start time throws before the try block and is not
        // turned into false.
        _Log.d("MDWActivityEntity:getStart_time" + activityEntity.getStart_time().toString() +
                "getNowStatus:" + activityEntity.getNowStatus() + "getLng:" + activityEntity.getCountryCode());

        boolean resultFlg = true;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // Inserts the entity, or replaces the stored record that has the same primary key.
            realm.copyToRealmOrUpdate(activityEntity);

            //コミットして実際にDBに反映する
            realm.commitTransaction();

        } catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            resultFlg = false;
        } finally {
            if(realm != null){
                realm.close();
            }
        }

        return resultFlg;
    }

    /**
     * ログ点から国コードを取得（始点、終点、中間点の順に中国判定を行う）
     * @param poyNodes ログ点
     * @return 国コード
     */
    public static String getCountryCode(List<MDWNodeEntity> poyNodes) {

        // The list must not be empty because get(0) would throw. Nodes are checked as start, then
        // end, then middle, and the method returns as soon as any of them gives "CN".
        MDWNodeEntity will_s_node = poyNodes.get(0);
        String code = CountryCodeDataSource.getCountryCodeSync(will_s_node.getLat(), will_s_node.getLng());
        if ("CN".equals(code)) return code;

        // With a single node, only the start node's code is available to return.
        if (poyNodes.size() < 2) return code;
        MDWNodeEntity will_e_node = poyNodes.get(poyNodes.size() - 1);
        code = CountryCodeDataSource.getCountryCodeSync(will_e_node.getLat(), will_e_node.getLng());
        if ("CN".equals(code)) return code;

        // With exactly two nodes, the end node's code is returned. With five nodes, indexes 0, 4
        // and 2 are checked.
        if (poyNodes.size() <= 2) return code;
        MDWNodeEntity will_m_node = poyNodes.get(poyNodes.size() / 2);
        // The middle node's code is returned even when it is not "CN". The codes from the start
        // and end checks are then discarded, so a course whose nodes resolve to A, B and C in that
        // order returns C.
        code = CountryCodeDataSource.getCountryCodeSync(will_m_node.getLat(), will_m_node.getLng());

        return code;

    }
}
