/*
 * Keeps the activity that is currently recording up to date and pages the activity list of the
 * active watch. updateCourseData closes a recording that has run over 12 hours and, when GPS is
 * saved, rebuilds its course from stored locations, photos and altitudes, then saves it. loadData
 * delivers one page of MAX entries plus the total count to the callback. Without an active device
 * each method returns early.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.list;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWAltitudeDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPhotoSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MDWMyActivityListSource {

    // 1画面上のリスト表示数
    private static final int MAX = 3;

    MDWMyActivityListSourceOutput callback = null;

    public MDWMyActivityListSource(MDWMyActivityListSourceOutput outputCallback) {
        // コールバック
        callback = outputCallback;
    }

    /**
     * Synchronized on the class, so two refreshes cannot build and save the same activity at once.
     * "Now" is MDWHomeSettingSource.getGTSDate, which is read again at each step.
     */
    public static synchronized void updateCourseData() {
        _Log.d("updateCourseData");
        // 腕時計情報取得
        MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();
        if(deviceEntity == null) {
            return;
        }

        MDWActivityEntity activeEntity = new MDWActivityEntity();
        // 記録中のログ取得
        activeEntity = MDWActivitySource.nowLoggingActivity(deviceEntity.getDeviceId());
        if(activeEntity != null) {
            long start = activeEntity.getStart_time().getTime();
            long stop = MDWHomeSettingSource.getGTSDate().getTime();
            // Elapsed minutes, truncated by integer division. A start of 08:00 and a now of 21:30
            // give 810, while 12 hours and 59 seconds still give 720.
            long timeDiff = (stop - start) / (1000 * 60);

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            _Log.d("### hourDiff: from/" + format.format(start) + " to/" + format.format(stop) + " hour/" + timeDiff);

            // activity 12h(720mins)
            if(720 < timeDiff) {
                // Only more than 720 minutes closes the log, at start plus 12 * 60. In the
                // 810-minute example the end becomes 20:00. Processing goes on, so the course
                // below still runs up to the current GTS date.
                Date endDate = MDWHomeSettingSource.addTime(activeEntity.getStart_time(), 12 * 60); // 12 hours
                _Log.d("### endDate:" + format.format(endDate));

                activeEntity.setEnd_time(endDate);
                // The status and change flag are set only on this entity, which is saved at the
                // end by setActivityLogData.
                activeEntity.setNowStatus(WatchIFReceptor.MissionLogStatus.STOP.getId()); // STOP
                activeEntity.setChangeDate(true); // フラグセット

                // 位置情報収集を停止
                LocationCollectionPresenter.stop();
            }

            // GPSがONの場合のみ,コース情報をセットする
            _Log.d("### getGPSSaved:" + activeEntity.getGPSSaved());
            // Only activities with GPS saved get a course, country code and photos. For the
            // others, only the changes above are saved.
            if (activeEntity.getGPSSaved() == true) {
                // 記録中の開始から現在時間までの情報を取得
                RealmList<MDWNodeEntity> list = new RealmList<>();
                _Log.d("### create course : from/" + format.format(activeEntity.getStart_time()) +
                        " to/" + format.format(MDWHomeSettingSource.getGTSDate()));
                List<MDWLocationTimeEntity> locationList = MDWLocationDataSource.getLocationList(
                        activeEntity.getStart_time(), MDWHomeSettingSource.getGTSDate(), true);
                _Log.d("### list count:" + locationList.size());
                for(MDWLocationTimeEntity location: locationList) {
                    // Save the location
                    MDWNodeEntity node = new MDWNodeEntity();
                    // Coordinates are stored as strings. A non-numeric value makes parseDouble
                    // throw, and the update stops before anything is saved.
                    node.setLat(Double.parseDouble(location.getLatitude()));
                    node.setLng(Double.parseDouble(location.getLongitude()));
                    node.setTime(location.getDate().getTime());
                    list.add(node);
                }
                // With no nodes, the country code is left as it was.
                if( list.size() > 0 ){
                    activeEntity.setCountryCode(MDWActivitySource.getCountryCode(list)); // 国コード取得
                }

                // Both photo lists are replaced with what getPhotoActivity finds in the same
                // start-to-now window.
                MDWActivityEntity photoAdded = MDWPhotoSource.getPhotoActivity(activeEntity.getStart_time(), MDWHomeSettingSource.getGTSDate());
                activeEntity.setPhotos(photoAdded.getPhotos());
                activeEntity.setSelectedPhotos(photoAdded.getSelectedPhotos());

                // 高度を設定したノードを新しいリストにコピーする
                RealmList<MDWNodeEntity> managedList = new RealmList<>();
                for(MDWNodeEntity node : list){
                    _Log.d("MDWNodeEntity node[" + format.format(node.getTime()) + " lat:" +
                            node.getLat() + " lng:" + node.getLng() + "]");
                    // Altitude is matched by device id and the node's own timestamp. A node with
                    // no altitude record gets 0.0 instead of being dropped.
                    MDWAltitudeEntity altitudeEntity = MDWAltitudeDataSource.getAltitudeData(
                            activeEntity.getDevice().getDeviceId(), new Date(node.getTime()));
                    // 高度データ取得
                    if(altitudeEntity != null){
                        node.setAlt(altitudeEntity.getAltitude()); // 高度を設定
                    }else{
                        // データがない場合は 0
                        node.setAlt(0.0);
                    }
                    managedList.add(node);
                }
                _Log.d("cource size [" + managedList.size() + "]");
                // An empty course is never written, so an activity with no locations keeps any
                // course it already had.
                if( managedList.size() > 0 ){
                    activeEntity.setCourse(managedList);
                }
            }
            // This second query reads the same range again and is used only for the log below.
            List<MDWLocationTimeEntity> list = MDWLocationDataSource.getLocationList(
                    activeEntity.getStart_time(), MDWHomeSettingSource.getGTSDate(), true);
            for(MDWLocationTimeEntity location: list) {
                _Log.d("### all listdata getDate/" + format.format(location.getDate()) +
                        " lat/" + location.getLatitude() + " lon/" + location.getLongitude() +
                        " id/" + location.getLocationId());
            }

            // 記録中のログを更新する
            MDWActivitySource.setActivityLogData(activeEntity);
        }

    }

    /**
     *  アクティビティーデータ読み込み
     *
     * @param page
     */
    public void loadData(int page) {
        _Log.d("loadData:page:" + page);
        // 表示対象の腕時計のEntityを取得
        MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();
        // With no active device the callback is never called, so the caller receives nothing.
        if(deviceEntity == null) {
            return;
        }

        // 表示対象のEntity一覧を取得
        List<MDWActivityEntity> activityEntityList = MDWActivitySource.list(deviceEntity);

        // データ数
        int count = activityEntityList.size();

        // 画面に表示するFrom/To算定
        int from = (page - 1) * MAX;
        // Pages start at 1, with MAX = 3 entries each. With 7 activities, page 3 gives from 6 and
        // until 9, clamped to 7, so one entry is shown.
        int until = from + MAX;
        // Only the upper bound is clamped. A start past the count, or page 0 with from -3, makes
        // subList throw IndexOutOfBoundsException.
        if(count < until) {
            until = count;
        }

        // 画面に表示するものを戻す
        List<MDWActivityEntity> showList = activityEntityList.subList(from, until);

        _Log.d("page:" + page + ",from:" + from + ",until:" + until);

        // コールバック送信
        if(callback != null) {
            // The second argument is the total number of activities, not the page size.
            callback.setRMWActivityEntityList(showList, count);
        }
    }

    /**
     * データ数を取得する関数
     *
     * @return データ数
     */
    public static int count() {
        // 表示対象の腕時計のEntityを取得
        MDWDeviceEntity deviceEntity = MDWDeviceDataSource.getActiveDeviceEntity();
        if(deviceEntity == null) {
            _Log.d("device:null");
            return 0;
        } else {
            _Log.d("device:" + deviceEntity.getName());
        }
        return MDWActivitySource.count(deviceEntity);
    }

    /**
     * データ削除（処理なし）。
     *
     * @param dataIdList 活動記録データの ID 群。
     * @return 常に true。
     */
    public static boolean deleteData(List<Integer> dataIdList) {
        return true;
    }

}
