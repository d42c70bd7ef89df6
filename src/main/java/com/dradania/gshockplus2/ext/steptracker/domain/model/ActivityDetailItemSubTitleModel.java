/*
 * Subtitle item of the activity detail list, holding a type code and an int titleResId, both
 * stored exactly as given.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

public class ActivityDetailItemSubTitleModel extends ActivityDetailItemBaseModel {
    public int getTitleResId() {
        return titleResId;
    }

    private final int titleResId;

    public ActivityDetailItemSubTitleModel(int type, int titleResId) {
        super(type);
        this.titleResId = titleResId;
    }
}
