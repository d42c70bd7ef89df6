/*
 * Seeds the local Realm database with demo diving data when demo mode starts. initializeDemoData
 * passes the dummy device name to FMWSettingSource and returns early when a diving log already
 * exists. Otherwise it scans a demo folder for JSON files: bundled assets are used when ObbUtil
 * reports no assets root path, and the mounted OBB folder is used otherwise. Each file is read
 * into one object whose "DivingLog", "photo", "Point" and "tide" arrays become log, photo, point
 * and port entities. Each entity is written in its own short transaction by the static save
 * methods. The two insert variants differ only in where the file and photos come from and in
 * whether title and memo are copied.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FMDemoDataSource {

    /**
     * Asset-relative folder that is listed for demo JSON files when no OBB assets root path is
     * set; each entry name is appended after a slash.
     */
    public static final String DEMO_FILE_PATH_DIVING_LOG = "obb/assets/demo/frogman";
    /**
     * Suffix appended to the mounted OBB assets folder; its trailing slash lets file names be
     * appended directly.
     */
    public static final String DEMO_FILE_PATH_DIVING_LOG_OBB = "/demo/frogman/";
    public static final String DEMO_FILE_PATH_PHOTO = "obb/assets/photos/frogman";
    /**
     * The asset variant stores photo paths in this android_asset URI form, while the OBB variant
     * stores plain file system paths under DEMO_FILE_PATH_PHOTO_OBB.
     */
    public static final String DEMO_FILE_PATH_PHOTO_FULL = "file:///android_asset/obb/assets/photos/frogman/";
    public static final String DEMO_FILE_PATH_PHOTO_OBB = "/photos/frogman/";

    // デモデータの初期化
    public void initializeDemoData() {
        // デモモード時にはログや worldPort の deviceIdを0としてデータを参照する
        // 擬似的にDUMMY_DEVICE_IDのデバイスをアクティブ化する
        final FMWSettingSource fmWSettingSource = FMWSettingSource.getInstance();
        // This runs before the existence check, so the device name is set on every call even when
        // no demo data is inserted.
        fmWSettingSource.setDeviceName("DUMMY_DEVICE_ID");

        // ダイビングログがDBに存在していればデモデータを追加しない
        if (LogListSource.existsDivingLog()) {
            // Only the diving log table is checked, so leftover points or ports on their own do
            // not prevent a new insertion.
            return;
        }

        final Context applicationContext = CommonApplication.getInstance().getApplicationContext();

        // JSONファイルを読み取り、ダイビングログをDBへ登録する
        setDivingLogDemoDataFromJSON(applicationContext);
    }

    private void setDivingLogDemoDataFromJSON(Context context) {
        // A null or empty root path selects the asset branch; any other value selects the mounted
        // OBB folder.
        final String assetsRootPath = ObbUtil.getAssetsRootPath();

        // assetsのルートパスが無い場合はassetsから読み込む
        if (TextUtils.isEmpty(assetsRootPath)) {
            // assetsからJSONファイルを取得
            AssetManager am = context.getResources().getAssets();
            try {
                // JSONファイルの存在チェック
                String[] list = am.list(DEMO_FILE_PATH_DIVING_LOG);

                // JSONファイルがあればダイビングログデータをDBへ登録する
                if (list != null) {
                    for (String file : list) {
                        final String jsonPath = DEMO_FILE_PATH_DIVING_LOG + "/" + file;
                        insertDivingLogDemoData(am, jsonPath);
                    }
                }
            } catch (IOException e) {
                // An IOException while listing abandons the asset branch, so nothing is inserted.
                e.printStackTrace();
            }
        } else {
            // obbのマウント先からJSONファイルを取得
            String mountedTestDir = ObbUtil.getMountedObbAssetsFolder(context) + DEMO_FILE_PATH_DIVING_LOG_OBB;
            // File.list returns null when the folder does not exist or cannot be read, and then
            // nothing is inserted.
            String[] list = new File(mountedTestDir).list();
            if (list != null) {
                for (String file : list) {
                    final String jsonPath = mountedTestDir + file;
                    insertDivingLogDemoData(jsonPath, context);
                }
            }
        }
    }

    /**
     * Asset variant: parses one JSON file opened through the AssetManager and inserts its logs,
     * points and tide ports for the active device id, without copying title or memo. A
     * JSONException at any step stops the remaining work for this file, but rows already saved
     * stay in the database because each save commits on its own.
     */
    private void insertDivingLogDemoData(AssetManager am, String absoluteJsonFilePath) {
        // 写真情報の取得(デモ写真)
        List<String> strings = new ArrayList<>();
        // Five fixed photo URIs; the loop below pairs element j with the j-th object of the
        // "photo" array, so that array needs at least five objects or getJSONObject throws.
        strings.add( DEMO_FILE_PATH_PHOTO_FULL + "photo_1.png");
        strings.add( DEMO_FILE_PATH_PHOTO_FULL + "photo_2_1.png");
        strings.add( DEMO_FILE_PATH_PHOTO_FULL + "photo_2_2.png");
        strings.add( DEMO_FILE_PATH_PHOTO_FULL + "photo_3.png");
        strings.add( DEMO_FILE_PATH_PHOTO_FULL + "photo_4.png");

        // JSONのパース
        final int deviceid = FMPreferenceManager.getActiveDeviceId();
        try {
            // The device id was read once before parsing, so every log and point from this file
            // gets the same id.
            JSONObject jsonRootObject = getROOTJSONObjectFromFile(am, absoluteJsonFilePath);
            JSONArray jsonPhotoArray = jsonRootObject.getJSONArray("photo");
            JSONArray jsonDivingLogArray = jsonRootObject.getJSONArray("DivingLog");
            JSONArray jsonPointArray;

            //DivingLogの読み込み
            for (int i = 0; i < jsonDivingLogArray.length(); i++) {
                JSONObject jsonInnerObject = jsonDivingLogArray.getJSONObject(i);

                // Each log gets group number 0; its times come from stringToDate, so an
                // unparseable string leaves that time null instead of failing.
                FMDivingLogEntity logEntity = LogListSource.createFMDivingLogEntity();
                logEntity.setGroupNum(0);
                logEntity.setDeviceid(deviceid);
                logEntity.setStartTime(stringToDate(jsonInnerObject.getString("startTime")));
                logEntity.setEndTime(stringToDate(jsonInnerObject.getString("endTime")));
                logEntity.setCreated(stringToDate(jsonInnerObject.getString("created")));

                // 写真情報のデモデータ追加
                RealmList<FMPhotoEntity> photoList = new RealmList<>();
                // New photo ids are the value read here plus 1 through 5; for example, 10 gives
                // ids 11 to 15. The value is read again for each log, before any of that log's
                // photos are added.
                long theMostBigId = FMPhotoSource.getTheMostBigId();
                for (int j = 0; j < strings.size(); j++) {
                    JSONObject jsonInnerPhotoObject = jsonPhotoArray.getJSONObject(j);
                    String path = strings.get(j);
                    // The photo time is the parsed date in epoch milliseconds; the last argument
                    // is an empty string.
                    FMPhotoEntity entity = FMPhotoSource.addPhoto(theMostBigId + 1 + j, path, stringToDate(jsonInnerPhotoObject.getString("time")).getTime(), "");
                    photoList.add(entity);
                }
                logEntity.setPhotos(photoList);
                // The same five photo paths are attached to every log in the file, each time as
                // new photo rows.
                saveDivingLogData(logEntity);
            }

            //Pointの読み込み
            jsonPointArray = jsonRootObject.getJSONArray("Point");
            for (int i = 0; i < jsonPointArray.length(); i++) {
                JSONObject jsonInnerObject = jsonPointArray.getJSONObject(i);

                FMDivingPointEntity divingPointEntity = LogListSource.createFMDivingLogPointEntity();
                divingPointEntity.setGroupNum(0);
                divingPointEntity.setDeviceid(deviceid);
                divingPointEntity.setLogType(jsonInnerObject.getInt("logType"));
                divingPointEntity.setLatlngalt(jsonInnerObject.getString("latlngalt"));
                divingPointEntity.setStart(stringToDate(jsonInnerObject.getString("start")));
                divingPointEntity.setEnd(stringToDate(jsonInnerObject.getString("end")));
                divingPointEntity.setTime(stringToDate(jsonInnerObject.getString("time")));
                divingPointEntity.setDeleteFlg(false);
                divingPointEntity.setCountryCode("OTH"); // "OTH"固定値

                saveDivingPointData(divingPointEntity);
            }

            //潮汐の読み込み
            {
                // Ports are linked to the device stored under the current setting name; getDevice
                // returns null when no such row exists, and the ports are then saved without a
                // device.
                final String deviceName = FMWSettingSource.getInstance().getDeviceName();
                final FMDeviceEntity deviceEntity = new FMDeviceDataSource().getDevice(deviceName);

                // UTC with zero offset; the calendar is only used to step an instant in
                // milliseconds, so the zone does not change the stored values.
                TimeZone tz = TimeZone.getTimeZone("UTC");
                tz.setRawOffset(0);//timezone:0
                Calendar calendar = Calendar.getInstance(tz);
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The first port starts ten minutes in the past, and the loop steps forward two
                // minutes per port.
                calendar.add(Calendar.MINUTE, -10);

                // Each port receives the current dateValue before the step below, so three ports
                // get now minus 10, 8 and 6 minutes.
                Date dateValue = new Date(calendar.getTimeInMillis());
                JSONArray jsonTideArray = jsonRootObject.getJSONArray("tide");
                for (int i = 0; i < jsonTideArray.length(); i++) {
                    JSONObject jsonInnerObject = jsonTideArray.getJSONObject(i);

                    FMWPortEntity fmwPortEntity = new FMWPortEntity();
                    fmwPortEntity.setDevice(deviceEntity);
                    fmwPortEntity.setPortId(jsonInnerObject.getInt("portId"));
                    fmwPortEntity.setPortListId(0);
                    fmwPortEntity.setSt(1);
                    // Datetime is the real current time, unlike updateDatetime, which takes the
                    // staggered value.
                    fmwPortEntity.setDatetime(new Date());
                    fmwPortEntity.setAreaName(jsonInnerObject.getString("areaName"));
                    fmwPortEntity.setCountryName(jsonInnerObject.getString("countryName"));
                    fmwPortEntity.setCityName(jsonInnerObject.getString("cityName"));
                    fmwPortEntity.setTimeDiff(jsonInnerObject.getInt("timeDiff"));
                    fmwPortEntity.setDstDiff(jsonInnerObject.getInt("dstDiff"));
                    fmwPortEntity.setDstRule(jsonInnerObject.getInt("dstRule"));
                    fmwPortEntity.setDstStatus(false);
                    fmwPortEntity.setLatitude(jsonInnerObject.getDouble("latitude"));
                    fmwPortEntity.setLongitude(jsonInnerObject.getDouble("longitude"));
                    fmwPortEntity.setTideHour(jsonInnerObject.getString("tideHour"));
                    fmwPortEntity.setTideMinute(jsonInnerObject.getString("tideMinute"));
                    // The tide date is a fixed string and is not read from the JSON.
                    fmwPortEntity.setTideDate("2020/02/13");

                    fmwPortEntity.setUpdateDatetime(dateValue);

                    // Only the last port in the array is flagged as transferred; with three
                    // entries, indexes 0 and 1 are false and 2 is true. An empty array saves no
                    // ports.
                    if (i == (jsonTideArray.length() - 1)) {
                        fmwPortEntity.setTransferred(true);
                    } else {
                        fmwPortEntity.setTransferred(false);
                    }

                    // 各タイド時刻をずらす
                    calendar.add(Calendar.MINUTE, +2);
                    dateValue = new Date(calendar.getTimeInMillis());
                    saveTideDemoData(fmwPortEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the port with copyToRealm in its own transaction on a fresh default instance; any
     * exception cancels the transaction and returns false, and the instance is closed in every
     * case.
     */
    public static boolean saveTideDemoData(FMWPortEntity fmwPortEntity) {
        boolean result = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealm(fmwPortEntity);
            realm.commitTransaction();

            result = true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return result;
    }

    /**
     * ダイビングログの保存
     */
    public static boolean saveDivingLogData(FMDivingLogEntity divingLogEntity) {
        boolean result = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // copyToRealmOrUpdate requires the entity class to have a primary key, and it
            // overwrites a row with the same key instead of failing as a duplicate.
            realm.copyToRealmOrUpdate(divingLogEntity);
            realm.commitTransaction();

            result = true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
                result = false;
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return result;
    }

    /**
     * Follows the same pattern as saveDivingLogData for a single diving point and returns true
     * only after the commit succeeds.
     */
    public static boolean saveDivingPointData(FMDivingPointEntity divingPointEntity) {
        boolean result = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(divingPointEntity);
            realm.commitTransaction();

            result = true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
                result = false;
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return result;
    }

    /**
     * OBB variant: reads the JSON from a file system path and stores photo paths inside the
     * mounted OBB folder. It also copies "title" and "memo" into each log, and otherwise follows
     * the same steps, failure handling, id rule and time rules as the asset variant.
     */
    private void insertDivingLogDemoData(String absoluteJsonFilePath, Context context) {
        // 写真情報の取得(デモ写真)
        List<String> strings = new ArrayList<>();
        // The mounted folder is resolved again here, once for each JSON file.
        String mountedTestDir = ObbUtil.getMountedObbAssetsFolder(context) + DEMO_FILE_PATH_PHOTO_OBB;

        strings.add(mountedTestDir + "photo_1.png");
        strings.add(mountedTestDir + "photo_2_1.png");
        strings.add(mountedTestDir + "photo_2_2.png");
        strings.add(mountedTestDir + "photo_3.png");
        strings.add(mountedTestDir + "photo_4.png");

        // JSONのパース
        final int deviceid = FMPreferenceManager.getActiveDeviceId();
        try {
            // A null AssetManager makes getROOTJSONObjectFromFile open the path as a plain file.
            JSONObject jsonRootObject = getROOTJSONObjectFromFile(null, absoluteJsonFilePath);
            JSONArray jsonPhotoArray = jsonRootObject.getJSONArray("photo");
            JSONArray jsonDivingLogArray = jsonRootObject.getJSONArray("DivingLog");
            JSONArray jsonPointArray;

            //DivingLogの読み込み
            for (int i = 0; i < jsonDivingLogArray.length(); i++) {
                JSONObject jsonInnerObject = jsonDivingLogArray.getJSONObject(i);

                FMDivingLogEntity logEntity = LogListSource.createFMDivingLogEntity();
                logEntity.setGroupNum(0);
                // Unlike the asset variant, each log entry here must carry "title" and "memo"
                // strings; otherwise getString throws and the rest of the file is skipped.
                logEntity.setTitle(jsonInnerObject.getString("title"));
                logEntity.setDeviceid(deviceid);
                logEntity.setStartTime(stringToDate(jsonInnerObject.getString("startTime")));
                logEntity.setEndTime(stringToDate(jsonInnerObject.getString("endTime")));
                logEntity.setMemo(jsonInnerObject.getString("memo"));
                logEntity.setCreated(stringToDate(jsonInnerObject.getString("created")));

                // 写真情報のデモデータ追加
                RealmList<FMPhotoEntity> photoList = new RealmList<>();
                long theMostBigId = FMPhotoSource.getTheMostBigId();
                for (int j = 0; j < strings.size(); j++) {
                    JSONObject jsonInnerPhotoObject = jsonPhotoArray.getJSONObject(j);
                    String path = strings.get(j);
                    // Same id rule as the asset variant: the current highest id plus 1 through 5.
                    FMPhotoEntity entity = FMPhotoSource.addPhoto(theMostBigId + 1 + j,  path, stringToDate(jsonInnerPhotoObject.getString("time")).getTime(), "");
                    photoList.add(entity);
                }
                logEntity.setPhotos(photoList);
                saveDivingLogData(logEntity);
            }

            //Pointの読み込み
            jsonPointArray = jsonRootObject.getJSONArray("Point");
            for (int i = 0; i < jsonPointArray.length(); i++) {
                JSONObject jsonInnerObject = jsonPointArray.getJSONObject(i);

                FMDivingPointEntity divingPointEntity = LogListSource.createFMDivingLogPointEntity();
                divingPointEntity.setGroupNum(0);
                divingPointEntity.setDeviceid(deviceid);
                divingPointEntity.setLogType(jsonInnerObject.getInt("logType"));
                divingPointEntity.setLatlngalt(jsonInnerObject.getString("latlngalt"));
                divingPointEntity.setStart(stringToDate(jsonInnerObject.getString("start")));
                divingPointEntity.setEnd(stringToDate(jsonInnerObject.getString("end")));
                divingPointEntity.setTime(stringToDate(jsonInnerObject.getString("time")));
                divingPointEntity.setDeleteFlg(false);
                divingPointEntity.setCountryCode("OTH"); // "OTH"固定値

                saveDivingPointData(divingPointEntity);
            }

            //潮汐の読み込み
            {
                final String deviceName = FMWSettingSource.getInstance().getDeviceName();
                final FMDeviceEntity deviceEntity = new FMDeviceDataSource().getDevice(deviceName);

                TimeZone tz = TimeZone.getTimeZone("UTC");
                tz.setRawOffset(0);//timezone:0
                Calendar calendar = Calendar.getInstance(tz);
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.MINUTE, -10);

                Date dateValue = new Date(calendar.getTimeInMillis());
                JSONArray jsonTideArray = jsonRootObject.getJSONArray("tide");
                // Ports are staggered two minutes apart starting ten minutes ago, and only the
                // final entry is marked transferred, exactly as in the asset variant.
                for (int i = 0; i < jsonTideArray.length(); i++) {
                    JSONObject jsonInnerObject = jsonTideArray.getJSONObject(i);

                    FMWPortEntity fmwPortEntity = new FMWPortEntity();
                    fmwPortEntity.setDevice(deviceEntity);
                    fmwPortEntity.setPortId(jsonInnerObject.getInt("portId"));
                    fmwPortEntity.setPortListId(0);
                    fmwPortEntity.setSt(1);
                    fmwPortEntity.setDatetime(new Date());
                    fmwPortEntity.setAreaName(jsonInnerObject.getString("areaName"));
                    fmwPortEntity.setCountryName(jsonInnerObject.getString("countryName"));
                    fmwPortEntity.setCityName(jsonInnerObject.getString("cityName"));
                    fmwPortEntity.setTimeDiff(jsonInnerObject.getInt("timeDiff"));
                    fmwPortEntity.setDstDiff(jsonInnerObject.getInt("dstDiff"));
                    fmwPortEntity.setDstRule(jsonInnerObject.getInt("dstRule"));
                    fmwPortEntity.setDstStatus(false);
                    fmwPortEntity.setLatitude(jsonInnerObject.getDouble("latitude"));
                    fmwPortEntity.setLongitude(jsonInnerObject.getDouble("longitude"));
                    fmwPortEntity.setTideHour(jsonInnerObject.getString("tideHour"));
                    fmwPortEntity.setTideMinute(jsonInnerObject.getString("tideMinute"));
                    fmwPortEntity.setTideDate("2020/02/13");

                    fmwPortEntity.setUpdateDatetime(dateValue);

                    if (i == (jsonTideArray.length() - 1)) {
                        fmwPortEntity.setTransferred(true);
                    } else {
                        fmwPortEntity.setTransferred(false);
                    }

                    // 各タイド時刻をずらす
                    calendar.add(Calendar.MINUTE, +2);
                    dateValue = new Date(calendar.getTimeInMillis());
                    saveTideDemoData(fmwPortEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole text from the asset when am is set, and otherwise from the file path; lines
     * are joined without separators.
     */
    private JSONObject getROOTJSONObjectFromFile(AssetManager am, String absoluteJsonFilePath) throws JSONException {
        InputStream is = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();

        try {
            if (am != null) {
                is = am.open(absoluteJsonFilePath);
            } else {
                is = new FileInputStream(new File(absoluteJsonFilePath));
            }
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            // Whatever was read before an IOException stays in the builder; if nothing was read,
            // the empty string makes the JSONObject constructor throw, and the caller skips that
            // file.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 読み込みに失敗した場合も、それまでに読み込めた内容でパースする
        return new JSONObject(builder.toString());
    }

    /**
     * Expects the day followed directly by the time, so a string ending in "01093000" means day 01
     * at 09:30:00. It is parsed in the device's default time zone because no zone is set on the
     * format, and it returns null when the string does not match.
     */
    private Date stringToDate(String stringDate) {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHHmmss"); // Uppercase "HH": 24 hour format
        Date date = null;
        try {
            date = dateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
