/*
 * Turns data received from the watch interface into Realm activity and point records for the
 * device named in RMWSettingSource, and builds route data to send back. setLogData splits GPS log
 * records into groups by header date and passes each group to saveLogData. saveLogData drops spike
 * points (isFarRemoveLog, getSpeed), thins close points (isNearRemoveLog), skips groups whose
 * country code is "CN" or empty, and stores an activity whose photos are chosen by
 * setPhotoActivity. Point-memory records go through setPointMemoryData and savePointMemoryData,
 * and makeRouteData uses makeCouseData and createCouseList to add midpoints to a custom route.
 * Writes run inside Realm transactions that are cancelled on an exception, and each Realm instance
 * is closed in a finally block.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.location.Location;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWCouseModel;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every member is static. The synchronized methods (setLogData, setPointMemoryData, updatePoints,
 * setPhotoActivity, updateActivity) share the class lock, so two of them never run at the same
 * time.
 */
public class RMWWatchIFReceptorSource {

    /**
     * Reports how many unknown-country records the country update resolved. It counts unknown
     * activities plus unknown points, reruns both country updates, counts again and passes the
     * drop to onGeocodingSuccess. With no device it reports onGeocodingError(0) at once.
     */
    static public void unknownDatafix(WatchIFReceptor.EXTRangemanGeocodingObserver observer){
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);
        if( null == deviceEntity){
            _Log.d("unknownDatafix:onGeocodingError(0):");
            observer.onGeocodingError(0);
            return;
        }

        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();

            // The count is taken before any update so that the later count can be subtracted from
            // it. For example, 4 activities plus 3 points gives 7; if 2 remain afterwards, 5 is
            // reported.
            int before
                    = RMWActivitySource.getUnknownCount(deviceEntity)
                    + RMWPointSource.getUnknownCount(deviceEntity);

            // The activity update runs its own transaction; the point update writes inside this one.
            RMWActivitySource.updatePrcCountryData(deviceEntity);
            realm.beginTransaction();
            RMWPointSource.updatePrcCountryData(deviceEntity);
            realm.commitTransaction();

            int after
                    = RMWActivitySource.getUnknownCount(deviceEntity)
                    + RMWPointSource.getUnknownCount(deviceEntity);

            int pos = before - after;

