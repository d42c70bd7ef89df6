/*
 * Looks up places through one ArcGIS LocatorTask that is built from a geocode service URL in the
 * app resources and shared by every instance. Each public call first retries loading the task,
 * then waits for loading to finish and sends an asynchronous request. Results reach the
 * GVWArcGisLocatorSourceOutput given to the constructor and are never returned. getSuggestions
 * reports the raw suggestion list and findLocation reports the display point of the first geocode
 * match. getSuggestionPoint chains the two by geocoding the label of the first suggestion.
 */
package com.dradania.gshockplus2.ext.qxgv1.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorTask;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class GVWArcGisLocatorSource {
    /**
     * Static, so every instance shares one task and its load state. getLocator creates it on first
     * use, and only retryLoadAsync loads it.
     */
    private static LocatorTask mLocator;
    /**
     * Static and overwritten by each finished suggestion request from any instance. It holds the
     * latest list, or null while a result is being read.
     */
    private static List<SuggestResult> suggestResults;
    private GVWArcGisLocatorSourceOutput callback;
    protected MapView mMapView;

    public GVWArcGisLocatorSource(GVWArcGisLocatorSourceOutput callback, MapView mMapView){
        this.callback=callback;
        this.mMapView = mMapView;
    }

    /**
     * Creates the task lazily. Creating it does not start loading; the public methods trigger
     * that.
     */
    private LocatorTask getLocator()
    {
        if(mLocator==null)
        {
            mLocator = new LocatorTask(CommonApplication.getInstance().getApplicationContext().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Geocode));
        }
        return mLocator;
    }

    public boolean getSuggestions(final String query, final Point location) {

        // The query must be non-null, since trim is called on it. A blank query such as "   "
        // returns false and sends no request. A true return only means the request was scheduled.
        if(query.trim().length() == 0)
        {
            return false;
        }

        if(getLocator()==null)
        {
            return false;
        }
        // A failed load is retried before the listener is added, so the request runs once the
        // task is loaded. If loading fails again, the callback is never called.
        getLocator().retryLoadAsync();
        // The listener runs when loading ends, whether it succeeded or failed. The status check
        // keeps requests off a task that is not loaded.
        getLocator().addDoneLoadingListener(() -> {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED) {
                // call get suggestions
                final ListenableFuture<List<SuggestResult>> suggestionsFuture = getLocator().suggestAsync(query);
                suggestionsFuture.addDoneListener(() -> {
                    try {
                        suggestResults=null;
                        suggestResults = suggestionsFuture.get();
                        // An empty list is still passed to the callback, which can then clear its
                        // suggestions; only a null result is dropped.
                        if(suggestResults==null) return;
                        callback.setLocatorSuggestionResults(suggestResults);
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        return true;
    }


    public void findLocation(String query) {
        if(getLocator()==null)
        {
            return;
        }
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED) {
                final ListenableFuture<List<GeocodeResult>> geocodeFuture = getLocator().geocodeAsync(query);
                geocodeFuture.addDoneListener(() -> {
                    try {
                        List<GeocodeResult> geocodes = geocodeFuture.get();
                        // With no match nothing is reported; otherwise only the first result's
                        // display location is sent.
                        if (geocodes.size() > 0) {
                            GeocodeResult topResult = geocodes.get(0);
                            callback.setLocatorSuggestionPointResults(topResult.getDisplayLocation());
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Reports a single point instead of a list. It asks for suggestions, then geocodes the first
     * suggestion's label through findLocation, which retries loading the task again before
     * geocoding.
     */
    public void getSuggestionPoint(final String query, final Point location){
        if(getLocator()==null)
        {
            return;
        }
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED) {
                // call get suggestions
                final ListenableFuture<List<SuggestResult>> suggestionsFuture = getLocator().suggestAsync(query);
                suggestionsFuture.addDoneListener(() -> {
                    try {
                        suggestResults=null;
                        suggestResults = suggestionsFuture.get();
                        // Unlike getSuggestions, an empty list ends the chain here with no
                        // callback at all.
                        if(suggestResults==null || suggestResults.isEmpty()) return;
                        findLocation(suggestResults.get(0).getLabel());
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                });
            }
        });

    }
}
