/*
 * Wraps a user-saved point around an ActivityDetailPointModel and links the two both ways by
 * registering itself on the detail model during construction. Location, altitude, time and map
 * point are read from and written to that detail model, while title, memo, icon, id and the
 * time-zone offset live here. Time strings shift the stored time by timeZoneMinutes before
 * formatting. Location text is hidden only when the app reports China mode and this point's
 * country code is "CN".
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.util.MDWDateFormat;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;

import lombok.Data;

@Data
public class MyPointModel {

    private ActivityDetailPointModel activityDetailPointModel;

    private int id = 0;
    private int icon = 0;
    private String title;
    private String memo;
    private String countryCode;
    private long timeZoneMinutes;

    private boolean isMissionLog;

    /**
     * 60,000 milliseconds per minute, used to turn timeZoneMinutes into an offset.
     */
    private static long MINUTES_TO_MILLISECOND = 60*1000;
    private static double M_TO_FT = 3.2808399;

    public MyPointModel(ActivityDetailPointModel activityDetailPointModel, int icon, String title, String memo) {
        this.activityDetailPointModel = activityDetailPointModel;
        // Back-reference lets the detail model reach this point, e.g. the timeline reads its memo
        // and title through it.
        this.activityDetailPointModel.setMyPointModel(this);
        this.icon = icon;
        this.title = title;
        this.memo = memo;
    }

    public MyPointModel(MDWPointEntity entity) {
        this.activityDetailPointModel = new ActivityDetailPointModel(entity.getPoint(), 3);
        this.activityDetailPointModel.setMyPointModel(this);
        this.icon = entity.getIcon();
        this.title = entity.getTitle();
        this.memo = entity.getMemo();
        this.id = entity.getId();
        this.countryCode = entity.getCountryCode();
        // Country code is kept both here and in the detail model; getCountryCode returns the
        // detail model's copy, while allowLocationText reads this field.
        this.activityDetailPointModel.setCountryCode(countryCode);
        this.timeZoneMinutes = entity.getTimeZone();
        this.isMissionLog = entity.isMissionLog();
    }

    public MyPointModel(int id, ActivityDetailPointModel activityDetailPointModel, int icon, String title, String memo) {
        // The other constructors leave countryCode null, so allowLocationText returns true for
        // points built this way.
        this(activityDetailPointModel, icon, title, memo);
        this.id = id;
    }

    public Location getLocation() {
        return activityDetailPointModel.getLocation();
    }

    public String getCountryCode() {
        return activityDetailPointModel.getCountryCode();
    }

    public String getTime() {

        MDWDateFormat format = MDWDateFormatManager.getInstance().getMDWTime();
        // E.g. timeZoneMinutes 540 adds 32,400,000 ms; negative offsets move the time earlier.
        long correctedTimeInMillis = activityDetailPointModel.getTime() + (timeZoneMinutes * MINUTES_TO_MILLISECOND);
        return format.format(new Date(correctedTimeInMillis), false);
    }

    public String getDate() {

        MDWDateFormat format = MDWDateFormatManager.getInstance().getMDWDate();
        long correctedTimeInMillis = activityDetailPointModel.getTime() + (timeZoneMinutes * MINUTES_TO_MILLISECOND);
        return format.format(new Date(correctedTimeInMillis), false);
    }

    public String getAltitudeTextPointOneDigit(boolean isFeet) {
        // Returns a whole number as text; metres are truncated, e.g. 123.9 gives "123".
        int altitude = (int)activityDetailPointModel.getLocation().getAltitude();

        double meter = activityDetailPointModel.getLocation().getAltitude();
        int modifiedAltitude = altitude;
        if(isFeet) {
            modifiedAltitude = MDWDateFormatManager.meter2Feet(meter);
        }

        return String.valueOf(modifiedAltitude);
    }

    public double getAltitude() {
        return activityDetailPointModel.getAltitude();
    }

    public void setAltitude(double altitudeM) {
        activityDetailPointModel.setAltitude(altitudeM);
    }
    public void setAltitudeMfromFT(double altitudeFT) {
        // Converts feet back to metres, e.g. 1000 ft becomes about 304.8 m.
        setAltitude(altitudeFT/M_TO_FT);
    }

    public String getDateTime() {

        MDWDateFormat format = MDWDateFormatManager.getInstance().getMDWDateTime();
        long correctedTimeInMillis = activityDetailPointModel.getTime() + (timeZoneMinutes * MINUTES_TO_MILLISECOND);
        return format.format(new Date(correctedTimeInMillis), false);
    }

    public Point getMapPoint() {
        return activityDetailPointModel.getMapPoint();
    }

    public void setMapPoint(Point mapPoint) {
        activityDetailPointModel.setMapPoint(mapPoint);
    }

    public String getLocationText() {
        return allowLocationText()? activityDetailPointModel.getLocationText(): "";
    }

    public String getTitleText() {
        // An empty or null title falls back to location text only when that is allowed; otherwise
        // the raw title, possibly null, is returned.
        return (allowLocationText() && (title == null || title.length() == 0))?getLocationText(): title;
    }

    public boolean allowLocationText() {
        _Log.d("countryCode:" + countryCode);

        // False only when both conditions hold: China mode and country code "CN".
        return (!MudMasterApplication.isChina() || !"CN".equals(countryCode));
    }

    public boolean isDisablePoint() {
        // Defaults to false when no detail model is attached.
        boolean isDisablePoint = false;
        if (activityDetailPointModel != null) {
            isDisablePoint = activityDetailPointModel.isDisablePoint();
        }
        return isDisablePoint;
    }
}
