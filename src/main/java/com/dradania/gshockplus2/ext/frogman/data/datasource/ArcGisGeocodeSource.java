/*
 * Turns a place name into a point, and a latitude and longitude into an address label, through an
 * ArcGIS LocatorTask. Only the first match goes to the ArcGisGeocodeSourceOutput given to
 * setCallback. The locator is static: the first instance built creates it from a string-resource
 * URL, and every later instance shares it. Each lookup starts its request, registers a done
 * listener and then calls loadAsync; the result arrives later, in that listener.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.LocatorTask;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ArcGisGeocodeSource {
    private static LocatorTask mLocator = null;
    private ArcGisGeocodeSourceOutput callback;

    public static final SpatialReference originalSr = SpatialReference.create(102100);
    public static final SpatialReference changeSr = SpatialReference.create(4326);

    /**
     * Only the first construction reads the URL resource; later instances keep the locator already
     * built.
     */
    public ArcGisGeocodeSource() {
        if (mLocator == null) {
            Context context = CommonApplication.getInstance().getApplicationContext();
            String geoURL = context.getString(R.string.gravitymaster_arcgis_onlineServiceURL_Geocode);
            mLocator = new LocatorTask(geoURL);
        }
    }
    /**
     * Set this before starting a lookup, because both done listeners call callback directly
     * without a null check.
     */
    public void setCallback(ArcGisGeocodeSourceOutput callback){
        this.callback = callback;
    }

    public void getLocation(String str) {
        final ListenableFuture<List<GeocodeResult>> results = mLocator.geocodeAsync(str);
        results.addDoneListener(() -> {
            try {
                List<GeocodeResult> geocodes = results.get();
                // An empty result list reports nothing. An interrupted or failed request is only
                // printed, so the callback is not called in those cases either.
                if (geocodes.size() > 0) {
                    GeocodeResult firstResult = geocodes.get(0);//only get first result point.
                    callback.onGetLocation(firstResult.getDisplayLocation());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        });
        mLocator.loadAsync();
    }


    public void getAddress(double latitude, double longitude) {
        // Point takes x before y, so longitude is passed first, in changeSr.
        final ListenableFuture<List<GeocodeResult>> results = mLocator.reverseGeocodeAsync(new Point(longitude, latitude, changeSr));
        results.addDoneListener(() -> {
            try {
                List<GeocodeResult> geocodes = results.get();
                if (geocodes.size() > 0) {
                    GeocodeResult firstResult = geocodes.get(0);//only get first result point.
                    callback.onGetAddress(firstResult.getLabel());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        });
        mLocator.loadAsync();
    }
}
