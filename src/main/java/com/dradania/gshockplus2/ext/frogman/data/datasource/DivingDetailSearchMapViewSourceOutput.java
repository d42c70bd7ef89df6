/*
 * Search callbacks for the map view. DivingDetailSearchMapViewSource calls
 * setLocatorSuggestionResults and both displaySearchResult forms; the x and y form carries the
 * first match's display location and the searched address.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface DivingDetailSearchMapViewSourceOutput {
    void searchPreEcecute();

    void setLocatorSuggestionResults(List<SuggestResult> suggestResultList);

    void searchResult(boolean ok, String message);

    void displaySearchResult(double x, double y, String albumTitle);

    void displaySearchResult(Point location, String albumTitle);

    void onError(Throwable throwable);
}
