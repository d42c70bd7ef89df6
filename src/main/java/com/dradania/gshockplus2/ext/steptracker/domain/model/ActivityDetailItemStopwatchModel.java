/*
 * Detail list item holding a type code and a Date, with the Date reference kept as passed.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import java.util.Date;

public class ActivityDetailItemStopwatchModel extends ActivityDetailItemBaseModel {
    public Date getDate() {
        return date;
    }

    private final Date date;

    public ActivityDetailItemStopwatchModel(int type, Date date) {
        super(type);
        this.date = date;
    }
}
