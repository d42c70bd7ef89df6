/*
 * Builds and formats the detail view of one recorded activity. The main constructor turns an
 * activity entity, its memo points and its altitude samples into time-sorted point lists for the
 * track and the map. It also attaches photos and builds an altitude list, and when alleditflag is
 * true it assembles a timeline of start, memo-point, photo-group, highest-point and end entries.
 * The public getters then read these lists, adding the stored timeZone offset in milliseconds to
 * instants before formatting date, time, duration, distance and climb. Point models are linked
 * back to a detail model through setMyActivityDetailModel.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import android.content.Context;
import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPhotoSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.realm.RealmList;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * アクティビティ詳細Model
 */
@Data
@NoArgsConstructor
public class MyActivityDetailModel implements Cloneable {
    /**
     * ID
     */
    private int id;
    /**
     * アクティビティタイトル
     */
    private String title;
    /**
     * アクティビティ日時
     * フォーマットでtimeZoneを使用するという想定
     */
    private Date datetime;


    /**
     * アクティビティタイムライン情報リスト
     */
    private List<MyActivityTimeLineModel> myActivityTimeLineModelList;

    /**
     * 時計アクティビティポイントリスト
     */
    private List<ActivityDetailPointModel> activityDetailPointModelList;

    /**
     * 地図ポイントリスト
     */
    private List<ActivityDetailPointModel> mapPointModelList;

    /**
     * 標高情報リスト
     * 複合ログ：標高データ、ポイント地点
     */
    private List<MyActivityAltitudeModel> activityAltitudeModelList;

    /**
     * タイムゾーン
     */
    private long timeZone;

    /**
     * 国コード
     */
    private String countryCode;

    /**
     * 選択した写真リスト
     */
    private List<PhotoModel> selectedPhotos;

    /**
     * すべての写真リスト
     */
    private List<PhotoModel> allPhotos;

    /**
     * 現在ステータス
     */
    private long nowStatus;

    /**
     * Public field kept next to the Lombok-generated accessors of the private fields; the main
     * constructor copies it from the entity's GPS-saved flag.
     */
    public boolean gPSSaved;

    /**
     * Light constructor that sets only id and title, so every list stays null. Only getters that
     * null-check the timeline, such as getDate, getTime and getLocationText, are usable on such an
     * instance.
     */
    public MyActivityDetailModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Uses the first timeline entry's time-zoned date. When no timeline exists, it falls back to
     * the shared GTS date shifted by this activity's timeZone offset. After a full construction
     * the timeline always holds at least the start and end entries, so the fallback applies only
     * to instances built without it.
     */
    public String getDate() {
        GDateFormat fmt = DateFormatManager.getInstance().getActivityDetailDate();
        if (myActivityTimeLineModelList == null || myActivityTimeLineModelList.size() == 0) {
            return fmt.format(new Date(MDWHomeSettingSource.getGTSDate().getTime() + timeZone), false);
        } else {
            Date new_date = myActivityTimeLineModelList.get(0).getTimeZonedDate();
            _Log.d("MyActivityDetailModel:getDate():new_date:"+ new_date);
            return fmt.format(new_date, false);
        }
    }

    /**
     * Same source choice as getDate, formatted with the spot-time pattern instead of the
     * detail-date pattern.
     */
    public String getTime() {
        GDateFormat fmt = DateFormatManager.getInstance().getSpotTime();
        if (myActivityTimeLineModelList == null || myActivityTimeLineModelList.size() == 0) {
            return fmt.format(new Date(MDWHomeSettingSource.getGTSDate().getTime() + timeZone), false);
        } else {
            Date new_date = myActivityTimeLineModelList.get(0).getTimeZonedDate();
            _Log.d("MyActivityDetailModel:getTime():new_date:"+ new_date);
            return fmt.format(new_date, false);
        }
    }

    /**
     * Shifts the stored start instant by the timeZone offset before formatting. datetime must be
     * non-null, which the light constructors do not ensure.
     */
    public String getDateTimeStr() {
        GDateFormat fmt = DateFormatManager.getInstance().getList();
        return fmt.format(new Date(datetime.getTime() + timeZone), false);
    }

    /**
     * Formats the start and end clock times of the timeline and the span between them as hours and
     * minutes. For example, first entry 09:15 and last entry 11:40 give a span of 8,700,000 ms, so
     * hours = 2 and minutes = 300,000 / 60,000 = 5 plus the remainder arithmetic, which gives 2 h
     * 25 min. The timeZone offset is added to both ends, so it cancels out of the span. An empty
     * timeline shows the current time twice with 0 h 0 min. A null timeline, left when alleditflag
     * was false, throws.
     */
    public String getDetailInfoTime() {
        GDateFormat fmt = DateFormatManager.getInstance().getSpotTime();
        Context context = CommonApplication.getInstance().getApplicationContext();
        int size = myActivityTimeLineModelList.size() - 1;
        if (size >= 0) {
            Date start = new Date(myActivityTimeLineModelList.get(0).getDateTime() + timeZone);
            Date end = new Date(myActivityTimeLineModelList.get(size).getDateTime() + timeZone);
            // Integer division drops partial hours; the modulo keeps only the minutes inside the
            // last hour.
            long hours = (end.getTime() - start.getTime()) / (60 * 60 * 1000);
            long minutes = ((end.getTime() - start.getTime()) % (60 * 60 * 1000)) / (60 * 1000);
            return context.getResources().getString(R.string.rmw_activity_detail_info_time, fmt.format(start, false), fmt.format(end, false), hours, minutes);

        } else {
            Date now = new Date();
            now.setTime(now.getTime() + timeZone);
            return context.getResources().getString(R.string.rmw_activity_detail_info_time, fmt.format(now, false), fmt.format(now, false), 0, 0);
        }
    }

