/*
 * Stores and queries dive logs and their dive points in the default Realm, and pages log lists out
 * to a LogListSourceOutput callback. The static save methods walk a watch's dive-point list in
 * order. For each point they skip any point whose start and end are already stored, attach a
 * position and country code, and then either create a log (for logType 1) or refresh the photos of
 * an existing log (for other types). They then store the point, and after the loop they add or
 * move a trailing logType 5 placeholder point for the last point's group. Other static methods
 * edit titles, memos, photos and coordinates, delete logs, and fill in country codes later; the
 * instance loadData methods run a query and pass one page to the callback. Many queries filter on
 * the active device id, which save sets through setActiveWatchName before any device-scoped read.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.location.Location;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.util.FMDateFormat;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class LogListSource {
    /**
     * Receives each page built by setDivingLogList; when it is null the page is still computed but
     * nobody receives it.
     */
    private LogListSourceOutput callback = null;
    /**
     * Page size, in logs, for the 1-based pages cut by setDivingLogList.
     */
    private final static int MAX= 6;

    public LogListSource(LogListSourceOutput _callback) {
        this.callback = _callback;
    }

    /**
     * Get the log list matching the given conditions
     */
    public void loadData(String queryType, Date startDate, Date endDate, int position, int rangeType) {
        // Filters the active device's logs by keywords and dates, newest start time first, then
        // passes the requested page to the callback.
        List<FMDivingLogEntity> list = findList(queryType, startDate, endDate, rangeType);
        setDivingLogList(list, position);
    }

    /**
     * Get all the log list
     */
    public void loadData(int cPostion) {
        // Takes every log of the active device, newest created first, and passes page cPostion to
        // the callback.
        List<FMDivingLogEntity> list = findList();
        setDivingLogList(list, cPostion);
    }

    /***
     * Get log Count
     */
    public static int count(){
        // Counts only logs of the active device; the null-or-empty branch and the final size both
        // give 0 when there are no logs.
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();
        RealmResults<FMDivingLogEntity> dataList  = realm.where(FMDivingLogEntity.class).equalTo("deviceid",deviceid).findAll();
        if(dataList == null || dataList.size() == 0){
            return 0;
        }
        return dataList.size();
    }

    /**
     * True when the active device has at least one diving log of any kind.
     */
    public static boolean existsDivingLog(){
        boolean res = false;
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();
        RealmResults<FMDivingLogEntity> dataLog  = realm.where(FMDivingLogEntity.class)
                .equalTo("deviceid", deviceid)
                .findAll();
        if (dataLog.size() != 0) {
            res = true;
        }
        return res;
    }

    /**
     * Matches startTime and endTime exactly, to the millisecond, for the active device only.
     */
    public static boolean existsTimeLog(Date start , Date end){
        boolean res = false;
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();
        RealmResults<FMDivingLogEntity> dataLog  = realm.where(FMDivingLogEntity.class)
                .equalTo("deviceid", deviceid)
                .equalTo("startTime" , start)
                .equalTo("endTime" , end)
                .findAll();
        if (dataLog.size() != 0) {
            res = true;
        }
        return res;
    }

    /**
     * Exact start and end match for the active device; save and setPointData both use it as the
     * check that keeps a point from being stored twice.
     */
    public static boolean existsDivingLogPointTime(Date start , Date end){
        boolean res = false;
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();
        RealmResults<FMDivingPointEntity> dataList  = realm.where(FMDivingPointEntity.class)
                .equalTo("deviceid", deviceid)
                .equalTo("start" , start)
                .equalTo("end" , end)
                .findAll();
        Log.i("existsDiving","existsDivingLogPointTime:"+dataList.size());
        if (dataList.size() != 0) {
            res = true;
        }
        return res;
    }

    /**
     * Save the received diving log list under the given watch name
     */
    public static void save(WatchIFReceptor.DivingLogDateList divingDateList) {
        // divingDateList is the only null check; its logList must be non-null and non-empty,
        // because the last element is read after the loop.
        Log.d("LogListSource", "save");
        if (divingDateList == null) {
            return;
        }
        final String deviceIdentifier = divingDateList.deviceIdentifier;
        final List<WatchIFReceptor.DivingPoint> divingPointList = divingDateList.logList;
        // The active watch name is set first, so that the device id read next and every
        // device-filtered lookup below refer to this watch.
        FMPreferenceManager.setActiveWatchName(deviceIdentifier);

        int deviceid = FMPreferenceManager.getActiveDeviceId();

        for (int cnt = 0; cnt < divingPointList.size(); cnt++) {

            WatchIFReceptor.DivingPoint divingPoint = divingPointList.get(cnt);

            // A point already stored with the same start and end is skipped entirely, so running
            // save again on the same list only repeats the trailing step after the loop.
            boolean isPointSave = existsDivingLogPointTime(divingPoint.start, divingPoint.end);
            if (isPointSave) {
                continue;
            }

            // The position is the first location recorded between the point's start and end; if
            // there is none, the first location from getClosestLocation for the start is used; if
            // that is also empty, latitude and longitude stay 0.
            List<FMLocationEntity> entityList = FMLocationDataSource.getLocationList(divingPoint.start, divingPoint.end, false);
            double latitude = 0;
            double longitude = 0;
            if (entityList != null && entityList.size() > 0) {
                FMLocationEntity entity = entityList.get(0);
                // Coordinates are held as strings and parsed here, so a value that is not numeric
                // throws NumberFormatException out of save.
                latitude = Double.parseDouble(entity.getLatitude());
                longitude = Double.parseDouble(entity.getLongitude());
            } else {
                entityList = FMLocationDataSource.getClosestLocation(divingPoint.start);
                if (entityList.size() > 0) {
                    FMLocationEntity entity = entityList.get(0);
                    latitude = Double.parseDouble(entity.getLatitude());
                    longitude = Double.parseDouble(entity.getLongitude());
                }
            }
            // The country code is looked up on each point's own coordinates, which is why this
            // overload queries inside the loop.
            String countryCode = CountryCodeDataSource.getCountryCodeSync(latitude, longitude);

            // For a "CN" code the coordinates are swapped for MapManager.convertGPS2China's result
            // before they are stored; the country code itself came from the unconverted values.
            if ("CN".equals(countryCode)) {
                LatLng latLng1 = MapManager.getInstance().convertGPS2China(latitude, longitude);
                longitude = latLng1.longitude;
                latitude = latLng1.latitude;
            }
            // For example, latitude 35.5 and longitude 139.25 give "35.5,139.25,0.0"; altitude is
            // always written as 0.0 by save.
            String latLngatlString = latitude + "," + longitude + "," + 0.0;

            Log.d("LogListSource", "latlngalt:" + latLngatlString);
            // These derived bounds set the window for the photo lookup and become the log's
            // startTime and endTime, while the log's created field gets the raw point start.
            Date divingStart = new Date(FMDateFormat.getDateStartTime(divingPoint.getStart()));
            Date divingEnd = new Date(FMDateFormat.getDateEndTime(divingPoint.getEnd()));

            //set dive data
            if (divingPoint.logType == 1) {
                // A logType 1 point opens a log, but only when the active device has no log with
                // this group number yet. In that case the log is created with the photos in the
                // window, and a leading logType 4 placeholder point is added.
                FMDivingLogEntity divingLogEntity = findLogByGroupNum(divingPoint.getLogId());
                if (divingLogEntity == null) {
                    RealmList<FMPhotoEntity> newPhotos = FMPhotoSource.list(divingStart.getTime(), divingEnd.getTime());
                    LogListSource.newLogData(deviceid, divingPoint.getStart(), divingStart, divingEnd, divingPoint.getLogId(), newPhotos, "");
                    LogListSource.setFirstNullPointData(deviceid, divingPoint, countryCode);
                }
            } else {
                // Any other logType replaces the group's photo list with the photos in this
                // point's own window; if no log matches, updateLogData catches the failure and
                // returns false, and save goes on.
                RealmList<FMPhotoEntity> photos = FMPhotoSource.list(divingStart.getTime(), divingEnd.getTime());
                LogListSource.updateLogData(divingPoint.getLogId(), deviceid, photos);
            }

            // The real point is stored after its log work, so a logType 1 point's log already
            // exists when its point is written.
            LogListSource.setPointData(divingPoint,deviceid,latLngatlString,countryCode);
        }

        // Only the last point in the list gets a trailing placeholder, built from its end time and
        // its log id.
        WatchIFReceptor.DivingPoint divingPoint = divingPointList.get(divingPointList.size() - 1);
        if(!LogListSource.setLastNullPointData(deviceid, divingPoint.getEnd().getTime(),divingPoint.getLogId())){
            return;
        }
    }


    /**
     * Same flow as the other save, except that one fixed Location, which must be non-null,
     * supplies the position and country code for every point, so both are worked out once before
     * the loop. fm_toList_defaultTitle reaches new logs through newLogData, which writes it into
     * memo and leaves title empty.
     */
    public static void save(WatchIFReceptor.DivingLogDateList divingDateList,
                            Location location, String fm_toList_defaultTitle) {
        Log.d("LogListSource", "save");
        if (divingDateList == null) {
            return;
        }
        final String deviceIdentifier = divingDateList.deviceIdentifier;
        final List<WatchIFReceptor.DivingPoint> divingPointList = divingDateList.logList;
        FMPreferenceManager.setActiveWatchName(deviceIdentifier);

        int deviceid = FMPreferenceManager.getActiveDeviceId();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String countryCode = CountryCodeDataSource.getCountryCodeSync(latitude, longitude);

        if ("CN".equals(countryCode)) {
            LatLng latLng1 = MapManager.getInstance().convertGPS2China(latitude, longitude);
            longitude = latLng1.longitude;
            latitude = latLng1.latitude;
        }

        String latLngatlString = latitude + "," + longitude + "," + 0.0;
        Log.d("LogListSource", "latlngalt:" + latLngatlString);

        for (int cnt = 0; cnt < divingPointList.size(); cnt++) {

            WatchIFReceptor.DivingPoint divingPoint = divingPointList.get(cnt);

            boolean isPointSave = existsDivingLogPointTime(divingPoint.start, divingPoint.end);
            if (isPointSave) {
                continue;
            }

            Date divingStart = new Date(FMDateFormat.getDateStartTime(divingPoint.getStart()));
            Date divingEnd = new Date(FMDateFormat.getDateEndTime(divingPoint.getEnd()));
            if(divingPoint.logType == 1){
                FMDivingLogEntity divingLogEntity = findLogByGroupNum(divingPoint.getLogId());
                if (divingLogEntity == null) {

                    RealmList<FMPhotoEntity> newPhotos = FMPhotoSource.list(divingStart.getTime(), divingEnd.getTime());
                    LogListSource.newLogData(deviceid, divingPoint.getStart(), divingStart, divingEnd,divingPoint.getLogId(), newPhotos,fm_toList_defaultTitle);
                    LogListSource.setFirstNullPointData(deviceid, divingPoint, countryCode);
                }
            }else{
                RealmList<FMPhotoEntity> photos = FMPhotoSource.list(divingStart.getTime(), divingEnd.getTime());
                LogListSource.updateLogData(divingPoint.getLogId(), deviceid, photos);
            }

            LogListSource.setPointData(divingPoint,deviceid,latLngatlString,countryCode);
        }

        //set last null point
        WatchIFReceptor.DivingPoint divingPoint = divingPointList.get(divingPointList.size() - 1);
        if(!LogListSource.setLastNullPointData(deviceid, divingPoint.getEnd().getTime(), divingPoint.getLogId())){
            return;
        }
    }

    /**
     * Creates the leading logType 4 placeholder point for a group, with latlngalt "00,00,00". Its
     * time and start are FMDateFormat.getDateStartTime of the dive start, and its end is the raw
     * dive start; the local named divingEnd holds that derived start value. Returns false after
     * cancelling when the transaction throws.
     */
    private static boolean setFirstNullPointData(final int deviceid, final WatchIFReceptor.DivingPoint divingPoint,final String countryCode){
        final Date divingStart = divingPoint.getStart();
        final Date divingEnd = new Date(FMDateFormat.getDateStartTime(divingStart));
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The primary key comes from getNextId, which reads the current maximum id, so
                    // ids keep rising by one as points are added.
                    FMDivingPointEntity divingPointEntity = realm.createObject(FMDivingPointEntity.class, getNextId());
                    divingPointEntity.setDeviceid(deviceid);
                    divingPointEntity.setTime(divingEnd);
                    divingPointEntity.setLatlngalt("00,00,00");
                    divingPointEntity.setStart(divingEnd);
                    divingPointEntity.setEnd(divingStart);
                    divingPointEntity.setCountryCode(countryCode);
                    divingPointEntity.setGroupNum(divingPoint.getLogId());
                    divingPointEntity.setLogType(4);
                }
            });
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Adds the trailing logType 5 placeholder for a group, or moves the existing one so that its
     * time and start are encPointTime and its end is FMDateFormat.getDateEndTime of that time. The
     * UTC Calendar round trip returns the same millisecond value, because a Date holds an instant
     * with no zone.
     */
    private static boolean setLastNullPointData(int deviceid,long encPointTime , int divLogId){

        final Date lastPointDate = new Date(encPointTime);
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset(0);
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTime(lastPointDate);
        final Date divingEnd = new Date(calendar.getTimeInMillis());

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The lookup is limited to the active device, so each device and group keeps at most
            // one trailing placeholder made through this path.
            final FMDivingPointEntity dpe = findEndDivingPointByLogId(divLogId);
            if (dpe == null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // New placeholders get an empty country code, unlike the leading ones,
                        // which copy the group's code.
                        FMDivingPointEntity divingPointEntity = realm.createObject(FMDivingPointEntity.class, getNextId());
                        divingPointEntity.setDeviceid(deviceid);
                        divingPointEntity.setTime(divingEnd);
                        divingPointEntity.setLatlngalt("00,00,00");
                        divingPointEntity.setStart(divingEnd);
                        divingPointEntity.setEnd(new Date(FMDateFormat.getDateEndTime(lastPointDate)));
                        divingPointEntity.setCountryCode("");
                        divingPointEntity.setGroupNum(divLogId);
                        divingPointEntity.setLogType(5);
                    }
                });
            } else {
                // The found entity is changed inside a manual transaction and written back with
                // copyToRealmOrUpdate, which matches on its primary key.
                realm.beginTransaction();
                dpe.setTime(divingEnd);
                dpe.setStart(divingEnd);
                dpe.setEnd(new Date(FMDateFormat.getDateEndTime(lastPointDate)));
                realm.copyToRealmOrUpdate(dpe);
                realm.commitTransaction();
            }
        } catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Stores one real dive point. Its time equals its start, and its logType is copied from the
     * watch data. It returns false without writing when the same start and end already exist for
     * the active device, and false after cancelling when the transaction throws.
     */
    private static boolean setPointData( final WatchIFReceptor.DivingPoint point , final int deviceid
            , final String latLngatlString , final String countryCode){

        if (existsDivingLogPointTime(point.getStart(), point.getEnd())) {
            return false;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    FMDivingPointEntity divingPointEntity = realm.createObject(FMDivingPointEntity.class, getNextId());
                    divingPointEntity.setDeviceid(deviceid);
                    divingPointEntity.setTime(point.getStart());
                    divingPointEntity.setLatlngalt(latLngatlString);
                    divingPointEntity.setStart(point.getStart());
                    divingPointEntity.setEnd(point.getEnd());
                    divingPointEntity.setCountryCode(countryCode);
                    divingPointEntity.setGroupNum(point.getLogId());
                    divingPointEntity.setLogType(point.getLogType());
                }
            });
        }catch (Exception e) {
            if(realm != null){
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Appends newPhotos after the log's current photos, with no duplicate check, unlike
     * updateLogPhotoDataByCamera. The log is found by groupNum alone, across all devices, and the
     * first match is used.
     */
    public static boolean updateLogPhotoDataByAdd(int groupNum,List<FMPhotoEntity> newPhotos){
        Realm realm = Realm.getDefaultInstance();

        final FMDivingLogEntity entity = realm.where(FMDivingLogEntity.class)
                .equalTo("groupNum",groupNum)
                .findFirst();

        RealmList<FMPhotoEntity> hasPhotos = entity.getPhotos();

        RealmList<FMPhotoEntity> newP = new RealmList<>();
        // Old photos come first and new ones follow; for example, photos [A, B] plus [C] become
        // [A, B, C].
        newP.addAll(hasPhotos);
        newP.addAll(newPhotos);

        realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            entity.setPhotos(newP);
            Log.i("FMPhotoEntity","FMPhotoEntity11:"+entity.getPhotos().size()
            +" newP.getTime():"+newP.size());
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Merges photos without duplicates. A new photo is skipped when an existing photo has the same
     * id and the same time. For example, existing (id 3, time 100) and (4, 200) plus new (3, 100)
     * and (5, 300) give 3, 4, 5 in that order.
     */
    public static boolean updateLogPhotoDataByCamera(int groupNum,RealmList<FMPhotoEntity> newPhotos){
        Realm realm = Realm.getDefaultInstance();

        final FMDivingLogEntity entity = realm.where(FMDivingLogEntity.class)
                .equalTo("groupNum",groupNum)
                .findFirst();

        RealmList<FMPhotoEntity> hasPhotos = entity.getPhotos();

        RealmList<FMPhotoEntity> newP = new RealmList<>();
        newP.addAll(hasPhotos);

        // The comparison uses only the photos the log had before this call, so repeats inside
        // newPhotos are all appended; when the log has no photos, every new photo is appended as
        // given.
        int size = hasPhotos.size();
        if(size != 0){
            for(FMPhotoEntity n : newPhotos){
                boolean found = false;
                for(int i = 0 ; i<size;i++){
                    FMPhotoEntity photo = hasPhotos.get(i);
                    long id = photo.getId();
                    long time = photo.getTime();
                    if(n.getId() == id && n.getTime() == time){
                        found = true;
                        break;
                    }
                }
                if(!found){
                    newP.add(n);
                }
            }
        }else{
            newP.addAll(newPhotos);
        }

        realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            entity.setPhotos(newP);
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Moves photos whose ids are in delPhotoList from the log's photo list to its selected list.
     * For example, photos [1, 2, 3] with ids [2] leave photos [1, 3] and add photo 2 after the
     * existing selected photos.
     */
    public static boolean updateLogPhotoDataByDelete(int groupNum , List<Long> delPhotoList){
        Realm realm = Realm.getDefaultInstance();
        // The transaction is opened before the query, so reading, changing and committing all
        // happen inside one transaction on one Realm instance.
        realm.beginTransaction();
        final FMDivingLogEntity entity = realm.where(FMDivingLogEntity.class)
                .equalTo("groupNum",groupNum)
                .findFirst();

        RealmList<FMPhotoEntity> beforePhotos = entity.getPhotos();
        RealmList<FMPhotoEntity> afterPhotos = new RealmList<>();
        // Removal works on a copy, so the loop below can walk beforePhotos while the removals
        // happen.
        afterPhotos.addAll(beforePhotos);

        RealmList<FMPhotoEntity> hasPhotos = entity.getSelectedPhotos();
        RealmList<FMPhotoEntity> newP = new RealmList<>();
        newP.addAll(hasPhotos);

        for(FMPhotoEntity photo : beforePhotos){
            if(delPhotoList.contains(photo.getId())){
                afterPhotos.remove(photo);
                newP.add(photo);
            }
        }
        boolean success;
        try {
            entity.setPhotos(afterPhotos);
            entity.setSelectedPhotos(newP);
            Log.i("FMPhotoEntity","FMPhotoEntity11:"+entity.getPhotos().size()
                    +" newP.getTime():"+afterPhotos.size());
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
            success = true;
        } catch (Exception e) {
            realm.cancelTransaction();
            success = false;
        } finally {
            realm.close();
        }
        return success;
    }

    /**
     * Sets the title and memo of the active device's log with this group number; when no log
     * matches, the failure is caught and false is returned.
     */
    public static boolean updateLogData(final int groupNum, String dlogName, String dlogMemo) {
        Realm realm = Realm.getDefaultInstance();
        final int deviceId = FMPreferenceManager.getActiveDeviceId();
        final FMDivingLogEntity entity = realm.where(FMDivingLogEntity.class)
                .equalTo("groupNum", groupNum)
                .equalTo("deviceid", deviceId)
                .findFirst();
        realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            entity.setTitle(dlogName);
            entity.setMemo(dlogMemo);
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Replaces the whole photo list of the log with the given group and device; it does not merge
     * with the photos already there.
     */
    public static boolean updateLogData(int groupNum, int deviceid,RealmList<FMPhotoEntity> photos){
        Realm realm = Realm.getDefaultInstance();
        final FMDivingLogEntity entity = realm.where(FMDivingLogEntity.class)
                .equalTo("groupNum",groupNum)
                .equalTo("deviceid", deviceid)
                .findFirst();
        realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            entity.setPhotos(photos);
            realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            return false;
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return true;
    }

    /**
     * Rewrites latlngalt and the country code of the stored points that match the model's points.
     * It returns true when the model or its point list is null.
     */
    public static boolean updateLogPointLatlngalt(int groupNum , DivingLogModel model){
        if(model == null){
            return true;
        }

        List<DivingPointModel> list = model.getPointModels();
        if(list == null){
            return true;
        }

        Realm realm = Realm.getDefaultInstance();
        // Fetches every point in the group once; each model point is then matched by exact start
        // and end milliseconds, and only the first match is updated.
        final RealmResults<FMDivingPointEntity> entityList = realm.where(FMDivingPointEntity.class).equalTo("groupNum" , groupNum).findAll();
        boolean success = false;
        for(DivingPointModel me : list){
            int type = me.getLogType();
            // Only points of logType 1, 2 and 3 are updated, so the placeholder types 4 and 5 keep
            // their "00,00,00" value.
            if(type != 1 && type != 2 && type != 3){
                continue;
            }

            try {
                // success is set again for each eligible model point, so it ends as the last
                // eligible one left it, and it stays false when no point has type 1 to 3.
                success = true;
                for (FMDivingPointEntity entity : entityList) {
                    final Date st = me.getStart();
                    final Date en = me.getEnd();
                    if (entity.getStart().getTime() == me.getStart().getTime() && entity.getEnd().getTime() == me.getEnd().getTime()) {
                        // The async transaction runs on a background Realm, so the point is
                        // queried again there by group, start and end instead of using the outer
                        // entity. The method returns before those writes finish, so they do not
                        // affect success.
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                FMDivingPointEntity point = realm.where(FMDivingPointEntity.class)
                                        .equalTo("groupNum",groupNum)
                                        .equalTo("start" , st)
                                        .equalTo("end" , en)
                                        .findFirst();
                                double latitude = me.getLat();
                                double longitude = me.getLon();

                                String countryCode = CountryCodeDataSource.getCountryCodeSync(me.getLat(), me.getLon());

                                if ("CN".equals(countryCode)) {
                                    LatLng latLng = MapManager.getInstance().convertGPS2China(latitude, longitude);
                                    longitude = latLng.longitude;
                                    latitude = latLng.latitude;
                                }

                                // Unlike save, altitude comes from the model; for example, 35.5,
                                // 139.25 and altitude -12.0 give "35.5,139.25,-12.0".
                                String latLngatlString = latitude + "," + longitude + "," + me.getAti();
                                point.setLatlngalt(latLngatlString);
                                point.setCountryCode(countryCode);
                                realm.copyToRealmOrUpdate(point);
                            }
                        });
                        break;
                    }
                }
            } catch (Exception e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }
                success = false;
                continue;
            }
        }
        if (realm != null) {
            realm.close();
        }
        return success;
    }

    /**
     * Creates a log whose photos and selected photos are both filled from one list, with empty
     * title and memo, and with created equal to divingStart.
     */
    private static boolean setLogData(final int deviceid, final int groupNum, final Date divingStart,
         final Date divingEnd, final RealmList<FMPhotoEntity> photos){

        Realm realm = null;
        boolean success;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    FMDivingLogEntity divingLogEntity = realm.createObject(FMDivingLogEntity.class, getNextLogId());
                    divingLogEntity.setPhotos(photos);
                    divingLogEntity.setGroupNum(groupNum);
                    // Pick up to three photos: the first, the middle and the last
                    RealmList<FMPhotoEntity> selected = new RealmList<>();
                    // Worked cases: 5 photos select indexes 0, 2 and 4; 4 photos select 0, 2 and
                    // 3; 2 select 0 and 1; 1 selects 0; 0 leaves the selection empty.
                    int size = photos.size();
                    if (size > 0) {
                        selected.add(photos.get(0));
                        if (size > 1) {
                            if (size > 2) {
                                selected.add(photos.get(size / 2));
                                selected.add(photos.get(size - 1));
                            } else{
                                selected.add(photos.get(1));
                            }
                        }
                    }

                    divingLogEntity.setSelectedPhotos(selected);
                    divingLogEntity.setDeviceid(deviceid);
                    divingLogEntity.setCreated(divingStart);
                    divingLogEntity.setStartTime(divingStart);
                    divingLogEntity.setEndTime(divingEnd);
                    divingLogEntity.setTitle("");
                    divingLogEntity.setMemo("");
                }
            });
            success = true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            success = false;
        }  finally {
            if (realm != null) {
                realm.close();
            }
        }
        return success;
    }

    /**
     * Builds an unmanaged log that is not stored here. Its id is the current maximum plus one, so
     * two calls made before either log is stored get the same id.
     */
    public static FMDivingLogEntity createFMDivingLogEntity(){
        FMDivingLogEntity entity = new FMDivingLogEntity();
        entity.setLogId(getNextLogId());
        return entity;
    }

    /**
     * Unmanaged point with the next point id; the same rule about storing before the next call
     * holds as for logs.
     */
    public static FMDivingPointEntity createFMDivingLogPointEntity(){
        FMDivingPointEntity entity = new FMDivingPointEntity();
        entity.setId(getNextId());
        return entity;
    }

    /**
     * Creates a new log. Title is set to "" and memo receives fm_toList_defaultTitle. created
     * holds the raw dive start, while startTime and endTime hold the derived bounds from save; no
     * selected photos are set.
     */
    private static boolean newLogData(final int deviceid, final Date created, final Date divingStart,
          final Date divingEnd, final int groupNum,final RealmList<FMPhotoEntity> newPhotos,
          final String fm_toList_defaultTitle){
        Realm realm = null;
        boolean success;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    FMDivingLogEntity divingLogEntity = realm.createObject(FMDivingLogEntity.class, getNextLogId());
                    divingLogEntity.setGroupNum(groupNum);
                    divingLogEntity.setDeviceid(deviceid);
                    divingLogEntity.setCreated(created);
                    divingLogEntity.setStartTime(divingStart);
                    divingLogEntity.setEndTime(divingEnd);
                    divingLogEntity.setTitle("");
                    divingLogEntity.setMemo(fm_toList_defaultTitle);
                    divingLogEntity.setPhotos(newPhotos);
                }
            });
            success = true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            success = false;
        }  finally {
            if (realm != null) {
                realm.close();
            }
        }
        return success;
    }

    /**
     * The next log key is the highest stored logId plus one, or 1 when the table is empty; for
     * example, a maximum of 7 gives 8.
     */
    public static Integer getNextLogId(){
        Realm realm = Realm.getDefaultInstance();
        Number currentId = realm.where(FMDivingLogEntity.class).max("logId");

        int nextId;
        if(currentId == null) {
            nextId = 1;
        } else {
            nextId = currentId.intValue() + 1;
        }
        return nextId;
    }

    /**
     * Same rule for point ids; for example, an empty table gives 1, and a highest id of 41 gives
     * 42.
     */
    public static Integer getNextId(){
        Realm realm = Realm.getDefaultInstance();
        Number currentId = realm.where(FMDivingPointEntity.class).max("id");

        int nextId;
        if(currentId == null) {
            nextId = 1;
        } else {
            nextId = currentId.intValue() + 1;
        }
        return nextId;
    }

    /**
     * Delete corresponding log
     */
    public static boolean delete(List<Integer> groupNums) {

        // An empty list returns false at once without opening a Realm.
        if(groupNums.size() == 0){
            return false;
        }
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            Integer[] ints = groupNums.toArray(new Integer[groupNums.size()]);
            // The query matches logs by group number alone, so logs of every device with these
            // numbers are affected.
            RealmQuery<FMDivingLogEntity> findAll = realm.where(FMDivingLogEntity.class).in("groupNum", ints);
            RealmResults<FMDivingPointEntity> entityList = realm.where(FMDivingPointEntity.class).in("groupNum", ints).findAll();

            // Points are not removed: each one is flagged with setDeleteFlg(true) in the same
            // transaction in which the logs are deleted, so either both changes are committed or
            // the transaction is cancelled.
            for (FMDivingPointEntity entity : entityList) {
                entity.setDeleteFlg(true);
            }
            findAll.findAll().deleteAllFromRealm();

            realm.commitTransaction();
            return true;
        } catch (Exception e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
            // A failure is logged, and the method falls through to return false.
            Log.e("Error DeleteMode", e.getMessage());
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return false;
    }

    /**
     * Fills in the country code of logs stored with the code "99", using a network lookup on each
     * log's logType 1 point. It does nothing while the device has no connection.
     */
    public static void updatePrcCountryData() {
        //If the network of the device is not connected, the network is not queried
        if (!NetworkStatus.getInstance().isConnected()){
            return;
        }
        Realm realm = Realm.getDefaultInstance();
        RealmResults<FMDivingLogEntity> logList = realm.where(FMDivingLogEntity.class).equalTo("countryCode", "99").findAll();

        for (FMDivingLogEntity entity : logList) {
            // first() on an empty result throws, so every such log is expected to have a logType 1
            // point for its device and group.
            FMDivingPointEntity point = realm.where(FMDivingPointEntity.class).equalTo("deviceid", entity.getDeviceid())
                    .equalTo("groupNum" , entity.getGroupNum())
                    .equalTo("logType" , 1)
                    .findAll().first();
            DivingPointModel pointModel = new DivingPointModel(point);
            Log.d("updatePrcCountryData" ,"__lat:" + pointModel.getLat() + ",lon:" + pointModel.getLon());
            // A null code from the lookup leaves that log untouched and moves on to the next.
            String code = GeoDataSource.syncHttpRequestLatLng(pointModel.getLat(), pointModel.getLon());
            //If no country code could be obtained, skip the update
            if(code == null){
                continue;
            }
            Log.d("updatePrcCountryData" ,"__countryCode:" + code);
            if("CN".equals(code)){
                // For "CN" an ArcGIS address lookup is started; its callback stores the address
                // and asks for a location, while the code below writes the country code without
                // waiting for it.
                final ArcGisGeocodeSource geoDataSource = new ArcGisGeocodeSource();
                geoDataSource.setCallback(new ArcGisGeocodeSourceOutput() {
                    String address = "";
                    @Override
                    public void onGetAddress(String address) {
                        this.address = address;
                        geoDataSource.getLocation(address);
                    }

                    @Override
                    public void onGetLocation(Point point) {
                    }
                });
                geoDataSource.getAddress(pointModel.getLat(), pointModel.getLon());
            }
            // Each log is written in its own short transaction on the same Realm instance that
            // read it.
            realm.beginTransaction();
            entity.setCountryCode(code);
            realm.commitTransaction();
        }
    }

    /**
     * Counts the active device's logs that still carry the code "99".
     */
    public static int getUnknownCount() {
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();
        RealmResults<FMDivingLogEntity> dataList = realm.where(FMDivingLogEntity.class)
                .equalTo("deviceid", deviceid)
                .equalTo("countryCode", "99")
                .findAll();
        return dataList.size();
    }

    /**
     * Get all log lists
     */
    public static List<FMDivingLogEntity> findList() {
        // The result is a live Realm result sorted by created, newest first; the loop only logs
        // each country code.
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();
        List<FMDivingLogEntity> dataList = realm.where(FMDivingLogEntity.class)
                .equalTo("deviceid", deviceid)
                .findAllSorted("created", Sort.DESCENDING);
        for (FMDivingLogEntity entity : dataList) {
            _Log.d("###List_countryCode = " + entity.getCountryCode());
        }

        return dataList;
    }

    /**
     * Get corresponding log based on groupnum
     */
    public static FMDivingLogEntity findLogByGroupNum(int groupNum) {
        // Returns the first log of the active device with this group number, or null when there is
        // none; save uses the null case to decide whether to create a log.
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();

        RealmQuery<FMDivingLogEntity> query = realm.where(FMDivingLogEntity.class).equalTo("deviceid", deviceid)
                .equalTo("groupNum", groupNum);

        return query.findFirst();
    }

    /**
     * Get corresponding log point record based on groupnum
     */
    public static List<FMDivingPointEntity> findDivingPointListByLogId(int groubNum) {
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();
        // Points come back oldest first by time, so a group's leading placeholder, whose time is
        // its day-start value, sorts ahead of the real points.
        List<FMDivingPointEntity> dataList = realm.where(FMDivingPointEntity.class)
                .equalTo("deviceid", deviceid)
                .equalTo("groupNum", groubNum)
                .findAllSorted("time", Sort.ASCENDING);

        for (FMDivingPointEntity entity : dataList) {
            _Log.d("###List_countryCode = " + entity.getCountryCode());
        }
        return dataList;
    }

    /**
     * Get corresponding log start point record based on groupnum
     */
    public static FMDivingPointEntity findStartDivingPointByLogId(int logId) {
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();

        // Assumes the group has a logType 1 point, since first() throws on an empty result.
        FMDivingPointEntity entity =  realm.where(FMDivingPointEntity.class).equalTo("deviceid", deviceid)
                .equalTo("groupNum" , logId)
                .equalTo("logType" , 1)
                .findAll().first();
        _Log.d("###List_countryCode = " + entity.getCountryCode());
        return entity;
    }

    /**
     * Get selected qualified log list based on search conditions
     */
    private static List<FMDivingLogEntity> findList(String queryType, Date startDate, Date endDate, int rangeType) {
        Realm realm = Realm.getDefaultInstance();
        int deviceid = FMPreferenceManager.getActiveDeviceId();

        // Starts from the active device's logs sorted by startTime, newest first, and queries on
        // those results so that the sort order carries through.
        RealmQuery<FMDivingLogEntity> query = realm.where(FMDivingLogEntity.class).equalTo("deviceid", deviceid)
                .findAllSorted("startTime", Sort.DESCENDING)
                .where();

        if (queryType != null) {
            // Keywords are split on runs of whitespace; each keyword matches title or memo as a
            // case-insensitive substring, and the keywords are OR-ed together, so "reef night"
            // finds logs containing either word.
            String[] query_array = queryType.split("[\\s]+");
            if (query_array.length > 0) {
                for (int i = 0; i < query_array.length; i++) {
                    if (i != 0) {
                        query = query.or();
                    }
                    query = query
                            .contains("title", query_array[i], Case.INSENSITIVE)
                            .or().contains("memo", query_array[i], Case.INSENSITIVE);
                    Log.d("realmQuery","queryArray:"+i+":"+query_array[i]);
                }
                // Turning the results back into a query means that the date conditions below are
                // AND-ed with the keyword match instead of joining its OR chain.
                query  = query.findAll().where();
            }
        }
        if (startDate != null) {
            // The start bound is inclusive: a log starting exactly at startDate is kept.
            query.greaterThanOrEqualTo("startTime", startDate);
            Log.d("realmQuery","time:start:"+startDate);
            query  = query.findAll().where();
        }

        if (endDate != null) {
            // With rangeType 3 the end moves forward 86,400,000 ms, one day, so that with the
            // exclusive bound below a day-start endDate still takes in logs from that whole day.
            if (rangeType == 3){
                endDate = new Date(endDate.getTime() + (60 * 60 * 24 * 1000));
            }
            query.lessThan("startTime", endDate);
            query  = query.findAll().where();
            Log.d("realmQuery","time:end:"+endDate);
        }

        return query.findAll();
    }

    private void setDivingLogList(List<FMDivingLogEntity> dataList, int cPostion) {

        // cPostion is a 1-based page number of MAX entries. With 14 logs, page 1 gives indexes 0
        // to 6 and page 3 gives 12 to 14, clamped to 2 entries. cPostion must be at least 1, or
        // subList throws; a page past the last one comes back empty.
        int start = (cPostion - 1) * MAX;
        int end = start + MAX ;

        // hasSize is the total before paging, and it goes to the callback so that it can tell how
        // many logs exist beyond this page.
        int hasSize = dataList.size();

        if(hasSize < end){
            end = hasSize;
        }
        if(hasSize < start){
            start = hasSize;
        }
        // subList returns a view of the query results, not a separate copy.
        List<FMDivingLogEntity> list = dataList.subList(start, end);

        if (callback != null) {
            callback.setDivingLogList(list,hasSize);
        }
    }

    /**
     * Finds the trailing logType 5 placeholder of a group for the active device, or null when
     * there is none; setLastNullPointData uses this to choose between adding and moving one.
     */
    public static FMDivingPointEntity findEndDivingPointByLogId(final int groupNum) {
        Realm realm = Realm.getDefaultInstance();
        final int deviceid = FMPreferenceManager.getActiveDeviceId();
        final FMDivingPointEntity dpe = realm.where(FMDivingPointEntity.class)
                .equalTo("deviceid", deviceid)
                .equalTo("groupNum" , groupNum)
                .equalTo("logType" , 5)
                .findFirst();

        return dpe;

    }


}
