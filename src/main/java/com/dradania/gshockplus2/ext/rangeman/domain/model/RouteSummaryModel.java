/*
 * Summarises a saved custom route for display. The entity constructor turns the course and transit
 * node lists into route points and marks the route transferred when its status is 1. The other
 * constructor takes a ready course and leaves transit null. getDatetime shifts the stored time by
 * the configured time-zone offset before formatting it with the app's list date format. clone
 * relies on Object.clone, so it is shallow and clones share the course and transit lists.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class RouteSummaryModel implements Cloneable {
    private int id;
    private String title;
    private Date datetime = null;
    private List<RoutePointModel> course = null;
    private List<RoutePointModel> transit = null;
    private String countryCode;
    private boolean isTransferred = false;

    public RouteSummaryModel(RMWCustomRouteEntity entity) {
        // Both lists are created before the loops, so an entity with empty node lists still gives
        // empty, non-null lists.
        course = new ArrayList<>();
        transit = new ArrayList<>();

        for (RMWNodeEntity nodeEntity: entity.getCourse()) {
            course.add(new RoutePointModel(nodeEntity));
        }

        for (RMWNodeEntity nodeEntity: entity.getTransit()) {
            transit.add(new RoutePointModel(nodeEntity));
        }

        // ステータスが1なら転送済み
        if (entity.getStatus() == 1) {
            this.isTransferred = true;
        }

        this.id = entity.getId();
        this.title = entity.getTitle();
        this.datetime = entity.getTime();
    }

    /**
     * Transit stays null and isTransferred false here, so code reading transit must allow for
     * null.
     */
    public RouteSummaryModel(int id, String title, Date datetime, List<RoutePointModel> course) {
        this.id = id;
        this.title = title;
        this.datetime = datetime;
        this.course = course;
    }

    public void setDatetime(Date date) {
        this.datetime = date;
    }

    /**
     * Returns null when no time is set; otherwise adds the configured offset in milliseconds to
     * the epoch time before formatting, e.g. a +9 hour setting adds 32,400,000 ms.
     */
    public String getDatetime() {
        if (this.datetime == null) {
            return null;
        }

        GDateFormat dateFormat = DateFormatManager.getInstance().getList();
        long timeZoneMillis = RMWSettingSource.getInstance().getTimeZoneMilliseconds();
        long time = this.datetime.getTime();

        Date dateTz = new Date(time + timeZoneMillis);

        return dateFormat.format(dateTz, false);
    }

    public void setCourse(List<RoutePointModel> course) {
        this.course = course;
    }

    public void setTransit(List<RoutePointModel> transit) {
        this.transit = transit;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
