/*
 * Loads bundled demo data into Realm and shifts it so that it appears recent. initializeDemoData
 * is the entry point: it deletes step-tracker rows for device id 0, then, in demo mode, rebuilds
 * them from the diff text files, inserts the activity JSON files once, and shifts every stored
 * demo date by whole days toward today. Each file is read either from a mounted OBB folder as a
 * plain file or from the APK assets through AssetManager. ObbUtil.getAssetsRootPath decides which
 * source is used. All demo rows are tied to device id 0, which also keys the delete, count and
 * list queries.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWRealmUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDWDemoDataSource {

    /**
     * Step-tracker record lines start with this single space, and every space is stripped before
     * the line is split. Any other line ends the current tagged block.
     */
    private static final String DEMO_DATA_START = " ";
    /**
     * Bit mask applied to the eighth record field. When that bit is set, the row is flagged as an
     * activity-log step entry.
     */
    private static final int STEP_TRACKER_OPTION_MISSION_LOG_ACTIVITY = 1;
    private static final int STEP_TRACKER_OPTION_INTERVAL = 2;

    /**
     * URL prefix stored as the photo path when photos come from APK assets. The OBB branch stores
     * an absolute file path instead.
     */
    public static final String DEMO_FILE_PATH_PHOTO_FULL = "file:///android_asset/obb/assets/photos/";
    public static final String DEMO_FILE_PATH_PHOTO_FULL_OBB = "/photos/";
    /**
     * Relative paths starting with obb/assets are passed to AssetManager. The matching *_OBB
     * suffixes are appended to the mounted OBB folder and opened as plain files.
     */
    public static final String DEMO_FILE_PATH_PHOTO = "obb/assets/photos";
    public static final String DEMO_FILE_PATH_ACTIVITY = "obb/assets/demo/mudmaster/activity_point";
    private static final String DEMO_FILE_PATH_DIFF = "obb/assets/demo/mudmaster/diff";
    /**
     * Ends with a slash so that callers can append a bare file name.
     */
    public static final String DEMO_FILE_PATH_ACTIVITY_OBB = "/demo/mudmaster/activity_point/";
    private static final String DEMO_FILE_PATH_DIFF_OBB = "/demo/mudmaster/diff/";

    private static final String DEMO_TAG_LOCATIONS = "DEMO_LOCATIONS";
    private static final String DEMO_TAG_STEP_TRACKER = "DEMO_STEP_TRACKER";
    private static final String DB_KEY_DEMO = "demo";
    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * Stored as-is on activity entities, which take this offset in milliseconds.
     */
    public static final long DEMO_TIME_ZONE_MILLI_SECOND = 32400000L;
    /**
     * 32400000 / 1000 / 60 = 540. Points take this minutes form, while activities take the
     * millisecond constant, so keep the two units apart when editing.
     */
    public static final long DEMO_TIME_ZONE_MINUTES = DEMO_TIME_ZONE_MILLI_SECOND / 1000 / 60;
    /**
     * Number of activity arrays read from each JSON file, named Activity1 to Activity3. Each one
     * needs a matching Information entry at index 0 to 2.
     */
    private static final int ACTIVITY_DEMO_DATA_NUM = 3;
    public static final long DEMO_DIFF_TIME = 0;

    /**
     * Order matters. Step-tracker rows are wiped on every call and rebuilt relative to today's
     * midnight. Activity data is inserted only if device 0 has none yet, and is then moved forward
     * by updateDemoActivityLogDate. The cache is cleared even when demo mode is off, because
     * clearDemoData ran anyway.
     */
    public static void initializeDemoData() {
        // Runs before the demo-mode check, so leaving demo mode also removes demo step-tracker
        // rows.
        clearDemoData();
        if (isDemoMode()) {
            Context context = CommonApplication.getInstance().getApplicationContext();
            setDemoStepTrackerData(context);
            // Prevents duplicate activities, points and altitudes on repeated launches. Only the
            // date shift is redone.
            if (!isAlreadyInsertedDemoActivityData()) {
                setActivityLogDemoDataFromJSON(context);
            }
            updateDemoActivityLogDate();
        }
        ActivityDataCache.clearCache();
    }

    /**
     * Deletes only step-tracker rows whose deviceId is 0. Activities, points and altitudes of the
     * demo device are kept. Any failure is printed, and the Realm instance is always closed.
     */
    private static void clearDemoData(){//realmのデータ削除
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmResults<MDWStepTrackerEntity> mdwStepTrackerEntities = realm.where(MDWStepTrackerEntity.class)
                    .equalTo(DB_KEY_DEVICE_ID, Integer.valueOf(0))
                    .findAll();
            realm.beginTransaction();
            for (MDWStepTrackerEntity stepTracker : mdwStepTrackerEntities) {
                stepTracker.deleteFromRealm();
            }
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Counts activities attached to the demo device id 0. Any non-zero count is treated as the
     * complete demo set already being present.
     */
    private static boolean isAlreadyInsertedDemoActivityData() {
        return MDWActivitySource.count(getDemoDeviceEntity()) > 0;
    }

    /**
     * @return ダミーデバイスを取得
     */
    private static MDWDeviceEntity getDemoDeviceEntity() {
        // Builds a new in-memory object on every call. Callers use only its id of 0 for queries,
        // and its name and timestamps for the activity's device field.
        MDWDeviceEntity mdwDeviceEntity = new MDWDeviceEntity();
        mdwDeviceEntity.setDeviceId(0);
        mdwDeviceEntity.setName("DEMO_DEVICE_ID");
        return mdwDeviceEntity;
    }

    /**
     * Both branches finish in setDiffDemoFileData. The OBB branch hands over a single path from
     * ObbUtil.getAssetsPath with a null AssetManager, so it is opened as a plain file. The asset
     * branch parses each file listed under the diff folder in turn. An IOException while listing
     * is only printed, and no rows are added.
     */
    private static void setDemoStepTrackerData(Context context) {
        String obbPath = ObbUtil.getAssetsRootPath();
        if(obbPath != null && !obbPath.isEmpty()) {
            // Log tags only mark which branch ran.
            Log.i("setDemoStepTrackerData", "setDemoStepTrackerData222222");
            setDiffDemoFileData(null, ObbUtil.getAssetsPath(context,DEMO_FILE_PATH_DIFF_OBB,false));
        }else {
            Log.i("setDemoStepTrackerData", "setDemoStepTrackerData111111");
            AssetManager assetManager = context.getResources().getAssets();
            try {
                // Asset names come back without their folder, so the folder and a slash are
                // prefixed before opening.
                String files[] = assetManager.list(DEMO_FILE_PATH_DIFF);
                for(String fileName : files) {
                    setDiffDemoFileData(assetManager, DEMO_FILE_PATH_DIFF + "/" + fileName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Selects the activity JSON files and calls the matching insertActivityLogDemoData overload
     * for each one. The OBB overload takes a full file path plus the Context, and the asset
     * overload takes the AssetManager and a relative path.
     */
    private static void setActivityLogDemoDataFromJSON(Context context){
        String obbPath = ObbUtil.getAssetsRootPath();
        if(obbPath != null && !obbPath.isEmpty()){
            String path = ObbUtil.getMountedObbAssetsFolder(context) + DEMO_FILE_PATH_ACTIVITY_OBB;
            File f = new File(path);
            // File.list returns null when the folder is missing or unreadable. The null check then
            // skips insertion entirely.
            String[] files = f.list();
            if(files != null) {
                for(String fileName : files) {
                    insertActivityLogDemoData(path + fileName,context);
                }
            }

        }else {
            AssetManager assetManager = context.getResources().getAssets();
            try {
                String files[] = assetManager.list(DEMO_FILE_PATH_ACTIVITY);
                if(files != null) {
                    for (String fileName : files) {
                        insertActivityLogDemoData(assetManager, DEMO_FILE_PATH_ACTIVITY + "/" + fileName);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Parses one diff text file and writes all of its step-tracker rows in a single Realm
     * transaction. Any exception, such as a short or non-numeric record, cancels the transaction,
     * so none of that file's rows are kept. A null assetManager means filePath is a filesystem
     * path.
     */
    private static void setDiffDemoFileData(AssetManager assetManager, String filePath) {
        Realm realm = null;
        BufferedReader br = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            String line;
            String id = "";
            // The zone comes from getTimeZone as its own instance, so setting the raw offset
            // affects only this calendar. The offset is the home-setting time zone in
            // milliseconds.
            TimeZone gmt = TimeZone.getTimeZone("UTC");
            gmt.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
            Calendar cal = Calendar.getInstance(gmt);
            // Truncates to midnight of the current day in that zone, then adds the configured diff
            // time. The result, now, is the base for every record timestamp.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Both values are cast to int, so they must fit in int milliseconds, about plus or
            // minus 24.8 days.
            cal.add(Calendar.MILLISECOND, (int)MDWHomeSettingSource.getDiffTime());
            long now = cal.getTimeInMillis();
            // Running sum of record deltas in milliseconds. It is reset to zero each time a new
            // tag block starts.
            long offset = 0;
            InputStream in;
            if(assetManager != null) {
                in = assetManager.open(filePath);
            }else {
                in = new FileInputStream(new File(filePath));
            }
            br = new BufferedReader(new InputStreamReader(in));

            line = br.readLine();
            // Small state machine. A line starting with DEMO_STEP_TRACKER sets id. Following
            // space-prefixed lines become rows. The first other line clears id and is then checked
            // again as a possible new tag.
            while (line != null) {
                switch (id) {
                    case DEMO_TAG_STEP_TRACKER:
                        if (line.startsWith(DEMO_DATA_START)) {
                            // Every space is removed, not only the leading one. For example, " 60,
                            // 1,2,3,4,5,0,1" becomes "60,1,2,3,4,5,0,1".
                            line = line.replaceAll(DEMO_DATA_START, "");
                            String[] data = line.split(",");
                            // Field 0 is a delta in seconds added cumulatively. Records of 60 and
                            // then 30 give offsets of 60000 and 90000 ms past now.
                            offset += Long.parseLong(data[0]) * 1000;
                            // A fresh Date is returned on each call, so every entity keeps its own
                            // timestamp.
                            Date now_date = cal.getTime();
                            now_date.setTime(offset + now);
                                MDWStepTrackerEntity mdwStepTrackerEntity = MDWStepTrackerDataSource.createDefaultData();
                                mdwStepTrackerEntity.setMeasureDate(now_date);
                                mdwStepTrackerEntity.setDeviceId(0);
                                mdwStepTrackerEntity.setCountryCode("OTH");
                                // Fields 1 to 5 are summed into one step count. With the example
                                // line above, the step count is 15.
                                mdwStepTrackerEntity.setStep(Long.parseLong(data[1])
                                        + Long.parseLong(data[2])
                                        + Long.parseLong(data[3])
                                        + Long.parseLong(data[4])
                                        + Long.parseLong(data[5]));
                                // Field 6 is stored unchanged. Field 7 is masked with bit 1: a
                                // value of 3 gives the flag true, and a value of 2 gives false.
                                mdwStepTrackerEntity.setExValue(Long.parseLong(data[6]));
                                if ((Long.parseLong(data[7]) & STEP_TRACKER_OPTION_MISSION_LOG_ACTIVITY) == 1) {
                                    mdwStepTrackerEntity.setActivityLog(true);
                                } else {
                                    mdwStepTrackerEntity.setActivityLog(false);
                                }
                                mdwStepTrackerEntity.setUpdated(now_date);
                                mdwStepTrackerEntity.setCreated(now_date);
                                // copyToRealmOrUpdate merges by primary key. The id set by
                                // createDefaultData determines whether rows are added or replaced.
                                realm.copyToRealmOrUpdate(mdwStepTrackerEntity);
                                _Log.d(mdwStepTrackerEntity.getDeviceId() + ":" + mdwStepTrackerEntity.getStepTrackerId() + ":" + mdwStepTrackerEntity.getMeasureDate() + ":" + mdwStepTrackerEntity.getStep() + ":" + mdwStepTrackerEntity.isActivityLog());
                        } else {
                            // A non-record line ends the block. The check below still sees this
                            // same line, so back-to-back tag lines work.
                            id = "";
                        }
                        break;
                    default:
                        break;
                }
                // Tag detection runs only when no block is open. A tag-prefixed line inside a
                // block first ends the block through the else branch, then restarts it here.
                if (id.isEmpty() && line.startsWith(DEMO_TAG_STEP_TRACKER)) {
                    MDWRealmUtils.getPrimaryNextId(MDWStepTrackerEntity.class, "stepTrackerId");
                    id = DEMO_TAG_STEP_TRACKER;
                    offset = 0;
                }
                line = br.readLine();
            }
            // Commits only after the whole file has been read without error.
            realm.commitTransaction();
        } catch (Exception e) {
            // Cancels the transaction opened at the start, so a partial file leaves no rows
            // behind.
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds demo points, three activities, their altitude series and the first activity's photos
     * from one JSON file read through AssetManager. Each entity is handed to its source class for
     * storage. Only JSONException is caught, so a NumberFormatException from a time field or an
     * index error propagates to the caller.
     */
    private static void insertActivityLogDemoData(AssetManager assetManager, String fileName) {
        List<String> photos = new ArrayList<>();
        try {
            // Photos are picked by name: any file whose name contains A., B. or C. is used, in the
            // order the listing returns.
            String files[] = assetManager.list(DEMO_FILE_PATH_PHOTO);
            if(files != null) {
                for (String photo : files) {
                    if (photo.contains("A.") || photo.contains("B.") || photo.contains("C.")) {
                        photos.add(DEMO_FILE_PATH_PHOTO_FULL + photo);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The photo count decides how many MyPoint times are kept as photo times.
        final int pos = photos.size();
        Date nowDate = Calendar.getInstance().getTime();

        // Created and updated are set to the load time and are not shifted later by
        // updateDemoActivityLogDate.
        MDWDeviceEntity mdwDeviceEntity = getDemoDeviceEntity();

        mdwDeviceEntity.setCreated(nowDate);
        mdwDeviceEntity.setUpdated(nowDate);
        try {
            JSONObject root = getROOTJSONObjectFromFile(assetManager,fileName);
            List<Long> photoTimes = new ArrayList<>();
            //MyPointDemoの場合
            {
                JSONArray mypoints = root.getJSONArray("MyPoint");
                for (int j = 0; j < mypoints.length(); j++) {
                    JSONObject point = mypoints.getJSONObject(j);
                    MDWNodeEntity nodeEntity = new MDWNodeEntity();
                    nodeEntity.setLng(point.getDouble("lon"));
                    nodeEntity.setLat(point.getDouble("lat"));
                    nodeEntity.setAlt(point.getDouble("alt"));
                    long time = getMilliTimeFromSecondTime(point.getString("time"));
                    nodeEntity.setTime(time);
                    // Photo j takes the time of MyPoint j. For this to work, MyPoint must hold at
                    // least as many entries as there are photos.
                    if (j < pos) {
                        photoTimes.add(time);
                    }
                    MDWPointEntity pointEntity = MDWPointSource.create();
                    pointEntity.setDeviceId(mdwDeviceEntity.getDeviceId());
                    pointEntity.setTitle(point.getString("title"));
                    pointEntity.setMemo(point.getString("memo"));
                    pointEntity.setPoint(nodeEntity);
                    pointEntity.setDate(new Date(time));
                    // Every demo point gets the same icon and the fixed demo zone, in minutes,
                    // with no DST.
                    pointEntity.setIcon(R.drawable.qx_sd9_point_icon);
                    pointEntity.setCountryCode("OTH");
                    pointEntity.setTimeZone(DEMO_TIME_ZONE_MINUTES);
                    pointEntity.setDst(0L);
                    pointEntity.setDstDiff(0L);
                    pointEntity.setMissionLog(true);

                    // Each point is stored one at a time as it is parsed.
                    MDWPointSource.setPointMemoryData(pointEntity);
                }
            }

            for(int i = 0; i < ACTIVITY_DEMO_DATA_NUM; i++){
                JSONArray locations = root.getJSONArray("Activity" + (i + 1));
                MDWActivityEntity mdwActivityEntity = MDWActivitySource.create();
                // Both start with the current time. If an activity array has only one entry, the
                // else-if below never runs, and endTime keeps that construction time.
                Date startTime = new Date();
                Date endTime = new Date();
                RealmList<MDWNodeEntity> mdwNodeEntityList = new RealmList<>();
                ArrayList<MDWAltitudeEntity> altitudeEntities = new ArrayList<>(locations.length());
                // Holds the altitude id of the first sample. Each later sample gets the next
                // integer.
                int id = -1;
                for(int j = 0; j < locations.length(); j++) {
                    JSONObject point = locations.getJSONObject(j);
                    MDWNodeEntity nodeEntity = new MDWNodeEntity();
                    nodeEntity.setLng(point.getDouble("lon"));
                    nodeEntity.setLat(point.getDouble("lat"));
                    nodeEntity.setAlt(point.getDouble("alt"));
                    long time = getMilliTimeFromSecondTime(point.getString("time"));
                    nodeEntity.setTime(time);
                    mdwNodeEntityList.add(nodeEntity);
                    if (j == 0) {
                        startTime.setTime(time);
                        // The first sample uses the defaulting factory, and its altitudeId is read
                        // back as the base. If that id is 10 and there are three locations, the
                        // ids are 10, 11 and 12.
                        MDWAltitudeEntity altitudeEntity = getNewAltitudeEntity((long)nodeEntity.getAlt(), time);
                        altitudeEntities.add(altitudeEntity);
                        id = altitudeEntities.get(j).getAltitudeId();
                    } else if (j == locations.length() - 1) {
                        endTime.setTime(time);
                    }
                    // Runs for the last index as well, so the final point gets both an end time
                    // and an altitude entry.
                    if (j > 0) {
                        id++;
                        // The three-argument overload builds a plain entity with an explicit id,
                        // bypassing createDefaultData.
                        MDWAltitudeEntity altitudeEntity = getNewAltitudeEntity((long)nodeEntity.getAlt(), time, id);
                        altitudeEntities.add(altitudeEntity);
                    }
                }

                mdwActivityEntity.setCourse(mdwNodeEntityList);
                // Altitudes are stored separately from the activity, keyed by device id 0, and are
                // found again by that id when dates are shifted.
                MDWAltitudeDataSource.setAltitudeDataList(altitudeEntities);

                // Only Activity1 receives photos. The same list becomes both the photo and the
                // selected-photo list.
                if(i == 0){
                    RealmList<MDWPhotoEntity> mdwPhotoEntityList = new RealmList<>();
                    for(int j = 0; j < photos.size(); j++) {
                        MDWPhotoEntity mdwPhotoEntity = new MDWPhotoEntity();
                        // A new id is taken for each photo inside the loop.
                        int nextId = MDWRealmUtils.getPrimaryNextId(MDWPhotoEntity.class, "id");
                        mdwPhotoEntity.setId(nextId);
                        mdwPhotoEntity.setDeleted(false);
                        mdwPhotoEntity.setPath(photos.get(j));
                        mdwPhotoEntity.setTime(photoTimes.get(j));
                        mdwPhotoEntityList.add(mdwPhotoEntity);
                    }
                    mdwActivityEntity.setPhotos(mdwPhotoEntityList);
                    mdwActivityEntity.setSelectedPhotos(mdwPhotoEntityList);
                }

                mdwActivityEntity.setDevice(mdwDeviceEntity);
                // Information[i] supplies the title for Activity(i+1).
                mdwActivityEntity.setTitle(root.getJSONArray("Information").getJSONObject(i).getString("title"));
                mdwActivityEntity.setCountryCode("OTH");
                mdwActivityEntity.setStart_time(startTime);
                mdwActivityEntity.setEnd_time(endTime);
                // The activity's own time is its end time. The zone is the millisecond constant,
                // not the minutes one used for points.
                mdwActivityEntity.setTime(endTime);
                mdwActivityEntity.setTimeZone(DEMO_TIME_ZONE_MILLI_SECOND);
                mdwActivityEntity.setNowStatus(3L);
                MDWActivitySource.setActivityLogData(mdwActivityEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the AssetManager overload, but the JSON file and photos are read from the mounted
     * OBB folder. Stored photo paths are therefore absolute filesystem paths rather than asset
     * URLs.
     */
    private static void insertActivityLogDemoData(String fileName , Context context) {

        List<String> photos = new ArrayList<>();
        // The OBB folder path plus /photos/ already ends with a slash, so names are appended
        // directly.
        String path = ObbUtil.getMountedObbAssetsFolder(context) + DEMO_FILE_PATH_PHOTO_FULL_OBB;
        File f = new File(path);
        String[] files = f.list();
        if(files != null) {
            for(String photo : files) {
                if (photo.contains("A.") || photo.contains("B.") || photo.contains("C.")) {
                    photos.add(path + photo);
                }
            }
        }

        final int pos = photos.size();
        Date nowDate = Calendar.getInstance().getTime();

        MDWDeviceEntity mdwDeviceEntity = getDemoDeviceEntity();

        mdwDeviceEntity.setCreated(nowDate);
        mdwDeviceEntity.setUpdated(nowDate);
        try {
            // A null AssetManager makes getROOTJSONObjectFromFile open fileName as a plain file.
            JSONObject root = getROOTJSONObjectFromFile(null,fileName);
            List<Long> photoTimes = new ArrayList<>();
            //MyPointDemoの場合
            {
                JSONArray mypoints = root.getJSONArray("MyPoint");
                for (int j = 0; j < mypoints.length(); j++) {
                    JSONObject point = mypoints.getJSONObject(j);
                    MDWNodeEntity nodeEntity = new MDWNodeEntity();
                    nodeEntity.setLng(point.getDouble("lon"));
                    nodeEntity.setLat(point.getDouble("lat"));
                    nodeEntity.setAlt(point.getDouble("alt"));
                    long time = getMilliTimeFromSecondTime(point.getString("time"));
                    nodeEntity.setTime(time);
                    // As in the asset variant, photo times are taken from the first MyPoint
                    // entries.
                    if (j < pos) {
                        photoTimes.add(time);
                    }
                    MDWPointEntity pointEntity = MDWPointSource.create();
                    pointEntity.setDeviceId(mdwDeviceEntity.getDeviceId());
                    pointEntity.setTitle(point.getString("title"));
                    pointEntity.setMemo(point.getString("memo"));
                    pointEntity.setPoint(nodeEntity);
                    pointEntity.setDate(new Date(time));
                    pointEntity.setIcon(R.drawable.qx_sd9_point_icon);
                    pointEntity.setCountryCode("OTH");
                    pointEntity.setTimeZone(DEMO_TIME_ZONE_MINUTES);
                    pointEntity.setDst(0L);
                    pointEntity.setDstDiff(0L);
                    pointEntity.setMissionLog(true);

                    MDWPointSource.setPointMemoryData(pointEntity);
                }
            }

            // Activity data is written once per call for each of the three arrays. Repeated calls
            // on the same file would add more activities, which initializeDemoData avoids through
            // its count check.
            for(int i = 0; i < ACTIVITY_DEMO_DATA_NUM; i++){
                JSONArray locations = root.getJSONArray("Activity" + (i + 1));
                MDWActivityEntity mdwActivityEntity = MDWActivitySource.create();
                Date startTime = new Date();
                Date endTime = new Date();
                RealmList<MDWNodeEntity> mdwNodeEntityList = new RealmList<>();
                ArrayList<MDWAltitudeEntity> altitudeEntities = new ArrayList<>(locations.length());
                int id = -1;

                for(int j = 0; j < locations.length(); j++) {
                    JSONObject point = locations.getJSONObject(j);
                    MDWNodeEntity nodeEntity = new MDWNodeEntity();
                    nodeEntity.setLng(point.getDouble("lon"));
                    nodeEntity.setLat(point.getDouble("lat"));
                    nodeEntity.setAlt(point.getDouble("alt"));
                    long time = getMilliTimeFromSecondTime(point.getString("time"));
                    nodeEntity.setTime(time);
                    mdwNodeEntityList.add(nodeEntity);
                    if (j == 0) {
                        startTime.setTime(time);
                        MDWAltitudeEntity altitudeEntity = getNewAltitudeEntity((long)nodeEntity.getAlt(), time);
                        altitudeEntities.add(altitudeEntity);
                        id = altitudeEntities.get(j).getAltitudeId();
                    } else if (j == locations.length() - 1) {
                        endTime.setTime(time);
                    }
                    if (j > 0) {
                        id++;
                        MDWAltitudeEntity altitudeEntity = getNewAltitudeEntity((long)nodeEntity.getAlt(), time, id);
                        altitudeEntities.add(altitudeEntity);
                    }
                }

                mdwActivityEntity.setCourse(mdwNodeEntityList);
                MDWAltitudeDataSource.setAltitudeDataList(altitudeEntities);

                if(i == 0){
                    RealmList<MDWPhotoEntity> mdwPhotoEntityList = new RealmList<>();
                    for(int j = 0; j < photos.size(); j++) {
                        MDWPhotoEntity mdwPhotoEntity = new MDWPhotoEntity();
                        int nextId = MDWRealmUtils.getPrimaryNextId(MDWPhotoEntity.class, "id");
                        mdwPhotoEntity.setId(nextId);
                        mdwPhotoEntity.setDeleted(false);
                        mdwPhotoEntity.setPath(photos.get(j));
                        mdwPhotoEntity.setTime(photoTimes.get(j));
                        mdwPhotoEntityList.add(mdwPhotoEntity);
                    }
                    mdwActivityEntity.setPhotos(mdwPhotoEntityList);
                    mdwActivityEntity.setSelectedPhotos(mdwPhotoEntityList);
                }

                mdwActivityEntity.setDevice(mdwDeviceEntity);
                mdwActivityEntity.setTitle(root.getJSONArray("Information").getJSONObject(i).getString("title"));
                mdwActivityEntity.setCountryCode("OTH");
                mdwActivityEntity.setStart_time(startTime);
                mdwActivityEntity.setEnd_time(endTime);
                mdwActivityEntity.setTime(endTime);
                mdwActivityEntity.setTimeZone(DEMO_TIME_ZONE_MILLI_SECOND);
                mdwActivityEntity.setNowStatus(3L);
                MDWActivitySource.setActivityLogData(mdwActivityEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves all demo activities, photos, altitudes and points of device 0 forward by a whole
     * number of days. After the shift, the first listed activity falls on the current GTS date,
     * and each time of day is unchanged. Since diff is recomputed from stored data, a second run
     * on the same day computes a diff of 0.
     */
    private static void updateDemoActivityLogDate() {
        TimeZone gmt = TimeZone.getTimeZone("UTC");
        gmt.setRawOffset(0);
        // Target date from the home settings. Only its calendar day is used.
        Date now_date = MDWHomeSettingSource.getGTSDate();
        _Log.d("MMMMM:now:" + now_date);
        long now = now_date.getTime();
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // All updates happen in one transaction, and any exception cancels the transaction. An
            // empty activity list makes get(0) throw, so nothing is shifted.
            realm.beginTransaction();

            MDWDeviceEntity mdwDeviceEntity = getDemoDeviceEntity();
            List<MDWActivityEntity> source = MDWActivitySource.list(mdwDeviceEntity);
            // The reference is the start time of the first element returned by
            // MDWActivitySource.list. Its order decides which activity lands on today.
            Date first = source.get(0).getStart_time();
            long firstMilliTime = first.getTime();
            _Log.d("MMMMM:first:" + source.get(0).getStart_time());
            Calendar cal = Calendar.getInstance();
            // Both instants are truncated to midnight in the default zone, so diff is a whole-day
            // difference. For example, a start at 14:30 five days ago gives 432000000 ms.
            cal.setTimeInMillis(firstMilliTime);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            firstMilliTime = cal.getTimeInMillis();
            cal.setTimeInMillis(now);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            long diff = cal.getTimeInMillis() - firstMilliTime;

            for (int i = 0; i < source.size(); i++) {
                MDWActivityEntity activityHistoryEntity = source.get(i);
                RealmList<MDWNodeEntity> locations = activityHistoryEntity.getCourse();
                for(int j = 0; j < locations.size(); j++) {
                    // Course nodes, photos and the activity's three dates all move by the same
                    // diff, which keeps photos aligned with their track.
                    locations.get(j).setTime(locations.get(j).getTime() + diff);
                }
                RealmList<MDWPhotoEntity> mdwPhotoEntities = activityHistoryEntity.getPhotos();
                for(int j = 0; j < mdwPhotoEntities.size(); j++) {
                    mdwPhotoEntities.get(j).setTime(mdwPhotoEntities.get(j).getTime() + diff);
                }
                source.get(i).setStart_time(new Date(activityHistoryEntity.getStart_time().getTime() + diff));
                source.get(i).setEnd_time(new Date(activityHistoryEntity.getEnd_time().getTime() + diff));
                source.get(i).setTime(new Date(activityHistoryEntity.getTime().getTime() + diff));
                // The modified lists and the activity are written back explicitly before the next
                // activity is processed.
                realm.copyToRealmOrUpdate(mdwPhotoEntities);
                realm.copyToRealmOrUpdate(locations);
                realm.copyToRealmOrUpdate(source.get(i));
            }

            // Altitudes are looked up by the demo device id rather than through the activities, so
            // every altitude row for id 0 is shifted once.
            List<MDWAltitudeEntity> mdwAltitudeEntities = MDWAltitudeDataSource.getAlutitudeList(mdwDeviceEntity.getDeviceId());
            for (int i = 0; i < mdwAltitudeEntities.size(); i++) {
                MDWAltitudeEntity mdwAltitudeEntity = mdwAltitudeEntities.get(i);
                mdwAltitudeEntities.get(i).setMeasureDate(new Date(mdwAltitudeEntity.getMeasureDate().getTime() + diff));
            }
            realm.copyToRealmOrUpdate(mdwAltitudeEntities);

            List<MDWPointEntity> mdwPointEntities = MDWPointSource.list(mdwDeviceEntity);
            for (int i = 0; i < mdwPointEntities.size(); i++) {
                // The point date and its node time are both shifted, keeping them equal as they
                // were at insertion.
                mdwPointEntities.get(i).setDate(new Date(mdwPointEntities.get(i).getDate().getTime() + diff));
                MDWNodeEntity mdwNodeEntity = mdwPointEntities.get(i).getPoint();
                mdwNodeEntity.setTime(mdwNodeEntity.getTime() + diff);
                mdwPointEntities.get(i).setPoint(mdwNodeEntity);
            }
            realm.copyToRealmOrUpdate(mdwPointEntities);

            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

    }

    /**
     * Starts from MDWAltitudeDataSource.createDefaultData, so any defaults it sets, such as the id
     * the caller reads back, are kept. The created, measured and updated dates all equal the
     * sample time.
     */
    private static MDWAltitudeEntity getNewAltitudeEntity(long altitude, long time) {
        MDWAltitudeEntity altitudeEntity = MDWAltitudeDataSource.createDefaultData();
        altitudeEntity.setAltitude(altitude);
        altitudeEntity.setCreated(new Date(time));
        altitudeEntity.setMeasureDate(new Date(time));
        altitudeEntity.setDeviceId(0);
        altitudeEntity.setUpdated(new Date(time));
        return altitudeEntity;
    }

    /**
     * Builds a new entity with the id given by the caller instead of using createDefaultData. It
     * must stay consistent with the numbering started by the other overload.
     */
    private static MDWAltitudeEntity getNewAltitudeEntity(long altitude, long time, int i) {
        Date date = new Date(time);
        MDWAltitudeEntity altitudeEntity = new MDWAltitudeEntity();
        altitudeEntity.setAltitudeId(i);
        altitudeEntity.setAltitude(altitude);
        altitudeEntity.setCreated(date);
        altitudeEntity.setMeasureDate(date);
        altitudeEntity.setDeviceId(0);
        altitudeEntity.setUpdated(date);
        return altitudeEntity;
    }

    /**
     * Reads the whole file into one string and parses it as JSON. Lines are joined without
     * separators, and every space is removed before parsing, including spaces inside titles and
     * memos. Read errors are only printed, and parsing runs on whatever text was collected.
     */
    private static JSONObject getROOTJSONObjectFromFile(AssetManager assetManager, String fileName) throws JSONException {
        StringBuilder buf = new StringBuilder();
        InputStream in = null;
        BufferedReader br = null;
        try {
            if(assetManager != null) {
                in = assetManager.open(fileName);
            }else {
                in = new FileInputStream(new File(fileName));
            }
            br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
            }  catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if(br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The JSONException from parsing propagates to the caller, where the insert methods catch
        // it and abandon that file.
        return new JSONObject(buf.toString().replaceAll(" ",""));
    }

    /**
     * Converts seconds to milliseconds, so "1500000000" becomes 1500000000000. Non-numeric text
     * throws NumberFormatException.
     */
    private static long getMilliTimeFromSecondTime(String secondTime) {
        return Long.parseLong(secondTime) * 1000;
    }

    /**
     * Only stores the flag. Data is rebuilt when initializeDemoData is next called.
     */
    public static void setDemoMode(boolean isDemoMode) {
        MDWPreferenceManager.setDemoMode(isDemoMode);
    }

    /**
     * Read fresh from preferences on each call. It is checked by initializeDemoData after the
     * step-tracker delete.
     */
    public static boolean isDemoMode() {
        return MDWPreferenceManager.isDemoMode();
    }
}