    /**
     * The setting only picks the label; the number is whatever the last point in the time-sorted
     * list holds as distance, printed with one decimal. String.format without a Locale uses the
     * default locale's decimal separator.
     */
    public String getDetailInfoDistance() {
        String unit;
        if (MDWUnitSettingUseCase.getUnitData().getMeasure().equals("Miles")) {
            unit = "mi";
        } else {
            unit = "km";
        }
        int size = activityDetailPointModelList.size() - 1;
        if (size >= 0) {
            return String.format("%.1f%s", activityDetailPointModelList.get(size).getDistance(), unit);
        } else {
            return String.format("%.1f%s", 0.0, unit);
        }

    }

    /**
     * Sums only upward steps between consecutive altitude entries, so descents never reduce the
     * climb. For example, 100, 120, 110 and 130 give gains of 20 and 20, for a total of 40. prev
     * starts at the first entry, so the first iteration adds nothing.
     */
    public String getDetailInfoHeight() {
        MDWUnitEntity unitData = MDWUnitSettingUseCase.getUnitData();
        double prev = 0.0;
        if(activityAltitudeModelList != null && activityAltitudeModelList.size() > 0 && activityAltitudeModelList.get(0) != null) {
            prev = activityAltitudeModelList.get(0).getAltitude();
        }
        double total = 0.0;
        int alt = 0;
        String unit;
        if (activityAltitudeModelList != null && activityAltitudeModelList.size() - 1 >= 0) {
            for (MyActivityAltitudeModel altitudeModel : activityAltitudeModelList) {
                if (prev < altitudeModel.getAltitude()) {
                    total += altitudeModel.getAltitude() - prev;
                    // The int compound assignment casts the running sum back to int after each
                    // add. For example, gains of 1.6 and 1.6 leave alt at 1 and then 2 while total
                    // reaches 3.2.
                    alt += altitudeModel.getAltitude() - prev;
                }
                prev = altitudeModel.getAltitude();
            }
        }
        // In miles mode the figure is recomputed from the double total through meter2Feet,
        // replacing the metre sum built in the loop.
        if (unitData.getMeasure().equals("Miles")) {
            unit = "ft";
            alt = MDWDateFormatManager.meter2Feet(total);
        } else {
            unit = "m";
        }
        return String.format("%d%s", alt, unit);
    }

    /**
     * Span between the first and last timeline entries' getDateTime values, printed as h:mm. For
     * example, 8,700,000 ms prints as "2:25". A null timeline throws here.
     */
    public String getDetailTotalTime() {
        int size = myActivityTimeLineModelList.size() - 1;
        if (size >= 0) {
            long startDate = myActivityTimeLineModelList.get(0).getDateTime();

            long endDate = myActivityTimeLineModelList.get(size).getDateTime();
            for (int i = 0; i < myActivityTimeLineModelList.size(); i ++ ) {
                MyActivityTimeLineModel myActivityTimeLineModel = myActivityTimeLineModelList.get(i);
            }
            long time = endDate - startDate;
            long hours = time / (60 * 60 * 1000);
            long minutes = (time % (60 * 60 * 1000)) / (60 * 1000);
            return String.format("%01d:%02d", hours, minutes);
        } else {
            return String.format("%01d:%02d", 0, 0);
        }
    }

    /*
    *  合計ラップ時間の計算
     */
    public float getDetailTotalTimeSec() {
        // This method reads getTime rather than getDateTime, so it can differ from
        // getDetailTotalTime when the two values of an entry differ.
        if (myActivityTimeLineModelList.size() == 0) {
            return 0.0f;
        }

        int size = myActivityTimeLineModelList.size() - 1;
        long startDate = myActivityTimeLineModelList.get(0).getTime();

        long endDate = myActivityTimeLineModelList.get(size).getTime();

        // Converts the long difference to float through its decimal text. For example, 8,700,000
        // ms becomes 8700.0 and is returned as 8700.0 seconds.
        float spanMillis = Float.parseFloat(String.valueOf(endDate - startDate));
        return spanMillis / 1000;
    }

