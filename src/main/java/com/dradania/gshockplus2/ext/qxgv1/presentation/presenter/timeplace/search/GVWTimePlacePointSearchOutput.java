/*
 * Interface for receiving the list of point models produced by a time-place point search.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.search;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

import java.util.List;

public interface GVWTimePlacePointSearchOutput {
    void setGVWPointModelList(List<GVWPointModel> result);
}
