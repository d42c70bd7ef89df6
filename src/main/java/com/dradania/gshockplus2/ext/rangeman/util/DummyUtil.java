/*
 * Builds fixed sample models for the Rangeman screens from the string tables of coordinates,
 * timestamps, titles and memos. Each factory turns one coordinate string and one timestamp into a
 * Location-backed point, then wraps it into detail, my-point, activity or route summary models.
 * The activity builder does the most work: it merges route points with own pins, sorts them by
 * time, accumulates distance and marks the highest point. It then pulls device photos taken
 * between consecutive point times and groups them into a timeline. The shared isNodata flag makes
 * each of the three list builders return an empty list, and each count method rebuilds its list on
 * every call.
 */
package com.dradania.gshockplus2.ext.rangeman.util;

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
 * 動作確認用のモックを出力するクラス
 *
 */
public class DummyUtil {
    /**
     * When true, makeMyPointModelList, makeMyActivityDetailModelList and makeRouteSummaryModelList
     * return empty lists, so their count methods yield 0.
     */
    public static boolean isNodata = false; //データ無し表示確認用

    /**
     * Indexed by id in makeRouteSummaryModel(int), so with 13 entries only ids 0 to 12 are valid.
     */
    public final static String[] titles = {"６月５日のデータ1", "６月５日のデータ2", "６月５日のデータ3", "６月５日のデータ4", "６月５日のデータ5",
            "６月５日のデータ6", "６月５日のデータ7", "６月５日のデータ8", "６月５日のデータ9", "６月５日のデータ10",
            "６月５日のデータ11", "６月５日のデータ12", "６月５日のデータ13"};

    /**
     * Each entry splits on commas into latitude, longitude and altitude, and is paired by index
     * with times, so the two arrays must keep the same length.
     */
    public final static String[] loc = {"35.691102,139.706763,10.2988",
            "35.699888,139.747923,20.2988",
            "35.698353,139.773114,30.2988",
            "35.666401,139.754207,40.2988",
            "35.686153,139.730218,100.2988",
            "35.691102,139.706763,10.2988",
            "35.691102,139.706763,10.2988",
            "35.699888,139.747923,10.2988",
            "35.698353,139.773114,10.2988",
            "35.666401,139.754207,10.2988",
            "35.686153,139.730218,20.2988",
            "35.699888,139.747923,20.2988",
            "35.698353,139.773114,30.2988"};//緯度、経度、高度

    /**
     * Paired by index with mytimes; the pin loop runs to mytimes.length and indexes this array
     * with it, so both must stay the same length.
     */
    public final static String[] myloc = {"35.698353,139.773114,30.2988",
            "35.686153,139.730218,20.2988"};//自分自身ピン

    /**
     * Already in ascending order, so index order matches time order; parsed with the pattern in
     * df.
     */
    public final static String[] times = {"2016-01-03T12:00:40.000Z",
            "2016-02-04T13:00:40.000Z",
            "2016-03-05T14:00:40.000Z",
            "2016-05-05T15:00:40.000Z",
            "2016-05-05T16:00:40.000Z",
            "2016-05-05T17:00:40.000Z",
            "2016-05-05T18:00:40.000Z",
            "2016-05-06T13:00:40.000Z",
            "2016-05-06T14:00:40.000Z",
            "2016-05-06T15:00:40.000Z",
            "2016-05-06T16:00:40.000Z",
            "2016-05-06T17:00:40.000Z",
            "2016-05-07T18:00:40.000Z"};//日時（UTC）

    public final static String[] mytimes = {"2016-05-05T14:00:50.000Z",
            "2016-05-06T16:00:50.000Z"};//自分自身の日時

    public final static String[] memos = {"６月５日のメモ1", "６月５日のメモ2", "６月５日のメモ3", "６月５日のメモ4", "６月５日のメモ5",
            "６月５日のメモ6", "６月５日のメモ7", "６月５日のメモ8", "６月５日のメモ9", "６月５日のメモ10",
            "６月５日のメモ11", "６月５日のメモ12", "６月５日のメモ13"};