    /**
     * Main constructor. It always fills both point lists and the selected photos. Only when
     * alleditflag is true does it also fill allPhotos, point distances, the altitude list and the
     * timeline; otherwise those stay null, and getDetailInfoTime, getDetailTotalTime,
     * getDetailTotalTimeSec and getDetailInfoHeight's climb have nothing to read or throw.
     */
    public MyActivityDetailModel(MDWActivityEntity outActivityEntity, List<MDWPointEntity> pointEntityList, List<MDWAltitudeEntity> altitudeEntityList, boolean alleditflag) {
        id = outActivityEntity.getId();
        title = outActivityEntity.getTitle();
        datetime = outActivityEntity.getStart_time();
        timeZone = outActivityEntity.getTimeZone();
        countryCode = outActivityEntity.getCountryCode();
        nowStatus = outActivityEntity.getNowStatus();
        gPSSaved = outActivityEntity.getGPSSaved();

        activityDetailPointModelList = new ArrayList<>();
        mapPointModelList = new ArrayList<>();
        List<MDWNodeEntity> outActivityLogs = outActivityEntity.getCourse();
        if (outActivityLogs != null && outActivityLogs.size() != 0) {
            int size = outActivityLogs.size();
            for(int i = 0; i < size; i++) {
                // イベント 0:なし 1:開始 2:終了
                int event = 0;
                // The first course node is marked as start. The last node is marked as end only
                // when the mission is neither in START nor in CONTINUE status, so a still-running
                // activity has no end node.
                if(i == 0) {
                    event = 1;
                } else if(i == size-1 && nowStatus != WatchIFReceptor.MissionLogStatus.START.getId() && nowStatus != WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
                    event = 2;
                }

                ActivityDetailPointModel m = new ActivityDetailPointModel(outActivityLogs.get(i), event);
                m.setMyActivityDetailModel(this);
                activityDetailPointModelList.add(m);

                // The map list gets a separate copy with event 0 for the first and last nodes. As
                // a result, the only event 1 or 2 entries in mapPointModelList come from the
                // stored start and end points looked up below.
                if(event == 1 || event == 2) {
                    ActivityDetailPointModel mapModel = new ActivityDetailPointModel(outActivityLogs.get(i), 0);
                    mapModel.setMyActivityDetailModel(this);
                    mapPointModelList.add(mapModel);
                } else {
                    mapPointModelList.add(m);
                }
            }
        } else {
            _Log.d("course is null");
        }

        // 開始ポイント情報取得
        List<MDWPointEntity> startPointList = MDWPointSource.listBetweenTimeWithDeleted(outActivityEntity.getDevice(), outActivityEntity.getStart_time().getTime() - 60*1000, outActivityEntity.getStart_time().getTime());
        // Looks for memo points the device stored in the minute up to the start time. The last
        // element of the result becomes the map's start marker with event 1.
        if (startPointList.size() > 0) {
            MDWPointEntity startPoint = startPointList.get(startPointList.size()-1);
            ActivityDetailPointModel startPointModel = new ActivityDetailPointModel(startPoint.getPoint(), 1);
            startPointModel.setMyActivityDetailModel(this);
            MyPointModel startMyPoint = new MyPointModel(startPointModel, startPoint.getIcon(), startPoint.getTitle(), startPoint.getMemo());
            startPointModel.setMyPointModel(startMyPoint);
            mapPointModelList.add(startPointModel);
        }

        // 中間ポイント情報取得
        for(MDWPointEntity pointEntity : pointEntityList) {
            ActivityDetailPointModel m = new ActivityDetailPointModel(pointEntity.getPoint(), 3);
            m.setMyActivityDetailModel(this);
            MyPointModel point = new MyPointModel(m, pointEntity.getIcon(), pointEntity.getTitle(), pointEntity.getMemo());
            m.setMyPointModel(point);
            activityDetailPointModelList.add(m);
            mapPointModelList.add(m);
        }

        long endTime = 0;
        // While the mission is still running, the current GTS date stands in for the end time when
        // searching the minute after the end for an end marker.
        if (nowStatus == WatchIFReceptor.MissionLogStatus.START.getId() || nowStatus == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
            endTime = MDWHomeSettingSource.getGTSDate().getTime();
        } else {
            endTime = outActivityEntity.getEnd_time().getTime();
        }

        // 終了ポイント情報取得
        List<MDWPointEntity> endPointList = MDWPointSource.listBetweenTimeWithDeleted(outActivityEntity.getDevice(), endTime, endTime + 60*1000);

        if (endPointList.size() > 0) {
            MDWPointEntity endPoint = endPointList.get(endPointList.size()-1);
            ActivityDetailPointModel endPointModel = new ActivityDetailPointModel(endPoint.getPoint(), 2);
            endPointModel.setMyActivityDetailModel(this);
            MyPointModel endMyPoint = new MyPointModel(endPointModel, endPoint.getIcon(), endPoint.getTitle(), endPoint.getMemo());
            endPointModel.setMyPointModel(endMyPoint);
            mapPointModelList.add(endPointModel);
        }

        // Both lists are sorted in place by point time. Collections.sort is stable, so points with
        // equal times keep their insertion order: nodes first, then memo points, then the end
        // marker.
        activityDetailPointModelList = sortActivityDetailPoint(activityDetailPointModelList);
        mapPointModelList = sortActivityDetailPoint(mapPointModelList);

        //////////////////////////////////////////////
        // 選択した写真の取得
        //////////////////////////////////////////////
        selectedPhotos = new ArrayList<>();
        List<MDWPhotoEntity> selectedPhotoEntityList = outActivityEntity.getSelectedPhotos();
        for (MDWPhotoEntity p: selectedPhotoEntityList) {
            File imgFile = new  File(p.getPath());
            // A photo is kept only if its file exists on disk or its path points into
            // android_asset. Missing files are dropped silently.
            if (imgFile.exists() || p.getPath().indexOf("android_asset") != -1) { // ファイルがなかったら追加しない
                PhotoModel d = new PhotoModel(p);
                d.setTimeZone(timeZone);
                selectedPhotos.add(d);
            }
        }

        // Early exit for the light use case. Everything below depends on the photo list, distances
        // and altitude data that this path skips.
        if (!alleditflag) {
            return;
        }

        //////////////////////////////////////////////
        // 写真の取得
        //////////////////////////////////////////////
        allPhotos = new ArrayList<>();

        // 写真の取得
        RealmList<MDWPhotoEntity> photoEntityList = outActivityEntity.getPhotos();
        List<MDWPhotoEntity> allphotoList = MDWPhotoSource.getSortedPhotoList(photoEntityList);

        //////////////////////////////////////////////
        // 全ポイントの中間点データを設定する
        //////////////////////////////////////////////
        int size = activityDetailPointModelList.size();
        // Builds a running distance over enabled points with Location.distanceTo, which returns
        // metres. sumDist is a long, so the compound add truncates the running sum to whole metres
        // at each step. Disabled points are skipped and are not given a distance here.
        long sumDist = 0;
        Location preLocation = null;
        ActivityDetailPointModel preDetail = new ActivityDetailPointModel();
        // 合計距離の取得
        for(int i=0; i < size; i++) {
            if(activityDetailPointModelList.get(i).isDisablePoint()) continue;
            if(preLocation != null) {
                // The distance is measured from the last enabled point, so a run of disabled
                // points between two enabled ones is bridged by one straight segment.
                sumDist += preLocation.distanceTo(activityDetailPointModelList.get(i).getLocation());
            }
            preDetail = activityDetailPointModelList.get(i);
            preLocation = preDetail.getLocation();
            _Log.d("distance:"+sumDist+","+ preDetail.getLocation().getLatitude());
            activityDetailPointModelList.get(i).setDistance(sumDist);
        }

        // 各DetailPointに対して画像Listを紐づける
        for(int i=0; i < size ; i++) {
            if (i <= 0) continue;
            setPhotoDataToDetailPoint(activityDetailPointModelList.get(i-1).getTime(), activityDetailPointModelList.get(i).getTime(), allphotoList, i);
        }

        // 最後のポイントを検索して、その後(アクティビティの最後時間まで)で写真データを取得する
        if (activityDetailPointModelList.size() > 0) {
            // Photos from the last point's time up to the activity's end time attach to the last
            // point. This uses the stored end_time even while the mission is still running.
            setPhotoDataToDetailPoint(activityDetailPointModelList.get(activityDetailPointModelList.size() - 1).getTime(), outActivityEntity.getEnd_time().getTime(), allphotoList, activityDetailPointModelList.size() - 1);
        }

        //////////////////////////////////////////////
        // 全標高データを設定する
        //////////////////////////////////////////////
        createAltitudeModelList(pointEntityList, altitudeEntityList);

        //////////////////////////////////////////////
        // 標高とタイムラインとPlineのデータを統合してMyActivityTimeLineModelListを作成する
        //////////////////////////////////////////////
        myActivityTimeLineModelList = new ArrayList<>();

        // 開始の時点
        Location startLoc = new Location("");
        // The start entry takes the first point's position but the activity's start time. With no
        // points, the location has only its time set.
        if (activityDetailPointModelList.size() > 0) {
            startLoc.set(activityDetailPointModelList.get(0).getLocation());
        }
        startLoc.setTime(outActivityEntity.getStart_time().getTime());
        ActivityPointModel startActivityPointModel = new ActivityPointModel(startLoc, "OTH");
        ActivityDetailPointModel startPointModel = new ActivityDetailPointModel(1, startActivityPointModel);
        startPointModel.setTime(outActivityEntity.getStart_time().getTime());
        startPointModel.setMyActivityDetailModel(this);
        long startTimeLinetime = outActivityEntity.getStart_time().getTime();
        MyActivityTimeLineModel timeLineStartModel = new MyActivityTimeLineModel(1, startPointModel, timeZone, nowStatus, startTimeLinetime);
        myActivityTimeLineModelList.add(timeLineStartModel);

        // Gives the start entry the altitude of the earliest measured sample, then mirrors that
        // value into the altitude list as a TYPE_START entry at its head.
        getNearestAltitude(myActivityTimeLineModelList.get(myActivityTimeLineModelList.size()-1), 1);

        MyActivityAltitudeModel pointAlt = new MyActivityAltitudeModel(MyActivityAltitudeModel.TYPE_POINT_MEMORY, startPointModel.getDate(), startPointModel.getAltitude());
        pointAlt.setType(MyActivityAltitudeModel.TYPE_START);
        activityAltitudeModelList.add(0, pointAlt);

        // タイムラインの全てのポイントの作成
        for(int i=0; i < activityDetailPointModelList.size(); i++) {
            int eventPosition = activityDetailPointModelList.get(i).getEvent();
            // Only points whose event is not 0, 1 or 2 enter the timeline here. In this
            // constructor that means the event-3 memo points; course nodes are left out.
            if(eventPosition != 0 && eventPosition != 1 && eventPosition != 2) {
                MyActivityTimeLineModel timeLineModel = new MyActivityTimeLineModel(eventPosition, activityDetailPointModelList.get(i), timeZone, nowStatus, activityDetailPointModelList.get(i).getTime());
                timeLineModel.setValidAltitude(true);
                myActivityTimeLineModelList.add(timeLineModel);
            }
        }

        // 終了時点
        Location endLoc = new Location("");
        if (activityDetailPointModelList.size() > 0) {
            int lastIndex = activityDetailPointModelList.size() - 1;
            endLoc.set(activityDetailPointModelList.get(lastIndex).getLocation());
        }
        endLoc.setTime(outActivityEntity.getEnd_time().getTime());
        ActivityPointModel endActivityPointModel = new ActivityPointModel(endLoc, "OTH");
        ActivityDetailPointModel endPointModel = new ActivityDetailPointModel(2, endActivityPointModel);
        // The end entry's distance is the last point's stored distance multiplied by 1000.
        if (activityDetailPointModelList.size() > 0) {
            int lastIndex = activityDetailPointModelList.size() - 1;
            endPointModel.setDistance(activityDetailPointModelList.get(lastIndex).getDistance()*1000.0);
        }
        long endTimeLinetime = 0;
        // While the mission is running, the end entry is stamped with the current GTS date instead
        // of end_time. The end location above still carries end_time.
        if(nowStatus == WatchIFReceptor.MissionLogStatus.START.getId() || nowStatus == WatchIFReceptor.MissionLogStatus.CONTINUE.getId()) {
            endTimeLinetime = MDWHomeSettingSource.getGTSDate().getTime();
        } else {
            endTimeLinetime = outActivityEntity.getEnd_time().getTime();
        }

        // The end entry is linked to a fresh model that holds only the altitude and point lists of
        // this object, shared by reference, rather than to this object itself.
        MyActivityDetailModel dummyAct = new MyActivityDetailModel();
        dummyAct.setActivityAltitudeModelList(activityAltitudeModelList);
        dummyAct.setActivityDetailPointModelList(activityDetailPointModelList);
        endPointModel.setMyActivityDetailModel(dummyAct);
        endPointModel.setTime(endTimeLinetime);
        MyActivityTimeLineModel timeLineEndModel = new MyActivityTimeLineModel(2, endPointModel, timeZone, nowStatus, endTimeLinetime);

        myActivityTimeLineModelList.add(timeLineEndModel);

        // Gives the end entry the altitude of the latest measured sample and appends it as a
        // TYPE_GOAL altitude entry.
        getNearestAltitude(myActivityTimeLineModelList.get(myActivityTimeLineModelList.size()-1), 2);
        pointAlt = new MyActivityAltitudeModel(MyActivityAltitudeModel.TYPE_POINT_MEMORY, endPointModel.getDate(), endPointModel.getAltitude());
        pointAlt.setType(MyActivityAltitudeModel.TYPE_GOAL);
        activityAltitudeModelList.add(pointAlt);

        // もう一度ソートする
        activityAltitudeModelList = sortActivityDetailAltitude(activityAltitudeModelList);

        // タイムラインの各区間に撮影された写真をまとめて挿入する
        List<MyActivityTimeLineModel> sortedMyActivityTimeLineModelList = new ArrayList<>(myActivityTimeLineModelList);
        int insertCnt = 0;
        for(int i = 1; i < sortedMyActivityTimeLineModelList.size(); i++) {
            MyActivityTimeLineModel preActivityTimeLineModel = sortedMyActivityTimeLineModelList.get(i-1);
            MyActivityTimeLineModel activityTimeLineModel = sortedMyActivityTimeLineModelList.get(i);
            long preDateTime = preActivityTimeLineModel.getDateTime();
            long dateTime = activityTimeLineModel.getDateTime();
            List<PhotoModel> photoList = new ArrayList<>();
            for(MDWPhotoEntity d: allphotoList) {
                // The same half-open window and file-existence filter as for detail points. A
                // photo exactly at an entry's time joins the following interval.
                if(preDateTime <= d.getTime() && dateTime > d.getTime()) {
                    File imgFile = new  File(d.getPath());
                    if (imgFile.exists() || //ファイルがなかったら追加しない
                            d.getPath().indexOf("android_asset") != -1) { // リソースに画像があるものはtrue
                        PhotoModel photoModel = new PhotoModel(d);
                        photoModel.setTimeZone(timeZone);
                        photoList.add(photoModel);
                    }
                }
            }
            if(photoList.size() > 0) {
                MyActivityTimeLineModel m = new MyActivityTimeLineModel(4, photoList, timeZone);
                // The event-4 photo group is dated by its first photo's taken time, so its
                // position depends on the order returned by getSortedPhotoList.
                m.setDateTime(photoList.get(0).getTakenTime());
                myActivityTimeLineModelList.add(i + insertCnt, m);
                insertCnt++;
            }
        }

        // 最高地点のtimeLineModelListへの設置
        double minAlt = Double.MIN_VALUE;
        double maxAlt = Double.MIN_VALUE;
        int pos = -1;
        // A strict comparison keeps the earliest entry among equal maxima. pos stays -1 only if no
        // altitude exceeds the starting value.
        for(int i = 0; i < activityAltitudeModelList.size(); i++) {
            MyActivityAltitudeModel altitudeModel = activityAltitudeModelList.get(i);
            if(maxAlt < altitudeModel.getAltitude()) {
                maxAlt = altitudeModel.getAltitude();
                pos = i;
            }
        }
        if(pos > -1) {
            MyActivityAltitudeModel prealt = activityAltitudeModelList.get(pos);
            // Only a measured sample creates a highest-point timeline entry, with event 5. A
            // START, GOAL or memo-point maximum is already represented by its own entry.
            if(prealt.getType() == MyActivityAltitudeModel.TYPE_NORMAL) {
                // 最高地点を地図上のPOIとして作成
                Location highlocation = new Location("");
                highlocation.setTime(prealt.getMeasuredDateTime().getTime());
                // 最高地点にもっとも近いポイントの位置に合わせる
                ActivityDetailPointModel nearestPointModel = getNearestDetailPointModel(prealt.getMeasuredDateTime().getTime());
                if (nearestPointModel != null) {
                    highlocation.set(nearestPointModel.getLocation());
                }
                highlocation.setAltitude(prealt.getAltitude());
                ActivityPointModel activityPointModel = new ActivityPointModel(highlocation, "OTH");
                ActivityDetailPointModel pointModel = new ActivityDetailPointModel(5, activityPointModel);
                if (nearestPointModel != null) {
                    pointModel.setDistance(nearestPointModel.getDistance() * 1000);
                }
                long measuredTime = prealt.getMeasuredDateTime().getTime();
                dummyAct = new MyActivityDetailModel();
                dummyAct.setActivityDetailPointModelList(activityDetailPointModelList);
                pointModel.setMyActivityDetailModel(dummyAct);

                MyActivityTimeLineModel timeLineModel = new MyActivityTimeLineModel(5, pointModel, timeZone, nowStatus, measuredTime);
                timeLineModel.setValidAltitude(true);
                myActivityTimeLineModelList.add(timeLineModel);

                // もう一度sortする
                sortActivityTimeLineList(myActivityTimeLineModelList);
            }

            // Relabels the peak sample as TYPE_HIGHEST unless it is a start, goal or invalid
            // entry. This also applies to memo-point maxima.
            if(prealt.getType() != MyActivityAltitudeModel.TYPE_START && prealt.getType() != MyActivityAltitudeModel.TYPE_GOAL && prealt.getType() != MyActivityAltitudeModel.TYPE_INVALID)
                prealt.setType(MyActivityAltitudeModel.TYPE_HIGHEST);
        }

        // 最高位置の設定
        pos = -1;
        // Flags the timeline entry whose location has the greatest altitude as highest; the
        // earliest wins on ties. Photo groups are skipped when their location is null.
        for(int i = 0; i < myActivityTimeLineModelList.size(); i++) {
            MyActivityTimeLineModel timeLineModel = myActivityTimeLineModelList.get(i);
            if (timeLineModel.getLocation() != null && minAlt < timeLineModel.getLocation().getAltitude()) {
                minAlt = timeLineModel.getLocation().getAltitude();
                pos = i;
            }
        }
        if(pos > -1) {
            myActivityTimeLineModelList.get(pos).setHighest(true);
        }

        for(int i = 0; i < myActivityTimeLineModelList.size(); i++) {
            MyActivityTimeLineModel timeLineModel = myActivityTimeLineModelList.get(i);
            _Log.d("MMMMMM["+i+"]:"+timeLineModel.getEvent());
            _Log.d("MMMMMM["+i+"]:"+timeLineModel.getDateTime());
            _Log.d("MMMMMM["+i+"]:"+timeLineModel.getTimeString());
            _Log.d("MMMMMM["+i+"]:"+timeLineModel.getTimeStringStEd());
        }
    }

