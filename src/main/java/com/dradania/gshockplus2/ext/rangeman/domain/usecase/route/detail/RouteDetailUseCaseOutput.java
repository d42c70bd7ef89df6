/*
 * Receives the loaded route summary, which is null when no route entity was supplied.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.detail;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;

public interface RouteDetailUseCaseOutput {
    void setRouteSummaryModel(RouteSummaryModel model);

}
