/*
 * Builds sample domain models from fixed arrays: activity points parsed from "lat,lng,alt" and
 * time strings, detail points with random temperature and pressure, point lists, route summaries,
 * and full activity detail models. An activity detail model also gets cumulative distances, a
 * highest point, photos queried from the media store, and a timeline. The static arrays are shared
 * by all the builders. The static isNodata flag makes every list builder return an empty list.
 * Each Count method rebuilds its list and returns three times its size.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import android.content.Context;
import android.location.Location;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.MediaStoreImagesSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.PhotoModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * ダミーデータ
 * 各modelのダミーデータの用意を、標準化させたい。
 * このクラスのstaticメソッドをcallしてくれれば、サンプルデータを作る
 */
public class DummyUtil {

    /**
     * titles, loc, times and memos each hold 13 entries, so any count used as an index into them
     * must be 0 to 12.
     */
    public static final String[] titles = {"６月５日のデータ1", "６月５日のデータ2", "６月５日のデータ3",
            "６月５日のデータ4", "６月５日のデータ5", "６月５日のデータ6", "６月５日のデータ7", "６月５日のデータ8",
            "６月５日のデータ9", "６月５日のデータ10", "６月５日のデータ11", "６月５日のデータ12", "６月５日のデータ13"};

    // 緯度,経度,高度
    public static final String[] loc = {"35.691102,139.706763,10.2988", "35.699888,139.747923,20.2988", "35.698353,139.773114,30.2988", "35.666401,139.754207,40.2988", "35.686153,139.730218,100.2988",
            "35.691102,139.706763,10.2988", "35.691102,139.706763,10.2988", "35.699888,139.747923,10.2988", "35.698353,139.773114,10.2988", "35.666401,139.754207,10.2988", "35.686153,139.730218,20.2988", "35.699888,139.747923,20.2988", "35.698353,139.773114,30.2988",};

    // loc,化 标记点 2个
    public static final String[] myloc = {"35.698353,139.773114,30.2988", "35.686153,139.730218,20.2988"};

    // 時刻
    public static final String[] times = {"2016-01-03T12:00:40.000Z", "2016-02-04T13:00:40.000Z", "2016-03-05T14:00:40.000Z",
            "2016-05-05T15:00:40.000Z", "2016-05-05T16:00:40.000Z", "2016-05-05T17:00:40.000Z", "2016-05-05T18:00:40.000Z",
            "2016-05-06T13:00:40.000Z", "2016-05-06T14:00:40.000Z", "2016-05-06T15:00:40.000Z", "2016-05-06T16:00:40.000Z",
            "2016-05-06T17:00:40.000Z", "2016-05-07T18:00:40.000Z",};

    // マーク 2個
    public static final String[] mytimes = {"2016-05-05T14:00:50.000Z", "2016-05-06T16:00:50.000Z",};

    public static final String[] memos = {"６月５日のメモ1", "６月５日のメモ2", "６月５日のメモ3"
            , "６月５日のメモ4", "６月５日のメモ5", "６月５日のメモ6"
            , "６月５日のメモ7", "６月５日のメモ8", "６月５日のメモ9"
            , "６月５日のメモ10", "６月５日のメモ11", "６月５日のメモ12", "６月５日のメモ13"};

    /**
     * Shared formatter used by makeRouteSummaryModel(int, String, String); the quoted 'Z' is a
     * literal, so times are read in the device's default zone, not UTC.
     */
    public static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /**
     * When true, makeMyPointModelList, makeMyActivityDetailModelList and makeRouteSummaryModelList
     * return empty lists, so their Count methods return 0.
     */
    public static boolean isNodata;

    /**
     * makeActivityPointModel
     *
     * @param location "35.691102,139.706763,10.2988"
     * @param time     "2016-01-03T12:00:40.000Z"
     */
    public static ActivityPointModel makeActivityPointModel(String location, String time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // The limit -1 keeps trailing empty fields; the string needs at least three numeric fields
        // or indexing and parseDouble throw.
        String[] loc = location.split(",", -1);
        double lat = Double.parseDouble(loc[0]);
        double lng = Double.parseDouble(loc[1]);
        double alt = Double.parseDouble(loc[2]);
        // On a ParseException the date stays null, so date.getTime() below throws
        // NullPointerException.
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Location l = new Location("");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(alt);
        l.setTime(date.getTime());

        return new ActivityPointModel(l, null);
    }

