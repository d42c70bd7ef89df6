/*
 * Bundles a cylinder list, a location list and a title. Each setter stores the reference it is
 * given, and every field stays null until its setter runs.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Map3DModel implements Serializable {
    private ArrayList<MapCylinderModel> cylinderList;
    private ArrayList<LocationModel> locationList;
    private String                              title;

    public void setCylinderList(ArrayList<MapCylinderModel> list) {
        this.cylinderList = list;
    }

    public void setLocationList(ArrayList<LocationModel> list) {
        this.locationList = list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public ArrayList<LocationModel> getLocationList() {
        return this.locationList;
    }

    public ArrayList<MapCylinderModel> getCylinderList() {
        return this.cylinderList;
    }
}
