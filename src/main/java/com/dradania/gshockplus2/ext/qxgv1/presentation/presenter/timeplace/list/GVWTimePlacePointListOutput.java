/*
 * Receives a list of time-place point models and a status value for the list screen.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.list;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

import java.util.List;

public interface GVWTimePlacePointListOutput {
    void setGVWPointModelList(List<GVWPointModel> gvwPointModelList, int status);
}
