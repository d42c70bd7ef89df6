/*
 * Receives the converted point list and the maxRow value passed through from
 * RouteCreateFromSpotUseCase.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;

import java.util.List;

public interface RouteCreateFromSpotUseCaseOutput {
    void setMyPointModelList(List<MyPointModel> list, int maxRow);
}
