/*
 * Holds a course's drawing path and a list of Float arrays for METs points; the path is transient,
 * so serialization leaves it out and a deserialized copy has it null.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareCourseModel implements Serializable{

    private transient Path coursePath; // コースの経路 (a platform object, not serialized; the view builds it from its locations)
    private ArrayList<Float[]> metsPointList;

    public Path getCoursePath() {
        return coursePath;
    }

    public void setCoursePath(Path coursePath) {
        this.coursePath = coursePath;
    }

    public ArrayList<Float[]> getMetsPointList() {
        return metsPointList;
    }

    public void setMetsPointList(ArrayList<Float[]> metsPointList) {
        this.metsPointList = metsPointList;
    }
}
