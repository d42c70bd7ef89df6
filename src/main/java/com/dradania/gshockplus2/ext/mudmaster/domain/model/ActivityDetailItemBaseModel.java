/*
 * Base for detail item models, carrying an integer type fixed at construction and read through
 * getType.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

public class ActivityDetailItemBaseModel {
    protected final int type;

    public int getType() {
        return type;
    }

    public ActivityDetailItemBaseModel(int type) {
        this.type = type;
    }

}
