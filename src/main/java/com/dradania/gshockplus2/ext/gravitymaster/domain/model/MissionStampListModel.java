/*
 * Pairs a list of stamp models with a separate total count, which is set by the caller and need
 * not equal the list size. get and getModels both return the same held list.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class MissionStampListModel {

    private List<MissionStampModel> models;
    @Getter
    @Setter
    private int total = 0; // 総数

    public MissionStampListModel(List<MissionStampModel> models) {
        this.models = models;
    }

    public MissionStampListModel(List<MissionStampModel> models, int total) {
        this.models = models;
        this.total = total;
    }

    public List<MissionStampModel> get() {
        return this.models;
    }

    /**
     * Appends to the list given at construction or by setModels. That list must be non-null and
     * mutable, or this call throws.
     */
    public void add(MissionStampModel model) {
        this.models.add(model);
    }

    public List<MissionStampModel> getModels() {
        return models;
    }

    public void setModels(List<MissionStampModel> models) {
        this.models = models;
    }
}
