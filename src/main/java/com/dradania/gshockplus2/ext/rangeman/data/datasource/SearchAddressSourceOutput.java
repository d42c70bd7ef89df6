/*
 * Declares the callbacks through which SearchAddressSource returns geocode results, suggestions, a
 * found point, or a point with its label once each asynchronous request completes.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface SearchAddressSourceOutput {
    void setSuggestionResults(List<GeocodeResult> locations);
    void setSuggestionResultsForTide(List<SuggestResult> locations);
    void setFindLocationResults(Point point);
    void displaySearchResult(Point point, String address);
}
