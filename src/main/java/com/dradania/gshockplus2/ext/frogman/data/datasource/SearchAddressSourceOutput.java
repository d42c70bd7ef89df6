/*
 * Receives SearchAddressSource results: suggestion lists, a point for a typed address, and a point
 * with its label for a chosen suggestion.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

/**
 * SearchAddressSource:SourceOutput
 */
public interface SearchAddressSourceOutput {

    void setSuggestionResults(List<SuggestResult> results);

    void setFindLocationResults(Point loc);

    void displaySearchResult(Point location, String resultTitle);

}