    /**
     * Attaches photos in the window from preTime inclusive to curTime exclusive to the point at
     * position and appends them to allPhotos. allPhotos must already be non-null, which holds only
     * on the alleditflag path. An empty match leaves the point's existing photos untouched.
     */
    private void setPhotoDataToDetailPoint(long preTime, long curTime, List<MDWPhotoEntity> allphotoList, int position) {
        List<PhotoModel> photoModelList = new ArrayList<>();
        for (MDWPhotoEntity p : allphotoList) {
            if (preTime <= p.getTime() && curTime > p.getTime()) {
                if (new File(p.getPath()).exists() || //ファイルがなかったら追加しない
                        p.getPath().indexOf("android_asset") != -1) { // リソースに画像があるものはtrue
                    PhotoModel d = new PhotoModel(p);
                    d.setTimeZone(timeZone);
                    photoModelList.add(d);
                }
            }
        }
        if (photoModelList.size() > 0) {
            activityDetailPointModelList.get(position).setPhotos(photoModelList);
            allPhotos.addAll(photoModelList);
        }
    }

    /**
     * Groups in-range photos whose files exist into one list per calendar hour. Hours are kept in
     * first-seen order, and each photo is matched against every hour seen so far. For example,
     * photos at 10:05, 11:20 and 10:40 form two groups, [10:05, 10:40] and [11:20].
     */
    private List<List<PhotoModel>> createHourPhotoModelList(long startDate, long endDate, List<MDWPhotoEntity> allphotoList) {
        List<List<PhotoModel>> photoModelLlist = new ArrayList<>();
        // この写真Listは年月日時の基準でListのListとしてする
        List<Calendar> yearMonthDayHourCalList = new ArrayList<>();
        // 全写真Modelから時間ごとにわける
        for (MDWPhotoEntity p : allphotoList) {
            _Log.d("MMMM:"+p.getPath() + ":" + p.getTime());
            if (startDate <= p.getTime() && endDate > p.getTime()) {

                if (new File(p.getPath()).exists() || //ファイルがなかったら追加しない
                        p.getPath().contains("android_asset") ) { // リソースに画像があるものはtrue
                    PhotoModel d = new PhotoModel(p);
                    d.setTimeZone(timeZone);
                    // すでにphotModelLlist,yearMonthDayHourCalListに何個かデータが存在する場合は時刻比較をしてあげる
                    if (yearMonthDayHourCalList.size() > 0) {
                        // dの年月日時のカレンダーオブジェクトを作成する
                        Calendar pCal = getYearMonthDayHourCalendar(d);
                        boolean calExistFlag = false;
                        // yearMonthDayHourCalList内のデータ数だけループして同じ年月日時のデータが存在しないかを確認
                        for (int j = 0; j < yearMonthDayHourCalList.size(); j++) {
                            Calendar calForCheck = yearMonthDayHourCalList.get(j);
                            // Calendar.compareTo compares instants, so two photos match when their
                            // times truncated to the hour in their own offsets give the same
                            // instant.
                            if (pCal.compareTo(calForCheck) == 0) {
                                _Log.d("MMMMkizon::" + d + ", " + calForCheck);
                                // 年月日時の同じpCalがあったのでphotoModelLlistのj番目に足しこんであげる
                                photoModelLlist.get(j).add(d);
                                // 見つけたフラグをたてる
                                calExistFlag = true;
                                break;
                            }
                        }
                        // 年月日時の同じpCalがなかったのでphotoModelLlistとyearMonthDayHourCalListの最後に追加してあげる
                        if (!calExistFlag) {
                            List<PhotoModel> dPhotoModelList = new ArrayList<>();
                            dPhotoModelList.add(d);
                            photoModelLlist.add(dPhotoModelList);
                            yearMonthDayHourCalList.add(pCal);
                            _Log.d("MMMM2sinki:" + d + ":" + pCal);
                        }
                    } else {
                        // yearMonthDayHourCalListに1つもデータがないのでphotoModelLlistに1つ目としてあげる
                        List<PhotoModel> dPhotoModelList = new ArrayList<>();
                        dPhotoModelList.add(d);
                        photoModelLlist.add(dPhotoModelList);
                        yearMonthDayHourCalList.add(getYearMonthDayHourCalendar(d));
                        _Log.d("MMMMsinki:" + d + ", " + getYearMonthDayHourCalendar(d));
                    }
                } // ファイルがあるかどうかチェック
            } // 撮影時間が範囲内かのチェック
        } // 写真Model Listのループ
        return photoModelLlist;
    }

