/*
 * A single route point: an ArcGIS Point plus an icon, a transit flag, two group ids and a sort
 * order, with Lombok-generated accessors; both constructors apply the same defaults.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import com.esri.arcgisruntime.geometry.Point;

import lombok.Data;

@Data
public class CreateRoutePointModel {
    private int icon;
    private boolean transit;
    private Point point;
    private int gid;
    private int tgid;
    private int sort;

    public CreateRoutePointModel(Point point){
        icon = 0;
        transit = false;

        // gid defaults to -1 while tgid and sort default to 0.
        gid = -1;
        tgid = 0;
        sort = 0;

        this.point = point;
    }

    // the second argument is ignored
    public CreateRoutePointModel(Point point, int flag){
        this(point);
    }

}
