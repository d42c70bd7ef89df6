/*
 * Carries one mission stamp for display, built either from a stored stamp entity or from values
 * given directly. The entity constructor formats the time into date text, parses the
 * comma-separated position into numbers and turns longitude and latitude into a map Point.
 * getLocationText formats lat and lon.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.BaseMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.util.MapHelper;
import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;

import lombok.Data;

@Data
public class GroupStampModel {
    public GroupStampModel(GmMissionStampEntity entity) {
        stampId = entity.getStampId();
        title = entity.getTitle();
        orgDate = entity.getTime();
        date = DateFormatManager.getInstance().getList().format(orgDate);
        memo = entity.getMemo();
        countryCode = entity.getCountryCode();
        // "lat,lon,alt"
        String[] latlng = entity.getLatlngalt().split(",", -1);
        lat = Double.parseDouble(latlng[0]);
        lon = Double.parseDouble(latlng[1]);
        ati = Double.parseDouble(latlng[2]);
        address = entity.getAddress();
        point = BaseMapViewUseCase.getMapPointFromLongitudeAndLatitude(lon, lat);
    }

    private int stampId;

    private String title;

    private String date;

    private double lon = 0.0;

    private double lat = 0.0;

    private double ati = 0.0;

    private Point point;

    private String memo;

    private Date orgDate;

    private String countryCode;

    private String address;

    /**
     * countryCode and address stay null with this constructor.
     */
    public GroupStampModel(int stampId,
        String title,
        String date,
        double lon,
        double lat,
        double ati,
        Point point,
        String memo,
        Date orgDate) {
        this.stampId = stampId;
        this.title = title;
        this.date = date;
        this.lon = lon;
        this.lat = lat;
        this.ati = ati;
        this.point = point;
        this.memo = memo;
        this.orgDate = orgDate;
    }

    public String getLocationText() {
        return MapHelper.getDMSString(lat, lon);
    }
}
