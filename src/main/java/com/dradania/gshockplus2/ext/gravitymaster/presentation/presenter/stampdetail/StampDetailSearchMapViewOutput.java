/*
 * Callbacks for the search map: search start, search result with an address, errors, and locator
 * suggestion lists.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface StampDetailSearchMapViewOutput {

    void searchPreEcecute();

    void searchResult(boolean result, String address);

    void onError(Throwable throwable);

    void setLocatorSuggestionResults(List<SuggestResult> results);
}
