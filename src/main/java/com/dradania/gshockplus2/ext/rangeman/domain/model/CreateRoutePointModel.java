/*
 * Describes one route point on the map: its Point, an icon, a transit flag, and grouping and sort
 * numbers.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

@Data
public class CreateRoutePointModel {
    private int icon = 0;
    private boolean transit = false;
    private Point point;
    private int gid = -1;
    private int tgid = 0;
    private int sort = 0;


    /**
     * Leaves icon, transit, gid, tgid and sort at their field defaults.
     */
    public CreateRoutePointModel(Point point) {
        this.point = point;
    }

    public CreateRoutePointModel(Point point, int gid) {
        this(point);
    }
}