    /**
     * PhotoModelからTakenTimeを読み込んで、TimeZoneを考慮した年月日時のカレンダーオブジェクトを生成
     * @param pm
     * @return
     */
    private Calendar getYearMonthDayHourCalendar(PhotoModel pm) {
        // Uses the photo's own timeZone, which the callers set to this activity's offset.
        return getYearMonthDayHourCalendar(pm.getTakenTime(), pm.getTimeZone());
    }

    /**
     * Truncates to the start of the UTC hour. For example, 10:25:13.500 UTC becomes 10:00:00.000.
     */
    private Calendar getYearMonthDayHourCalendar(long time) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(time);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private Calendar getYearMonthDayHourCalendar(long time, long timeZone) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Setting the raw offset makes the hour fields local to the activity's offset, so
        // truncation happens at local hour boundaries. The cast to int holds any real offset in
        // milliseconds.
        tz.setRawOffset((int) timeZone);
        Calendar cal = Calendar.getInstance(tz);
        cal.setTimeInMillis(time);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Prefers measured (TYPE_NORMAL) samples and falls back to the whole list when none exist.
     * Index 1 takes the earliest value and index 2 the latest, since the list is time-sorted. Any
     * other index, or an empty list, leaves the altitude unchanged.
     */
    private void getNearestAltitude(MyActivityTimeLineModel timeLineModel, int index) {
        if(activityAltitudeModelList.size() <= 0) return;

        List<MyActivityAltitudeModel> points = new ArrayList<>();
        for(MyActivityAltitudeModel altitudeModel : activityAltitudeModelList) {
            if(altitudeModel.getType() == MyActivityAltitudeModel.TYPE_NORMAL) {
                points.add(altitudeModel);
            }
        }

        if(points.size() <= 0) {
            points = activityAltitudeModelList;
        }

        if(index == 1) {
            timeLineModel.getActivityDetailPointModel().setAltitude(points.get(0).getAltitude());
            timeLineModel.setValidAltitude(true);
        } else if(index == 2) {
            timeLineModel.getActivityDetailPointModel().setAltitude(points.get(points.size()-1).getAltitude());
            timeLineModel.setValidAltitude(true);
        }
    }

