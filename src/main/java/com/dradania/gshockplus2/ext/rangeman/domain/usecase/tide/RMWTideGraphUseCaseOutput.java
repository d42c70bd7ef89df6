/*
 * Callbacks that receive location, address-search and port results from the tide use case, one
 * method per kind of result.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.tide;

import android.location.Location;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWHistoryPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface RMWTideGraphUseCaseOutput {

    void setLocation(Location location);

    void setSuggestionResults(List<SuggestionModel> suggestionModelList);

    void setSuggestionResultsForTide(List<SuggestResult> suggestResultList);

    void setFindLocationResults(Point point);

    /**
     * The tide use case calls this only with display set to true.
     */
    void searchResult(boolean display, String displayAddress);

    /**
     * The second list holds the ports whose name is exactly "Unknown", and the first holds all
     * other ports.
     */
    void setRMWPortModelList(List<RMWPortModel> rmwPortModelList,List<RMWPortModel> unknownPortModel);

    void setRMWHistoryPortModelList(List<RMWHistoryPortModel> rmwHistoryPortModelList);
}
