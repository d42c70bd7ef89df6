/*
 * Imports flight log data from four CSV files into the Realm database, in a fixed order: devices,
 * flight log points, groups, then the links between groups and points. Each pass reads its file
 * through DataTransferCsvFileSource, skips the header row and writes each remaining row in its own
 * transaction, skipping rows that match records already stored. New points and groups get ids
 * above the current stored maximum. The gap between CSV ids and stored ids is kept in static
 * fields during the point and group passes. The link pass adds those gaps to the CSV ids it reads,
 * so it must run after both passes.
 */
package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlightLogCsvFileSource {

    /**
     * Devices are matched by the name column; the stored deviceid is assigned from the database,
     * not copied from the CSV.
     */
    private class GmDeviceKey{
        /**
         * Column positions in a device CSV row.
         */
        public static final int deviceid = 0 ;
        public static final int name = 1 ;
    }

    private class GmMissionStampKey{
        /**
         * Column positions in a flight log point CSV row.
         */
        public static final int address = 0 ;
        public static final int countryCode = 1 ;
        public static final int created = 2 ;
        /**
         * This column holds a device name: it is compared with the device entity's name field, and
         * the matched device's stored id is written to the point.
         */
        public static final int deviceid = 3 ;
        public static final int latlngalt = 4 ;
        public static final int memo = 5 ;
        /**
         * The point's id in the CSV, read only to derive the offset; the link file refers to
         * points by these ids.
         */
        public static final int stampId = 6 ;
        public static final int time = 7 ;
        public static final int title = 8 ;
        public static final int updated = 9 ;
    }

    private class GmMissionGroupKey{
        /**
         * Column positions in a flight log group CSV row.
         */
        public static final int countryCode = 0 ;
        public static final int created = 1 ;
        /**
         * The group's id in the CSV, read only on the first data row to derive the offset; the
         * link file refers to groups by these ids.
         */
        public static final int groupId = 2 ;
        public static final int memo = 3 ;
        public static final int title = 4 ;
        public static final int updated = 5 ;
    }

    private class GmGroupStampKey{
        /**
         * Column positions in a flight log group point CSV row.
         */
        public static final int group = 0 ;
        public static final int stamps = 1 ;
    }

    /**
     * Field names used in Realm queries; the device and point constants both name a deviceid
     * field, on different entity classes.
     */
    private static final String GM_KEY_DEVICE_ID = "deviceid";
    private static final String GM_KEY_DEVICE_NAME = "name";
    private static final String GM_KEY_POINT_DEVICE_ID = "deviceid";
    private static final String GM_KEY_POINT_ID = "stampId";
    private static final String GM_KEY_POINT_TIME = "time";
    private static final String GM_KEY_POINT_LATLNGALT = "latlngalt";
    private static final String GM_KEY_GROUP_ID = "groupId";
    private static final String GM_KEY_GROUP_CREATED = "created";
    private static final String GM_KEY_GROUP_MEMO = "memo";
    private static final String GM_KEY_GROUP_TITLE = "title";
    /**
     * Amount added to each CSV point id in the link pass to reach the stored id; reset to 0 at the
     * start of each import.
     */
    private static int lFlightLog_PointId = 0;
    /**
     * Becomes true once the first point row whose device exists has been handled, so the point
     * offset is decided at most once per import.
     */
    private static boolean bFlightLog_PointIdSet = false;
    /**
     * Amount added to each CSV group id in the link pass; decided on the first group data row and
     * reset to 0 at the start of each import.
     */
    private static int lFlightLog_GroupId = 0;
    private static FlightLogCsvFileSource sInstance = null;

    /**
     * Synchronized so that concurrent first calls create a single instance; the offsets are static
     * and are shared by every caller anyway.
     */
    public static synchronized FlightLogCsvFileSource getInstance() {
        if (sInstance==null){
            sInstance = new FlightLogCsvFileSource();

        }
        return sInstance;
    }

    /**
     * The result flag is overwritten by every data row, so the value returned comes from the last
     * row handled in the last pass with data, or is true when no file has data rows.
     */
    public boolean importFlightLogData(Context context) {
        boolean lFunction_Result = true;

        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        ArrayList<List<String>> sGMDeviceData = new ArrayList<List<String>>();
        int lDeviceRow = 0;
        // Row 0 of each file is a header; the row counter skips it in every pass.
        sGMDeviceData = mDataTransferCsvFileSource.readCSVFile(context,context.getString(R.string.device_list_csv_filename));
        for (List<String> sGMDeviceDatas : sGMDeviceData) {
            if (lDeviceRow != 0) {
                lFunction_Result = setGMDeviceData(sGMDeviceDatas);
            }
            lDeviceRow++;
        }
        // Point offset state is reset so that a shift from an earlier import is not reused.
        lFlightLog_PointId = 0;
        bFlightLog_PointIdSet = false;
        ArrayList<List<String>> lFlightLogPointData = new ArrayList<List<String>>();
        int lFlightLogRow = 0;
        lFlightLogPointData = mDataTransferCsvFileSource.readCSVFile(context,context.getString(R.string.flight_log_point_csv_filename));
        for (List<String> lFlightLogPointDatas : lFlightLogPointData) {
            if (lFlightLogRow != 0) {
                lFunction_Result = setFlightLogPointData(lFlightLogPointDatas,lFlightLogRow);
            }
            lFlightLogRow++;
        }

        // Group offset is reset here, after the point pass, and is then decided by the first group
        // row.
        lFlightLog_GroupId = 0;
        ArrayList<List<String>> lFlightLogGroupData = new ArrayList<List<String>>();
        int lFlightLogGroupRow = 0;
        lFlightLogGroupData = mDataTransferCsvFileSource.readCSVFile(context,context.getString(R.string.flight_log_group_csv_filename));
        for (List<String> lFlightLogGroupDatas : lFlightLogGroupData) {
            if (lFlightLogGroupRow != 0) {
                lFunction_Result = setFlightLogGroupData(lFlightLogGroupDatas,lFlightLogGroupRow);
            }
            lFlightLogGroupRow++;
        }

        ArrayList<List<String>> lFlightLogGrouPointData = new ArrayList<List<String>>();
        int lGroupPointRow = 0;
        // The link pass needs both offsets computed above; before those passes they would be 0 and
        // CSV ids would be looked up unshifted.
        lFlightLogGrouPointData = mDataTransferCsvFileSource.readCSVFile(context,context.getString(R.string.flight_log_group_point_csv_filename));
        for (List<String> lFlightLogGrouPointDatas : lFlightLogGrouPointData) {
            if (lGroupPointRow != 0) {
                lFunction_Result = setFlightLogGroupPointData(lFlightLogGrouPointDatas);
            }
            lGroupPointRow++;
        }
        return lFunction_Result;
    }

    /**
     * Inserts the device named in the row unless one with that name is stored. Returns false only
     * when an IllegalArgumentException is thrown; other exceptions propagate after the realm is
     * closed.
     */
    private boolean setGMDeviceData(final List<String> sGMDeviceData){
        boolean lFunction_Result = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    GmDeviceEntity entity = realm.where(GmDeviceEntity.class).equalTo(GM_KEY_DEVICE_NAME,sGMDeviceData.get(GmDeviceKey.name)).findFirst();
                    if(entity==null){
                        GmDeviceEntity gmDeviceEntity = new GmDeviceEntity();

                        // A new device id is the stored maximum plus 1: devices 1 to 3 give 4, and
                        // an empty table gives 1.
                        Number lId = realm.where(GmDeviceEntity.class).max(GM_KEY_DEVICE_ID);
                        if(lId!=null){
                            gmDeviceEntity.setDeviceid(lId.intValue()+1);
                        }else{
                            gmDeviceEntity.setDeviceid(1);
                        }
                        gmDeviceEntity.setName(sGMDeviceData.get(GmDeviceKey.name));
                        // Created and updated both take the import time; the device CSV supplies
                        // only the name.
                        Date date  = new Date();
                        gmDeviceEntity.setCreated(date);
                        gmDeviceEntity.setUpdated(date);
                        realm.copyToRealmOrUpdate(gmDeviceEntity);
                        Log.d("setGMDeviceData", "ImportData: [name:"+sGMDeviceData.get(GmDeviceKey.name)+"]");
                    }else{
                        Log.d("setGMDeviceData", "ExisGMDeviceData: [name:"+sGMDeviceData.get(GmDeviceKey.name)+"]");
                    }
                }
            });
            lFunction_Result = true;
        }catch (IllegalArgumentException e){
            // Realm's executeTransaction cancels on its own before rethrowing, so this cancels
            // only if a transaction is still open.
            if(realm!=null && realm.isInTransaction()){
                realm.cancelTransaction();
            }
            Log.d("setGMDeviceData", "ErrorData: [ErrorMessage:"+e.getMessage()+"]");
        }finally {
            // Closed on every path so that each getDefaultInstance call is paired with a close.
            if(realm!=null){
                realm.close();
            }
        }
        return lFunction_Result;
    }

    /**
     * Inserts a point for a known device unless a point with the same device, time and latlngalt
     * is stored. A row whose device name is not stored is logged and skipped, and still returns
     * true.
     */
    private boolean setFlightLogPointData(final List<String> lFlightLogPointData , final int iIndex){
        boolean lFunction_Result = false;
        final DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    GmDeviceEntity entity = realm.where(GmDeviceEntity.class).equalTo(GM_KEY_DEVICE_NAME,lFlightLogPointData.get(GmMissionStampKey.deviceid)).findFirst();
                    if(entity!=null){
                        // Duplicate key: the matched device's stored id, the time parsed by
                        // stringToDate, and the latlngalt string compared as it stands.
                        GmMissionStampEntity sGmMissionStampData = realm.where(GmMissionStampEntity.class).equalTo(GM_KEY_POINT_DEVICE_ID,entity.getDeviceid()).
                                equalTo(GM_KEY_POINT_TIME,mDataTransferCsvFileSource.stringToDate(lFlightLogPointData.get(GmMissionStampKey.time))).
                                equalTo(GM_KEY_POINT_LATLNGALT,lFlightLogPointData.get(GmMissionStampKey.latlngalt)).findFirst();
                        if(sGmMissionStampData == null) {
                            GmMissionStampEntity gmMissionStampEntity = new GmMissionStampEntity();
                            int stampId = 0;
                            // Default id is the stored maximum plus 1, for example max 40 gives
                            // 41.
                            Number lId = realm.where(GmMissionStampEntity.class).max(GM_KEY_POINT_ID);
                            if(lId!=null){
                                stampId = lId.intValue() + 1;
                                // Sets the id offset on the first data row whose device exists
                                // when the table already holds points. Example: existing max 40
                                // and CSV stampId 1 give stampId 41 and offset 40. Later rows take
                                // max + 1, so they continue at 42, 43 and so on. The offset is
                                // decided once per import: here when that row is inserted into a
                                // table whose max is above 0, or from the stored id when that row
                                // already exists. Otherwise it stays 0 and CSV ids are used
                                // unshifted in the link pass.
                                if(!bFlightLog_PointIdSet){
                                    if( ( (lFlightLog_PointId == 0))
                                            && ( lId.intValue() > 0 )  ){
                                        lFlightLog_PointId = lId.intValue();
                                        stampId = lId.intValue() + mDataTransferCsvFileSource.stringToint(
                                                lFlightLogPointData.get(GmMissionStampKey.stampId));
                                    }
                                }
                            }else{
                                // A point inserted into an empty table gets id 1 whatever its CSV
                                // id, and the offset is left unchanged.
                                stampId = 1;
                            }
                            // The other fields are copied from the CSV row, with the three date
                            // columns parsed by stringToDate.
                            gmMissionStampEntity.setStampId(stampId);
                            gmMissionStampEntity.setTitle(lFlightLogPointData.get(GmMissionStampKey.title));
                            gmMissionStampEntity.setLatlngalt(lFlightLogPointData.get(GmMissionStampKey.latlngalt));
                            gmMissionStampEntity.setAddress(lFlightLogPointData.get(GmMissionStampKey.address));
                            gmMissionStampEntity.setDeviceid(entity.getDeviceid());
                            gmMissionStampEntity.setTime(mDataTransferCsvFileSource.stringToDate(lFlightLogPointData.get(GmMissionStampKey.time)));
                            gmMissionStampEntity.setMemo(lFlightLogPointData.get(GmMissionStampKey.memo));
                            gmMissionStampEntity.setUpdated(mDataTransferCsvFileSource.stringToDate(lFlightLogPointData.get(GmMissionStampKey.updated)));
                            gmMissionStampEntity.setCreated(mDataTransferCsvFileSource.stringToDate(lFlightLogPointData.get(GmMissionStampKey.created)));
                            gmMissionStampEntity.setCountryCode(lFlightLogPointData.get(GmMissionStampKey.countryCode));
                            realm.copyToRealmOrUpdate(gmMissionStampEntity);
                            Log.d("setFlightLogPointData", "ImportData: [deviceid:"+lFlightLogPointData.get(GmMissionStampKey.deviceid)+"][time:"+lFlightLogPointData.get(GmMissionStampKey.time)+"][latlngalt:"+lFlightLogPointData.get(GmMissionStampKey.latlngalt)+"]");
                        }else{
                            // The first counted row is already stored, so the offset is its stored
                            // id minus its CSV id: stored 45 and CSV 5 give 40.
                            if(!bFlightLog_PointIdSet){
                                lFlightLog_PointId = sGmMissionStampData.getStampId()
                                        - mDataTransferCsvFileSource.stringToint(lFlightLogPointData.get(GmMissionStampKey.stampId));
                            }
                            Log.d("setFlightLogPointData", "ExistFlightLogPointData: [deviceid:"+lFlightLogPointData.get(GmMissionStampKey.deviceid)+"][time:"+lFlightLogPointData.get(GmMissionStampKey.time)+"][latlngalt:"+lFlightLogPointData.get(GmMissionStampKey.latlngalt)+"]");
                        }
                        // Set for new and existing rows alike, but only inside the device-found
                        // branch, so rows of unknown devices never fix the offset.
                        bFlightLog_PointIdSet = true;
                    }else{
                        Log.d("setFlightLogPointData", "NotExist: [name:"+lFlightLogPointData.get(GmMissionStampKey.deviceid)+"]");
                    }
                }
            });
            lFunction_Result = true;
        }catch (IllegalArgumentException e){
            if(realm!=null && realm.isInTransaction()){
                realm.cancelTransaction();
            }
            Log.d("setFlightLogPointData", "ErrorData: [ErrorMessage:"+e.getMessage()+"]");
        }finally {
            if(realm!=null){
                realm.close();
            }
        }
        return lFunction_Result;
    }

    /**
     * Inserts a group unless one with the same title, memo and created date is stored; groups do
     * not depend on devices. The offset is decided by position, only when iIndex is 1, the first
     * data row, whereas points use the flag.
     */
    private boolean setFlightLogGroupData(final List<String> lFlightLogGroupData , final int iIndex){
        boolean lFunction_Result = false;
        final DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    GmMissionGroupEntity sGmMissionGrouprData = realm.where(GmMissionGroupEntity.class).equalTo(GM_KEY_GROUP_TITLE,lFlightLogGroupData.get(GmMissionGroupKey.title)).
                            equalTo(GM_KEY_GROUP_MEMO,lFlightLogGroupData.get(GmMissionGroupKey.memo)).
                            equalTo(GM_KEY_GROUP_CREATED,mDataTransferCsvFileSource.stringToDate(lFlightLogGroupData.get(GmMissionGroupKey.created))).findFirst();
                    if(sGmMissionGrouprData == null) {
                        GmMissionGroupEntity gmMissionGroupEntity = new GmMissionGroupEntity();
                        int groupId = 0;
                        // Example: stored max 10 gives id 11; if this is the first row with CSV id
                        // 1, the id is instead 10 + 1 = 11 and the offset becomes 10, and later
                        // rows take 12, 13 and so on.
                        Number lId = realm.where(GmMissionGroupEntity.class).max(GM_KEY_GROUP_ID);
                        if(lId!=null){
                            groupId = lId.intValue() + 1;
                            if(iIndex == 1){
                                if( ( (lFlightLog_GroupId == 0))
                                    && ( lId.intValue() > 0 )  ){
                                    lFlightLog_GroupId = lId.intValue();
                                    groupId = lId.intValue() + mDataTransferCsvFileSource.stringToint(
                                            lFlightLogGroupData.get(GmMissionGroupKey.groupId));
                                }
                            }
                        }else{
                            // An empty table gives id 1 and leaves the group offset at 0, so CSV
                            // group ids are used unshifted in the link pass.
                            groupId = 1;
                        }
                        gmMissionGroupEntity.setGroupId(groupId);
                        gmMissionGroupEntity.setTitle(lFlightLogGroupData.get(GmMissionGroupKey.title));
                        gmMissionGroupEntity.setMemo(lFlightLogGroupData.get(GmMissionGroupKey.memo));
                        gmMissionGroupEntity.setUpdated(mDataTransferCsvFileSource.stringToDate(lFlightLogGroupData.get(GmMissionGroupKey.updated)));
                        gmMissionGroupEntity.setCreated(mDataTransferCsvFileSource.stringToDate(lFlightLogGroupData.get(GmMissionGroupKey.created)));
                        gmMissionGroupEntity.setCountryCode(lFlightLogGroupData.get(GmMissionGroupKey.countryCode));
                        realm.copyToRealmOrUpdate(gmMissionGroupEntity);
                        Log.d("setFlightLogGroupData", "ImportData: [title:"+lFlightLogGroupData.get(GmMissionGroupKey.title)+"][memo:"+lFlightLogGroupData.get(GmMissionGroupKey.memo)+"][created:"+lFlightLogGroupData.get(GmMissionGroupKey.created)+"]");
                    }else{
                        // 先頭行が登録済みの場合は、登録済みのIDからずらし幅を決める
                        if(iIndex == 1){
                            // Example: stored id 12 for CSV id 2 gives an offset of 10.
                            lFlightLog_GroupId = sGmMissionGrouprData.getGroupId() - mDataTransferCsvFileSource.stringToint(lFlightLogGroupData.get(GmMissionGroupKey.groupId));
                        }
                        Log.d("setFlightLogGroupData", "ExistFlightLogGroupData: [title:"+lFlightLogGroupData.get(GmMissionGroupKey.title)+"][memo:"+lFlightLogGroupData.get(GmMissionGroupKey.memo)+"][created:"+lFlightLogGroupData.get(GmMissionGroupKey.created)+"]");
                    }
                }
            });
            lFunction_Result = true;
        }catch (IllegalArgumentException e){
            if(realm!=null && realm.isInTransaction()){
                realm.cancelTransaction();
            }
            Log.d("setFlightLogGroupData", "ErrorData: [ErrorMessage:"+e.getMessage()+"]");
        }finally {
            if(realm!=null){
                realm.close();
            }
        }
        return lFunction_Result;
    }

    /**
     * Links one group to the points listed in a row. Both ids are shifted by the offsets from the
     * earlier passes, so this must be called only after those passes in the same import.
     */
    private boolean setFlightLogGroupPointData(final List<String> lFlightLogGrouPointData){
        boolean lFunction_Result = false;
        final DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The group is found by CSV id plus the group offset: CSV group 2 with offset
                    // 10 looks up group 12.
                    GmMissionGroupEntity entity = realm.where(GmMissionGroupEntity.class).equalTo(GM_KEY_GROUP_ID,mDataTransferCsvFileSource.stringToint(lFlightLogGrouPointData.get(GmGroupStampKey.group)) + lFlightLog_GroupId).findFirst();

                    // Stamp ids are stored as "[id,id,...]"
                    String[] stampIds = lFlightLogGrouPointData.get(GmGroupStampKey.stamps).substring(1).replaceAll("]","").split(",");
                    // The parse drops the first character and every ']' before splitting on
                    // commas: "[3,4,7]" yields 3, 4 and 7, and with a point offset of 40 the ids
                    // looked up are 43, 44 and 47.
                    Integer[] numIds = new Integer[stampIds.length];
                    Integer cnt = 0;
                    for (String strNum : stampIds) {
                        numIds[cnt] = mDataTransferCsvFileSource.stringToint(strNum) + lFlightLog_PointId;
                        cnt++;
                    }
                    // Only ids that match stored points are returned, ordered newest time first,
                    // so unmatched ids drop out of the link.
                    RealmResults<GmMissionStampEntity> sortedStamps =  realm.where(GmMissionStampEntity.class).in(GM_KEY_POINT_ID, numIds) .findAllSorted(GM_KEY_POINT_TIME, Sort.DESCENDING);
                    // The results are copied into a RealmList because that is the type the link's
                    // stamps field takes.
                    RealmList<GmMissionStampEntity> stamps  = new RealmList<>();
                    stamps.addAll( sortedStamps);
                    // A link is written only when the group exists, has no link yet (a re-import
                    // finds its own) and at least one point matched.
                    if(entity!=null && stamps.size()>0 && realm.where(GmGroupStampEntity.class).equalTo("group.groupId",entity.getGroupId()).findFirst()==null){
                        GmGroupStampEntity gmGroupStampEntity = new GmGroupStampEntity();
                        gmGroupStampEntity.setGroup(entity);
                        gmGroupStampEntity.setStamps(stamps);
                        // copyToRealm inserts a new link object; the check above ensures this
                        // group has no link yet, so each group gets at most one.
                        realm.copyToRealm(gmGroupStampEntity);
                        Log.d("setFlightLogGrouPoint", "ImportData: [groupId:"+lFlightLogGrouPointData.get(GmGroupStampKey.group)+"][time:"+lFlightLogGrouPointData.get(GmGroupStampKey.stamps)+"]");
                    }else{
                        Log.d("setFlightLogGrouPoint", "ExistFlightLogGrouPointData: [groupId:"+lFlightLogGrouPointData.get(GmGroupStampKey.group)+"][time:"+lFlightLogGrouPointData.get(GmGroupStampKey.stamps)+"]");
                    }
                }
            });
            lFunction_Result = true;
        }catch (IllegalArgumentException e){
            // As in the other passes, only a still-open transaction is cancelled, and the row then
            // returns false.
            if(realm!=null && realm.isInTransaction()){
                realm.cancelTransaction();
            }
            Log.d("setFlightLogGrouPoint", "ErrorData: [ErrorMessage:"+e.getMessage()+"]");
        }finally {
            // The realm is closed on every path, including after an exception that propagates.
            if(realm!=null){
                realm.close();
            }
        }
        return lFunction_Result;
    }

}