    /**
     * makeActivityDetailPointModel
     */
    public static ActivityDetailPointModel makeActivityDetailPointModel(String location, String time, int event) {
        ActivityPointModel activityPointModel = makeActivityPointModel(location, time);
        return makeActivityDetailPointModel(event, activityPointModel);
    }

    /**
     * Math.random gives temperature in [0, 10) and pressure in [0, 2), so each call returns
     * different values.
     */
    public static ActivityDetailPointModel makeActivityDetailPointModel(int event, ActivityPointModel activityPointModel) {
        ActivityDetailPointModel activityDetailPointModel = new ActivityDetailPointModel(event, activityPointModel);
        activityDetailPointModel.setTemperature(Math.random() * 10);
        activityDetailPointModel.setPressure(Math.random() * 2);
        return activityDetailPointModel;
    }

    /**
     * sortActivityDetailPoint
     */
    public static List<ActivityDetailPointModel> sortActivityDetailPoint(List<ActivityDetailPointModel> list) {
        // Sorts the caller's list in place by ascending time and returns that same list;
        // Collections.sort is stable, so points with equal times keep their order.
        Collections.sort(list, new Comparator<ActivityDetailPointModel>() {
            @Override
            public int compare(ActivityDetailPointModel lhs, ActivityDetailPointModel rhs) {
                if (lhs.getTime() > rhs.getTime()) {
                    return 1;
                } else if (lhs.getTime() == rhs.getTime()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    public static MyPointModel makeMyPointModel(int count) {
        // count is both the point id and the index into loc and times, with event 3 as for mark
        // points.
        return new MyPointModel(count, makeActivityDetailPointModel(loc[count], times[count], 3), 0, "タイトル:" + count, "メモ:" + count);
    }

    public static MyPointModel makeMyPointModel(int count, String location, String time) {
        return new MyPointModel(count, makeActivityDetailPointModel(location, time, 3), 0, "タイトル:" + time, "メモ:" + time);
    }

    public static int makeMyPointModelListCount() {
        // E.g. six points give 18; the list is rebuilt on each call.
        return makeMyPointModelList().size() * 3;
    }

    public static List<MyPointModel> makeMyPointModelList() {
        List<MyPointModel> myPointModelList = new ArrayList<>();
        if (isNodata) {
            return myPointModelList;
        }
        // Ids 1 to 6 paired with the first six loc and times entries, so ids are one ahead of the
        // array index.
        for (int i = 0; i < 6; i++) {
            myPointModelList.add(makeMyPointModel(i + 1, loc[i], times[i]));
        }
        return myPointModelList;
    }

    public static int makeMyActivityDetailModelListCount() {
        return makeMyActivityDetailModelList().size() * 3;
    }

    public static List<MyActivityDetailModel> makeMyActivityDetailModelList() {
        List<MyActivityDetailModel> myActivityDetailModelList = new ArrayList<>();
        if (isNodata) {
            return myActivityDetailModelList;
        }

        // Three models with ids 1 to 3 and titles "title0" to "title2".
        for (int i = 0; i < 3; i++) {
            myActivityDetailModelList.add(makeMyActivityDetailModel(i + 1, "title" + i, "memo" + i));
        }

        // 一个没有照片
        MyActivityDetailModel myActivityDetailModel = myActivityDetailModelList.get(2);
        // Empties the third model's selected photo list so the sample has one activity with no
        // selected photos.
        myActivityDetailModel.getSelectedPhotos().clear();

        return myActivityDetailModelList;
    }

    public static MyActivityDetailModel makeMyActivityDetailModel(int id, String title, String memo) {
        MyActivityDetailModel mondmy = new MyActivityDetailModel(id, title);

        // create TimeLine
        List<MyActivityTimeLineModel> myActivityTimeLineModelList = new ArrayList<>();
        // Both lists are attached while still empty and are filled afterwards through these local
        // variables.
        mondmy.setMyActivityTimeLineModelList(myActivityTimeLineModelList);
        List<ActivityDetailPointModel> activityDetailPointModelList = new ArrayList<>();
        mondmy.setActivityDetailPointModelList(activityDetailPointModelList);

        // set SINGLE
        for (int i = 0; i < loc.length; i++) {
            // Event codes: 1 for the first loc entry, 2 for the last, 0 in between; mark points
            // below use 3 and the highest plain point is turned into 5.
            int event = 0;
            if (i == 0) {
                event = 1;
            } else if (i == loc.length - 1) {
                event = 2;
            }
            activityDetailPointModelList.add(makeActivityDetailPointModel(loc[i], times[i], event));
        }
        // set MARK
        for (int i = 0; i < mytimes.length; i++) {
            // Two mark points from myloc and mytimes, each carrying its own MyPointModel.
            ActivityDetailPointModel activityDetailPointModel = makeActivityDetailPointModel(myloc[i], mytimes[i], 3);
            activityDetailPointModel.setMyPointModel(new MyPointModel(activityDetailPointModel, 1, "title" + i, "memo" + i));
            activityDetailPointModelList.add(activityDetailPointModel);
        }

        // sort by time
        sortActivityDetailPoint(activityDetailPointModelList);

        // set distance
        ActivityDetailPointModel highest = null;
        // Each point's distance is the running sum of straight-line legs from the previous point
        // in time order; += truncates the float sum to long at each step, e.g. legs of 1200.7 and
        // 300.6 give 1200 then 1500.
        long distance = 0L;
        for (int i = 0, size = activityDetailPointModelList.size(); i < size; i++) {
            // distance
            if (i != 0) {
                distance += activityDetailPointModelList.get(i - 1).getLocation().distanceTo(activityDetailPointModelList.get(i).getLocation());
            }
            activityDetailPointModelList.get(i).setDistance(distance);

            // highest
            if (highest == null || highest.getAltitude() < activityDetailPointModelList.get(i).getAltitude()) {
                highest = activityDetailPointModelList.get(i);
            }
        }

        // highest is set here because the list always holds loc.length + 2 points.
        highest.setHighest(true);
        if (highest.getEvent() == 0) {
            highest.setEvent(5);
        }

        List<PhotoModel> myPhotoList = new ArrayList<>();

        // list of time
        for (int i = 0, size = activityDetailPointModelList.size(); i < size; i++) {
            // set Photo
            if (i != 0) {
                // Photos are queried for the time span between each pair of neighbouring points
                // and attached to the later point, so the first point never gets photos;
                // myPhotoList collects them in point order.
                List<PhotoModel> photoList = MediaStoreImagesSource.getMediaImages(activityDetailPointModelList.get(i - 1).getTime(), activityDetailPointModelList.get(i).getTime());
                if (photoList.size() > 0) {
                    _Log.d(i + ":size" + photoList.size());
                    activityDetailPointModelList.get(i).setPhotos(photoList);
                    myPhotoList.addAll(photoList);
                }
            }
        }

        // Photos build up across points until a point with a nonzero event; then a type 4 timeline
        // entry spanning the first to the last photo's taken time is added, followed by the
        // event's own entry, and the photo batch restarts.
        List<PhotoModel> photos = new ArrayList<>();
        for (int i = 0, size = activityDetailPointModelList.size(); i < size; i++) {
            int event = activityDetailPointModelList.get(i).getEvent();

            List<PhotoModel> point_photos = activityDetailPointModelList.get(i).getPhotos();
            if (point_photos != null && point_photos.size() > 0) {
                _Log.d("getPhotos:size" + point_photos.size());
                photos.addAll(point_photos);
            }

            if (event != 0) {
                if (photos.size() > 0) {
                    Date start = new Date(photos.get(0).getTakenTime());
                    Date end = new Date(photos.get(photos.size() - 1).getTakenTime());
                    myActivityTimeLineModelList.add(new MyActivityTimeLineModel(4, photos, start, end, mondmy.getTimeZone()));

                    _Log.d(i + ":size" + photos.size());
                    photos = new ArrayList<>();
                }
                myActivityTimeLineModelList.add(new MyActivityTimeLineModel(event, activityDetailPointModelList.get(i), mondmy.getTimeZone()));
            }
        }

        // set SelectedPhoto
        List<PhotoModel> selectedPhotos = new ArrayList<>();
        // Picks first, middle and last in that order: 5 photos give indexes 0, 2 and 4, 2 photos
        // give 0 and 1, 1 photo gives 0.
        int countPhoto = myPhotoList.size();
        if (countPhoto >= 1) {
            selectedPhotos.add(myPhotoList.get(0));
        }
        if (countPhoto >= 3) {
            selectedPhotos.add(myPhotoList.get(countPhoto / 2));
        }
        if (countPhoto >= 2) {
            selectedPhotos.add(myPhotoList.get(countPhoto - 1));
        }
        mondmy.setSelectedPhotos(selectedPhotos);
        mondmy.setAllPhotos(myPhotoList);

        return mondmy;
    }

    /**
     * Same "lat,lng,alt" parsing as makeActivityPointModel, but no time is set on the Location.
     */
    public static RoutePointModel makeRoutePointModelRoutePoint(String location, boolean inSwimmingPool, int event) {
        String[] loc = location.split(",", -1);
        double lat = Double.parseDouble(loc[0]);
        double lng = Double.parseDouble(loc[1]);
        double alt = Double.parseDouble(loc[2]);
        Location l = new Location("");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(alt);
        return new RoutePointModel(l, inSwimmingPool, event);
    }

    /**
     * makeRouteSummaryModel
     */
    public static RouteSummaryModel makeRouteSummaryModel(int count) {
        // count indexes titles and times (0 to 12), and only count 1 is marked as transferred.
        RouteSummaryModel ddd=  makeRouteSummaryModel(count,titles[count],times[count]);
        if (count == 1) {
            ddd.setTransferred(true);
        }
        return ddd;
    }

    /**
     * makeRouteSummaryModel
     */
    public static RouteSummaryModel makeRouteSummaryModel(int id, String title, String time) {
        List<RoutePointModel> routePointModelList = new ArrayList<>();
        for (int i = 0; i < loc.length; i++) {
            // Points from index 6 on are flagged as in a swimming pool: 7 of the 13, with the
            // first 6 not flagged.
            boolean swim = i > 5 ? true : false;
            routePointModelList.add(makeRoutePointModelRoutePoint(loc[i], swim, 0));
        }
        Date date = null;
        try {
            // An unparsable time leaves date null, and null is passed on to the constructor.
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new RouteSummaryModel(id, title, date, routePointModelList);
    }

    public static int makeRouteSummaryModelListCount() {
        return makeRouteSummaryModelList().size() * 3;
    }

    public static List<RouteSummaryModel> makeRouteSummaryModelList() {
        List<RouteSummaryModel> routeSummaryModelList = new ArrayList<>();
        if (isNodata) {
            return routeSummaryModelList;
        }

        for (int i = 0; i < 3; i++) {
            // Ids 1 to 3 are paired with times[0] to times[2].
            routeSummaryModelList.add(makeRouteSummaryModel(i + 1, "タイトル" + i, times[i]));
        }

        // 一つ目を転送済み
        RouteSummaryModel rsm = routeSummaryModelList.get(0);
        // Only the first summary of the list is marked as transferred.
        rsm.setTransferred(true);
        return routeSummaryModelList;
    }

    /**
     * Unlike BitmapUtil.dp2px there is no rounding; e.g. 10 dp at density 2 gives 20.0.
     */
    public static float convertDp2Px(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    public static float convertPx2Dp(int px, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of convertDp2Px; e.g. 30 px at density 1.5 gives 20.0.
        return px / scale;
    }
}
