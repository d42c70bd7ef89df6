/*
 * Holds one activity fix as an Android Location plus an optional country code, built directly or
 * from a stored RMWNodeEntity. It formats the fix timestamp through the shared DateFormatManager
 * date and time formatters.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import lombok.Data;

@Data
public class ActivityPointModel implements Cloneable{
    private Location loc;
    private String countryCode;


    /**
     * Shallow copy: the clone and the original share one Location object, so setTime on either
     * changes both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }

    public ActivityPointModel(Location loc, String countryCode) {
        this.loc = loc;
        this.countryCode = countryCode;
    }
    /**
     * Altitude comes from the node's ele value when the elevation setting selects map elevation,
     * otherwise from alt; the country code stays null.
     */
    public ActivityPointModel(RMWNodeEntity rmwNodeEntity) {
        Location loc = new Location("");
        loc.setLatitude(rmwNodeEntity.getLat()); // 緯度
        loc.setLongitude(rmwNodeEntity.getLng()); // 経度
        if (RMWSettingSource.getInstance().getElevationData() == RMWSettingSource.ELEVATION_TYPE_MAP_ELE) {
            loc.setAltitude(rmwNodeEntity.getEle());
        } else {
            loc.setAltitude(rmwNodeEntity.getAlt());
        }
        loc.setTime(rmwNodeEntity.getTime());
        this.loc = loc;
    }


    public void setTime(long time){
        this.loc.setTime(time);
    }

    /**
     * Unlike the constructor, this always takes altitude from alt regardless of the elevation
     * setting, and it passes a null country code.
     */
    public static ActivityPointModel create(RMWNodeEntity rmwNodeEntity){
        Location loc = new Location("");
        loc.setLatitude(rmwNodeEntity.getLat()); // 緯度
        loc.setLongitude(rmwNodeEntity.getLng()); // 経度
        loc.setAltitude(rmwNodeEntity.getAlt());
        loc.setTime(rmwNodeEntity.getTime());
        return new ActivityPointModel(loc, null);
    }

    public String getDate(){
        return DateFormatManager.getInstance().getSpotDate().format(loc.getTime());
    }

    public String getTime(){
        return DateFormatManager.getInstance().getSpotTime().format(loc.getTime());
    }

    /**
     * An exact 0,0 coordinate is treated as having no usable fix.
     */
    public boolean isDisablePoint(){
        return loc.getLatitude() == 0d && loc.getLongitude() == 0d;
    }


}