    /**
     * Returns the first point in list order that lies within plus or minus LIMIT_MINUTES of
     * nowTime, not necessarily the closest one. For example, for 12:01:00 with points at 12:00:10
     * and 12:00:50, the 12:00:10 point is returned.
     */
    private ActivityDetailPointModel getNearestDetailPointModel(long nowTime) {
        for(int i =0; i < activityDetailPointModelList.size(); i++) {
            ActivityDetailPointModel m = activityDetailPointModelList.get(i);
            long pointTime = m.getTime();
            long diff = pointTime - nowTime;
            float sec = diff / 1000.0f;
            float minutes = sec / 60.0f;
            if(-LIMIT_MINUTES <= minutes && minutes <= LIMIT_MINUTES) {
                return m;
            }
        }

        return null;
    }

    /**
     * 標高データを生成
     * 入力となるpointEntityListとaltitudeEntityListの中にあるデータの日時を元に生成する
     * @param pointEntityList
     * @param altitudeEntityList
     */
    private void createAltitudeModelList(List<MDWPointEntity> pointEntityList, List<MDWAltitudeEntity> altitudeEntityList){
        // altitudeEntityListからまず標高データだけ取り出し、activityAltitudeModelListに追加
        activityAltitudeModelList = new ArrayList<>(altitudeEntityList.size());
        // Measured samples come first. Memo-point altitudes are appended as TYPE_POINT_MEMORY, and
        // the stable sort then keeps a sample ahead of a memo point with the same time.
        for(int i=0; i < altitudeEntityList.size(); i++) {
            MDWAltitudeEntity entity = altitudeEntityList.get(i);
            MyActivityAltitudeModel altitudeModel = new MyActivityAltitudeModel(entity.getMeasureDate(), entity.getAltitude());
            activityAltitudeModelList.add(altitudeModel);
        }
        // pointEntityListからも標高データだけ取り出し、activityAltitudeModelListの最後に追加
        for(MDWPointEntity point : pointEntityList) {
            activityAltitudeModelList.add(new MyActivityAltitudeModel(MyActivityAltitudeModel.TYPE_POINT_MEMORY, point.getDate(), point.getPoint().getAlt()));
        }

        // 時系列的にソートする
        activityAltitudeModelList = sortActivityDetailAltitude(activityAltitudeModelList);
    }

