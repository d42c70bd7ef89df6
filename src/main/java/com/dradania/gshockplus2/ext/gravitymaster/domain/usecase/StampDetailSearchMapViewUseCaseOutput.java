/*
 * Receives search events from the search map: search start, outcome with a name, errors, and
 * locator suggestion lists.
 */
package com.dradania.gshockplus2.ext.gravitymaster.domain.usecase;

import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface StampDetailSearchMapViewUseCaseOutput  {
    void searchPreEcecute();
    void searchResult(boolean result, String address);
    void onError(Throwable error);
    void setLocatorSuggestionResults(List<SuggestResult> suggestResultList);
}
