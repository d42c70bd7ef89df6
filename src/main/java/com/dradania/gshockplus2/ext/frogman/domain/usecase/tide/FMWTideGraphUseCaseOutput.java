/*
 * Callback of the tide graph screen: FMWTideGraphUseCase calls these with the parsed ports, the
 * raw port JSON, the location, address search results and the stored ports.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase.tide;

import android.location.Location;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMWHistoryPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

/**
 * Receives the tide graph results of FMWTideGraphUseCase.
 */
public interface FMWTideGraphUseCaseOutput {

    /**
     * The second list holds the ports named "Unknown". Both keep the order of the port data.
     */
    void setFMWPortModelList(List<FMWPortModel> portModelList, List<FMWPortModel> unPortModelList);

    /**
     * The unparsed port JSON, delivered just before the port lists.
     */
    void setFMWPortModelJson(String portTideDataJson);

    void setLocation(Location currentLocation);

    void setSuggestionResults(List<SuggestResult> suggestions);

    void setFindLocationResults(Point mapPoint);

    /**
     * Never null from FMWTideGraphUseCase; empty when nothing is stored.
     */
    void setFMWHistoryPortModelList(List<FMWHistoryPortModel> modelList);

    void searchResult(boolean isSuccess, String msg);
}
