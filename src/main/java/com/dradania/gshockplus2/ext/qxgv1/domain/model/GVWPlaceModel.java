/*
 * Describes one world-time place, built from a map tap, a stored history entry, a city record or a
 * watch world-time record, with Lombok supplying the remaining accessors. Each source fills a
 * different subset of fields; constructors other than the city-record one mark the place as
 * ungrouped with group -1. Attaching world-time info afterwards refreshes the timezone offset and
 * can fill in the city name and coordinates. getTimeZoneMinuteDSTOff prefers the attached info and
 * falls back to the stored offset.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.model;

import com.amap.api.maps.model.LatLng;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

@Data
public class GVWPlaceModel {

    private int        cityNo;
    private String     cityName;
    private byte[]     customName;
    private String     countryName;
    private String     tag;
    private double     lat;
    private double     lng;
    private String     flagFilename;

    private int        timezoneMinute      = 0;
    private int        group               = 0;

    /* MapPoint */
    private Point      mapPoint;

    /* Label */
    private int        labelGid            = 0;
    private boolean    isAlphaTop          = false;
    private int        scrollPos           = 0;

    /**
     * Keeps 2 unless the history-entity constructor copies the entity's setting.
     */
    private int        dstSetting          = 2;

    /**
     * Stays -1 unless the place was built from a history entity, whose id is stored here.
     */
    private int        histId              = -1;

    private boolean    isTransferred       = false;
    private boolean    isTransferredWatch  = false;

    public GVWPlaceModel(int cityNo, double lat, double lng) {
        this.cityNo = cityNo;
        this.lat    = lat;
        this.lng    = lng;
        this.group  = -1;
    }

    public GVWPlaceModel(GVWHistoryEntity historyEntity) {
        this.cityNo       = historyEntity.getCityNo();
        if(historyEntity.getName() != null){
            // The name bytes are turned into display text only when present; otherwise cityName
            // stays null.
            this.cityName     = WatchStringUtil.getTexts(historyEntity.getName());
        }
        // The raw name bytes are kept as customName, so a null name also leaves customName null.
        this.customName   = historyEntity.getName();
        this.lat          = historyEntity.getLat();
        this.lng          = historyEntity.getLng();

        this.group        = -1;
        this.histId       = historyEntity.getId();
        this.dstSetting   = historyEntity.getDstSetting();
        this.isTransferred  = false;

        _Log.d("getDstSetting:"+dstSetting);
    }

    /**
     * Unlike the other constructors, this one takes group and tag from the city record and leaves
     * customName unset.
     */
    public GVWPlaceModel(WatchIFReceptor.CityData cityData) {
        this.cityNo       = cityData.cityNo;
        this.cityName     = cityData.cityName;
        this.countryName  = cityData.countryName;
        this.lat          = cityData.lat;
        this.lng          = cityData.lng;
        this.flagFilename = cityData.flagFilename;
        this.timezoneMinute = cityData.timezoneMinute;
        this.group          = cityData.group;
        this.tag            = cityData.tag;
    }

    public GVWPlaceModel(WatchIFReceptor.WTData wtData) {
        this.cityNo       = wtData.cityNo;

        // cityNo -1 marks a custom place: only then are the raw name bytes also kept in
        // customName.
        if (wtData.cityNo == -1) {
            if (wtData.name != null) {
                this.cityName     = WatchStringUtil.getTexts(wtData.name);
            this.customName   = wtData.name;
            } else {
                this.cityName = null;
            }
        } else {
            // For a numbered city only the decoded text is kept, and a null name gives a null
            // cityName.
            this.cityName     = wtData.name != null ? WatchStringUtil.getTexts(wtData.name) : null;
        }

        this.countryName  = null;
        this.lat          = wtData.lat;
        this.lng          = wtData.lng;
        this.flagFilename = null;

        this.group        = -1;
    }

    /* GVWWorldTimeInfoModel **************************************************************************************************************/

    private GVWWorldTimeInfoModel gVWWorldTimeInfoModel;

    public GVWWorldTimeInfoModel getGVWWorldTimeInfoModel() {
        return gVWWorldTimeInfoModel;
    }

    /**
     * The timezone offset is always overwritten, while name and coordinates change only in the
     * cases below.
     */
    public void setGVWWorldTimeInfoModel(GVWWorldTimeInfoModel wtInfo) {
        this.timezoneMinute = wtInfo.getTimeZoneMinute();
        // Only positive city numbers take the info's city name, so custom places keep their own
        // name.
        if (cityNo > 0) {
            if (this.cityName == null || !this.cityName.equals(wtInfo.getCityName())) this.cityName = wtInfo.getCityName();
        }
        // Coordinates are filled only when both are still zero and both given ones are non-zero;
        // for example 0,0 with info 35.6,139.7 becomes 35.6,139.7, but info 0,139.7 leaves 0,0.
        if (lat == 0 && lng == 0 && wtInfo.getLat() != 0 && wtInfo.getLng() != 0) {
            this.lat = wtInfo.getLat();
            this.lng = wtInfo.getLng();
        }
        this.gVWWorldTimeInfoModel = wtInfo;
    }

    /**
     * Written by hand alongside Lombok: attached world-time info wins; without it the stored
     * timezoneMinute is returned.
     */
    public int getTimeZoneMinuteDSTOff() {
        if (gVWWorldTimeInfoModel != null) {
            return gVWWorldTimeInfoModel.getTimeZoneMinuteDSTOff();
        } else {
            return this.timezoneMinute;
        }
    }

    /**
     * Builds a new LatLng on every call from the current lat and lng.
     */
    public LatLng getLatlng() {
        return new LatLng(lat, lng);
    }
}
