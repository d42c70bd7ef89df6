/*
 * Builds the detail-screen data for one recorded activity. It merges the stored course nodes and
 * user points into one time-sorted list of point models and inserts hourly divider points. With
 * detail requested, it also sets running distances and a highest point, attaches photos to the
 * spans between points, and condenses everything into a timeline list. The entity constructor does
 * all of this once. The getters afterwards only format values from the first and last points, so
 * the getDetail* methods need the point list to have been built.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.content.Context;
import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lombok.Data;

/**
 * 当アプリ内のModel層を担当する。
 */

@Data
public class MyActivityDetailModel implements Cloneable {
    private int id;
    private String title;
    /**
     * Timeline entries, built only at the end of the entity constructor when detail is requested;
     * otherwise null.
     */
    private List<MyActivityTimeLineModel> myActivityTimeLineModelList;
    /**
     * Kept in ascending time order once the entity constructor has run.
     */
    private List<ActivityDetailPointModel> activityDetailPointModelList;
    /**
     * Copied from the entity and handed to every PhotoModel and timeline model created here.
     */
    private long timeZone;
    private String countryCode;
    private List<PhotoModel> selectedPhotos;
    /**
     * Set only on the detail path; holds the photos of each span in point order.
     */
    private List<PhotoModel> allPhotos;

