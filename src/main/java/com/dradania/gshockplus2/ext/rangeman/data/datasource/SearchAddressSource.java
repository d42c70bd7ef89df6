/*
 * Looks up places through one shared ArcGIS locator task and passes the results to a callback.
 * Each of the four lookup methods first retries loading the locator and then registers a
 * done-loading listener. Once the locator reports LOADED, the listener starts an asynchronous
 * geocode or suggest request. That request's done listener reads the result and hands it to the
 * matching SearchAddressSourceOutput method. Results therefore arrive after the public method has
 * returned, and a failed request is only printed and produces no callback.
 */
package com.dradania.gshockplus2.ext.rangeman.data.datasource;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorTask;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class SearchAddressSource {
    /**
     * Receives the results; it is set only by the constructor.
     */
    private SearchAddressSourceOutput callback;
    /**
     * Static, so every SearchAddressSource instance shares one locator, which getLocator creates
     * on first use and keeps afterwards.
     */
    private static LocatorTask mLocator;
    /**
     * Static holder for the latest geocode results, shared across instances and set to null and
     * then replaced each time a getSuggestions request completes.
     */
    private static List<GeocodeResult> suggestResults;
    private static List<SuggestResult> suggestResultsForTide;

    public SearchAddressSource(SearchAddressSourceOutput cb) {
        callback = cb;
    }

    // Get Locator service
    public LocatorTask getLocator()
    {
        if (mLocator == null) {
            // The service address comes from a string resource read through the application
            // context, so the first call needs the application instance to exist.
            mLocator = new LocatorTask(CommonApplication.getInstance().getApplicationContext().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Geocode));
        }
        return mLocator;
    }

    public void getSuggestions(String searchText)
    {
        if(getLocator() == null)
        {
            return;
        }

        // if there is nothing in the search box, return
        if(searchText.trim().length() == 0) {
            return;
        }

        // A failed load is retried before the listener is added, so the request runs once the
        // locator is loaded. Each call adds one more listener to the shared locator.
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            // If loading failed again, the listener does nothing and the caller gets no callback
            // at all.
            if (getLocator().getLoadStatus() == LoadStatus.LOADED)
            {
                final ListenableFuture<List<GeocodeResult>> task;
                task = getLocator().geocodeAsync(searchText);
                task.addDoneListener(() -> {
                    try {
                        // display results
                        suggestResults = null;
                        // The done listener runs only after the future finishes, so get returns at
                        // once; a failed geocode throws ExecutionException here and is only
                        // printed.
                        suggestResults = task.get();
                        // A null list skips the callback, but an empty list is still passed on.
                        if (suggestResults == null){
                            return;
                        }

                        callback.setSuggestionResults(suggestResults);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    public void getSuggestionsForTide(String searchText)
    {
        if(getLocator() == null)
        {
            return;
        }

        // if there is nothing in the search box, return
        if(searchText.trim().length() == 0) {
            return;
        }

        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED)
            {
                final ListenableFuture<List<SuggestResult>> tideTask;
                // Asks for suggestions rather than full geocode results; the SuggestResult items
                // can later be given to findSuggestLocation.
                tideTask = getLocator().suggestAsync(searchText);
                tideTask.addDoneListener(() -> {
                    try {
                        // display results
                        suggestResultsForTide = null;
                        suggestResultsForTide = tideTask.get();
                        if (suggestResultsForTide == null){
                            return;
                        }
                        callback.setSuggestionResultsForTide(suggestResultsForTide);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    public void findLocation(String searchText)
    {
        if(getLocator() == null)
        {
            return;
        }

        // Unlike the two suggestion methods, this one has no empty-text check, so blank text is
        // still sent to the geocoder.
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED)
            {
                final ListenableFuture<List<GeocodeResult>> task;
                task = getLocator().geocodeAsync(searchText);
                task.addDoneListener(() -> {
                    try {
                        List<GeocodeResult> result;
                        // display results
                        result = task.get();
                        // Only the first candidate is used: with three matches, the display
                        // location of index 0 is sent, and with none no callback fires.
                        if(result.size() > 0)
                        {
                            GeocodeResult firstResult = result.get(0);
                            Point point = firstResult.getDisplayLocation();

                            callback.setFindLocationResults(point);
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

    public void findSuggestLocation(SuggestResult suggestLocation)
    {
        if(getLocator() == null)
        {
            return;
        }

        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED)
            {
                final ListenableFuture<List<GeocodeResult>> task;
                // Geocodes the chosen suggestion itself instead of free text.
                task = getLocator().geocodeAsync(suggestLocation);
                task.addDoneListener(() -> {
                    try {
                        List<GeocodeResult> result;
                        // display results
                        result = task.get();
                        if(result.size() > 0)
                        {
                            GeocodeResult firstResult = result.get(0);
                            Point point = firstResult.getDisplayLocation();
                            // The label of the first match is sent along with its point to
                            // displaySearchResult.
                            String label = firstResult.getLabel();
                            callback.displaySearchResult(point,label);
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

    public void setSuggestionResults(List<SuggestionModel> suggestList) {
    }

    public void setFindLocationResults(Location location) {
    }
}
