package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.Context;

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

public class DivingDetailSearchMapViewSource {

    /**
     * Static, so all instances and the static suggestResults share one locator. The constructor
     * builds it lazily through getLocator.
     */
    private static LocatorTask mLocator = null;
    private DivingDetailSearchMapViewSourceOutput callback;
    protected MapView mMapView;
    private SuggestParameters suggestParams;
    static private List<SuggestResult> suggestResults;

    public DivingDetailSearchMapViewSource(MapView mapView, DivingDetailSearchMapViewSourceOutput callback) {
        this.callback = callback;
        this.mMapView = mapView;
        mLocator = getLocator();
    }

    private LocatorTask getLocator() {
        if (mLocator == null) {
            Context context = CommonApplication.getInstance().getApplicationContext();
            String geoURL = context.getString(R.string.gravitymaster_arcgis_onlineServiceURL_Geocode);
            mLocator = new LocatorTask(geoURL);
        }
        return mLocator;
    }

    //依使用者輸入的內容查詢suggestion,再將結果給callback
    public boolean getSuggestions(String str) {
        // Blank or whitespace-only input is rejected before any request. str must not be null.
        if (str.trim().length() == 0) {
            return false;
        }
        //Load and execute the 'suggestAsync' task on the Locator
        if (getLocator() == null) {
            return false;
        }
        // Each call registers another loading listener, after a failed load is retried. The work
        // runs only once the locator reports LOADED, so a load that fails again reports nothing.
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            // call select locator task to geocode next
            if (getLocator().getLoadStatus() == LoadStatus.LOADED) {
                // This local shadows the static field of the same name, which is why the field is
                // written through the class name below.
                final ListenableFuture<List<SuggestResult>> suggestResults = getLocator().suggestAsync(str);
                suggestResults.addDoneListener(() -> {
                    try {
                        // Cleared first so the field never keeps results from an earlier query if
                        // get() throws.
                        DivingDetailSearchMapViewSource.suggestResults = null;
                        // get the suggest results
                        List<SuggestResult> suggests = suggestResults.get();
                        DivingDetailSearchMapViewSource.suggestResults = suggests;
                        if (DivingDetailSearchMapViewSource.suggestResults == null) return;
                        callback.setLocatorSuggestionResults(DivingDetailSearchMapViewSource.suggestResults);

                    } catch (InterruptedException e) {
                        /*InterruptedException will be thrown if the operation is interrupted while waiting.
                         */
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        //ExecutionException if the computation threw an exception.
                        e.printStackTrace();
                    }
                });

            }
        });

        // true only means the request was queued. Results arrive later through
        // setLocatorSuggestionResults.
        return true;
    }

    //此function會使用選到的suggestion去查詢locator(lon,lat,address line),再將結果給callback，把marker標記出來
    public void findSuggestLocation(final SuggestResult suggest) {
        if (getLocator() == null) {
            return;
        }
        //Load and execute the geocode task on the locator
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            // call select locator task to geocode next
            if (getLocator().getLoadStatus() == LoadStatus.LOADED) {
                // Geocodes the chosen suggestion itself rather than its text. The first result's
                // location and label go to the callback.
                final ListenableFuture<List<GeocodeResult>> results = getLocator().geocodeAsync(suggest);
                results.addDoneListener(() -> {
                    try {
                        List<GeocodeResult> geocodes = results.get();
                        if (geocodes.size() > 0) {
                            GeocodeResult firstResult = geocodes.get(0);//only get first result point.
                            callback.displaySearchResult(firstResult.getDisplayLocation(), firstResult.getLabel());
                        }

                    } catch (InterruptedException e) {
                        /*InterruptedException will be thrown if the operation is interrupted while waiting.
                         */
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        //ExecutionException if the computation threw an exception.
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    //此function會透過地址名稱查詢locator(lon,lat,address line),在緯經度處把marke標記出來
    public void findLocation(final String address) {
        //Load and execute the geocode task on the locator
        if (getLocator() == null) {
            return;
        }
        getLocator().retryLoadAsync();
        getLocator().addDoneLoadingListener(() -> {
            // call select locator task to geocode next
            if (getLocator().getLoadStatus() == LoadStatus.LOADED) {
                final ListenableFuture<List<GeocodeResult>> results = getLocator().geocodeAsync(address);
                results.addDoneListener(() -> {
                    try {
                        List<GeocodeResult> geocodes = results.get();
                        if (geocodes.size() > 0) {
                            GeocodeResult firstResult = geocodes.get(0);//only get first result point.
                            // Passes the x and y of the first match, with the address the user
                            // typed rather than the result's label.
                            callback.displaySearchResult(firstResult.getDisplayLocation().getX(), firstResult.getDisplayLocation().getY(), address);
                        }

                    } catch (InterruptedException e) {
                        /*InterruptedException will be thrown if the operation is interrupted while waiting.
                         */
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        //ExecutionException if the computation threw an exception.
                        e.printStackTrace();
                    }
                });
            }
        });
    }

}
