package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWAltitudeDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MissionLogCsvFileSource {

    private static MissionLogCsvFileSource sInstance;


    private static final String MDW_KEY_DEVICE_ID = "deviceId";
    private static final String MDW_KEY_DEVICE_NAME = "name";

    private static final String MDW_KEY_POINT_ID = "id";
    private static final String MDW_KEY_POINT_DEVICE_ID = "deviceId";
    private static final String MDW_KEY_POINT_CREATE_DATE = "date";


    private static final String MDW_KEY_ALTITUDE_DEVICE_ID = "deviceId";
    private static final String MDW_KEY_ALTITUDE_MEASURE_DATE = "measureDate";
    private static final String MDW_KEY_ALTITUDE_ID = "altitudeId";


    private static final String MDW_KEY_LOCATION_DATE = "date";
    private static final String MDW_KEY_LOCATION_LATITUDE = "latitude";
    private static final String MDW_KEY_LOCATION_LONGITUDE = "longitude";
    private static final String MDW_KEY_LOCATION_ID = "locationId";


    private static final String MDW_KEY_ACTIVITY_DEVICE_ID = "device.deviceId";
    private static final String MDW_KEY_ACTIVITY_START_TIME = "start_time";
    private static final String MDW_KEY_ACTIVITY_END_TIME = "end_time";
    private static final String MDW_KEY_ACTIVITY_ID = "id";

    public static synchronized MissionLogCsvFileSource getInstance() {
        if (sInstance == null) {
            sInstance = new MissionLogCsvFileSource();
        }
        return sInstance;
    }


    // Device Key定義
    private class MDWDeviceKey {
        public final static int deviceid = 0;
        public final static int name = 1;
    }


    // Point Key定義
    private class MDWPointKey {
        public final static int countryCode = 0;
        public final static int date = 1;
        public final static int deleteFlg = 2;
        public final static int deviceId = 3;
        public final static int dst = 4;
        public final static int dstDiff = 5;
        public final static int icon = 6;
        public final static int id = 7;
        public final static int isMissionLog = 8;
        public final static int memo = 9;
        public final static int point = 10;
        public final static int timeZone = 11;
        public final static int title = 12;
    }


    // Altitude Key定義
    private class MDWAltitudeKey {
        public final static int altitude = 0;
        public final static int altitudeId = 1;
        public final static int created = 2;
        public final static int deviceId = 3;
        public final static int measureDate = 4;
        public final static int updated = 5;
    }


    // LocationTime Key定義
    private class MDWLocationTimeKey {
        public final static int date = 0;
        public final static int demo = 1;
        public final static int latitude = 2;
        public final static int locationId = 3;
        public final static int longitude = 4;
    }


    // Activity Key定義
    private class MDWActivityKey {
        public final static int GPSSaved = 0;
        public final static int changeDate = 1;
        public final static int countryCode = 2;
        public final static int course = 3;
        public final static int device = 4;
        public final static int end_time = 5;
        public final static int id = 6;
        public final static int nowStatus = 7;
        public final static int start_time = 8;
        public final static int time = 9;
        public final static int timeZone = 10;
        public final static int title = 11;
    }


    // Node Key定義
    private class MDWNodeKey {
        public final static int alt = 0;
        public final static int lat = 1;
        public final static int lng = 2;
        public final static int time = 3;
    }




    public boolean importMissionLogData(Context pApplicationContext) {
        boolean tbIsSuccessful = true;
        int nRowCount = 0;
        List<List<String>> LMDWDeviceData = new ArrayList<List<String>>();
        List<List<String>> LMDWPointData = new ArrayList<List<String>>();
        List<List<String>> LMDWAltitudeData = new ArrayList<List<String>>();
        List<List<String>> LMDWLocationTimeData = new ArrayList<List<String>>();
        List<List<String>> LMDWActivityData = new ArrayList<List<String>>();

        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();

        // Device
        LMDWDeviceData = mDataTransferCsvFileSource.readCSVFile(pApplicationContext
                , pApplicationContext.getString(R.string.device_list_csv_filename));
        nRowCount = 0;
        for (List<String> SMDWDeviceData1 : LMDWDeviceData) {
            if (nRowCount != 0) {
                tbIsSuccessful = setMDWDeviceData(SMDWDeviceData1);
            }
            nRowCount++;
        }

        // Point
        LMDWPointData = new ArrayList<List<String>>();
        LMDWPointData = mDataTransferCsvFileSource.readCSVFile(pApplicationContext
                , pApplicationContext.getString(R.string.mission_log_point_memory_csv_filename));
        nRowCount = 0;
        for (List<String> SMDWPointData : LMDWPointData) {
            if (nRowCount != 0) {
                // 1行目以外を登録する
                tbIsSuccessful = setMDWPointData(SMDWPointData);
            }
            nRowCount++;
        }

        // Altitude
        LMDWAltitudeData = new ArrayList<List<String>>();
        LMDWAltitudeData = mDataTransferCsvFileSource.readCSVFile(pApplicationContext
                , pApplicationContext.getString(R.string.mission_log_altitude_csv_filename));
        nRowCount = 0;
        for (List<String> SMDWAltitudeData : LMDWAltitudeData) {
            if (nRowCount != 0) {
                // 1行目以外を登録する
                tbIsSuccessful = setMDWAltitudeData(SMDWAltitudeData);
            }
            nRowCount++;
        }

        // LocationTime
        LMDWLocationTimeData = new ArrayList<List<String>>();
        LMDWLocationTimeData = mDataTransferCsvFileSource.readCSVFile(pApplicationContext
                , pApplicationContext.getString(R.string.mission_log_location_csv_filename));
        nRowCount = 0;
        for (List<String> SMDWLocationTimeData : LMDWLocationTimeData) {
            if (nRowCount != 0) {
                // 1行目以外を登録する
                tbIsSuccessful = setMDWLocationTimeData(SMDWLocationTimeData);
            }
            nRowCount++;
        }

        // Activity
        LMDWActivityData = new ArrayList<List<String>>();
        LMDWActivityData = mDataTransferCsvFileSource.readCSVFile(pApplicationContext
                , pApplicationContext.getString(R.string.mission_log_csv_filename));
        nRowCount = 0;
        for (List<String> SMDWActivityData : LMDWActivityData) {
            if (nRowCount != 0) {
                // 1行目以外を登録する
                tbIsSuccessful = setMDWActivityData(SMDWActivityData);
            }
            nRowCount++;
        }

        return tbIsSuccessful;
    }



    private boolean setMDWDeviceData(final List<String> sMDWDeviceData){
        Realm realm = null;
        boolean tbIsSuccessful = true;

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    MDWDeviceEntity tMDWDeviceEntity =null;
                    tMDWDeviceEntity = r.where(MDWDeviceEntity.class)
                            .equalTo(MDW_KEY_DEVICE_NAME,sMDWDeviceData.get(MDWDeviceKey.name))
                            .findFirst();

                    if (tMDWDeviceEntity ==  null) {
                        // Entityが存在しない場合
                        tMDWDeviceEntity =new MDWDeviceEntity();
                        Number currentIdNum = r.where(MDWDeviceEntity.class).max(MDW_KEY_DEVICE_ID);
                        int nextId = 1;
                        if (currentIdNum != null) {
                            nextId = currentIdNum.intValue() + 1;
                        }
                        tMDWDeviceEntity.setDeviceId(nextId);
                        tMDWDeviceEntity.setName(sMDWDeviceData.get(MDWDeviceKey.name));
                        Date lCheckDate = new Date();
                        tMDWDeviceEntity.setCreated(lCheckDate);
                        tMDWDeviceEntity.setUpdated(lCheckDate);
                        r.copyToRealmOrUpdate(tMDWDeviceEntity);
                        Log.d("setMDWDeviceData", "ImportData: [name:"+sMDWDeviceData.get(MDWDeviceKey.name)+ "]");
                    } else {
                        // Entityが存在している場合
                        // 何もしない
                        Log.d("setMDWDeviceData", "ExisMDWDeviceData: [name:"+sMDWDeviceData.get(MDWDeviceKey.name)+ "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setMDWDeviceData", "ErrorData: [ErrorMessage:"+e.getMessage()+ "]");
            tbIsSuccessful = false;

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return tbIsSuccessful;
    }



    private boolean setMDWActivityData(final List<String> lMDWActivityData){
        Realm realm = null;
        boolean tbIsSuccessful = true;
        DataTransferCsvFileSource mDataTransferCsvFileSource =  DataTransferCsvFileSource.getInstance();

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    MDWDeviceEntity mDWDeviceEntity = null;
                    MDWActivityEntity MDWActivityEntity = null;
                    // MDWDeviceテーブルのnameで選択している
                    mDWDeviceEntity = r.where(MDWDeviceEntity.class)
                            .equalTo(MDW_KEY_DEVICE_NAME, lMDWActivityData.get(MDWActivityKey.device))
                            .findFirst();


                    // 対象Deviceが存在した場合のみ、取り込む ない場合保証しないから
                    if (mDWDeviceEntity != null) {

                        // デバイスID・スタート時間・エンド時間をキーにActivityが存在するかチェック
                        MDWActivityEntity tMDWActivityEntity =null;
                        tMDWActivityEntity = r.where(MDWActivityEntity.class)
                                .equalTo(MDW_KEY_ACTIVITY_DEVICE_ID, mDWDeviceEntity.getDeviceId())
                                .equalTo(MDW_KEY_ACTIVITY_START_TIME, mDataTransferCsvFileSource.stringToDate(lMDWActivityData.get(MDWActivityKey.start_time)))
                                .equalTo(MDW_KEY_ACTIVITY_END_TIME, mDataTransferCsvFileSource.stringToDate(lMDWActivityData.get(MDWActivityKey.end_time)))
                                .findFirst();

                        if (tMDWActivityEntity == null) {
                            // Entityが存在しない場合
                            Number currentIdNum = r.where(MDWActivityEntity.class).max(MDW_KEY_ACTIVITY_ID);
                            int nextId = 1;
                            if (currentIdNum != null) {
                                nextId = currentIdNum.intValue() + 1;
                            }

                            MDWActivityEntity = new MDWActivityEntity();
                            MDWActivityEntity.setId(nextId);
                            MDWActivityEntity.setDevice(mDWDeviceEntity);
                            MDWActivityEntity.setTitle(lMDWActivityData.get(MDWActivityKey.title));
                            MDWActivityEntity.setPhotos(new RealmList<>());
                            MDWActivityEntity.setSelectedPhotos(new RealmList<>());
                            MDWActivityEntity.setCountryCode(lMDWActivityData.get(MDWActivityKey.countryCode));
                            MDWActivityEntity.setStart_time(mDataTransferCsvFileSource.stringToDate(lMDWActivityData.get(MDWActivityKey.start_time)));
                            MDWActivityEntity.setEnd_time(mDataTransferCsvFileSource.stringToDate(lMDWActivityData.get(MDWActivityKey.end_time)));
                            MDWActivityEntity.setTime(mDataTransferCsvFileSource.stringToDate(lMDWActivityData.get(MDWActivityKey.time)));
                            MDWActivityEntity.setTimeZone(mDataTransferCsvFileSource.stringToLong(lMDWActivityData.get(MDWActivityKey.timeZone)));
                            MDWActivityEntity.setNowStatus(mDataTransferCsvFileSource.stringToLong(lMDWActivityData.get(MDWActivityKey.nowStatus)));
                            MDWActivityEntity.setChangeDate(mDataTransferCsvFileSource.stringToBoolean(lMDWActivityData.get(MDWActivityKey.changeDate)));
                            MDWActivityEntity.setGPSSaved(mDataTransferCsvFileSource.stringToBoolean(lMDWActivityData.get(MDWActivityKey.GPSSaved)));
                            r.copyToRealmOrUpdate(updateActivityLogEntity(MDWActivityEntity));
                            Log.d("setMDWActivityData", "ImportData: [device.deviceId:"+lMDWActivityData.get(MDWActivityKey.device)+ "][start_time:"+lMDWActivityData.get(MDWActivityKey.start_time)+ "][end_time:"+lMDWActivityData.get(MDWActivityKey.end_time)+ "]");
                        } else {
                            // Entityが存在している場合
                            // 何もしない
                            Log.d("setMDWActivityData", "ExistMDWActivityData: [device.deviceId:"+lMDWActivityData.get(MDWActivityKey.device)+ "][start_time:"+lMDWActivityData.get(MDWActivityKey.start_time)+ "][end_time:"+lMDWActivityData.get(MDWActivityKey.end_time)+ "]");
                        }
                    } else {
                        Log.d("setMDWActivityData", "NotExist: [name:"+lMDWActivityData.get(MDWActivityKey.device)+ "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setMDWActivityData", "ErrorData: [ErrorMessage:"+e.getMessage()+ "]");
            tbIsSuccessful = false;

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return tbIsSuccessful;
    }


    private MDWActivityEntity updateActivityLogEntity(MDWActivityEntity activityLogEntity) {
        _Log.d("updateActivityLogEntity startTime[" + activityLogEntity.getStart_time().toString() + "]");

        if (activityLogEntity.getGPSSaved()) {
            RealmList<MDWNodeEntity> realmNodeList = new RealmList<>();
            List<MDWLocationTimeEntity> mdwLocationTimeList = MDWLocationDataSource.getLocationList(activityLogEntity.getStart_time(), activityLogEntity.getEnd_time(), true);
            for (MDWLocationTimeEntity mdwLocationTime: mdwLocationTimeList) {
                MDWNodeEntity mdwNode = new MDWNodeEntity();
                mdwNode.setLat(Double.parseDouble(mdwLocationTime.getLatitude()));
                mdwNode.setLng(Double.parseDouble(mdwLocationTime.getLongitude()));
                mdwNode.setTime(mdwLocationTime.getDate().getTime());
                realmNodeList.add(mdwNode);
            }


            if (realmNodeList.size() > 0) {
                activityLogEntity.setCountryCode(MDWActivitySource.getCountryCode(realmNodeList));
            } else {
                activityLogEntity.setCountryCode("99");
            }

            RealmList<MDWNodeEntity> realmList = new RealmList<>();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            for (MDWNodeEntity node : realmNodeList) {
                _Log.d("MDWNodeEntity node[" + sdf.format(node.getTime()) + " lat:" + node.getLat() + " lng:" + node.getLng() + "]");

                MDWAltitudeEntity mdwAltitude = MDWAltitudeDataSource.getAltitudeData( activityLogEntity.getDevice().getDeviceId(), new Date(node.getTime()));

                if (mdwAltitude != null) {
                    node.setAlt(mdwAltitude.getAltitude());
                } else {
                    node.setAlt(0.0);
                }
                realmList.add(node);
            }
            _Log.d("cource size [" + realmList.size());
            if (realmList.size() > 0) {
                activityLogEntity.setCourse(realmList);
            }
        }
        return activityLogEntity;
    }


    private boolean setMDWPointData(final List<String> lMDWPointData){
        Realm realm = null;
        boolean tbIsSuccessful = true;
        DataTransferCsvFileSource mDataTransferCsvFileSource =  DataTransferCsvFileSource.getInstance();
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    // デバイス取得
                    // MDWDeviceテーブルのnameで選択している
                    MDWDeviceEntity tMDWDeviceEntity = r.where(MDWDeviceEntity.class)
                            .equalTo(MDW_KEY_DEVICE_NAME, lMDWPointData.get(MDWPointKey.deviceId))
                            .findFirst();


                    // 対象Deviceが存在した場合のみ、取り込む ない場合保証しないから
                    if (tMDWDeviceEntity != null) {
                        // PointEntity
                        // 対象デバイスIDとポイント登録日をキーに存在確認する
                        MDWPointEntity tMDWPointEntity =null;
                        tMDWPointEntity = r.where(MDWPointEntity.class)
                                .equalTo(MDW_KEY_POINT_DEVICE_ID, tMDWDeviceEntity.getDeviceId())
                                .equalTo(MDW_KEY_POINT_CREATE_DATE, mDataTransferCsvFileSource.stringToDate(lMDWPointData.get(MDWPointKey.date)))
                                .findFirst();

                        if (tMDWPointEntity == null) {
                            // Entityが存在しない場合
                            // 新規に登録する
                            Number currentIdNum = r.where(MDWPointEntity.class).max(MDW_KEY_POINT_ID);
                            int nextId = 1;

                            if (currentIdNum != null) {
                                nextId = currentIdNum.intValue() + 1;
                            }

                            // "[alt,lat,lng,time]" 形式のノード文字列を分解する
                            String tNodeString = lMDWPointData.get(MDWPointKey.point).substring(1);
                            tNodeString = tNodeString.replaceAll("]", "");
                            String[] retpoint = tNodeString.split(",");


                            //　一旦ポイントを作成する
                            MDWNodeEntity tMDWPoint = new MDWNodeEntity();
                            tMDWPoint.setLng(mDataTransferCsvFileSource.stringToDouble(retpoint[2]));
                            tMDWPoint.setLat(mDataTransferCsvFileSource.stringToDouble(retpoint[1]));
                            tMDWPoint.setAlt(mDataTransferCsvFileSource.stringToDouble(retpoint[0]));
                            tMDWPoint.setTime(mDataTransferCsvFileSource.stringToLong(retpoint[3]));


                            // PointEntityオブジェクト作成
                            tMDWPointEntity = new MDWPointEntity();
                            tMDWPointEntity.setId(nextId);
                            tMDWPointEntity.setDeviceId(tMDWDeviceEntity.getDeviceId());
                            tMDWPointEntity.setTitle(lMDWPointData.get(MDWPointKey.title));
                            tMDWPointEntity.setMemo(lMDWPointData.get(MDWPointKey.memo));
                            tMDWPointEntity.setPoint(tMDWPoint);
                            tMDWPointEntity.setDate(mDataTransferCsvFileSource.stringToDate(lMDWPointData.get(MDWPointKey.date)));
                            tMDWPointEntity.setIcon(mDataTransferCsvFileSource.stringToint(lMDWPointData.get(MDWPointKey.icon)));
                            tMDWPointEntity.setCountryCode(lMDWPointData.get(MDWPointKey.countryCode));
                            tMDWPointEntity.setTimeZone(mDataTransferCsvFileSource.stringToLong(lMDWPointData.get(MDWPointKey.timeZone)));
                            tMDWPointEntity.setDst(mDataTransferCsvFileSource.stringToLong(lMDWPointData.get(MDWPointKey.dst)));
                            tMDWPointEntity.setDstDiff(mDataTransferCsvFileSource.stringToLong(lMDWPointData.get(MDWPointKey.dstDiff)));
                            tMDWPointEntity.setMissionLog(mDataTransferCsvFileSource.stringToBoolean(lMDWPointData.get(MDWPointKey.isMissionLog)));
                            tMDWPointEntity.setDeleteFlg(mDataTransferCsvFileSource.stringToBoolean(lMDWPointData.get(MDWPointKey.deleteFlg)));
                            r.copyToRealmOrUpdate(tMDWPointEntity);
                            Log.d("setMDWPointData", "ImportData: [deviceId:"+lMDWPointData.get(MDWPointKey.deviceId)+ "][date:"+lMDWPointData.get(MDWPointKey.date)+ "]");

                        } else {
                            // Entityが存在している場合
                            // 何もしない
                            Log.d("setMDWPointData", "ExistMDWPointData: [deviceId:"+lMDWPointData.get(MDWPointKey.deviceId)+ "][date:"+lMDWPointData.get(MDWPointKey.date)+ "]");
                        }
                    } else {
                        Log.d("setMDWPointData", "NotExist: [name:"+lMDWPointData.get(MDWPointKey.deviceId)+ "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setMDWPointData", "ErrorData: [ErrorMessage:"+e.getMessage()+ "]");
            tbIsSuccessful = false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return tbIsSuccessful;
    }


    private boolean setMDWAltitudeData(final List<String> lMDWAltitudeData){
        Realm realm = null;
        boolean tbIsSuccessful = true;
        DataTransferCsvFileSource mDataTransferCsvFileSource =  DataTransferCsvFileSource.getInstance();

        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // MDWDeviceテーブルのnameで選択している
                    MDWDeviceEntity tMDWDeviceEntity = r.where(MDWDeviceEntity.class)
                            .equalTo(MDW_KEY_DEVICE_NAME, lMDWAltitudeData.get(MDWAltitudeKey.deviceId))
                            .findFirst();

                    // 対象Deviceが存在した場合のみ、取り込む ない場合保証しないから
                    if (tMDWDeviceEntity != null) {
                        // 対象のデバイスIDと測定日をキーに対象のデータが存在するか確認する
                        MDWAltitudeEntity tMDWAltitudeEntity = null;
                        tMDWAltitudeEntity = r.where(MDWAltitudeEntity.class)
                                .equalTo(MDW_KEY_ALTITUDE_DEVICE_ID, tMDWDeviceEntity.getDeviceId())
                                .equalTo(MDW_KEY_ALTITUDE_MEASURE_DATE, mDataTransferCsvFileSource.stringToDate(lMDWAltitudeData.get(MDWAltitudeKey.measureDate)))
                                .findFirst();

                        if (tMDWAltitudeEntity == null) {
                            // Entityが存在しない場合
                            // Altitudeが無い場合は、CSVファイルからAltitudeデータを取得して登録する
                            Number currentIdNum = r.where(MDWAltitudeEntity.class).max(MDW_KEY_ALTITUDE_ID);
                            int nextId = 1;
                            if (currentIdNum != null) {
                                nextId = currentIdNum.intValue() + 1;
                            }
                            MDWAltitudeEntity MDWAltitudeEntity = new MDWAltitudeEntity();
                            MDWAltitudeEntity.setAltitudeId(nextId);
                            MDWAltitudeEntity.setMeasureDate(mDataTransferCsvFileSource.stringToDate(lMDWAltitudeData.get(MDWAltitudeKey.measureDate)));
                            MDWAltitudeEntity.setDeviceId(tMDWDeviceEntity.getDeviceId());
                            MDWAltitudeEntity.setAltitude(mDataTransferCsvFileSource.stringToDouble(lMDWAltitudeData.get(MDWAltitudeKey.altitude)).longValue());
                            MDWAltitudeEntity.setUpdated(mDataTransferCsvFileSource.stringToDate(lMDWAltitudeData.get(MDWAltitudeKey.updated)));
                            MDWAltitudeEntity.setCreated(mDataTransferCsvFileSource.stringToDate(lMDWAltitudeData.get(MDWAltitudeKey.created)));
                            r.copyToRealmOrUpdate(MDWAltitudeEntity);
                            Log.d("setMDWAltitudeData", "ImportData: [deviceId:"+lMDWAltitudeData.get(MDWAltitudeKey.deviceId)+ "][measureDate:"+lMDWAltitudeData.get(MDWAltitudeKey.measureDate)+ "]");

                        } else {
                            // Entityが存在している場合
                            // 何もしない
                            Log.d("setMDWAltitudeData", "ExistMDWAltitudeData: [deviceId:"+lMDWAltitudeData.get(MDWAltitudeKey.deviceId)+ "][measureDate:"+lMDWAltitudeData.get(MDWAltitudeKey.measureDate)+ "]");
                        }
                    } else {
                        Log.d("setMDWAltitudeData", "NotExist: [name:"+lMDWAltitudeData.get(MDWAltitudeKey.deviceId)+ "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setMDWAltitudeData", "ErrorData: [ErrorMessage:"+e.getMessage()+ "]");
            tbIsSuccessful = false;

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return tbIsSuccessful;
    }


    private boolean setMDWLocationTimeData(final List<String> lMDWLocationTimeData){
        Realm realm = null;
        boolean tbIsSuccessful = true;
        DataTransferCsvFileSource mDataTransferCsvFileSource =  DataTransferCsvFileSource.getInstance();
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    // 緯度・経度・測定日をキーに対象データが存在するか確認する
                    MDWLocationTimeEntity MDWLocationTimeEntity = null;
                    MDWLocationTimeEntity = r.where(MDWLocationTimeEntity.class)
                            .equalTo(MDW_KEY_LOCATION_LATITUDE, lMDWLocationTimeData.get(MDWLocationTimeKey.latitude))
                            .equalTo(MDW_KEY_LOCATION_LONGITUDE, lMDWLocationTimeData.get(MDWLocationTimeKey.longitude))
                            .equalTo(MDW_KEY_LOCATION_DATE, mDataTransferCsvFileSource.stringToDate(lMDWLocationTimeData.get(MDWLocationTimeKey.date)))
                            .findFirst();


                    if (MDWLocationTimeEntity == null) {
                        // Entityが存在しない場合
                        // 新規登録
                        Number currentIdNum = r.where(MDWLocationTimeEntity.class).max(MDW_KEY_LOCATION_ID);
                        int nextId = 1;
                        if (currentIdNum != null) {
                            nextId = currentIdNum.intValue() + 1;
                        }
                        MDWLocationTimeEntity = new MDWLocationTimeEntity();
                        MDWLocationTimeEntity.setLocationId(nextId);
                        MDWLocationTimeEntity.setDate(mDataTransferCsvFileSource.stringToDate(lMDWLocationTimeData.get(MDWLocationTimeKey.date)));
                        MDWLocationTimeEntity.setLatitude(lMDWLocationTimeData.get(MDWLocationTimeKey.latitude));
                        MDWLocationTimeEntity.setLongitude(lMDWLocationTimeData.get(MDWLocationTimeKey.longitude));
                        MDWLocationTimeEntity.setDemo(mDataTransferCsvFileSource.stringToBoolean(lMDWLocationTimeData.get(MDWLocationTimeKey.demo)));
                        r.copyToRealmOrUpdate(MDWLocationTimeEntity);
                        Log.d("setMDWLocationTimeData", "ImportData: [latitude:"+lMDWLocationTimeData.get(MDWLocationTimeKey.latitude)+ "][longitude:"+lMDWLocationTimeData.get(MDWLocationTimeKey.longitude)+ "][date:"+lMDWLocationTimeData.get(MDWLocationTimeKey.date)+ "]");

                    } else {
                        // Entityが存在している場合
                        // 何もしない
                        Log.d("setMDWLocationTimeData", "ExistMDWLocationTimeData: [latitude:"+lMDWLocationTimeData.get(MDWLocationTimeKey.latitude)+ "][longitude:"+lMDWLocationTimeData.get(MDWLocationTimeKey.longitude)+ "][date:"+lMDWLocationTimeData.get(MDWLocationTimeKey.date)+ "]");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            Log.d("setMDWLocationTimeData", "ErrorData: [ErrorMessage:"+e.getMessage()+ "]");
            tbIsSuccessful = false;

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return tbIsSuccessful;
    }

}
