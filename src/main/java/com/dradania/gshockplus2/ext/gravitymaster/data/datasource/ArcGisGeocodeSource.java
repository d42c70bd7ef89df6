/*
 * Turns a free-text address into a map point and a latitude/longitude pair into an address label,
 * using one ArcGIS LocatorTask shared by every instance. Each request runs asynchronously. When
 * its future completes, the first result goes to the ArcGisGeocodeSourceOutput given to
 * setCallback, so that callback has to be set before any result arrives. A lookup that finds
 * nothing or fails produces no callback at all.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorTask;
import com.esri.arcgisruntime.tasks.geocode.SuggestParameters;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ArcGisGeocodeSource {

    private ArcGisGeocodeSourceOutput callback;
    private SuggestParameters suggestParams;
    /**
     * Static, so the locator built by the first constructor call is reused by all later instances.
     */
    private static LocatorTask mLocator;
    private static List<SuggestResult> suggestResults;
    public static final SpatialReference originalSr = SpatialReference.create(102100);
    public static final SpatialReference changeSr = SpatialReference.create(4326);
    public ArcGisGeocodeSource() {
        if (mLocator == null) {
            String geocodeService = CommonApplication.getInstance().getApplicationContext().getString(R.string.gravitymaster_arcgis_onlineServiceURL_Geocode);
            mLocator = new LocatorTask(geocodeService);
        }
    }

    public void setCallback(ArcGisGeocodeSourceOutput callback) {
        this.callback = callback;
    }

    // Location source
    public void getLocation(String address) {
        // Asks the locator to load again in case an earlier load failed; if it is already loaded
        // this changes nothing.
        mLocator.retryLoadAsync();
        final ListenableFuture<List<GeocodeResult>> results = mLocator.geocodeAsync(address);
        results.addDoneListener(() -> {
            try {
                final List<GeocodeResult> geocodes = results.get();
                // Only the first match is reported; an empty list ends here without calling back.
                if (geocodes.size() > 0) {
                    GeocodeResult geocodeResult = geocodes.get(0);
                    callback.onGetLocation(geocodeResult.getDisplayLocation());
                }
            } catch (InterruptedException e) {
                // Interrupted or failed lookups are only printed.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        });
    }

    public void getAddress(double latitude, double longitude) {
        // Point takes x then y, so longitude comes first, in WGS 84 (wkid 4326).
        Point location = new Point(longitude, latitude, changeSr);
        mLocator.retryLoadAsync();
        final ListenableFuture<List<GeocodeResult>> results = mLocator.reverseGeocodeAsync(location);
        results.addDoneListener(() -> {
            try {
                final List<GeocodeResult> geocodes = results.get();
                if (geocodes.size() > 0) {
                    GeocodeResult geocodeResult = geocodes.get(0);
                    callback.onGetAddress(geocodeResult.getLabel());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        });
    }
}