    /**
     * Shared parser for the timestamp strings; the trailing Z is matched as a literal character.
     */
    public final static DateFormat df =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /* ActivityPointModel */
    public static ActivityPointModel makeActivityPointModel(final String src,final String srcd){
        // src must hold at least three comma-separated numbers in latitude, longitude, altitude
        // order, e.g. "35.691102,139.706763,10.2988".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // The -1 limit keeps trailing empty fields, so "1,2," yields an empty third field and
        // parseDouble throws.
        String[] slc = src.split(",",-1);
        double lat = Double.parseDouble(slc[0]);
        double lng = Double.parseDouble(slc[1]);
        double alt = Double.parseDouble(slc[2]);

        Date dt = null;
        try {
            dt = sdf.parse(srcd);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // Empty provider name; only position, altitude and the parsed time are set, and the model
        // gets null as its second argument.
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(alt);
        location.setTime(dt.getTime());
        return new ActivityPointModel(location,null);
    }

    /* ActivityDetailPointModel */
    public static ActivityDetailPointModel makeActivityDetailPointModel(int typeCd, ActivityPointModel apm){
        ActivityDetailPointModel adpm = new ActivityDetailPointModel(typeCd, apm);
        // Fresh random readings on each call, temperature in [0, 10) and pressure in [0, 2), so
        // repeated builds of the same point differ.
        adpm.setTemperature(Math.random() * 10);
        adpm.setPressure(Math.random() * 2);
        return adpm;
    }
    /**
     * Parses the point with makeActivityPointModel, then adds the random readings through the
     * other overload.
     */
    public static ActivityDetailPointModel makeActivityDetailPointModel(final String src,final String srcd,int typeCd){
        ActivityPointModel apm = makeActivityPointModel(src,srcd);

        return makeActivityDetailPointModel(typeCd,apm);
    }

    /**
     * Sorts the given list in place by ascending time and returns the same list object;
     * Collections.sort is stable, so points with equal times keep their insertion order.
     */
    public static List<ActivityDetailPointModel> sortActivityDetailPoint( final List<ActivityDetailPointModel> apmList){
        Collections.sort(apmList, new Comparator<ActivityDetailPointModel>() {
            public int compare(ActivityDetailPointModel p1, ActivityDetailPointModel p2) {
                if(p1.getTime() > p2.getTime()){
                    return 1;
                }else if(p1.getTime() == p2.getTime()){
                    return 0;
                }else{
                    return -1;
                }
            }
        });

        return apmList;
    }

    /* MyPointModel */
    public static MyPointModel makeMyPointModel(int id) {
        // id indexes loc and times directly, so only 0 to 12 are valid; the point gets type code
        // 3.
        return new MyPointModel(id, makeActivityDetailPointModel(loc[id], times[id], 3), 0, "タイトル:" + id, "メモ:" + id);
    }

    /**
     * Takes explicit coordinate and time strings and uses the time string in both title and memo.
     */
    public static MyPointModel makeMyPointModel(int id, final String src, final String srcd) {
        return new MyPointModel(id,
                makeActivityDetailPointModel(src, srcd, 3),
                0, "タイトル:" + srcd, "メモ:" + srcd);
    }

    /* MyPointModelList*/
    public static int makeMyPointModelListCount() {
        // Rebuilds the list on each call and triples its size, e.g. 6 items give 18, or 0 when
        // isNodata is set.
        return makeMyPointModelList().size() * 3;
    }

    public static List<MyPointModel> makeMyPointModelList(){
        List<MyPointModel> mpml = new ArrayList<>();
        //データ無し表示確認用
        if (isNodata) return mpml;

        // Uses entries 0 to 5 of loc and times, with ids 1 to 6.
        for (int i = 0; i < 6; i++){
            mpml.add(makeMyPointModel(i + 1, loc[i], times[i]));
        }
        return mpml;
    }

    /* MyActivityDetailModelList*/
    public static int makeMyActivityDetailModelListCount() {
        // Three models give 9; rebuilding also rereads device photos each call.
        return makeMyActivityDetailModelList().size() * 3;
    }

    public static List<MyActivityDetailModel> makeMyActivityDetailModelList() {
        List<MyActivityDetailModel> madml = new ArrayList<>();
        //データ無し表示確認用
        if (isNodata) return madml;

        for (int i = 0; i < 3; i++) {
            madml.add(makeMyActivityDetailModel(i + 1, "title" + i, "memo" + i));
        }
        // Index 2 relies on the loop above having built three models.
        madml.get(2).getSelectedPhotos().clear();//画像なしのmodel
        return madml;
    }

    /* MyActivityDetailModel */
    public static MyActivityDetailModel makeMyActivityDetailModel(int id, String title, String memo) {
        MyActivityDetailModel madm = new MyActivityDetailModel(id, title);

        // Both lists are attached to the model before they are filled, and the later sort works in
        // place, so the model sees every addition and the final order.
        List<MyActivityTimeLineModel> matlm = new ArrayList<>();
        madm.setMyActivityTimeLineModelList(matlm);
        List<ActivityDetailPointModel> adpml = new ArrayList<>();
        madm.setActivityDetailPointModelList(adpml);

        //ルートポイント
        for (int i = 0; i < loc.length; i++) {
            // Type 1 for the first entry, 2 for the last, 0 otherwise; with 13 entries that is one
            // 1, eleven 0s and one 2.
            int activityDetailPointModelTypeCd = 0;
            if(i==0)activityDetailPointModelTypeCd=1;
            else if(i==(loc.length-1))activityDetailPointModelTypeCd=2;
            adpml.add(makeActivityDetailPointModel(loc[i],times[i],activityDetailPointModelTypeCd));
        }

        //自分自身ピン
        for (int i = 0; i < mytimes.length; i++){
            // Each pin gets type 3 and is linked both ways with its MyPointModel.
            ActivityDetailPointModel myadpm = makeActivityDetailPointModel(myloc[i],mytimes[i],3);
            MyPointModel mpm = new MyPointModel(myadpm,1,"title"+i,"memo"+i);
            myadpm.setMyPointModel(mpm);
            adpml.add(myadpm);
        }

        //sort（時系列）
        adpml = sortActivityDetailPoint(adpml);

        // After sorting, the pin at 05-05 14:00:50 lies between the third and fourth route points
        // and the pin at 05-06 16:00:50 between the eleventh and twelfth, giving 15 points;
        // halfway spans all of them.
        int halfway = adpml.size();
        //ポイント距離、最高到達点
        ActivityDetailPointModel highestADPM = null;
        long plusDistance = 0;
        for(int i = 0; i < halfway; i++) {
            if(i != 0){
                // Distance is cumulative from the first point: each step adds the straight-line
                // metres from the previous point, and the compound assignment narrows each sum to
                // a long, dropping the fraction.
                plusDistance += adpml.get(i - 1).getLocation().distanceTo(adpml.get(i).getLocation());
            }

            adpml.get(i).setDistance(plusDistance);

            // Strict less-than keeps the earliest of equally high points; with this data loc[4] at
            // 100.2988 wins.
            if(highestADPM == null || highestADPM.getAltitude() < adpml.get(i).getAltitude()){
                highestADPM = adpml.get(i);
            }
        }
        highestADPM.setHighest(true);
        // An event code already set is kept; only 0 becomes 5.
        if(highestADPM.getEvent() == 0) highestADPM.setEvent(5);

        //写真
        List<PhotoModel> allGetPhotoModelList = new ArrayList<PhotoModel>();

        for(int i = 0; i < halfway; i++) {
            if(i != 0){
                // Photos taken between the previous and current point times attach to the current
                // point, so the first point gets none; with 15 points the query runs 14 times.
                List<PhotoModel> plm = MediaStoreImagesSource.getMediaImages(adpml.get(i - 1).getTime(),adpml.get(i).getTime());
                if(plm.size() > 0){
                    _Log.d(i +":"+"size"+plm.size());
                    adpml.get(i).setPhotos(plm);
                    allGetPhotoModelList.addAll(plm);
                }
            }
        }

        //timeLine、timeZone
        List<PhotoModel> getPhotos = new ArrayList<>();
        for(int i = 0; i < halfway; i++){

            int evenWk = adpml.get(i).getEvent();

            List<PhotoModel> wkphotoModelList = adpml.get(i).getPhotos();
            if(wkphotoModelList != null && wkphotoModelList.size() > 0){
                _Log.d("getPhotos"+":"+"size"+wkphotoModelList.size());
                getPhotos.addAll(wkphotoModelList);
            }

            // Points with event 0 only add their photos to the pending batch, which is written out
            // at the next point with a non-zero event.
            if(evenWk == 0) continue;

            if(getPhotos.size() > 0){
                // The batch becomes a type 4 entry spanning the taken times of its first and last
                // photo in gathering order, placed ahead of the event point's own entry.
                final Date strtDate = new Date(getPhotos.get(0).getTakenTime());
                final Date endDate = new Date(getPhotos.get(getPhotos.size()-1).getTakenTime());
                matlm.add(new MyActivityTimeLineModel(4, getPhotos, strtDate, endDate, madm.getTimeZone()));
                _Log.d( i +":"+"size"+getPhotos.size());
                // A new list, so the entry just added keeps its own batch.
                getPhotos = new ArrayList<PhotoModel>();
            }
            matlm.add(new MyActivityTimeLineModel(evenWk, adpml.get(i),madm.getTimeZone()) );
        }

        //selectedPhotos
        List<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();

        // Picks first, middle and last in that order: 1 photo gives [0], 2 give [0, 1], 5 give [0,
        // 2, 4].
        int apLength = allGetPhotoModelList.size();
        if(apLength >= 1)selectedPhotos.add(allGetPhotoModelList.get(0));
        if(apLength >= 3)selectedPhotos.add(allGetPhotoModelList.get(apLength / 2));
        if(apLength >= 2)selectedPhotos.add(allGetPhotoModelList.get(apLength - 1));

        madm.setSelectedPhotos(selectedPhotos);
        madm.setAllPhotos(allGetPhotoModelList);

        return madm;
    }

    /* RoutePointModel */
    public static RoutePointModel makeRoutePointModelRoutePoint(String srldt,boolean sorhf,int sttype)
    {
        // Same format as loc; no time is set on this Location.
        String[] slc = srldt.split(",",-1);
        double lat = Double.parseDouble(slc[0]);
        double lng = Double.parseDouble(slc[1]);
        double alt = Double.parseDouble(slc[2]);

        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(alt);

        return new RoutePointModel(location, sorhf,sttype);
    }


    /* RouteSummaryModel */
    public static RouteSummaryModel makeRouteSummaryModel(int id) {
        // id indexes titles and times, so 0 to 12 are valid; only id 1 is marked transferred.
        RouteSummaryModel rsm = makeRouteSummaryModel(id, titles[id], times[id]);
        if (id == 1) {
            rsm.setTransferred(true); //転送済
        }
        return rsm;
    }

    public static RouteSummaryModel makeRouteSummaryModel(int id, final String title, final String dt) {
        List<RoutePointModel> rpml = new ArrayList<>();
        for (int i = 0; i < loc.length; i++) {
            // Entries 6 to 12 get true and 0 to 5 false; every route point gets type 0.
            boolean firstSecondhalf = i > 5 ? true : false;
            rpml.add( makeRoutePointModelRoutePoint(loc[i],firstSecondhalf,0));
        }
        Date date = null;
        // On a parse failure the stack trace is printed and the summary gets a null date.
        try { date = df.parse(dt); }
        catch (ParseException e) { e.printStackTrace(); }

        return new RouteSummaryModel(id,title,date,rpml);
    }

    /* RouteSummaryModelList*/
    public static int makeRouteSummaryModelListCount() {
        return makeRouteSummaryModelList().size() * 3;
    }

    public static List<RouteSummaryModel> makeRouteSummaryModelList() {
        List<RouteSummaryModel> rsml = new ArrayList<>();
        //データ無し表示確認用
        if (isNodata) return rsml;

        for (int i = 0; i < 3; i++) {
            // Ids 1 to 3 with titles "タイトル0" to "タイトル2" and dates from times[0] to times[2].
            rsml.add(makeRouteSummaryModel(i + 1, "タイトル" + i, times[i]));
        }
        rsml.get(0).setTransferred(true);
        return rsml;
    }

    public static float convertDp2Px(float dp, Context context){ // dp ⇒ px
        // E.g. 10 dp at density 2.0 gives 20 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertPx2Dp(int px, Context context){ // px ⇒ dp
        // E.g. 30 px at density 1.5 gives 20 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