            _Log.d("unknownDatafix:onGeocodingSuccess:" + pos);
            observer.onGeocodingSuccess(pos);

        } catch( Exception e ){
            Log.e("Error", "__" + e.getMessage());
            if( null != realm ){
                // The failure may come from the activity update or from a count, when no
                // transaction is open, so cancelTransaction is only called while one is active.
                if( realm.isInTransaction() ){
                    realm.cancelTransaction();
                }
                observer.onGeocodingError(0);
            }
        } finally {
            if( null != realm ) {
                realm.close();
            }
        }
    }


    /**
     * Groups consecutive records with the same logHeaderdate and saves each group once the header
     * changes. Groups are found by adjacency only: headers A,A,B,A give three groups [A,A], [B],
     * [A], and the last A group is then skipped by saveLogData if the first one was stored.
     * Returns without saving when there is no device or the list is null.
     */
    static public synchronized void setLogData(List<WatchIFReceptor.LogData> logDataList)
    {
        _Log.d("setLogData");
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);
        if( null == deviceEntity){
            _Log.d("device is null");
            return;
        }
        if (logDataList != null) {
            _Log.d("logDataList size:" + logDataList.size());
        } else {
            _Log.d("logDataList is null");
            return;
        }

        long timeZoneMilliseconds = RMWSettingSource.getInstance().getTimeZoneMilliseconds();
        Date logHeaderDate = null; //前回日付

        List<WatchIFReceptor.LogData> tmpDataList = new ArrayList<WatchIFReceptor.LogData>();
        for (WatchIFReceptor.LogData point : logDataList) {
            Log.d("___", "logDataList:" + point.date.toString() + ",timeZone:" + timeZoneMilliseconds + ",lat:" + point.latitude + ",lng:" + point.longitude);


            // The first record opens the first group and sets the header that later records are
            // compared against.
            if ( null == logHeaderDate ) {
                //一番初め
                logHeaderDate = point.logHeaderdate;
                tmpDataList.add(point);
                continue;
            }

            // compareTo compares the exact instants, so two headers only a millisecond apart start
            // separate groups.
            if (logHeaderDate.compareTo(point.logHeaderdate) != 0) {
                //別日付のとき
                //そのまま保存

                saveLogData(logHeaderDate, tmpDataList, deviceEntity, timeZoneMilliseconds);

                //更新
                logHeaderDate = point.logHeaderdate;

                // A fresh list is made instead of clearing the old one, because saveLogData can
                // append to the list it was given.
                tmpDataList = new ArrayList<WatchIFReceptor.LogData>();
                tmpDataList.add(point);
            } else {
                //同じlist
                tmpDataList.add(point);
            }
        }

        //最後のグループを保存
        _Log.d("tmpDataList.size()" + tmpDataList.size());
        // The list is empty here only when logDataList was empty. In that case logHeaderDate is
        // still null, and this check keeps saveLogData from getting a null header.
        if (tmpDataList.size() > 0) {
            saveLogData(logHeaderDate, tmpDataList, deviceEntity, timeZoneMilliseconds);
        }
    }

    /**
     * Location.distanceBetween writes the distance in meters into results[0] and bearings into the
     * remaining slots. Only the distance is returned.
     */
    static public float getDistance(double latA, double lngA, double latB, double lngB){
        float[] results = new float[3];
        Location.distanceBetween(latA,lngA,latB,lngB,results);
        return results[0];
    }

    /**
     * Speed in meters per second from a to b. The time gap is cut to whole seconds by long
     * division, so 1500 ms counts as 1 s. For example, 30 m over 10 s gives 3.0. A gap under one
     * second gives t = 0, and float division then yields Infinity, or NaN when the distance is
     * also 0.
     */
    static public float getSpeed(WatchIFReceptor.LogData a, WatchIFReceptor.LogData b){
        float d = getDistance(a.latitude, a.longitude, b.latitude, b.longitude);
        long t = (b.date.getTime() - a.date.getTime()) / 1000;
        float v = d / (t);
        return( v );
    }

    /**
     * Treats b as a spike when reaching it from a, or leaving it for c, is more than k = 6 times
     * the direct a-to-c speed. For example, with a direct speed of 2 m/s, an a-to-b speed of 15
     * m/s exceeds 12 and returns true. Comparisons involving NaN are false, so they keep the
     * point.
     */
    static public boolean isFarRemoveLog(WatchIFReceptor.LogData a, WatchIFReceptor.LogData b, WatchIFReceptor.LogData c)
    {
        final float k = 6.0f;

        float speed_ab = getSpeed(a, b);
        float speed_bc = getSpeed(b, c);
        float speed_ac = getSpeed(a, c);

        //アウトラインのみ判断
        if( ( speed_ab > speed_ac * k ) || ( speed_bc > speed_ac * k ) ){
            _Log.d("speed_ab:"+ speed_ab + ",speed_bc:"+ speed_bc + ",speed_ac:"+ speed_ac);
            return true;
        }

        return false;
    }

    /**
     * True when the two fixes are less than 5 meters apart, by the same distance as getDistance.
     */
    static public boolean isNearRemoveLog(WatchIFReceptor.LogData a, WatchIFReceptor.LogData b)
    {
        final float dist_near = 5.0f;
        float dist = getDistance(a.latitude, a.longitude, b.latitude, b.longitude);
        _Log.d("dist:"+ dist );
        if( dist < dist_near ){
            return true;
        }
        return false;
    }

    /**
     * Filters one log group and stores it as a single activity. The steps are a duplicate check by
     * header date, padding a single point, spike removal, near-point thinning, building nodes, the
     * country check and a transactional write. headerDate must not be null, because it is passed
     * to existHeaderDate. An already stored header returns at once, so logs sent again are not
     * stored twice.
     */
    static public void saveLogData(Date headerDate, List<WatchIFReceptor.LogData> tmpDataList, RMWDeviceEntity deviceEntity, long timeZoneMilliseconds) {


        if( RMWActivitySource.existHeaderDate(deviceEntity,headerDate) ){
            _Log.d("existHeaderDate:true:"+deviceEntity+","+headerDate.toString());
            return;
        }

        _Log.d("saveLogData1:"+ tmpDataList.size());

        //1個のアクティビティ保存処理

        // 1点だけのときは同じ点を複製して2点にする
        if( tmpDataList.size() == 1 ) {
            // The same object is added a second time, so both nodes share one time. With two
            // points, neither filter below runs, because both need at least three.
            tmpDataList.add( tmpDataList.get(0) );  // タイムおかしいけど...
        }

        int size;
        size = tmpDataList.size();
        List<WatchIFReceptor.LogData> nearNodeList;
        // Endpoints are always kept. Each inner point is tested against its neighbours in the
        // unfiltered list, so dropping one point does not change the test for the next. In
        // [p0,p1,p2,p3], p2 is still judged against p1 even if p1 was removed.
        if( size >= 3 ) {
            //遠くを結んだデータを削除
            nearNodeList = new ArrayList<WatchIFReceptor.LogData>();
            for( int i = 0;i < size;i++ ){
                WatchIFReceptor.LogData logData = tmpDataList.get(i);
                if( i == 0 || i == size-1 ){
                    nearNodeList.add(logData);
                } else {
                    WatchIFReceptor.LogData logDataBack = tmpDataList.get(i-1);
                    WatchIFReceptor.LogData logDataForward = tmpDataList.get(i+1);

                    if (isFarRemoveLog(logDataBack,logData,logDataForward)) {
                        _Log.d("isFarRemoveLog_remove:");
                        continue;
                    }
                    nearNodeList.add(logData);
                }
            }
            tmpDataList = nearNodeList;
        }

        //近くのポイントを削除
        size = tmpDataList.size();
        // A point is dropped when the next point in the list is within 5 m, and the last point is
        // always kept, so only the last point of a close cluster remains. For example, with p0, p1
        // and p2 each 2 m apart and p3 far away, the result is [p2, p3].
        if( size >= 3 ) {
            nearNodeList = new ArrayList<WatchIFReceptor.LogData>();
            for( int i = 0;i < size;i++ ){
                WatchIFReceptor.LogData logData = tmpDataList.get(i);
                if( i == size - 1 ){
                    nearNodeList.add(logData);
                } else {
                    WatchIFReceptor.LogData logDataForward = tmpDataList.get(i+1);
                    if( isNearRemoveLog(logData,logDataForward) ){
                        _Log.d("isNearRemoveLog_remove:");
                        continue;
                    }
                    nearNodeList.add(logData);
                }
            }
            tmpDataList = nearNodeList;
        }

        _Log.d("saveLogData2:"+ tmpDataList.size());

        // Both filters keep the last point, so this only returns for an empty input list.
        if( tmpDataList.size() < 1 ){
            return;
        }

        RealmList<RMWNodeEntity> nodeEntities = new RealmList<RMWNodeEntity>();

        Date date = null;
        for (WatchIFReceptor.LogData point : tmpDataList) {
            // indexOf finds the first equal element, so date is the time of the first kept record
            // and becomes the activity date.
            if( 0 == tmpDataList.indexOf(point) ){
                date = point.date;
            }
            RMWNodeEntity nodeEntity = new RMWNodeEntity();
            nodeEntity.setLng(point.longitude);
            nodeEntity.setLat(point.latitude);
            nodeEntity.setAlt(point.altitude);
            nodeEntity.setTemp(point.temperature);
            nodeEntity.setPress(point.pressure);
            nodeEntity.setTime(point.date.getTime());
            nodeEntities.add(nodeEntity);
        }

        //国コードを取得.
        String countryCode = RMWActivitySource.getCountryCode(nodeEntities);
        // Unlike point memory, which converts "CN" coordinates, activities in "CN" or with no
        // country code are not stored at all.
        if (countryCode.equals("CN") || countryCode.equals("")) {
            _Log.d("### not saveLogData countrycode :" + countryCode);
            return;
        }

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();

            // The activity entity is created inside the open transaction. setPhotoActivity reads
            // the first and last node, so nodeEntities must not be empty, which the earlier size
            // check ensures.
            RMWActivityEntity activityEntity = setPhotoActivity( nodeEntities );

            activityEntity.setDevice(deviceEntity);
            activityEntity.setCourse(nodeEntities);
            activityEntity.setCountryCode(countryCode);
            activityEntity.setTimeZone(timeZoneMilliseconds);
            activityEntity.setLogHeaderdate(headerDate);
            activityEntity.setDate(date);
            // copyToRealmOrUpdate writes a new entity or overwrites one that has the same primary
            // key.
            realm.copyToRealmOrUpdate(activityEntity);
            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d(e.getMessage());
            if( null != realm ) {
                realm.cancelTransaction();
            }
        } finally {
            if( null != realm ) {
                realm.close();
            }
        }
    }

    /**
     * Saves each point-memory record whose time is not yet stored for the device. Each record runs
     * in its own transaction, so a failed record does not undo earlier ones. The list must not be
     * null, because its size is logged before any check.
     */
    static public synchronized void setPointMemoryData(List<WatchIFReceptor.PointMemoryData> pointMemoryDataList)
    {
        _Log.d("setPointMemorData:"+pointMemoryDataList.size());

        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);
        long timeZoneMilliseconds = RMWSettingSource.getInstance().getTimeZoneMilliseconds();

        if( null == deviceEntity){
            return;
        }

        for (WatchIFReceptor.PointMemoryData point : pointMemoryDataList) {
            if(RMWPointSource.existWithTime(deviceEntity, point.date.getTime()) == false){
                savePointMemoryData( deviceEntity, point, timeZoneMilliseconds );
            }
        }

    }

    /**
     * Stores one point-memory record as a point entity with one node. Double.compare(0.0, -0.0) is
     * not 0, so only an exact positive 0.0 for both latitude and longitude counts as the no-fix
     * case that is skipped.
     */
    static public void savePointMemoryData( RMWDeviceEntity deviceEntity, WatchIFReceptor.PointMemoryData pointMemoryData, long timeZoneMilliseconds ) {

        _Log.d("savePointMemoryData:" + pointMemoryData.date.getTime() );

        int compaerLng = Double.compare( 0.0, pointMemoryData.longitude );
        int compaerLat = Double.compare( 0.0, pointMemoryData.latitude );

        if( compaerLng == 0 && compaerLat == 0 ){
            _Log.d("### not saveLogData lat lon 0 ");
            return;
        }

        // The country is looked up from the raw coordinates, before any conversion. An empty code
        // means no save.
        String countryCode = RMWPointSource.getCountryCode( pointMemoryData.longitude, pointMemoryData.latitude );
        if( countryCode.equals("") ){
            _Log.d("### not saveLogData countrycode :" + countryCode);
            return;
        }

        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            RMWPointEntity pointEntity = RMWPointSource.create();

            RMWNodeEntity nodeEntity = new RMWNodeEntity();

            // For "CN" the coordinates are converted by MapManager.convertGPS2China and written
            // back into the passed record, so the caller's object holds the converted values after
            // this call.
            if( "CN".equals( countryCode ) ){
                LatLng coord = MapManager.getInstance().convertGPS2China( pointMemoryData.latitude, pointMemoryData.longitude );
                pointMemoryData.latitude = coord.latitude;
                pointMemoryData.longitude = coord.longitude;
            }


            nodeEntity.setLng(pointMemoryData.longitude);
            nodeEntity.setLat(pointMemoryData.latitude);
            nodeEntity.setAlt(pointMemoryData.altitude);
            nodeEntity.setTemp(pointMemoryData.temperature);
            nodeEntity.setPress(pointMemoryData.pressure);
            nodeEntity.setTime(pointMemoryData.date.getTime());

            pointEntity.setDevice( deviceEntity );
            pointEntity.setIcon(pointMemoryData.IconID);
            pointEntity.setPoint(nodeEntity);
            pointEntity.setDate(pointMemoryData.date);
            pointEntity.setCountryCode(countryCode);
            pointEntity.setTimeZone(timeZoneMilliseconds);

            realm.copyToRealmOrUpdate(pointEntity);

            realm.commitTransaction();
        } catch (Exception e) {
            _Log.d(e.getMessage());
            if( null != realm ) {
                realm.cancelTransaction();
            }
        } finally {
            if( null != realm ) {
                realm.close();
            }
        }
    }

    /**
     * Reruns only the point country update for the current device in one transaction, the same as
     * the second half of unknownDatafix but without counting.
     */
    static public synchronized void updatePoints()
    {
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);

        if( null == deviceEntity){
            _Log.d("device is null");
            return;
        }

        Realm realm = Realm.getDefaultInstance();

        try {

            realm.beginTransaction();

            RMWPointSource.updatePrcCountryData(deviceEntity);

            realm.commitTransaction();
        } catch( Exception e ) {
            _Log.d(e.getMessage());
            if( null != realm ) {
                realm.cancelTransaction();
            }
        } finally {
            if( null != realm ) {
                realm.close();
            }
        }
    }


    /**
     * Creates a new activity and attaches every photo that RMWPhotoSource.list returns for the
     * time span from the first to the last node. It then picks at most three photos: the first,
     * the middle and the last. For example, 5 photos give indices 0, 2 and 4, 4 photos give 0, 2
     * and 3, 2 photos give 0 and 1, and 1 photo gives 0. nodeEntities must not be empty.
     */
    static public synchronized RMWActivityEntity setPhotoActivity( RealmList<RMWNodeEntity> nodeEntities )
    {
        int size;
        RMWActivityEntity activityEntity = RMWActivitySource.create();
        RealmList<RMWPhotoEntity> entities;

        // ---------------------------------------
        // 写真
        // ---------------------------------------
        size = nodeEntities.size();

        RMWNodeEntity firstNodeEntity = nodeEntities.get( 0 );
        RMWNodeEntity lastNodeEntity = nodeEntities.get(size - 1);
        entities = RMWPhotoSource.list(firstNodeEntity.getTime(), lastNodeEntity.getTime());
        activityEntity.setPhotos( entities );

        int photosSize;
        RealmList<RMWPhotoEntity> selectPhotos = new RealmList<RMWPhotoEntity>();

        photosSize = entities.size();

        if( 0 < photosSize ) {
            selectPhotos.add(entities.get(0));
            if( 1 < photosSize ) {
                if (2 < photosSize) {
                    selectPhotos.add( entities.get(photosSize / 2) );
                    selectPhotos.add( entities.get(photosSize - 1) );
                } else {
                    selectPhotos.add( entities.get(1) );
                }
            }
        }
        activityEntity.setSelectedPhotos(selectPhotos);

        return( activityEntity );
    }

    /**
     * Recomputes the photo list and selected photos of every stored activity of the device, using
     * the same rule as setPhotoActivity. Everything runs in one transaction, so an exception for
     * any activity cancels the changes for all of them. Each course must have at least one node.
     */
    static public synchronized void updateActivity()
    {
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);

        if( null == deviceEntity){
            return;
        }

        Realm realm = Realm.getDefaultInstance();

        try {

            realm.beginTransaction();

            RealmList<RMWNodeEntity> nodeEntities;
            RealmList<RMWPhotoEntity> entities;
            int size;

            RealmResults<RMWActivityEntity> results;

            results
                = realm.where(RMWActivityEntity.class).equalTo("device.id", deviceEntity.getId()).findAll();

            if (results != null) {
                _Log.d("results:" + results.size());
            } else {
                _Log.d("results is null");
            }

            for( RMWActivityEntity activityEntity: results ){

                // ---------------------------------------
                // 写真
                // ---------------------------------------
                nodeEntities = activityEntity.getCourse();
                size = nodeEntities.size();

                RMWNodeEntity firstNodeEntity = nodeEntities.get( 0 );
                RMWNodeEntity lastNodeEntity = nodeEntities.get(size - 1);
                entities = RMWPhotoSource.list(firstNodeEntity.getTime(), lastNodeEntity.getTime());
                activityEntity.setPhotos( entities );

                int photosSize;
                RealmList<RMWPhotoEntity> selectPhotos = new RealmList<RMWPhotoEntity>();

                photosSize = entities.size();

                if( 0 < photosSize ) {
                    selectPhotos.add(entities.get(0));
                    if( 1 < photosSize ) {
                        if (2 < photosSize) {
                            selectPhotos.add( entities.get(photosSize / 2) );
                            selectPhotos.add( entities.get(photosSize - 1) );
                        } else {
                            selectPhotos.add( entities.get(1) );
                        }
                    }
                }
                activityEntity.setSelectedPhotos(selectPhotos);

                realm.copyToRealmOrUpdate(activityEntity);
            }

            realm.commitTransaction();
        } catch( Exception e ) {
            _Log.d(e.getMessage());
            if( null != realm ) {
                realm.cancelTransaction();
            }
        } finally {
            if( null != realm ) {
                realm.close();
            }
        }
    }

    /**
     * Builds the route payload. A null entity gives a placeholder with both point flags set to 1,
     * zero transit points, zero nodes and no course data. Otherwise the flags are 0 and the array
     * is filled with start, end, transit points and then the inner midpoint-filled nodes.
     */
    static public WatchIFReceptor.RouteData makeRouteData( RMWCustomRouteEntity entity ){

        WatchIFReceptor.RouteData data = new WatchIFReceptor.RouteData();


        if( null == entity ){

            data.fileformatVersion      = 1;// ファイルフォーマットバージョン（1固定）

            data.startPointFlag         = 1;// 開始ポイントデータ存在フラグ
            data.endPointFlag           = 1;// 終了ポイントデータ存在フラグ
            data.transitPointCount      = 0;// 経由ポイントデータ個数（0以上）
            data.nodeCount              = 0;// ノード数


            return( data );
        }

        data.fileformatVersion      = 1;// ファイルフォーマットバージョン（1固定）

        data.startPointFlag         = 0;// 開始ポイントデータ存在フラグ
        data.endPointFlag           = 0;// 終了ポイントデータ存在フラグ
        data.transitPointCount      = entity.getTransit().size();// 経由ポイントデータ個数（0以上）
        data.nodeCount              = entity.getCourse().size()-2;// ノード数
        data.courseName             = entity.getTitle();
        data.date                   = entity.getTime();

        // makeCouseData returns null for a course with fewer than two nodes, so the course must
        // hold at least two nodes here. The node count is then taken from the interpolated list,
        // replacing the raw count set above.
        List<RMWCouseModel> couseData = makeCouseData( entity.getCourse() );
        data.nodeCount              = couseData.size()-2;// ノード数
         // For example, 10 interpolated points and 2 transit points give nodeCount 8 and an array
         // of length 12. Index 0 holds the start, index 1 the end, indices 2 and 3 the transit
         // points, and indices 4 to 11 the inner nodes.
         data.courseData             = new String [ 2 + data.nodeCount + data.transitPointCount ];// コースデータ（開始ポイント、終了ポイント、経由ポイント、ノードの順）

        int pos = couseData.size()-1;

        data.courseData[0] = couseData.get(0).getLatLngString();
        data.courseData[1] = couseData.get(pos).getLatLngString();

        int plus = 2;
        for( RMWNodeEntity nodeEntity : entity.getTransit() ){
            data.courseData[ plus ] = nodeEntity.getLat() + "," + nodeEntity.getLng();
            _Log.d("getTransit:" + data.courseData[ plus ]);
            plus++;
        }

        for( RMWCouseModel couse : couseData ){
            // The first and last models are skipped here because they already fill slots 0 and 1.
            if( couseData.indexOf(couse) == 0 || couseData.indexOf(couse) == pos ){
                continue;
            }
            data.courseData[ plus ] = couse.getLatLngString();
            _Log.d("getCourse:" + data.courseData[ plus ]);
            plus++;
        }

        return( data );
    }



    /**
     * Wraps each node in an RMWCouseModel and fills in midpoints with createCouseList. Returns
     * null for a null list or one with fewer than two nodes.
     */
    static public List<RMWCouseModel> makeCouseData( List<RMWNodeEntity> list ) {

        if( null == list || list.size() < 2 ){
            return( null );
        }

        List<RMWCouseModel> couseList	= new ArrayList<RMWCouseModel>();

        for( RMWNodeEntity entity : list ){
            RMWCouseModel model = new RMWCouseModel( entity );
            couseList.add(model);
        }


        return( createCouseList( couseList ) );
    }

    /**
     * Each pass inserts createCenterPoint between every adjacent pair where it returns non-null,
     * then repeats on the result. It stops when a pass adds nothing, or when a pass would reach
     * 3600 points or more, in which case the list from before that pass is returned. If every
     * midpoint is made, 2 points grow 3, 5, 9 and so on up to 2049; the next pass would make 4097,
     * so 2049 is returned.
     */
    static private List<RMWCouseModel> createCouseList( List<RMWCouseModel> couseList ) {

        List<RMWCouseModel> tmpList = new ArrayList<RMWCouseModel>();
        int max = couseList.size();

        for ( int i = 0 ; i < max ; i ++ ) {

            RMWCouseModel model = couseList.get(i);
            tmpList.add(model);

            if ( i < max - 1 ) {
                RMWCouseModel modelCenter = model.createCenterPoint(couseList.get(i + 1));

                if (modelCenter != null) {

                    tmpList.add(modelCenter);
                }
            }
        }

        _Log.d("tmpList.size():"+tmpList.size());
        // Equal sizes mean no pair produced a midpoint, so interpolating again cannot change the
        // list.
        if (max == tmpList.size()) {
            return couseList;
        }

        // 点数が上限未満の間は中間点の補間を繰り返す
        if ( tmpList.size() < 3600 ) {

            return createCouseList(tmpList);
        }
        return couseList;
    }


    /**
     * Sends the header date of the activity returned by RMWActivitySource.first, a "lat,lng"
     * string for each of its course nodes, and one for each point linked to it. Without a device
     * or an activity, three nulls are sent.
     */
    static public void onLatestActivityData( WatchIFReceptor.LatestActivityDataOutput observer){
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);
        if( null == deviceEntity){
            _Log.d("onLatestActivityData:no data:");
            observer.onLatestActivityData(null,null,null);
            return;
        }

        RMWActivityEntity activityEntity = RMWActivitySource.first( deviceEntity );
        if( null == activityEntity ) {
            _Log.d("onLatestActivityData:no data:");
            observer.onLatestActivityData(null, null, null);
            return;
        }

        int activitySize;
        activitySize = activityEntity.getCourse().size();
        String activityData[] = new String[activitySize];

        for(int i=0;i< activitySize;i++){
            RMWNodeEntity entity = activityEntity.getCourse().get(i);

            activityData[i] = entity.getLat() + "," + entity.getLng();
            _Log.d("onLatestActivityData:ActivityData["+i+"]:"+activityData[i]);
        }

        List<RMWPointEntity> points = RMWActivitySource.getPointEntityList( activityEntity );
        String pointMemoryData[] = new String[points.size()];
        for(int i=0;i< points.size();i++){
            RMWPointEntity pointEntity = points.get(i);
            RMWNodeEntity entity = pointEntity.getPoint();
            pointMemoryData[i] = entity.getLat() + "," + entity.getLng();
            _Log.d("onLatestActivityData:PointMemoryData["+i+"]:"+pointMemoryData[i]);
        }

        observer.onLatestActivityData( activityEntity.getLogHeaderdate(), activityData, pointMemoryData );
    }

    /**
     * Returns, in input order, the header dates of log groups not yet stored for the device, which
     * are the groups still to be fetched. With no device the list is empty.
     */
    static public List<Date>diffLogGroupHeaderDate(List<WatchIFReceptor.LogGroupHeader> logList){
        List<Date> dateList = new ArrayList<Date>();

        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);
        if( null == deviceEntity ){
            return( dateList );
        }

        for(WatchIFReceptor.LogGroupHeader data : logList ){
            if(RMWActivitySource.existHeaderDate(deviceEntity,data.date) == false){
                //なければ除外しない.
                dateList.add(data.date);
            }
        }
        return( dateList );
    }

    /**
     * Sends the number of activities plus points with an unknown country, or 0 when there is no
     * device, then logs all stored records.
     */
    static public void setUnknownCount(WatchIFReceptor.WatchIFReceptorOutput output){
        String deviceName = RMWSettingSource.getInstance().getDeviceName();
        RMWDeviceSource deviceSource = new RMWDeviceSource();
        RMWDeviceEntity deviceEntity = deviceSource.getDevice(deviceName);
        if( null == deviceEntity){
            _Log.d("sendHomeMenuData:setUnknownCount:0");
            output.setUnknownCount(0);
            return;
        }

        int count
                = RMWActivitySource.getUnknownCount(deviceEntity)
                + RMWPointSource.getUnknownCount(deviceEntity);

        _Log.d("sendHomeMenuData:setUnknownCount:"+count);
        output.setUnknownCount(count);

        dataOutput();
    }

    /**
     * Logs every activity and point in the default Realm for all devices, not only the current
     * one. Each entity is expected to have a device, because its name is read.
     */
    static private void dataOutput(){
        Realm realm = Realm.getDefaultInstance();

        RealmResults<RMWActivityEntity> results
                = realm.where(RMWActivityEntity.class).findAll();

        _Log.d("##RMWActivityEntity List:start count:"+ results.size());
        for( RMWActivityEntity entity: results ){
            _Log.d("RMWActivityEntity id:"+entity.getId()
                    +",title:"+entity.getTitle()
                    +",device:"+entity.getDevice().getName()
                    +",CountryCode:"+entity.getCountryCode()
            );
        }

        RealmResults<RMWPointEntity> points
                = realm.where(RMWPointEntity.class).findAll();
        _Log.d("##RMWPointEntity List:start count:"+ points.size());
        for( RMWPointEntity pointEntity: points ){
            _Log.d("RMWPointEntity id:"+pointEntity.getId()
                    +",title:"+pointEntity.getTitle()
                    +",device:"+pointEntity.getDevice().getName()
                    +",CountryCode:"+pointEntity.getCountryCode()
            );
        }

        realm.close();
    }

}
