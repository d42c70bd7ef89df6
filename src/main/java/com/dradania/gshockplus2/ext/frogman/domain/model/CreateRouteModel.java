/*
 * Holds the state of a route being built: a step counter, start and goal points, three point lists
 * and an initial location. Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class CreateRouteModel {
    private int step;
    private CreateRoutePointModel start;
    private CreateRoutePointModel goal;
    private List<CreateRoutePointModel> sampleRoutes;
    private List<CreateRoutePointModel> routes;
    private List<CreateRoutePointModel> transitRoutes;
    private Location initPoint;

    public CreateRouteModel(int step) {
        this.step = step;
    }

    public void addRoutes(CreateRoutePointModel p){
        // routes starts out null and is created on the first add, so getRoutes returns null until
        // then.
        if(routes == null){
            routes = new ArrayList<>();
        }

        routes.add(p);
    }
}
