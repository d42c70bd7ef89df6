/*
 * Callback contract through which a tide-graph presenter hands results back to its screen. It
 * carries the chosen port model with its tide fields, port lists split into two groups, raw port
 * JSON, the device location, geocode suggestions and found points, merged history entries, and a
 * search outcome with its message.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide;

import android.location.Location;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMWHistoryPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface FMWTideGraphOutput {
    void callbackTideDataModel(final FMWPortModel selectedModel);
    void setFMWPortModelJson(String json);
    void setLocation(Location location);
    void setSuggestionResults(List<SuggestResult> list);
    void setFindLocationResults(Point location);
    void setFMWHistoryPortModelList(List<FMWHistoryPortModel> modelList);
    void searchResult(boolean isSuccess, String msg);
    void setFMWPortModelList(List<FMWPortModel> FMWPortModelList, List<FMWPortModel> fMWUnPortModelList);
}