    /**
     * Sorts in place in ascending time order and returns the same list instance.
     */
    private List<ActivityDetailPointModel> sortActivityDetailPoint(List<ActivityDetailPointModel> list) {
        Collections.sort(list, new Comparator<ActivityDetailPointModel>() {
            @Override
            public int compare(ActivityDetailPointModel o1, ActivityDetailPointModel o2) {
                if(o1.getTime() > o2.getTime()) {
                    return 1;
                } else if(o1.getTime() == o2.getTime()) {
                    return 0;
                }
                return -1;
            }
        });
        return list;
    }

    /**
     * Orders each entry by the later of its getTime and getDateTime values, and sorts in place.
     */
    private List<MyActivityTimeLineModel> sortActivityTimeLineList(List<MyActivityTimeLineModel> list) {
        Collections.sort(list, new Comparator<MyActivityTimeLineModel>() {
            @Override
            public int compare(MyActivityTimeLineModel o1, MyActivityTimeLineModel o2) {
                long d1 = o1.getDateTime();
                if(o1.getTime() > o1.getDateTime()) {
                    d1 = o1.getTime();
                }

                long d2 = o2.getDateTime();
                if(o2.getTime() > o2.getDateTime()) {
                    d2 = o2.getTime();
                }

                if(d1 > d2) {
                    return 1;
                } else if(d1 == d2) {
                    return 0;
                }
                return -1;
            }
        });
        return list;
    }

