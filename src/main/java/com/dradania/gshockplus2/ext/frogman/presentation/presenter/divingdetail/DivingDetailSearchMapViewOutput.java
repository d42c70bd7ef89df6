/*
 * Callbacks through which the search-map presenter reports search start, results, errors and
 * location suggestions.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail;

import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface DivingDetailSearchMapViewOutput {
    void searchPreEcecute();
    void searchResult(boolean isBack,String result);
    void onError(Throwable c);
    void setLocatorSuggestionResults(List<SuggestResult> suggestionResults);
}
