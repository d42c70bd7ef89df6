/*
 * Runs place searches for a map screen against an ArcGIS geocoding LocatorTask and hands the
 * results to a StampDetailSearchMapViewSourceOutput. getSuggestions turns typed text into
 * suggestions, findSuggestLocation geocodes a chosen suggestion, and findLocation geocodes free
 * text. Each one waits for the locator to load, runs the async task and reports only the first
 * geocode result. The locator and the last suggestion list are static, so all instances share one
 * LocatorTask built once from a string resource URL. Failures are only printed, and the callback
 * then gets no call at all.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorTask;
import com.esri.arcgisruntime.tasks.geocode.SuggestParameters;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class StampDetailSearchMapViewSource {
    protected MapView mMapView;
    private  StampDetailSearchMapViewSourceOutput callback;

    private SuggestParameters suggestParams;
    /**
     * Last suggestion list from any instance. It is set to null at the start of each completed
     * suggest request.
     */
    private static List<SuggestResult> suggestResults;
    /**
     * Shared by all instances and created lazily by getLocator, so its load state carries over
     * between screens.
     */
    private static LocatorTask mLocator;


    public StampDetailSearchMapViewSource(MapView mapView, StampDetailSearchMapViewSourceOutput parameter) {
        // コントローラ
        callback = parameter;

        mMapView = mapView;
        // Reuses the shared locator if one exists instead of building a new one for each screen.
        mLocator = getLocator();
    }
    /**
     * Location Service のインスタンス取得
     * @return
     */
    private LocatorTask getLocator() {
        //init locator
        if (mLocator == null) {
            // Built from the geocode service URL in resources. Loading is not started here; it
            // starts when a search calls retryLoadAsync.
            mLocator = new LocatorTask(CommonApplication.getInstance().getApplicationContext().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Geocode));
        }
        return mLocator;
    }


    /**
     * 検索文字を渡して場所情報を取得する
     */
    public boolean getSuggestions(final String suggestText) {

        final String suggestTxt = suggestText;

        // Returns false for empty or whitespace-only text and sends no request. true only means a
        // request was started, not that results came back. suggestText must not be null because
        // trim() is called on it.
        if (suggestText.trim().length() == 0) {
            return false;
        }

        if (getLocator() == null) {
            return false;
        }

        // A failed load is retried before the listener is added. In ArcGIS Runtime, a listener
        // added to an already loaded task is called right away.
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            // If loading failed, the listener does nothing and the search ends with no callback.
            if (getLocator().getLoadStatus() == LoadStatus.LOADED) {
                //Run LocatorSuggest Task
                final ListenableFuture<List<SuggestResult>> suggestionFuture = getLocator().suggestAsync(suggestTxt);
                // Register listener for task completion
                suggestionFuture.addDoneListener(() ->
                {
                    // Runs once the suggest future completes. get() then returns at once, or
                    // throws the task's failure wrapped in ExecutionException.
                    try {
                        // Get the result list of geocoded addresses
                        suggestResults = null;
                        suggestResults = suggestionFuture.get();
                        // Check if anything was returned
                        if (suggestResults == null)
                        {
                            return;
                        }
                        // An empty list is still passed to the callback; only a null result is
                        // held back.
                        callback.setLocatorSuggestionResults(suggestResults);
                    }
                    catch (InterruptedException ie) {
                        ie.printStackTrace();

                    }
                    catch (ExecutionException ie) {
                        ie.printStackTrace();
                    }
                });
            }
        });

        return true;
    }

    /**
     * Geocodes a suggestion picked from getSuggestions and reports the first match with the
     * geocoder's label. With no match or a failure, the callback is not called.
     */
    public void findSuggestLocation(final SuggestResult suggestResult)
    {
        if (getLocator() == null)
        {
            return;
        }

        // As in getSuggestions, a failed earlier load is retried before waiting on it.
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() ->
        {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED)
            {
                //Run GeocodeAsync task
                final ListenableFuture<List<GeocodeResult>> geocodeFuture = getLocator().geocodeAsync(suggestResult);
                //Register listener for task completion
                geocodeFuture.addDoneListener(() ->
                {
                    try
                    {
                        // Get the result list of geocoded addresses
                        List<GeocodeResult> results = geocodeFuture.get();
                        // Check if anything was returned
                        if (results.size() > 0)
                        {
                            GeocodeResult result = results.get(0);
                            // Passes X then Y of the display location, in the order
                            // displaySearchResult declares.
                            callback.displaySearchResult(result.getDisplayLocation().getX(), result.getDisplayLocation().getY(), result.getLabel());
                            return;
                        }
                    }
                    catch (InterruptedException ie)
                    {
                        ie.printStackTrace();
                    }
                    catch (ExecutionException ie)
                    {
                        ie.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as findSuggestLocation but geocodes raw text. It labels the result
     * with the text that was searched for, not the geocoder's label.
     */
    public void findLocation(final String address)
    {
        if (getLocator() == null)
        {
            return;
        }
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() ->
        {
            if (getLocator().getLoadStatus() == LoadStatus.LOADED)
            {
                // Run GeocodeAsync task
                final ListenableFuture<List<GeocodeResult>> geocodeFuture = getLocator().geocodeAsync(address);
                // Register listener for task completion
                geocodeFuture.addDoneListener(() ->
                {
                    try
                    {
                        // Get the result list of geocoded addresses
                        List<GeocodeResult> results = geocodeFuture.get();
                        // Check if anything was returned
                        if (results.size() > 0)
                        {
                            GeocodeResult result = results.get(0);

                            callback.displaySearchResult(result.getDisplayLocation().getX(), result.getDisplayLocation().getY(), address);
                            return;
                        }
                    }
                    catch (InterruptedException ie)
                    {
                        ie.printStackTrace();
                    }
                    catch (ExecutionException ie)
                    {
                        ie.printStackTrace();
                    }
                });
            }
        });
    }
}
