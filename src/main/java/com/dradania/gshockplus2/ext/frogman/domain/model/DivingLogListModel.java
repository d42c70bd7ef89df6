/*
 * Wraps a list of diving log models together with a separately stored total. get() and getModels()
 * return the same list instance, and add() appends to it.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import java.util.List;

public class DivingLogListModel {
    private List<DivingLogModel> models;
    /**
     * The total is not computed from the list size; it stays 0 unless passed to the constructor or
     * set.
     */
    private int total = 0;

    public List<DivingLogModel> getModels() {
        return models;
    }

    public void setModels(List<DivingLogModel> models) {
        this.models = models;
    }

    public DivingLogListModel(List<DivingLogModel> models) {
        this.models = models;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public DivingLogListModel(List<DivingLogModel> models, int total) {
        this.models = models;
        this.total = total;
    }

    public void add(DivingLogModel log) {
        // Needs a non-null, modifiable list; a null list passed to a constructor makes this throw
        // NullPointerException.
        models.add(log);
    }

    public List<DivingLogModel> get() {
        return models;
    }
}
