/*
 * Holds the state for building a route: the current step, the start and goal points, an initial
 * location, and separate lists of sample, route and transit points.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.model;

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

    /**
     * Creates the routes list on first use, so routes stays null until a point is added.
     */
    public void addRoutes(CreateRoutePointModel routePointModel){
        if(routes == null){
            routes = new ArrayList<>();
        }
        routes.add(routePointModel);
    }

}
