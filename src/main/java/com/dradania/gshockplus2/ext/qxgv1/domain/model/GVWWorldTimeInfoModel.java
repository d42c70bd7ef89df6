/*
 * Holds one world-time city entry, filled field by field from a receptor WTInfoData record, and
 * Lombok @Data generates its accessors, equals, hashCode and toString. getDstTermString turns the
 * daylight-saving start and end dates into one display string using a format the caller supplies.
 * When either date is absent, it falls back to a localized string resource.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.model;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import lombok.Data;

/**
 * World Time Information Model
 */
@Data
public class GVWWorldTimeInfoModel {
    private int wtId;
    private int cityNo;
    private String countryName;
    private String cityName;
    private double lat;
    private double lng;
    private Date utcDate;
    private int timeZoneMinute;
    private int dstStatus;
    private Date dstStartDate;
    private Date dstEndDate;
    private boolean dstEnable;
    private byte[] cityNameBinary;
    private int timeZoneMinuteDSTOff;
    private String tag;
    private int dstSetting;
    private SimpleDateFormat fmt;

    /**
     * Takes every field except fmt from data, and the dates and the byte array are assigned as the
     * same object references data holds.
     */
    public GVWWorldTimeInfoModel(WatchIFReceptor.WTInfoData data) {
        this.wtId = data.wtId;
        this.cityNo = data.cityNo;
        this.countryName = data.countryName;
        this.cityName = data.cityName;
        this.lat = data.lat;
        this.lng = data.lng;
        this.utcDate = data.utcDate;
        this.timeZoneMinute = data.timeZoneMinute;
        this.dstStatus = data.dstStatus;
        this.dstStartDate = data.dstStartDate;
        this.dstEndDate = data.dstEndDate;
        this.dstEnable = data.dstEnable;
        this.cityNameBinary = data.cityNameBinary;
        this.timeZoneMinuteDSTOff = data.timeZoneMinuteDSTOff;
        this.tag = data.tag;
        this.dstSetting = data.dstSetting;
    }

    /**
     * Needs both dates: for example, with both set the result is the start formatted by df, then "
     * / ", then the end formatted by df. If either date is null it reads gvw_world_time_no_dst
     * through the CommonApplication singleton, so that instance must already exist.
     */
    public String getDstTermString( final DateFormat df ) {
        if ( ( null != this.dstStartDate ) && ( null != this.dstEndDate ) ) {
            return df.format( this.dstStartDate ) + " / " + df.format( this.dstEndDate );
        } else {
            return CommonApplication.getInstance().getApplicationContext().getResources().getString( R.string.gvw_world_time_no_dst );
        }
    }
}
