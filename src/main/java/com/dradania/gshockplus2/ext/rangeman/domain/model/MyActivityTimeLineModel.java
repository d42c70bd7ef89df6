/*
 * Represents one entry on an activity timeline: a tracked point backed by an
 * ActivityDetailPointModel, a photo group spanning start to end, or a bare entry with only a type.
 * Most getters delegate to the attached point and turn its values into localized strings, reading
 * units from the RMWSettingSource singleton on each call. Time lives on the point when one exists
 * and in the time field otherwise, so setTime and getTimeString use the same store.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * マイアクティビティの時系列データのモデル
 */
@Data
public class MyActivityTimeLineModel {

    private int event;
    private ActivityDetailPointModel activityDetailPointModel = null;
    private List<PhotoModel> photos = null;
    private Date start = null;
    private Date end = null;

    private long time = 0;
    private long timeZone = 0;

    /**
     * Bare entry with no point, photos or range, so only getTimeString, getPhotoTimeString,
     * getIcon and getMyPointTitle are usable.
     */
    public MyActivityTimeLineModel(int type) {
        this.event = type;
    }

    /**
     * Point entry; TZ is stored, but getTimeString does not apply it here because it formats the
     * point's own date.
     */
    public MyActivityTimeLineModel(int type, ActivityDetailPointModel activityDetailPointModel, long TZ) {
        this.event = type;
        this.activityDetailPointModel = activityDetailPointModel;
        this.timeZone = TZ;
    }

    /**
     * Photo entry with no point attached, so point-delegating getters such as getAltitudeString
     * must not be called on it.
     */
    public MyActivityTimeLineModel(int type, List<PhotoModel> photos, Date start, Date end, long TZ) {
        this.event = type;
        this.photos = photos;
        this.start = start;
        this.end = end;
        timeZone = TZ;
    }

    /**
     * Any unit other than "m" scales the altitude by 3.2808399, so 100 becomes 328.1 followed by
     * the stored unit text.
     */
    public String getAltitudeString() {
        double altitude = activityDetailPointModel.getLocation().getAltitude();
        if (!RMWSettingSource.getInstance().getAltiUnit().equals("m")) {
            altitude *= 3.2808399;
        }
        return CommonApplication.getInstance().getApplicationContext()
                .getString(R.string.rmw_timeline_altitude, String.format("%.1f%s", altitude, RMWSettingSource.getInstance().getAltiUnit()));
    }

    /**
     * Any unit other than "hPa" scales the pressure by 0.02953, so 1013.25 becomes 29.9 followed
     * by the stored unit text.
     */
    public String getPressureString() {

        double pressure = activityDetailPointModel.getPressure();
        if (!RMWSettingSource.getInstance().getBaroUnit().equals("hPa")) {
            pressure *= 0.02953;
        }
        return CommonApplication.getInstance().getApplicationContext()
                .getString(R.string.rmw_timeline_pressure,
                        String.format("%.1f%s", pressure, RMWSettingSource.getInstance().getBaroUnit()));
    }

    /**
     * Only the suffix follows the setting: "km" when it matches case-insensitively, else "ml". The
     * distance value is printed as stored.
     */
    public String getDistanceString() {

        String unit = RMWSettingSource.getInstance().getGpsUnit().toLowerCase().equals("km") ? "km" : "ml";
        return CommonApplication.getInstance().getApplicationContext()
                .getString(R.string.rmw_timeline_distance,
                        String.format("%.1f%s", activityDetailPointModel.getDistance(), unit));
    }

    public String getMyPointMemo() {
        return activityDetailPointModel.getMyPointModel().getMemo();
    }

    /**
     * Returns null when no point is attached, whereas getMypointTitle returns an empty string when
     * the point has no my-point.
     */
    public String getMyPointTitle() {
        if (activityDetailPointModel == null) {
            return null;
        }
        return activityDetailPointModel.getMyPointModel().getTitleText();
    }

    /**
     * Without a point, formats time shifted by timeZone; with a point, formats the point's date
     * unshifted.
     */
    public String getTimeString() {
        GDateFormat format = DateFormatManager.getInstance().getSpotTime();
        if (activityDetailPointModel == null) {
            return format.format(new Date(time + timeZone), false);
        }
        return format.format(activityDetailPointModel.getDate(), false);
    }

    /**
     * Writes to the store that getTimeString reads.
     */
    public void setTime(long time) {
        if (activityDetailPointModel == null) {
            this.time = time;
        } else {
            activityDetailPointModel.setTime(time);
        }
    }

    /**
     * Empty unless both range ends are set; otherwise two spot-time strings joined by a hyphen.
     */
    public String getPhotoTimeString() {
        if (start == null || end == null) {
            return "";
        }
        GDateFormat sdf = DateFormatManager.getInstance().getSpotTime();
        return sdf.format(start, false) + "-" + sdf.format(end, false);
    }

    public String getLocationText() {
        return activityDetailPointModel.getLocationText();
    }

    public boolean isHighest() {
        return activityDetailPointModel.isHighest();
    }

    public Location getLocation() {
        return activityDetailPointModel.getLocation();
    }

    public double getPressure() {
        return activityDetailPointModel.getPressure();
    }

    public String getMypointTitle() {
        if (activityDetailPointModel.getMyPointModel() == null) {
            return "";
        }
        return activityDetailPointModel.getMyPointModel().getTitleText();
    }

    public int getIcon() {
        if (activityDetailPointModel == null) {
            return 0;
        }
        return activityDetailPointModel.getIcon();
    }
}