    /**
     * True as soon as one point is not disabled; false for an empty list. The list must be
     * non-null.
     */
    public boolean isValidPointExists() {
        for(ActivityDetailPointModel pointModel : activityDetailPointModelList) {
            if(!pointModel.isDisablePoint()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as isValidPointExists, applied to the map list.
     */
    public boolean isMapValidPointExists() {
        for(ActivityDetailPointModel pointModel : mapPointModelList) {
            if(!pointModel.isDisablePoint()) {
                return true;
            }
        }
        return false;
    }

    private List<MyActivityAltitudeModel> sortActivityDetailAltitude(List<MyActivityAltitudeModel> list) {
        Collections.sort(list, new Comparator<MyActivityAltitudeModel>() {
            @Override
            public int compare(MyActivityAltitudeModel o1, MyActivityAltitudeModel o2) {
                return Long.compare(o1.getMeasuredDateTime().getTime(), o2.getMeasuredDateTime().getTime());
            }
        });
        return list;
    }

    /**
     * Formatting with a fixed ":00:00" suffix and parsing back truncates to the UTC hour, then one
     * hour is added. For example, 10:25 UTC gives 11:00 UTC. On a ParseException the base stays 0,
     * so the result is 3,600,000.
     */
    private long calcBaseTime(long targetTime) {
        // タイムスタンプをUTCの時単位(YYYY/MM/DD hh:00:00)に切り捨て、その1時間後を返す
        long baseTime = 0;
        final Date calcDate = new Date(targetTime);

        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:00:00", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            baseTime = df.parse(df.format(calcDate)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        baseTime += 60 * 60 * 1000;
        return baseTime;
    }

    /**
     * Location text is refused only when the app runs in China mode and the activity's country
     * code is "CN".
     */
    public boolean allowLocationText() {
        return !MudMasterApplication.isChina() || !"CN".equals(countryCode);
    }

    /**
     * An empty or null title falls back to the first timeline entry's location text, which may
     * itself be null.
     */
    public String getTitleText() {
        if(allowLocationText()) {
            if(title == null || title.length() == 0) {
                return getLocationText();
            }
        }
        return title;
    }

    public String getLocationText() {
        if(myActivityTimeLineModelList == null || myActivityTimeLineModelList.size() == 0) return null;
        return myActivityTimeLineModelList.get(0).getLocationText();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares every list with this object.
        return super.clone();
    }

    /**
     * Window used by getNearestDetailPointModel, in minutes, applied on both sides of the target
     * time.
     */
    private static final float LIMIT_MINUTES = 1.0f;
}
