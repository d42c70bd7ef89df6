/*
 * Wraps one recorded activity point (an ActivityPointModel holding an Android Location) with
 * per-point extras such as an event code, pressure, temperature, leg distance and photos, and
 * derives display values from them. calcDistance stores the distance in metres, and getDistance
 * converts it to km or miles using the GPS unit setting. getDate takes a time-zone offset from the
 * optional parent MyActivityDetailModel. getLocationText checks that same model to see whether
 * location text is allowed.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode
public class ActivityDetailPointModel implements Cloneable {
    private int event = 0;
    private boolean isHighest = false;
    private ActivityPointModel activityPointModel;
    /**
     * Raw distance in metres to the previous point, as set by calcDistance or a constructor; read
     * it through getDistance to get km or miles.
     */
    private double distance = 0;
    /**
     * Raw barometer reading; getPressure scales it by 0.1 on read.
     */
    private double pressure = 0;
    private double temperature = 0;
    private MyPointModel myPointModel;
    private List<PhotoModel> photos;
    private Point mapPoint;
    private MyActivityDetailModel myActivityDetailModel;

    public ActivityDetailPointModel(ActivityPointModel activityPointModel) {
        this.activityPointModel = activityPointModel;
    }
    public ActivityDetailPointModel(int event, ActivityPointModel activityPointModel) {
        this.event = event;
        this.activityPointModel = activityPointModel;
    }
    public ActivityDetailPointModel(int event, ActivityPointModel activityPointModel, double pressure, double temperature) {
        this.event = event;
        this.activityPointModel = activityPointModel;
        this.pressure = pressure;
        this.temperature = temperature;
    }
    public ActivityDetailPointModel(ActivityPointModel activityPointModel, MyPointModel myPointModel, double distance, double pressure, double temperature) {
        this.activityPointModel = activityPointModel;
        this.myPointModel = myPointModel;
        this.distance = distance;
        this.pressure = pressure;
        this.temperature = temperature;
    }
    /**
     * Builds the point from a stored node: ActivityPointModel supplies the location, then the
     * node's raw pressure and temperature are copied.
     */
    public ActivityDetailPointModel(RMWNodeEntity rmwNodeEntity, int event) {
        this(event,new ActivityPointModel(rmwNodeEntity));
        this.pressure = rmwNodeEntity.getPress();
        this.temperature = rmwNodeEntity.getTemp();
    }

    /**
     * Shallow copy: the clone shares the same ActivityPointModel, photo list and other referenced
     * objects, so setTime on a clone also changes the original's time.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }


    /**
     * Stores the straight-line distance in metres from prevLoc to this point; prevLoc and
     * activityPointModel must both be non-null.
     */
    public void calcDistance(Location prevLoc) {
        this.distance = prevLoc.distanceTo(activityPointModel.getLoc());
    }

    /**
     * Converts stored metres to km when the GPS unit setting is "km" in any letter case, otherwise
     * to miles; e.g. 2500 m gives 2.5 km or about 1.553 miles.
     */
    public double getDistance() {
        String gps_uint = RMWSettingSource.getInstance().getGpsUnit();
        if (gps_uint.toLowerCase().equals("km")) {
            return distance / 1000;
        } else {
            return (distance / 1000) * 0.621371;
        }
    }

    /**
     * Scales the raw reading by 0.1, e.g. a stored 10132 yields 1013.2.
     */
    public double getPressure() {
        double baromUnit = 0.1;
        return this.pressure * baromUnit;
    }

    /**
     * Offset that getDate adds to epoch milliseconds; it falls back to 0 and logs the event code
     * when no parent detail model is attached.
     */
    public long getTimeZone(){
        if(myActivityDetailModel != null){
            return myActivityDetailModel.getTimeZone();
        }
       _Log.d("timeZone is null event:" + event);
        return 0;
    }

    public long getTime(){
        return activityPointModel.getLoc().getTime();
    }
    /**
     * Writes through to the shared Location, so every clone that holds the same ActivityPointModel
     * sees the new time.
     */
    public void setTime(long time){
        activityPointModel.setTime(time);
    }

    public Location getLocation(){
        return activityPointModel.getLoc();
    }

    /**
     * Shifts the fix time by the time-zone offset, e.g. a fix at 1000 ms with an offset of 3600000
     * gives a Date at 3601000 ms.
     */
    public Date getDate(){
        return new Date(getLocation().getTime()+ getTimeZone());
    }

    public String getCountryCode(){
        return activityPointModel.getCountryCode();
    }

    public void setCountryCode(String cc){
        if(activityPointModel!=null){
            activityPointModel.setCountryCode(cc);
        }
    }

    public int getIcon(){
        if(myPointModel==null){
            return 0;
        }
        return myPointModel.getIcon();
    }

    public double getAltitude(){
        return getLocation().getAltitude();
    }

    /**
     * A point whose latitude and longitude are both exactly 0 counts as disabled; a point with no
     * ActivityPointModel counts as enabled.
     */
    public boolean isDisablePoint(){
        if(activityPointModel != null){
            return activityPointModel.isDisablePoint();
        }
        return false;
    }

    /**
     * Returns an empty string when the parent detail model forbids location text. Otherwise it
     * gives six-decimal degrees when the lat/lon unit setting is "10", or a DMS string from
     * MapManager.
     */
    public String getLocationText(){

        if(myActivityDetailModel != null && myActivityDetailModel.allowLocationText() == false){
            return "";
        }
        if(RMWSettingSource.getInstance().getLatlonUnit().equals("10")) {
            return String.format("%1$.6f %2$.6f",getLocation().getLatitude(),getLocation().getLongitude());
        }else{
            return MapManager.getInstance().getDMSString(getLocation().getLatitude(),getLocation().getLongitude());
        }
    }
}
