/*
 * Callback contract for RouteCreateUseCase. It receives the device location, a route summary
 * loaded by index, address suggestions already converted to SuggestionModel, and the point found
 * for a searched address.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute;

import android.location.Location;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.esri.arcgisruntime.geometry.Point;

import java.util.List;

public interface RouteCreateUseCaseOutput {

    void setLocation(Location l);

    void setRouteSummaryModel(RouteSummaryModel model);

    void setSuggestionResults(List<SuggestionModel> results);

    void setFindLocationResults(Point point);

}
