/*
 * Receives converted point models together with the root place id that the list use case passes
 * through.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.list;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

import java.util.List;

public interface GVWTimePlacePointListUseCaseOutput {
    public void setGVWPointModelList(List<GVWPointModel> modelList,int rootPlaceId);
}
