/*
 * Wraps one timeline entry: an event code plus either an ActivityDetailPointModel or a photo list,
 * and turns the point's data into display strings. Most getters delegate to
 * activityDetailPointModel. getIcon, getLocation, getTimeString and getTime fall back when it is
 * null, but the altitude, distance, memo, title, location-text and highest accessors dereference
 * it directly, so they need the point-based constructor. Unit choice is read from
 * MDWUnitSettingUseCase on every call, and strings are built from the application context's
 * resources.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.Getter;

@Data
public class MyActivityTimeLineModel {
    @Getter
    private int event;
    @Getter
    public ActivityDetailPointModel activityDetailPointModel;
    @Getter
    private List<PhotoModel> photos;
    /**
     * No constructor sets this, so it stays false, and getAltitudeString shows "--" until the
     * generated setter is called.
     */
    @Getter
    private boolean validAltitude;


    /**
     * @param event
     */
    public MyActivityTimeLineModel(int event) {
        // Leaves the point model, photos and times unset, so only getIcon, getLocation,
        // getTimeString and getTime are usable.
        this.event = event;
    }


    /**
     * @param event
     * @param photos 紐づくフォト
     * @param timeZone
     */
    public MyActivityTimeLineModel(int event, List<PhotoModel> photos, long timeZone) {
        this.event = event;
        this.photos = photos;
        // timeZone is a millisecond offset added straight to dateTime in getTimeStringStEd.
        this.timeZone = timeZone;
    }


    /**
     * @param event
     * @param model
     */
    public MyActivityTimeLineModel(int event, ActivityDetailPointModel model, long timeZone,
                                   long nowStatus,
                                   long dateTime){
        this.event = event;
        this.activityDetailPointModel = model;
        this.timeZone = timeZone;
        this.nowStatus = nowStatus;
        // dateTime is the value getTime and getTimeStringStEd use when no point model is present.
        this.dateTime = dateTime;
    }

    /**
     * タイムゾーン
     */
    private long timeZone = 0;

    /**
     * time
     */
    private long nowStatus = 0;

    /**
     * time
     */
    private long dateTime = 0;

    public Date getTimeZonedDate() {
        _Log.d("MyActivityTimeLineModel:getTimeZonedDate()"+ activityDetailPointModel.getTimeZonedDate());
        return activityDetailPointModel.getTimeZonedDate();
    }

    public String getAltitudeString() {

        // The cast truncates toward zero, e.g. 123.9 m becomes 123.
        int modifiedAltitude = (int)activityDetailPointModel.getLocation().getAltitude();

        double altitude = activityDetailPointModel.getLocation().getAltitude();
        String unitAltitude = "m";
        // Only the exact measure "Miles" switches to feet via meter2Feet; any other value keeps
        // metres.
        if(MDWUnitSettingUseCase.getUnitData().getMeasure().equals("Miles")) {
            modifiedAltitude = MDWDateFormatManager.meter2Feet(altitude);
            unitAltitude = "ft";
        }
        // Invalid altitude replaces the number with "--", giving "--m" or "--ft" inside the
        // resource template.
        if (!isValidAltitude()) {
            return CommonApplication.getInstance().getApplicationContext().getString(R.string.rmw_timeline_altitude,
                String.format("--%s", unitAltitude));
        }
        return CommonApplication.getInstance().getApplicationContext().getString(R.string.rmw_timeline_altitude, String.format("%d%s", modifiedAltitude, unitAltitude));
    }

    public String getDistanceString() {
        String unitDistance = "km";
        if(MDWUnitSettingUseCase.getUnitData().getMeasure().equals("Miles")) {
            unitDistance = "mi";
        }

        // The stored distance is printed unconverted with one decimal, e.g. 12.345 gives "12.3km"
        // or "12.3mi"; %.1f uses the default locale's decimal separator.
        return CommonApplication.getInstance().getApplicationContext().getString(R.string.rmw_timeline_distance, String.format("%.1f%s", activityDetailPointModel.getDistance(), unitDistance));
    }

    public String getMyPointMemo() {
        // Returns null for a plain activity point with no linked MyPointModel.
        if (activityDetailPointModel.myPointModel == null) {
            return null;
        }
        return activityDetailPointModel.getMyPointModel().getMemo();
    }

    public String getMyPointTitle() {
        if (activityDetailPointModel.myPointModel == null) {
            return null;
        }
        return activityDetailPointModel.getMyPointModel().getTitleText();
    }

    /**
     * Point画像取得用
     * @return
     */
    public int getIcon() {
        if (activityDetailPointModel == null) {
            // 0 means no icon for entries without a point.
            return 0;
        }
        return activityDetailPointModel.getIcon();
    }

    /**
     * Locationを取得
     *
     * @return Location
     */
    public Location getLocation() {
        if (activityDetailPointModel == null) {
            return null;
        }
        return activityDetailPointModel.getLocation();
    }

    /**
     * Time文字列を取得
     *
     * @return timeString
     */
    public String getTimeString() {
        if(activityDetailPointModel == null){
            // Returns an empty string rather than null, so callers can show it directly.
            return "";
        }
        GDateFormat format = DateFormatManager.getInstance().getSpotTime();
        _Log.d("TimeLineModel:" + "getTimeString():" + activityDetailPointModel.getTimeZonedDate());
        return format.format(activityDetailPointModel.getTimeZonedDate(), false);
    }

    /**
     * time
     *
     * @return timeString
     */
    public String getTimeStringStEd() {
        GDateFormat format = DateFormatManager.getInstance().getSpotTime();
        //タイムゾーン分を加算
        _Log.d("TimeLineModel:" + "getTimeString():" + new Date(dateTime+timeZone));
        // Uses the stored dateTime, not the point's time, e.g. dateTime 1,000,000 with timeZone
        // 32,400,000 formats instant 33,400,000.
        return format.format(new Date(dateTime+timeZone), false);
    }
    /**
     * 時刻を設定
     * @param time
     */
    public void setTime(long time) {
        activityDetailPointModel.setTime(time);
    }

    /**
     * 時刻を取得
     * @return
     */
    public long getTime() {
        //activityDetailPointModelが無い場合はdateTimeを返す
        if(activityDetailPointModel == null){
            // Fallback for entries built without a point model.
            return dateTime;
        }
        return activityDetailPointModel.getTime();
    }

    /**
     * Locationテキストの取得
     *
     * @return locationText
     */
    public String getLocationText() {
        return activityDetailPointModel.getLocationText();
    }

    /**
     * 記録した標高のデータ最高点かどうか確認
     * @return boolean
     */
    public boolean isHighest() {
        return activityDetailPointModel.isHighest();
    }

    /**
     * 記録した標高のデータ最高値かどうかを設定
     * @param highest
     */
    public void setHighest(boolean highest) {
        activityDetailPointModel.setHighest(highest);
    }
}
