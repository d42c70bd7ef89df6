/*
 * Lists stamp groups for the current device and splits them into pages of three for a
 * GroupListSourceOutput. Both loadData overloads start from findAll, which keeps link records that
 * have a stamp from the device id stored in HomeSettingSource. The filtered overload narrows that
 * set by words and a time range. setGroupList then cuts out one page and passes it on with the
 * total count. The static helpers count, look up and delete link records directly.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;

public class GroupListSource {
    private GroupListSourceOutput callback;
    /**
     * Page size used by setGroupList.
     */
    private static final int MAX = 3;

    public GroupListSource(GroupListSourceOutput viewModel) {
        this.callback = viewModel;
    }

    public void loadData(int page) {
        RealmResults<GmGroupStampEntity> entityList = findAll();
        setGroupList(entityList, page);
    }

    /**
     * page is 1-based, e.g. 7 entries: page 2 gives subList(3, 6), page 3 gives subList(6, 7),
     * and a page past the last one gives an empty list.
     */
    public void setGroupList(List<GmGroupStampEntity> entityList, int page) {
        int start = MAX * (page - 1);
        int end = start + MAX;
        int max = entityList.size();
        if (max < end) end = max;
        // Clamping start to the list size keeps subList from throwing when the page lies past the
        // end.
        if (max < start) start = max;
        if (callback != null) callback.setGroupList(entityList.subList(start, end), max, page);
    }

    /**
     * With type 3, endTime covers its whole day; with other types it is an exclusive bound as
     * given.
     */
    public void loadData(String FreeWord, Date startTime, Date endTime, int page, int type) {
        RealmQuery<GmGroupStampEntity> realmQuery;
        realmQuery = findAll().where();
        if (FreeWord != null) {
            // Splits on runs of whitespace. A word matches when the title or memo contains it,
            // ignoring case, and the words are joined by or, so "run park" keeps groups that
            // mention either word.
            String[] queryArray = FreeWord.split("[\\s]+");
            if (queryArray.length > 0) {
                int len = queryArray.length;
                for (int i = 0; i < len; i++) {
                    if (i != 0) {
                        realmQuery = realmQuery.or();
                    }
                    realmQuery = realmQuery.contains("group.title", queryArray[i], Case.INSENSITIVE).or()
                            .contains("group.memo", queryArray[i], Case.INSENSITIVE);
                    Log.d("realmQuery", "queryArray:" + i + ":" + queryArray[i]);
                }
                // Running the query and starting a new one on its results closes the OR chain, so
                // the time conditions below combine with it as AND and do not join its last or.
                realmQuery = realmQuery.findAll().where();
            }
        }
        if (startTime != null) {
            // A condition on the stamps list holds when at least one stamp of the group meets it.
            realmQuery.greaterThanOrEqualTo("stamps.time", startTime);
            Log.d("realmQuery", "time:start:" + startTime);
            realmQuery = realmQuery.findAll().where();
        }
        if (endTime != null) {
            // 日単位の指定では終了日の翌日0時までを含める
            if (type == 3) {
                // Adds 86400000 ms (one day), so an end at midnight moves to the next midnight and
                // stamps from that whole day pass the lessThan.
                endTime = new Date(endTime.getTime() + 86400000L);
            }
            realmQuery.lessThan("stamps.time", endTime);
            realmQuery = realmQuery.findAll().where();
            Log.d("realmQuery", "time:end:" + endTime);
        }
        RealmResults<GmGroupStampEntity> entityList = realmQuery.findAll();
        setGroupList(entityList, page);
    }

    static public int count() {
        RealmResults<GmGroupStampEntity> results = findAll();
        Log.d("listAll", "size:" + results.size());
        return results.size();
    }

    /**
     * Filters on the device id from HomeSettingSource; with an id of 0, only stamps stored with
     * deviceid 0 match.
     */
    public static RealmResults<GmGroupStampEntity> findAll() {
        HomeSettingSource homeSettingSource = HomeSettingSource.getInstance();
        int deviceid = homeSettingSource.getDeviceIdFromEntity();
        Realm realm = Realm.getDefaultInstance();
        RealmResults<GmGroupStampEntity> results = realm.where(GmGroupStampEntity.class)
                .equalTo("stamps.deviceid", deviceid)
                .findAll();
        Log.d("loadData", "___no network size:" + results.size());
        return results;
    }

    // 指定スタンプIDを含むグループ取り出し
    public static List<GmGroupStampEntity> findList(List<Integer> groupIdList) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<GmGroupStampEntity> query = realm.where(GmGroupStampEntity.class);
        if (groupIdList.size() > 0) {
            int len = groupIdList.size();
            for (int j = 0; j < len; j++) {
                if (j != 0) {
                    query = query.or();
                }
                query = query.equalTo("stamps.stampId", groupIdList.get(j));
            }
        }
        return query.findAll();
    }

    // グループの削除
    public static boolean delete(List<Integer> groupIdList) {
        Log.d("GroupListSource", "DeleteMode delete:" + groupIdList.size());
        if (groupIdList.size() == 0) return false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RealmQuery<GmGroupStampEntity> realmQuery = realm.where(GmGroupStampEntity.class);
            int end = groupIdList.size() - 1;
            for (int groupId : groupIdList) {
                Log.d("GroupListSource", "DeleteMode delete:query:groupId" + groupId);
                realmQuery.equalTo("group.groupId", groupId);
                if (groupIdList.indexOf(groupId) != end) {
                    realmQuery.or();
                }
            }
            RealmResults<GmGroupStampEntity> results = realmQuery.findAll();
            if (results != null) {
                Log.d("GroupListSource", "DeleteMode delete:results:size" + results.size());
                for (GmGroupStampEntity entity : results) {
                    Log.d("GroupListSource", "DeleteMode delete:results:groupId" + entity.getGroup().getGroupId());
                    entity.getGroup().deleteFromRealm();
                    entity.deleteFromRealm();
                }
                realm.commitTransaction();
            } else {
                Log.d("GroupListSource", "DeleteMode delete:results:null");
                return false;
            }
        } catch (Exception e) {
            Log.e("Error DeleteMode", e.getMessage());
            if (realm != null) realm.cancelTransaction();
            return false;
        } finally {
            if (realm != null) realm.close();
        }
        return true;
    }

}
