/*
 * Receives the route model that RouteCreateFromInputDataPointUseCase builds from a parsed GPX
 * file.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.inputdata;

import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;

public interface RouteCreateFromInputDataPointUseCaseOutput {
    void setCreateRouteModel(CreateRouteModel createRouteModel);
}
