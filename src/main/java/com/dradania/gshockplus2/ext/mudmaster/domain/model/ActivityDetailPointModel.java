/*
 * Wraps an ActivityPointModel as one point of an activity detail view. It adds an event code, a
 * highest flag, the distance from the previous point, temperature, a MyPointModel, photos, a map
 * Point, a status and a link to the owning MyActivityDetailModel. Location, time, altitude and
 * country code are delegated to the wrapped point model. The time zone offset and permission to
 * show location text come from the linked MyActivityDetailModel when one is set.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the fields. It skips any
 * getter or setter already written by hand, such as getDistance.
 */
@Data
public class ActivityDetailPointModel implements Cloneable {
    private int event = 0;
    private boolean isHighest = false;
    public ActivityPointModel activityPointModel;
    private double distance = 0.0;
    private double temperature = 0.0;
    public MyPointModel myPointModel;
    private List<PhotoModel> photos;
    private Point mapPoint;
    private long nowStatus;
    private MyActivityDetailModel myActivityDetailModel;


    public ActivityDetailPointModel() {

    }

    public ActivityDetailPointModel(ActivityPointModel activityPointModel) {
        this.activityPointModel = activityPointModel;
    }

    public ActivityDetailPointModel(ActivityPointModel activityPointModel, MyPointModel myPointModel, double distance, double temperature) {
        this.activityPointModel = activityPointModel;
        this.myPointModel = myPointModel;
        this.distance = distance;
        this.temperature = temperature;
    }

    public ActivityDetailPointModel(int event, ActivityPointModel activityPointModel) {
        this.event = event;
        this.activityPointModel = activityPointModel;
    }

    public ActivityDetailPointModel(int event, ActivityPointModel activityPointModel, double temperature) {
        this.event = event;
        this.activityPointModel = activityPointModel;
        this.temperature = temperature;
    }

    public void calcDistance(Location preLocation) {
        // Location.distanceTo returns meters, so distance is stored in meters and converted only
        // in getDistance.
        distance = preLocation.distanceTo(this.activityPointModel.getLoc());
    }

    /**
     * Example: 2500 m returns 2.5 in kilometers, or about 1.553 when the measure setting is
     * exactly "Miles". Any other measure string returns kilometers.
     */
    public double getDistance() {

        if (MDWUnitSettingUseCase.getUnitData().getMeasure().equals("Miles")) {
            return (distance / 1000) * 0.621371;
        }
        return (distance / 1000);
    }

    /**
     * This and the other delegating accessors require activityPointModel to be set. Among them,
     * only setCountryCode, isDisablePoint and getAltitude check for null.
     */
    public long getTime() {
        return this.activityPointModel.getLoc().getTime();
    }

    public void setTime(long time) {
        activityPointModel.setTime(time);
    }

    public Location getLocation() {

        return activityPointModel.getLoc();
    }

    public void setLocation(Location loc) {

        activityPointModel.setLoc(loc);
    }


    public Date getDate() {
        _Log.d("getDate()" + new Date(activityPointModel.getLoc().getTime()));
        return new Date(activityPointModel.getLoc().getTime());
    }

    public Date getTimeZonedDate() {
        _Log.d("getTimeZonedDate()" + new Date(activityPointModel.getLoc().getTime()));
        // The offset comes from getTimeZone, which is 0 when no MyActivityDetailModel is linked,
        // so the result then equals getDate.
        return new Date(activityPointModel.getLoc().getTime() + getTimeZone());
    }

    public String getCountryCode() {
        return activityPointModel.getCountryCode();
    }

    public int getIcon() {
        // 0 stands in for the icon when no MyPointModel is attached.
        if (myPointModel == null) {
            return 0;
        }
        return myPointModel.getIcon();
    }

    public ActivityDetailPointModel(MDWNodeEntity data, int event) {
        this(event, new ActivityPointModel(data));
    }

    public String getLocationText() {
        // Returns empty text when the linked detail model disallows location text, or when
        // latitude and longitude both compare equal to 0.0. Double.compare treats -0.0 as
        // different from 0.0, so a coordinate of -0.0 does not count as zero here.
        if (myActivityDetailModel != null && !myActivityDetailModel.allowLocationText()) {
            return "";
        }
        if (Double.compare(getLocation().getLatitude(), 0.0) == 0 && Double.compare(getLocation().getLongitude(), 0.0) == 0) {
            return "";
        }
        return MapManager.getInstance().getDMSString(getLocation().getLatitude(), getLocation().getLongitude());
    }

    public long getTimeZone() {
        if (myActivityDetailModel != null) {
            return myActivityDetailModel.getTimeZone();
        }
        _Log.d("timeZone is null event:" + event);
        return 0;
    }

    public void setCountryCode(String countryCode) {
        if (null != activityPointModel) {
            activityPointModel.setCountryCode(countryCode);
        }
    }


    public boolean isDisablePoint() {
        // Without a point model, the point counts as enabled and its altitude reads as 0.
        return null != activityPointModel ? activityPointModel.isDisablePoint() : false;
    }

    public double getAltitude() {
        return null != activityPointModel ? activityPointModel.getAltitude() : 0;
    }

    public void setAltitude(double alt) {
        activityPointModel.setAltitude(alt);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
