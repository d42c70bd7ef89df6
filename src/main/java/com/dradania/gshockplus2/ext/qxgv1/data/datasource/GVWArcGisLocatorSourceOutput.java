/*
 * Receives GVWArcGisLocatorSource's asynchronous results: a suggestion list, or one located point.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public interface GVWArcGisLocatorSourceOutput {
    public void setLocatorSuggestionResults(List<SuggestResult> results);
    public void setLocatorSuggestionPointResults(Point results);
}
