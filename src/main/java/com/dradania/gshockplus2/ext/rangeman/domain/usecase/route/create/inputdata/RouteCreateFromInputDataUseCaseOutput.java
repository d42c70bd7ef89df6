/*
 * Receives the list of GPX inputs from RouteCreateFromInputDataUseCase, passed through unchanged
 * from its source.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata;

import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;

import java.util.List;

public interface RouteCreateFromInputDataUseCaseOutput {
    void setInputDataModelList(List<InputDataModel> models);
}
