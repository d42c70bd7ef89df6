/*
 * Carries one row of a group list: its id, route as map points, title, preformatted date text,
 * country code and first-day Date. The constructor takes countryCode before firstDay, the reverse
 * of the field order.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import com.esri.arcgisruntime.geometry.Point;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class GroupListRowModel {
    private int groupId;

    private List<Point> route;

    private String title;

    private String date;

    private Date firstDay;

    private String countryCode;

    public GroupListRowModel(int groupId,
        List<Point> route,
        String title,
        String date,
        String countryCode,
        Date firstDay) {
        this.groupId = groupId;
        this.route = route;
        this.title = title;
        this.date = date;
        this.firstDay = firstDay;
        this.countryCode = countryCode;
    }
}
