/*
 * Map item of the activity detail list, holding a title plus its own lists of the locations and
 * half-hour cylinders given to the constructor. The fields are not final, but nothing in this
 * class changes them after construction.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import java.util.ArrayList;
import java.util.List;

public class ActivityDetailItemMapModel extends ActivityDetailItemBaseModel {
    public String getTitle() {
        return title;
    }

    private String title;

    public ArrayList<LocationModel> getModelList() {
        return modelList;
    }

    private ArrayList<LocationModel> modelList;

    public ArrayList<MapCylinderModel> getCylinderList() {
        return cylinderList;
    }

    private ArrayList<MapCylinderModel> cylinderList;

    public ActivityDetailItemMapModel(int type, String title, List<LocationModel> listLocation, List<MapCylinderModel> listCylinder) {
        super(type);
        this.title = title;
        this.modelList = new ArrayList<>();
        this.modelList.addAll(listLocation);
        this.cylinderList = new ArrayList<>();
        this.cylinderList.addAll(listCylinder);
    }
}
