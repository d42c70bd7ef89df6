/*
 * Reads and writes stamp groups in the default Realm. A group record holds the title, memo, dates
 * and a country code, and a separate link record ties one group to its list of stamps. The writers
 * (both save overloads, create and delete) each open their own Realm and run one transaction. They
 * report success as a boolean or as the int codes below, and cancel any transaction still open
 * when they return early or fail. Only loadData uses the instance, passing its result to the
 * stored callback. Both stamp-based writers rebuild the stamp list from ids, sorted by time, and
 * derive the group's country code from those stamps.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

public class GroupDetailSource {
    /**
     * Return codes for the int methods: 0 is success and 2 is failure; isSingleData below also
     * returns 1 when a group has fewer than two stamps.
     */
    private static int ok = 0;
    private static int error = 2;
    private static int isSingleData = 1;
    private static int countryError = 1;
    private static String prcCountryCode = "CN";
    private static String otherCountryCode = "OTH";
    /**
     * Static, so all instances share it and loadData reports to the output passed to the most
     * recent constructor.
     */
    static private GroupDetailSourceOutput callback;
    public GroupDetailSource(GroupDetailSourceOutput viewModel) {
        this.callback = viewModel;
    }

    // グループ情報取り出し
    public void loadData(int groupId){
        Realm realm = Realm.getDefaultInstance();
        // Finds the link record through its group's id; the callback receives null when no group
        // has this id.
        GmGroupStampEntity entity = realm.where(GmGroupStampEntity.class)
                .equalTo("group.groupId", groupId)
                .findFirst();
        if (callback != null)callback.setGroupRow(entity);
    }

    // グループの保存
    public static boolean save(int groupId, String title, String memo) {
        Log.d("GroupDetailSource", "save");
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            GmMissionGroupEntity missionGroupEntity = realm.where(GmMissionGroupEntity.class)
                    .equalTo("groupId", groupId)
                    .findFirst();
            if (missionGroupEntity != null) {
                missionGroupEntity.setTitle(title);
                missionGroupEntity.setMemo(memo);
                missionGroupEntity.setUpdated(new Date());
                realm.commitTransaction();
            } else {
                // Returning here leaves the transaction open; the finally block cancels it, so
                // nothing is written.
                return false;
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            return false;
        } finally {
            // isInTransaction is false after a commit, so this cancel only runs on the
            // early-return and exception paths.
            if (realm != null && realm.isInTransaction()) realm.cancelTransaction();
            if (realm != null) realm.close();
        }
        return true;
    }

    // グループの保存
    public static int save(int groupId, String title, List<Integer> stampIdList) {
        Log.d("GroupDetailSource", "save");
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            GmMissionGroupEntity missionGroupEntity = realm.where(GmMissionGroupEntity.class)
                    .equalTo("groupId", groupId)
                    .findFirst();
            if (missionGroupEntity != null) {
                missionGroupEntity.setTitle(title);
                missionGroupEntity.setUpdated(new Date());
                GmGroupStampEntity groupStampEntity = realm.where(GmGroupStampEntity.class)
                        .equalTo("group.groupId", groupId)
                        .findFirst();
                RealmQuery<GmMissionStampEntity> realmQuery = realm.where(GmMissionStampEntity.class);
                // Adds one equalTo per id and joins them with or(), skipping or() after the last
                // element: ids 5, 8, 9 give stampId == 5 OR stampId == 8 OR stampId == 9.
                int end = stampIdList.size()-1;
                for(int stampId : stampIdList){
                    realmQuery.equalTo("stampId",stampId);
                    if(stampIdList.indexOf(stampId)!=end){
                        realmQuery.or();
                    }
                }
                // The new stamp list is copied from this result, so it is stored in ascending time
                // order.
                RealmResults<GmMissionStampEntity> result = realmQuery.findAllSorted("time", Sort.ASCENDING);
                // Check if entry from inside country
                int prcCount = 0;
                int otherCount = 0;
                // Counts stamps whose country code equals CN; every other code, including null,
                // counts as other.
                for (int i = 0; i < result.size(); i++) {
                    if (prcCountryCode.equals(result.get(i).getCountryCode())){
                        prcCount ++;
                    } else {
                        otherCount ++;
                    }
                }
                RealmList<GmMissionStampEntity> stamps = new RealmList<GmMissionStampEntity>();
                stamps.addAll(result);
                groupStampEntity.setStamps(stamps);
                groupStampEntity.getGroup().getCountryCode();

                // Any CN stamp makes the group CN; otherwise any stamp at all makes it OTH, so
                // codes JP and null give OTH. With no matching stamps the group keeps its previous
                // code.
                if (prcCount > 0) {
                    groupStampEntity.getGroup().setCountryCode(prcCountryCode);
                } else if (otherCount > 0) {
                    groupStampEntity.getGroup().setCountryCode(otherCountryCode);
                }
                realm.commitTransaction();
            } else {
                return error;
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            return error;
        } finally {
            if (realm != null && realm.isInTransaction()) realm.cancelTransaction();
            if (realm != null) realm.close();
        }
        return ok;

    }

    /**
     * Inserts a new group with an empty memo and links it to the stamps with the given ids. Uses
     * the same query, time ordering and country rule as the stamp-based save, and returns ok or
     * error.
     */
    public static int create(String title, List<Integer> stampIdList) {
        Log.d("GroupDetailSource", "create");
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            GmMissionGroupEntity groupEntity = new GmMissionGroupEntity();
            // Taken before the new group is copied in, so this value matches the id set on the
            // entity and the lookup below finds the new group.
            int groupId = getNextId();
            groupEntity.setGroupId(getNextId());
            groupEntity.setTitle(title);
            groupEntity.setMemo("");
            groupEntity.setCreated(new Date());
            groupEntity.setUpdated(new Date());
            realm.copyToRealm(groupEntity);
            RealmQuery<GmMissionStampEntity> groupQuery = realm.where(GmMissionStampEntity.class);
            int end = stampIdList.size() - 1;
            for (int stampId : stampIdList) {
                groupQuery.equalTo("stampId", stampId);
                if (stampIdList.indexOf(stampId) != end) {
                    groupQuery.or();
                }
            }
            RealmResults<GmMissionStampEntity> result = groupQuery.findAllSorted("time", Sort.ASCENDING);
            // Check if entry from inside country
            int prcCount = 0;
            int otherCount = 0;
            for (int i = 0; i < result.size(); i++) {
                if (prcCountryCode.equals(result.get(i).getCountryCode())){
                    prcCount ++;
                } else {
                    otherCount ++;
                }
            }

            RealmList<GmMissionStampEntity> stamps = new RealmList<GmMissionStampEntity>();
            stamps.addAll(result);
            // Fetches the stored group, because copyToRealm stores a copy and the link record must
            // point at the stored object.
            GmMissionGroupEntity group = realm.where(GmMissionGroupEntity.class)
                    .equalTo("groupId", groupId)
                    .findFirst();
            GmGroupStampEntity groupStampEntity = new GmGroupStampEntity();
            groupStampEntity.setGroup(group);
            groupStampEntity.setStamps(stamps);


            // The code is set on the stored group, so this same commit saves it.
            if (prcCount > 0) {
                groupStampEntity.getGroup().setCountryCode(prcCountryCode);
            } else if (otherCount > 0) {
                groupStampEntity.getGroup().setCountryCode(otherCountryCode);
            }

            realm.copyToRealm(groupStampEntity);
            realm.commitTransaction();
        } catch (Exception e) {
            Log.d("GroupListCreateGroup", "create:" + e.getMessage());
            Log.e("Error", e.getMessage());
            // The catch cancels the transaction itself; finally only closes the Realm.
            if (realm != null) realm.cancelTransaction();
            return error;
        } finally {
            if (realm != null) realm.close();
        }
        return ok;
    }

    /**
     * Returns the highest stored groupId plus one, or 1 when there are no groups: stored ids 3 and
     * 7 give 8.
     */
    public static Integer getNextId() {
        Realm realm = Realm.getDefaultInstance();
        Number maxGroupId = realm.where(GmMissionGroupEntity.class).max("groupId");
        return (maxGroupId != null)
                ? maxGroupId.intValue() + 1
                : 1;
    }

    /**
     * Removes a group and its link record in one transaction. Returns true on commit, and false
     * when no link record has the id or a step fails; the stamps themselves stay in the Realm.
     */
    public static boolean delete(int groupId) {
        Log.d("GroupDetailSource", "delete");
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            GmGroupStampEntity groupStampEntity = realm.where(GmGroupStampEntity.class)
                    .equalTo("group.groupId", groupId)
                    .findFirst();
            if (groupStampEntity != null) {
                Log.d("GroupDetailSource", "DeleteMode delete:results:groupId" + groupStampEntity.getGroup().getGroupId());
                // The group is reached through the link record, so it is deleted first, while the
                // link record is still valid.
                groupStampEntity.getGroup().deleteFromRealm();
                groupStampEntity.deleteFromRealm();
                realm.commitTransaction();
            } else {
                Log.d("GroupDetailSource", "delete:results:null");
                return false;
            }
        } catch (Exception e) {
            Log.e("Error DeleteMode", e.getMessage());
            return false;
        } finally {
            if (realm != null && realm.isInTransaction()) realm.cancelTransaction();
            if (realm != null) realm.close();
        }
        return true;
    }

    /**
     * Returns isSingleData (1) when the group has zero or one stamp, ok (0) for two or more, and
     * error (2) when no link record has the id or the lookup throws. It only reads, so it opens no
     * transaction.
     */
    public static int isSingleData(int groupId) {
        Log.d("GroupDetailSource", "isSingleData");
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            GmGroupStampEntity groupStampEntity = realm.where(GmGroupStampEntity.class)
                    .equalTo("group.groupId", groupId)
                    .findFirst();
            if (groupStampEntity != null) {
                if (groupStampEntity.getStamps().size() < 2) {
                    return isSingleData;
                } else {
                    return ok;
                }
            } else {
                Log.d("GroupDetailSource", "delete:results:null");
                return error;
            }
        } catch (Exception e) {
            return error;
        } finally {
            if (realm != null) realm.close();
        }
    }

}
