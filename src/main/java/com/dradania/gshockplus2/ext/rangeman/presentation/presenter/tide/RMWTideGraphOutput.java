package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.tide;

import android.location.Location;

import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWHistoryPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

/**
 * RMWTideGraphOutput
 */
public interface RMWTideGraphOutput {

    /**
     * setRMWPortModelList
     * @param RMWPortModelList RMWPortModelList
     * @param unknownPortModelList unknownPortModelList
     */
    void setRMWPortModelList(List<RMWPortModel> RMWPortModelList, List<RMWPortModel> unknownPortModelList);

    /**
     * setLocation
     * @param location location
     */
    void setLocation(Location location);

    /**
     * setRMWHistoryPortModelList
     * @param historyPortModelList RMWHistoryPortModelList
     */
    void setRMWHistoryPortModelList(List<RMWHistoryPortModel> historyPortModelList);

    /**
     * callbackTideDataModel
     * @param selectedModel RMWPortModel
     */
    void callbackTideDataModel(RMWPortModel selectedModel);

    /**
     * setSuggestionResults
     * @param suggestionList SuggestionList
     */
    void setSuggestionResults(List<SuggestionModel> suggestionList);

    /**
     * setSuggestionResultsForTide
     * @param suggestResultList SuggestResultList
     */
    void setSuggestionResultsForTide(List<SuggestResult> suggestResultList);

    /**
     * setFindLocationResults
     * @param findSearchPoint SearchPoint
     */
    void setFindLocationResults(Point findSearchPoint);

    /**
     * searchResult
     * @param searchFlag searchFlag
     * @param error error
     */
    void searchResult(boolean searchFlag, String error);
}
