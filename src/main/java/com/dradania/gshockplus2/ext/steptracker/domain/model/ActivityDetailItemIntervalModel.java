/*
 * Detail list item that carries only a type code and a name string, both stored as passed.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

public class ActivityDetailItemIntervalModel extends ActivityDetailItemBaseModel {
    public String getName() {
        return name;
    }

    private final String name;

    public ActivityDetailItemIntervalModel(int type, String name) {
        super(type);
        this.name = name;
    }
}
