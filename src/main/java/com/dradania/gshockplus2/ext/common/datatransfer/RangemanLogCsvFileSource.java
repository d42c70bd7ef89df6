package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RangemanLogCsvFileSource {

    /** RMWDeviceのCSV列インデックス. */
    private class RMWDeviceKey {
        public static final int id = 0;
        public static final int name = 1;
    }
    /**
     * The values are Realm field names used in queries, not CSV headers.
     */
    private static final String RMW_KEY_DEVICE_ID = "id";
    private static final String RMW_KEY_DEVICE_NAME = "name";

    private static final String RMW_KEY_ACTIVITY_ID = "id";
    /**
     * "device.id" queries through the device link to the linked device's id.
     */
    private static final String RMW_KEY_ACTIVITY_DEVICE_ID = "device.id";
    private static final String RMW_KEY_ACTIVITY_DATE = "date";
    private static final String RMW_KEY_ACTIVITY_LOG_HEADER_DATE = "logHeaderdate";

    private static final String RMW_KEY_POINT_ID = "id";
    private static final String RMW_KEY_POINT_DEVICE_ID = "device.id";
    private static final String RMW_KEY_POINT_DATE = "date";

    /** RMWActivityのNodeのCSV列インデックス. */
    private class RMWActivityNodeKey {
        public static final int course = 0;
        public static final int alt = 1;
        public static final int ele = 2;
        public static final int lat = 3;
        public static final int lng = 4;
        public static final int press = 5;
        public static final int temp = 6;
        public static final int time = 7;
    }

    /** RMWPointのCSV列インデックス. */
    private class RMWPointMemoryKey {
        public static final int countryCode = 0;
        public static final int date = 1;
        public static final int device = 2;
        public static final int icon = 3;
        public static final int id = 4;
        public static final int memo = 5;
        public static final int point = 6;
        public static final int timeZone = 7;
        public static final int title = 8;
    }

    /** RMWPointのpoint列内のNodeデータのインデックス. */
    private class RMWPointMemoryNodeKey {
        public static final int alt = 0;
        public static final int ele = 1;
        public static final int lat = 2;
        public static final int lng = 3;
        public static final int press = 4;
        public static final int temp = 5;
        public static final int time = 6;
    }

    /** RMWActivityのCSV列インデックス. */
    private class RMWActivityKey {
        public static final int countryCode = 0;
        public static final int course = 1;
        public static final int date = 2;
        public static final int device = 3;
        public static final int logHeaderdate = 4;
        public static final int timeZone = 5;
        public static final int title = 6;
    }

    /**
     * プロパティ：RangemanLogCsvFileSource
     */
    private static RangemanLogCsvFileSource sInstance;
    /**
     * getInstance_インスタンス生成
     * @return RangemanLogCsvFileSource
     */
    public static synchronized RangemanLogCsvFileSource getInstance(){
        if (sInstance == null){
            sInstance = new RangemanLogCsvFileSource();
        }
        return sInstance;
    }

    /**
     * RMWDevice、RMWPointとRMWActivityのデータをCSVファイルから取り込む
     * @param applicationContext Log CSVファイルを取得するためのコンテキスト
     * @return 実行結果
     */
    public boolean importRangemanLogData(Context applicationContext) {
        // The order matters: devices are imported first because activity and point rows find their
        // device by name and skip the row when it is missing. Nodes are grouped before activities
        // so that each activity can take its course list.
        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();

        int nCount = 0;
        boolean bExecute = true;

        //RMWDeviceデータをCSVファイルから入力する。
        ArrayList<List<String>> mRMWDeviceData = new ArrayList<List<String>>();
        mRMWDeviceData = mDataTransferCsvFileSource.readCSVFile(applicationContext, applicationContext.getString(R.string.device_list_csv_filename));
        //ログデータの行ループ
        for (List<String> sRMWDeviceData: mRMWDeviceData) {
            // Row 0 of each CSV is the header and is never imported.
            if (nCount != 0) {
                bExecute = this.setRMWDeviceData(sRMWDeviceData);
            }
            nCount++;
        }

        //RMWActivityのNodeデータをCSVファイルから入力する。
        ArrayList<List<String>> mRMWActivityNodeData = new ArrayList<List<String>>();
        mRMWActivityNodeData = mDataTransferCsvFileSource.readCSVFile(applicationContext, applicationContext.getString(R.string.rangeman_activity_node_log_csv_filename));

        Map<String,RealmList<RMWNodeEntity>> mListMap = new HashMap<>();
        mListMap = this.setRMWActivityNodeData(mRMWActivityNodeData);

        //RMWActivityデータをCSVファイルから入力する。
        ArrayList<List<String>> mRMWActivityData = new ArrayList<List<String>>();
        mRMWActivityData = mDataTransferCsvFileSource.readCSVFile(applicationContext, applicationContext.getString(R.string.rangeman_activity_log_csv_filename));
        //ログデータの行ループ
        nCount = 0;
        for (List<String> sRMWActivityData: mRMWActivityData) {
            if (nCount != 0) {
                RealmList<RMWNodeEntity> mRMWNodeEntityList = new RealmList<>();
                // An activity whose course has no node rows gets an empty list rather than null.
                if (mListMap.containsKey(sRMWActivityData.get(RMWActivityKey.course))) {
                    mRMWNodeEntityList = mListMap.get(sRMWActivityData.get(RMWActivityKey.course));
                }
                bExecute = this.setRMWActivityData(sRMWActivityData, mRMWNodeEntityList);
            }
            nCount++;
        }

        //RMWPointデータをCSVファイルから入力する。
        ArrayList<List<String>> mRMWPointEntityData = new ArrayList<List<String>>();
        mRMWPointEntityData = mDataTransferCsvFileSource.readCSVFile(applicationContext, applicationContext.getString(R.string.rangeman_point_memory_log_csv_filename));
        //ログデータの行ループ
        nCount = 0;
        for (List<String> sRMWPointEntityData: mRMWPointEntityData) {
            if (nCount != 0) {
                bExecute = this.setRMWPointEntityData(sRMWPointEntityData);
            }
            nCount++;
        }
        // bExecute is overwritten on every row, so this returns the result of the last data row
        // read. Earlier failures are not kept. A file with no data rows leaves the value from the
        // previous file, which starts as true.
        return bExecute;
    }

    /**
     * setRMWDeviceData_RMWDeviceEntity型データをRealmに保存する。
     * @param sRMWDeviceData List型のRMWDeviceEntityのデータ
     * @return 実行結果
     */
    private boolean setRMWDeviceData(final List<String> sRMWDeviceData) {
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Devices are matched by name and never by the CSV id column, which is not
                    // read. An existing device is left unchanged.
                    RMWDeviceEntity mRMWDeviceEntity = realm.where(RMWDeviceEntity.class).equalTo(RMW_KEY_DEVICE_NAME, sRMWDeviceData.get(RMWDeviceKey.name))
                            .findFirst();
                    if (mRMWDeviceEntity == null) {
                        mRMWDeviceEntity = new RMWDeviceEntity();
                        // The new id is the current maximum plus one, starting at 1 on an empty
                        // table. The read and the insert run in the same transaction.
                        Number currentIdNum = realm.where(RMWDeviceEntity.class).max("id");
                        int nextId = 1;
                        if(currentIdNum != null){
                            nextId = currentIdNum.intValue()+1;
                        }

                        mRMWDeviceEntity.setId(nextId);
                        mRMWDeviceEntity.setName(sRMWDeviceData.get(RMWDeviceKey.name));
                        mRMWDeviceEntity.setTime(new Date());
                        realm.copyToRealmOrUpdate(mRMWDeviceEntity);
                        Log.d("setRMWDeviceData","ImportData: [name:"+sRMWDeviceData.get(RMWDeviceKey.name)+"]");
                    }else{
                        Log.d("setRMWDeviceData","ExisRMWDeviceData: [name:"+sRMWDeviceData.get(RMWDeviceKey.name)+"]");
                    }
                }
            });
            // This is true both when a row was inserted and when it already existed. Only an
            // IllegalArgumentException leads to false.
            return true;
        } catch (IllegalArgumentException e) {
            if(mRealm != null && mRealm.isInTransaction()){
                // This is reached only for IllegalArgumentException. Other exceptions propagate
                // after the finally block closes the Realm.
                mRealm.cancelTransaction();
            }
            Log.d("setRMWDeviceData","ErrorData: [ErrorMessage:"+ e.getMessage() + "]");
        } finally {
            if(mRealm != null){
                // Every getDefaultInstance call is paired with close here, including when the
                // transaction throws.
                mRealm.close();
            }
        }
        return false;
    }

    /**
     * setRMWActivityNodeData_NodeデータをコースIDごとのRealmList<RMWNodeEntity>に振り分ける。
     * @param mRMWActivityNodeData List型のRMWNodeEntityListのデータ
     * @return コースIDをキーとしたRealmList<RMWNodeEntity>のMap
     */
    private Map<String, RealmList<RMWNodeEntity>> setRMWActivityNodeData(final List<List<String>> mRMWActivityNodeData) {
        Map<String,RealmList<RMWNodeEntity>> mListMap = new HashMap<>();
        RealmList<RMWNodeEntity> mRMWNodeEntityList = new RealmList<>();
        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();

        //CSV読み込み時に1レコード毎をListに入れている為、前後のデータの関連付けが出来ない。
        //その為、コースIDが変更になる都度にRealmList<RMWNodeEntity>を作成する。
        //作成の際に先頭のデータを読み取り、文字列の変化をチェックする形とした。

        if(mRMWActivityNodeData.size() > 1){
            List<String> lRMWActivityData2 = mRMWActivityNodeData.get(1);
            String sCalcCourseId = lRMWActivityData2.get(RMWActivityNodeKey.course);
            int nCount = 0;
            for (List<String> lRMWActivityData : mRMWActivityNodeData) {
                if (nCount != 0) {
                     RMWNodeEntity mRMWNodeEntity = new RMWNodeEntity();
                     mRMWNodeEntity.setLng(mDataTransferCsvFileSource.stringToDouble(lRMWActivityData.get(RMWActivityNodeKey.lng)));
                     mRMWNodeEntity.setLat(mDataTransferCsvFileSource.stringToDouble(lRMWActivityData.get(RMWActivityNodeKey.lat)));
                     mRMWNodeEntity.setAlt(mDataTransferCsvFileSource.stringToDouble(lRMWActivityData.get(RMWActivityNodeKey.alt)));
                     mRMWNodeEntity.setEle(mDataTransferCsvFileSource.stringToDouble(lRMWActivityData.get(RMWActivityNodeKey.ele)));
                     mRMWNodeEntity.setPress(mDataTransferCsvFileSource.stringToDouble(lRMWActivityData.get(RMWActivityNodeKey.press)));
                     mRMWNodeEntity.setTemp(mDataTransferCsvFileSource.stringToDouble(lRMWActivityData.get(RMWActivityNodeKey.temp)));
                     mRMWNodeEntity.setTime(mDataTransferCsvFileSource.stringToLong(lRMWActivityData.get(RMWActivityNodeKey.time)));
                     // The node is built before the comparison so that the row that starts a new
                     // course becomes the first element of the new list.
                     if (sCalcCourseId.equals(lRMWActivityData.get(RMWActivityNodeKey.course))){
                         mRMWNodeEntityList.add(mRMWNodeEntity);
                     } else {
                         mListMap.put(sCalcCourseId, mRMWNodeEntityList);
                         sCalcCourseId = lRMWActivityData.get(RMWActivityNodeKey.course);
                         mRMWNodeEntityList = new RealmList<>();
                         mRMWNodeEntityList.add(mRMWNodeEntity);
                     }
                }
                nCount++;
            }
            // The last group never meets a course change inside the loop, so it is stored here.
            if (mRMWNodeEntityList.size() > 0) {
                mListMap.put(sCalcCourseId, mRMWNodeEntityList);
            }
        }
        return mListMap;
    }

    /**
     * setRMWActivityData_RMWActivityEntity型データをRealmに保存する。
     * @param lRMWActivityData List型のRMWActivityEntityのデータ
     * @return 実行結果
     */
    private boolean setRMWActivityData(final List<String> lRMWActivityData, final RealmList<RMWNodeEntity> mRMWNodeEntityList) {
        final DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        Realm mRealm = null;

        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The device column holds the device name, not its id. Rows for unknown
                    // devices are logged and skipped, but still return true.
                    RMWDeviceEntity mRMWDeviceEntity = realm.where(RMWDeviceEntity.class).equalTo(RMW_KEY_DEVICE_NAME, lRMWActivityData.get(RMWActivityKey.device))
                                    .findFirst();
                    if (mRMWDeviceEntity != null) {
                        // An activity counts as already imported when device, logHeaderdate and
                        // date all match. Only then is the row skipped, and an existing activity
                        // is never updated.
                        RMWActivityEntity mRMWActivityEntity = realm.where(RMWActivityEntity.class)
                                .equalTo(RMW_KEY_ACTIVITY_DEVICE_ID, mRMWDeviceEntity.getId())
                                .equalTo(RMW_KEY_ACTIVITY_LOG_HEADER_DATE, mDataTransferCsvFileSource.stringToDate(lRMWActivityData.get(RMWActivityKey.logHeaderdate)))
                                .equalTo(RMW_KEY_ACTIVITY_DATE, mDataTransferCsvFileSource.stringToDate(lRMWActivityData.get(RMWActivityKey.date)))
                                .findFirst();
                        if (mRMWActivityEntity == null) {
                            Number currentIdNum = realm.where(RMWActivityEntity.class).max("id");
                            int nextId = 1;
                            if(currentIdNum != null){
                                nextId = currentIdNum.intValue()+1;
                            }

                            mRMWActivityEntity = new RMWActivityEntity();
                            mRMWActivityEntity.setId(nextId);
                            mRMWActivityEntity.setDevice(mRMWDeviceEntity);
                            mRMWActivityEntity.setTitle(lRMWActivityData.get(RMWActivityKey.title));
                            mRMWActivityEntity.setCourse(mRMWNodeEntityList);
                            // Photo lists start empty, so an imported activity never has null
                            // lists.
                            mRMWActivityEntity.setPhotos(new RealmList<>());
                            mRMWActivityEntity.setSelectedPhotos(new RealmList<>());
                            mRMWActivityEntity.setCountryCode(lRMWActivityData.get(RMWActivityKey.countryCode));
                            mRMWActivityEntity.setLogHeaderdate(mDataTransferCsvFileSource.stringToDate(lRMWActivityData.get(RMWActivityKey.logHeaderdate)));
                            mRMWActivityEntity.setDate(mDataTransferCsvFileSource.stringToDate(lRMWActivityData.get(RMWActivityKey.date)));
                            mRMWActivityEntity.setTimeZone(mDataTransferCsvFileSource.stringToLong(lRMWActivityData.get(RMWActivityKey.timeZone)));
                            realm.copyToRealmOrUpdate(mRMWActivityEntity);
                            Log.d("setRMWActivityData","ImportData: [device.id:"+lRMWActivityData.get(RMWActivityKey.device)+"]"
                                                        +"[date:"+lRMWActivityData.get(RMWActivityKey.date)+"]"
                                                        +"[logHeaderdate:"+lRMWActivityData.get(RMWActivityKey.logHeaderdate)+"]");
                        }else{
                            Log.d("setRMWActivityData","ExistRMWActivityData: [device.id:"+lRMWActivityData.get(RMWActivityKey.device)+"]"
                                                        +"[date:"+lRMWActivityData.get(RMWActivityKey.date)+"]"
                                                        +"[logHeaderdate:"+lRMWActivityData.get(RMWActivityKey.logHeaderdate)+"]");
                        }
                    }else{
                        Log.d("setRMWActivityData","NotExist: [name:"+lRMWActivityData.get(RMWActivityKey.device)+"]");
                    }
                }
            });
            return true;
        } catch (IllegalArgumentException e) {
            if(mRealm != null && mRealm.isInTransaction()){
                mRealm.cancelTransaction();
            }
            Log.d("setRMWActivityData","ErrorData: [ErrorMessage:"+ e.getMessage() + "]");
        } finally {
            if(mRealm != null){
                mRealm.close();
            }
        }
        return false;
    }


    /**
     * setRMWPointEntityData_RMWPointEntity型データをRealmに保存する。
     * @param lRMWPointEntityData List型のRMWPointEntityのデータ
     * @return 実行結果
     */
    private boolean setRMWPointEntityData(final List<String> lRMWPointEntityData) {
        final DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        Realm mRealm = null;

        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RMWDeviceEntity mRMWDeviceEntity = realm.where(RMWDeviceEntity.class).equalTo(RMW_KEY_DEVICE_NAME, lRMWPointEntityData.get(RMWPointMemoryKey.device))
                            .findFirst();
                    if (mRMWDeviceEntity != null) {
                        // A point counts as already imported when device and date match. A second
                        // point with the same device and date is dropped.
                        RMWPointEntity mRMWPointEntity = realm.where(RMWPointEntity.class)
                                .equalTo(RMW_KEY_POINT_DEVICE_ID, mRMWDeviceEntity.getId())
                                .equalTo(RMW_KEY_POINT_DATE, mDataTransferCsvFileSource.stringToDate(lRMWPointEntityData.get(RMWPointMemoryKey.date)))
                                .findFirst();
                        if (mRMWPointEntity == null) {
                            Number currentIdNum = realm.where(RMWPointEntity.class).max("id");
                            int nextId = 1;
                            if(currentIdNum != null){
                                nextId = currentIdNum.intValue()+1;
                            }

                            // The point column holds one bracketed list of node values. For
                            // "[10.0,20.0,35.1,139.2,1013.0,21.5,1500]", stripping the first
                            // character and every "]" and then splitting gives alt 10.0, ele 20.0,
                            // lat 35.1, lng 139.2, press 1013.0, temp 21.5, time 1500.
                            String point = lRMWPointEntityData.get(RMWPointMemoryKey.point).substring(1); //[を取り払う。
                            point = point.replaceAll("]","");
                            String[] splitedNodeData = point.split(",");

                            RMWNodeEntity mRMWNodeEntity = new RMWNodeEntity();

                            // At least seven values (index 0 to 6) are needed. With fewer values,
                            // the node is stored with none of its fields set from the CSV.
                            if (splitedNodeData.length > 6) {
                                mRMWNodeEntity.setLng(mDataTransferCsvFileSource.stringToDouble(splitedNodeData[RMWPointMemoryNodeKey.lng]));
                                mRMWNodeEntity.setLat(mDataTransferCsvFileSource.stringToDouble(splitedNodeData[RMWPointMemoryNodeKey.lat]));
                                mRMWNodeEntity.setAlt(mDataTransferCsvFileSource.stringToDouble(splitedNodeData[RMWPointMemoryNodeKey.alt]));
                                mRMWNodeEntity.setEle(mDataTransferCsvFileSource.stringToDouble(splitedNodeData[RMWPointMemoryNodeKey.ele]));
                                mRMWNodeEntity.setPress(mDataTransferCsvFileSource.stringToDouble(splitedNodeData[RMWPointMemoryNodeKey.press]));
                                mRMWNodeEntity.setTemp(mDataTransferCsvFileSource.stringToDouble(splitedNodeData[RMWPointMemoryNodeKey.temp]));
                                mRMWNodeEntity.setTime(mDataTransferCsvFileSource.stringToLong(splitedNodeData[RMWPointMemoryNodeKey.time]));
                            }

                            mRMWPointEntity = new RMWPointEntity();
                            mRMWPointEntity.setId(nextId);
                            mRMWPointEntity.setDevice(mRMWDeviceEntity);
                            mRMWPointEntity.setTitle(lRMWPointEntityData.get(RMWPointMemoryKey.title));
                            mRMWPointEntity.setMemo(lRMWPointEntityData.get(RMWPointMemoryKey.memo));
                            mRMWPointEntity.setPoint(mRMWNodeEntity);
                            mRMWPointEntity.setDate(mDataTransferCsvFileSource.stringToDate(lRMWPointEntityData.get(RMWPointMemoryKey.date)));
                            mRMWPointEntity.setIcon(mDataTransferCsvFileSource.stringToint(lRMWPointEntityData.get(RMWPointMemoryKey.icon)));
                            mRMWPointEntity.setCountryCode(lRMWPointEntityData.get(RMWPointMemoryKey.countryCode));
                            mRMWPointEntity.setTimeZone(mDataTransferCsvFileSource.stringToLong(lRMWPointEntityData.get(RMWPointMemoryKey.timeZone)));
                            realm.copyToRealmOrUpdate(mRMWPointEntity);
                            Log.d("setRMWPointEntityData","ImportData: [device.id:"+lRMWPointEntityData.get(RMWPointMemoryKey.device)+"]"
                                                                        +"[date:"+lRMWPointEntityData.get(RMWPointMemoryKey.date)+"]");
                        }else{
                            Log.d("setRMWPointEntityData","ExistRMWPointEntityData: [device.id:"+lRMWPointEntityData.get(RMWPointMemoryKey.device)+"]"
                                                                        +"[date:"+lRMWPointEntityData.get(RMWPointMemoryKey.date)+"]");
                        }
                    }else{
                        Log.d("setRMWPointEntityData","NotExist: [name:"+lRMWPointEntityData.get(RMWPointMemoryKey.device)+"]");
                    }
                }
            });
            return true;
        } catch (IllegalArgumentException e) {
            if(mRealm != null && mRealm.isInTransaction()){
                mRealm.cancelTransaction();
            }
            Log.d("setRMWPointEntityData","ErrorData: [ErrorMessage:"+ e.getMessage() + "]");
        } finally {
            if(mRealm != null){
                mRealm.close();
            }
        }
        return false;
    }
}
