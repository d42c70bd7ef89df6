/*
 * Holds a user-saved map point: an icon, title, memo and country code layered over an
 * ActivityDetailPointModel that carries the location, time and map geometry. Each constructor
 * links the two both ways through setMyPointModel(this), and most getters delegate to the point
 * model. Times are formatted from the point's millisecond time plus the timeZone offset. The title
 * falls back to the location text unless the PRC setting is on.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;

import lombok.Data;

/**
 * マイポイント情報のモデル
 */
@Data
public class MyPointModel implements Cloneable {

    private ActivityDetailPointModel activityDetailPointModel;
    private int id = 0;
    private int icon = 0;
    private String title;
    private String memo;
    private String countryCode;
    private long timeZone;

    /**
     * The only constructor that sets countryCode and timeZone; it also copies the code into the
     * point model.
     */
    public MyPointModel(RMWPointEntity point) {
        activityDetailPointModel = new ActivityDetailPointModel(point.getPoint(), 3);
        activityDetailPointModel.setMyPointModel(this);

        icon = point.getIcon();
        title = point.getTitle();
        memo = point.getMemo();
        id = point.getId();
        countryCode = point.getCountryCode();
        activityDetailPointModel.setCountryCode(countryCode);
        timeZone = point.getTimeZone();

    }

    /**
     * timeZone stays 0 here, so the formatted times use the point's time unshifted.
     */
    public MyPointModel(ActivityDetailPointModel activityDetailPointModel, int icon, String title, String memo) {
        this.activityDetailPointModel = activityDetailPointModel;
        this.activityDetailPointModel.setMyPointModel(this);
        this.icon = icon;
        this.title = title;
        this.memo = memo;
    }

    public MyPointModel(int id, ActivityDetailPointModel activityDetailPointModel, int icon, String title, String memo) {
        this(activityDetailPointModel, icon, title, memo);
        this.id = id;
    }

    /**
     * Object.clone is shallow: the copy shares the same point model, whose back-reference still
     * names the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Location getLocation() {
        return activityDetailPointModel.getLocation();
    }

    /**
     * Reads the point model's code, not the countryCode field.
     */
    public String getCountryCode() {
        return activityDetailPointModel.getCountryCode();
    }

    /**
     * With a point time of 0 and a timeZone of 3600000, this formats one hour past the epoch.
     */
    public String getTime() {
        GDateFormat format = DateFormatManager.getInstance().getSpotTime();
        return format.format(new Date(activityDetailPointModel.getTime() + timeZone), false);
    }

    public String getDate() {
        GDateFormat format = DateFormatManager.getInstance().getSpotDate();
        return format.format(new Date(activityDetailPointModel.getTime() + timeZone), false);
    }

    public String getDateTime() {
        GDateFormat format = DateFormatManager.getInstance().getList();
        return format.format(new Date(activityDetailPointModel.getTime() + timeZone), false);
    }

    public Point getMapPoint() {
        return activityDetailPointModel.getMapPoint();
    }

    public void setMapPoint(Point point) {
        activityDetailPointModel.setMapPoint(point);
    }

    public String getLocationText() {
        return activityDetailPointModel.getLocationText();
    }

    /**
     * A disabled point gives an empty string. Otherwise a null or empty title falls back to the
     * location text when allowed; in every other case the title itself is returned, and it may be
     * null.
     */
    public String getTitleText() {
        if (activityDetailPointModel != null && activityDetailPointModel.isDisablePoint()) {
            return "";
        }
        if (allowLocationText() == true && (title == null || title.length() == 0)) {
            return getLocationText();
        }
        return title;
    }

    /**
     * The logged countryCode has no effect on the result; only the PRC setting turns the fallback
     * off.
     */
    public boolean allowLocationText() {
        _Log.d("countryCode:" + countryCode);
        if (RMWSettingSource.getInstance().isPrc()) {
            return false;
        }
        return true;
    }

    public boolean isDisablePoint() {
        if (activityDetailPointModel != null) { return activityDetailPointModel.isDisablePoint(); }
        return false;
    }
}
