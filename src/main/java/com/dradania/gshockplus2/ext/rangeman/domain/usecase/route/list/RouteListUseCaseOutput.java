/*
 * Receives route summaries in source order along with the maxRow value from the route list source.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.list;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;

import java.util.List;

public interface RouteListUseCaseOutput {

    void setRouteSummaryModelList(List<RouteSummaryModel> list, int maxRow);

}