    /**
     * Leaves every list null, so getDate, getTime, getDateTime and getLocationText return null,
     * and the getDetail* methods have no point list to read.
     */
    public MyActivityDetailModel(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Formats the first point's date; returns null when the list is null or empty.
     */
    public String getDate() {
        GDateFormat dateFormat = DateFormatManager.getInstance().getSpotDate();

        if (activityDetailPointModelList != null && activityDetailPointModelList.size() != 0) {
            return dateFormat.format(activityDetailPointModelList.get(0).getDate(), false);
        }
        return null;
    }

    /**
     * Same lookup as getDate, but with the spot time format.
     */
    public String getTime() {
        GDateFormat dateFormat = DateFormatManager.getInstance().getSpotTime();

        if (activityDetailPointModelList != null && activityDetailPointModelList.size() != 0) {
            return dateFormat.format(activityDetailPointModelList.get(0).getDate(), false);
        }
        return null;
    }

    public String getDateTime() {
        GDateFormat dateFormat = DateFormatManager.getInstance().getList();

        if (activityDetailPointModelList != null && activityDetailPointModelList.size() != 0) {
            return dateFormat.format(activityDetailPointModelList.get(0).getDate(), false);
        }
        return null;
    }

    /**
     * Needs at least two points, because length is the last index; a single point returns null.
     * Example: points 9,300,000 ms apart give hour = 2 and min = 9300000/1000/60 % 60 = 155 % 60 =
     * 35.
     */
    public String getDetailInfoTime() {
        GDateFormat dateFormat = DateFormatManager.getInstance().getSpotTime();
        Context context = CommonApplication.getInstance().getApplicationContext();
        int length = activityDetailPointModelList.size() - 1;
        if (length > 0) {
            Date start = activityDetailPointModelList.get(0).getDate();
            Date stop = activityDetailPointModelList.get(length).getDate();
            // Integer division truncates, so leftover seconds are dropped and never rounded up.
            long hour = (stop.getTime() - start.getTime()) / 1000 / 60 / 60;
            long min = (stop.getTime() - start.getTime()) / 1000 / 60 % 60;

            String startTime = dateFormat.format(start, false);
            String endTime = dateFormat.format(stop, false);
            return context.getResources().getString(R.string.rmw_activity_detail_info_time, startTime, endTime, hour, min);
        }

        return null;
    }

    public String getDetailInfoDistance() {
        String distanceUnit;
        RMWSettingSource settingSource = RMWSettingSource.getInstance();
        // Compared in lower case, so any setting other than "km" gets the "ml" suffix.
        String gpsUnit = settingSource.getGpsUnit().toLowerCase();
        if (gpsUnit.equals("km")) {
            distanceUnit = "km";
        } else {
            distanceUnit = "ml";
        }

        int length = activityDetailPointModelList.size() - 1;
        if (length > 0) {
            // Prints whatever distance the last point holds, to one decimal; no unit conversion
            // happens in this method.
            return String.format("%.1f%s", activityDetailPointModelList.get(length).getDistance(), distanceUnit);
        }

        return null;
    }

    /**
     * Total ascent: only rises between consecutive points are summed, and drops are ignored.
     * Example: altitudes 100, 150, 120, 180 give 50 + 60 = 110 m, which prints as "110.0m", or as
     * "360.9ft" after multiplying by 3.2808399.
     */
    public String getDetailInfoHeight() {
        String distanceUnit;
        double ratio;

        RMWSettingSource settingSource = RMWSettingSource.getInstance();
        double absHeight = 0;
        double targetHeight = 0;
        if (activityDetailPointModelList != null
                && activityDetailPointModelList.size() != 0
                && activityDetailPointModelList.get(0) != null) {
            targetHeight = activityDetailPointModelList.get(0).getAltitude();
        }
        if (activityDetailPointModelList.size() - 1 > 0) {
            // The first iteration compares the first point with itself and adds nothing.
            for (ActivityDetailPointModel point : activityDetailPointModelList) {
                if (targetHeight < point.getAltitude()) {
                    absHeight = point.getAltitude() - targetHeight + absHeight;
                }
                targetHeight = point.getAltitude();
            }

            // Any altitude unit other than exactly "m" is shown in feet.
            if (settingSource.getAltiUnit().equals("m")) {
                distanceUnit = "m";
            } else {
                distanceUnit = "ft";
                ratio = 3.2808399; // 1m -> 3.2808399ft
                absHeight = absHeight * ratio;
            }
            return String.format("%.1f%s", absHeight, distanceUnit);
        }

        return null;
    }

    public String getDetailTotalTime() {
        int length = activityDetailPointModelList.size() - 1;
        if (length > 0) {
            Date start = activityDetailPointModelList.get(0).getDate();
            Date stop = activityDetailPointModelList.get(length).getDate();
            long hour = (stop.getTime() - start.getTime()) / 1000 / 60 / 60;
            long min = (stop.getTime() - start.getTime()) / 1000 / 60 % 60;
            // A width of 2 pads with a space, not a zero, so 1 h 5 min prints as "1: 5'".
            return String.format("%1d:%2d'", hour, min);
        }

        return null;
    }

    /**
     * Turns the entity, its course nodes and the user points into the sorted point list. When
     * withDetail is false it stops after the selected photos, leaving distances, allPhotos and the
     * timeline unset.
     */
    public MyActivityDetailModel(RMWActivityEntity entity, List<RMWPointEntity> pointList, boolean withDetail) {
        this.id = entity.getId();
        this.title = entity.getTitle();
        this.timeZone = entity.getTimeZone();
        this.countryCode = entity.getCountryCode();

        // Created before the empty-course check, so an early return leaves an empty list rather
        // than null.
        activityDetailPointModelList = new ArrayList<ActivityDetailPointModel>();
        List<RMWNodeEntity> nodeList = entity.getCourse();
        // nodeListの件数が0の場合はエラー。
        if (nodeList == null || nodeList.size() == 0) {
            _Log.d("course is null");
            return;
        }
        // The first hourly boundary: the start of the UTC hour after the first node's time.
        long hour = calcBaseTime(nodeList.get(0).getTime());
        int size = nodeList.size();
        // The first node gets event 1 and the last gets event 2; a single-node course gets only
        // event 1. Middle nodes keep event 0, but when a node reaches the current boundary, an
        // event-6 divider stamped with the boundary time is added first and the boundary moves one
        // hour. That gives at most one divider per node.
        for (int i = 0; i < size; i++) {
            int event = 0;
            if (i == 0) {
                event = 1;
            } else {
                if (i == size - 1) {
                    // 到着=2
                    event = 2;
                } else {
                    if (nodeList.get(i).getTime() >= hour) {
                        // 1時間ごとの区切りポイントを追加
                        activityDetailPointModelList.add(createModel(nodeList.get(i), hour));
                        hour = hour + 1000 * 60 * 60;
                    }
                }
            }
            activityDetailPointModelList.add(createModel(nodeList.get(i), event));
        }


        for (RMWPointEntity pointEntity : pointList) {
            // User points enter with event 3; pointList is iterated directly and must not be null.
            ActivityDetailPointModel model = new ActivityDetailPointModel(pointEntity.getPoint(), 3);
            model.setMyActivityDetailModel(this);
            model.setMyPointModel(new MyPointModel(model, pointEntity.getIcon(), pointEntity.getTitle(), pointEntity.getMemo()));
            activityDetailPointModelList.add(model);
        }

        // Sorting by time interleaves nodes, dividers and user points. Collections.sort is stable,
        // and a divider's time is never later than its node's, so the divider stays ahead of it.
        activityDetailPointModelList = sortActivityDetailPoint(activityDetailPointModelList);

        selectedPhotos = new ArrayList<PhotoModel>();
        for (RMWPhotoEntity photoEntity : entity.getSelectedPhotos()) {
            // Paths containing "android_asset" are kept without the file-existence check.
            if (new File(photoEntity.getPath()).exists() || photoEntity.getPath().indexOf("android_asset") != -1) {
                PhotoModel model = new PhotoModel(photoEntity);
                model.setTimeZone(timeZone);
                selectedPhotos.add(model);
            }
        }

        for (ActivityDetailPointModel model : activityDetailPointModelList) {
        }

        if (!withDetail) {
            return;
        }

        // 距離計算（&最高地点をセット）
        int activitySize = activityDetailPointModelList.size();
        // Metres from Location.distanceTo, truncated to long after each addition. Example: 0 +
        // 12.7 gives 12, then 12 + 8.6 gives 20.
        long distance = 0;
        Location pre = null;
        ActivityDetailPointModel highestActivityDetailPointModel = null;
        for (int i = 0; i < activitySize; i++) {
            // Disabled points are skipped both for distance and for the highest-point search.
            if (!activityDetailPointModelList.get(i).isDisablePoint()) {
                if (pre != null) {
                    distance = (long) (distance + pre.distanceTo(activityDetailPointModelList.get(i).getLocation()));
                }
                pre = activityDetailPointModelList.get(i).getLocation();
                _Log.d("distance:" + distance + "," + activityDetailPointModelList.get(i).getLocation().getLatitude());
                activityDetailPointModelList.get(i).setDistance(distance);
                if (highestActivityDetailPointModel == null) {
                    highestActivityDetailPointModel = activityDetailPointModelList.get(i);
                } else {
                    // The strict comparison keeps the earliest of several points with equal
                    // altitude.
                    if (highestActivityDetailPointModel.getAltitude() < activityDetailPointModelList.get(i).getAltitude()) {
                        highestActivityDetailPointModel = activityDetailPointModelList.get(i);
                    }
                }
            }
        }

        // 最高地点設定
        highestActivityDetailPointModel.setHighest(true);
        // Only a plain node (event 0) is relabelled as event 5, so it gets its own timeline entry;
        // start, end, user and divider points keep their event.
        if (highestActivityDetailPointModel.getEvent() == 0) {
            highestActivityDetailPointModel.setEvent(5);
        }

        allPhotos = new ArrayList<PhotoModel>();

        // Photos taken in [previous point time, this point time) attach to the later point.
        // Example: with points at 10:00 and 10:30, a photo at 10:00 goes to the 10:30 point, while
        // a photo at 10:30 falls into the next span.
        for (int i = 0; i < activitySize; i++) {
            // 2点間のイベント間の写真取得処理
            if (i > 0) {
                long start = activityDetailPointModelList.get(i - 1).getTime();
                long end = activityDetailPointModelList.get(i).getTime();
                List<PhotoModel> photoList = new ArrayList<PhotoModel>();
                // Every span rescans the entity's full photo list.
                List<RMWPhotoEntity> list = entity.getPhotos();
                for (RMWPhotoEntity photoEntity : list) {
                    if (start <= photoEntity.getTime() && end > photoEntity.getTime()) {
                        if (new File(photoEntity.getPath()).exists() || photoEntity.getPath().indexOf("android_asset") != -1) {
                            PhotoModel model = new PhotoModel(photoEntity);
                            model.setTimeZone(timeZone);
                            photoList.add(model);
                        }
                    }
                }
                if (photoList.size() > 0) {
                    activityDetailPointModelList.get(i).setPhotos(photoList);
                    allPhotos.addAll(photoList);
                }
            }
        }

        myActivityTimeLineModelList = new ArrayList<MyActivityTimeLineModel>();

        // Photos from event-0 points are carried forward until the next point with a nonzero
        // event.
        List<PhotoModel> pendingPhotos = new ArrayList<PhotoModel>();
        for(int i =0;i<activitySize; i++) {
            int event = activityDetailPointModelList.get(i).getEvent();
            List<PhotoModel>list = activityDetailPointModelList.get(i).getPhotos();
            if (list != null && list.size() > 0) {
                pendingPhotos.addAll(list);
            }
            // EVENTが 0の場合はline表記をしない

            if (event == 0) {
                continue;
            }
            // A photo group (event 4) covering the pending photos is added before the point's own
            // entry. If the previous entry is an hourly divider, its time moves to the first
            // photo's time.
            if(pendingPhotos.size() > 0) {
                // Start and end come from the first and last photos in list order (span order,
                // then entity order), not from a minimum or maximum.
                Date photoStart = new Date(pendingPhotos.get(0).getTakenTime());
                Date photoEnd = new Date(pendingPhotos.get(pendingPhotos.size()-1).getTakenTime());
                int latestCount =myActivityTimeLineModelList.size() - 1;
                MyActivityTimeLineModel model = myActivityTimeLineModelList.get(latestCount);
                if(model.getEvent() == 6){
                    model.setTime(photoStart.getTime());
                }

                model = new MyActivityTimeLineModel(4,pendingPhotos,photoStart,photoEnd,timeZone);
                model.setActivityDetailPointModel(activityDetailPointModelList.get(i));
                myActivityTimeLineModelList.add(model);
                pendingPhotos = new ArrayList<PhotoModel>();
            } else {
                // Without pending photos, a divider directly before this point is removed, so
                // dividers only remain when photos follow them.
                int latestCount =myActivityTimeLineModelList.size() - 1;
                // 写真の無い区切りポイントは取り除く
                if(latestCount >= 0) {
                    MyActivityTimeLineModel model = myActivityTimeLineModelList.get(latestCount);
                    if(model.getEvent() == 6){
                        myActivityTimeLineModelList.remove(model);
                    }
                }
            }
            // Every point with a nonzero event ends up with its own entry, after any photo group.
            myActivityTimeLineModelList.add(new MyActivityTimeLineModel(event, activityDetailPointModelList.get(i), timeZone));
        }

    }

    /**
     * イベントはtypeにより決定される.
     *
     * @param node
     * @param type 最初=1 最後=2 その他=0
     * @return
     */
    private ActivityDetailPointModel createModel(RMWNodeEntity node, int type) {

        ActivityDetailPointModel model = new ActivityDetailPointModel(node, type);
        model.setMyActivityDetailModel(this);
        return model;
    }

    /**
     * 1時間ごとの区切りポイント(event=6)を生成する
     * @param node
     * @param eventTime
     * @return
     */
    private ActivityDetailPointModel createModel(RMWNodeEntity node, long eventTime) {
        ActivityDetailPointModel model = new ActivityDetailPointModel(node, 6);
        model.setTime(eventTime);
        model.setMyActivityDetailModel(this);
        return model;
    }

    /**
     * Sorts the given list in place by ascending time and returns the same list object.
     */
    public List<ActivityDetailPointModel> sortActivityDetailPoint(List<ActivityDetailPointModel> activityDetailPointModelList) {
        Collections.sort(activityDetailPointModelList, new Comparator<ActivityDetailPointModel>() {
            @Override
            public int compare(final ActivityDetailPointModel object1, final ActivityDetailPointModel object2) {
                int ret = 0; // デフォルトは 0 (object1==object2 を意味する)
                if (object1.getTime() > object2.getTime()) {
                    ret = 1;
                } else if (object1.getTime() == object2.getTime()) {
                    ret = 0;
                } else {
                    ret = -1;
                }
                return ret;
            }
        });
        return activityDetailPointModelList;
    }

    /**
     * Truncates to the hour in UTC by formatting with minutes and seconds fixed at 00 and parsing
     * the result back, then adds one hour. Example: 10:25:40 UTC becomes 10:00:00 and then
     * 11:00:00. If parsing fails, targetHour stays 0 and the result is one hour after the epoch.
     */
    private long calcBaseTime(long time) {
        Date getDate = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:00:00", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        long targetHour = 0;
        try {
            targetHour = sdf.parse(sdf.format(getDate)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return targetHour + 1000 * 60 * 60;
    }

    /**
     * Returns false when the settings report isPrc; getTitleText then never substitutes location
     * text.
     */
    public boolean allowLocationText() {
        RMWSettingSource settingSource = RMWSettingSource.getInstance();
        if(settingSource.isPrc()){
            return false;
        }
        return true;
    }

    /**
     * A null or empty title is replaced by the first point's location text only when location text
     * is allowed; otherwise the raw title is returned, even if it is null or empty.
     */
    public String getTitleText(){
        if(allowLocationText()){
            // タイトルが空の場合は自動でLocationのテキストとする。
            if(title==null||title.length()==0){
                return getLocationText();
            }
        }
        return title;
    }

    public String getLocationText(){
        if(activityDetailPointModelList==null||activityDetailPointModelList.size()==0){
            return null;
        }
        return activityDetailPointModelList.get(0).getLocationText();

    }

    /**
     * Object.clone copies fields shallowly, so the clone and the original share the same lists.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


}
