/*
 * Receives the converted point models from a place-id point search, with no place id attached.
 */
package com.dradania.gshockplus2.ext.qxgv1.domain.usecase.timeplace.search;

import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;

import java.util.List;

public interface GVWTimePlacePointSearchUseCaseOutput {
    public void setGVWPointModelList(List<GVWPointModel> modelList);
}
