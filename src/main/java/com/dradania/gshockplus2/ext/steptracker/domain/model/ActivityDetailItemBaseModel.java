/*
 * Holds the integer type code shared by the activity detail item classes, set once at
 * construction.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

public class ActivityDetailItemBaseModel {
    public int getType() {
        return type;
    }
    protected final int type;

    public ActivityDetailItemBaseModel(int type) {
        this.type = type;
    }
}
