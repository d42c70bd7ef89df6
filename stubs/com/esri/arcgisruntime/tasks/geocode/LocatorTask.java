/* Stand-in for ArcGIS Runtime's LocatorTask (world geocoding service): answers from the shipped place list. */
package com.esri.arcgisruntime.tasks.geocode;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.concurrent.ResultFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.loadable.LoadableBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import places.PlaceList;

/**
 * Suggestions, geocoding and reverse geocoding answered from the place list shipped with the stand-ins
 * (places/places.txt).
 */
public class LocatorTask extends LoadableBase {
    private static final int MAX_RESULTS = 5;
    /** A reverse geocode answers with the nearest place this close, in metres. */
    private static final double REVERSE_REACH = 100000;

    /**
     * Kept only for getUri; no request is sent to this address, unlike ArcGIS Runtime's
     * LocatorTask, which sends its suggest and geocode requests to the service the URI names.
     */
    private final String uri;

    public LocatorTask(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public ListenableFuture<List<SuggestResult>> suggestAsync(String searchText) {
        return ResultFuture.of(() -> {
            List<SuggestResult> out = new ArrayList<>();
            for (PlaceList.Place p : PlaceList.search(searchText, MAX_RESULTS)) {
                out.add(new SuggestResult(p.label()));
            }
            return out;
        });
    }

    public ListenableFuture<List<GeocodeResult>> geocodeAsync(String searchText) {
        return ResultFuture.of(() -> {
            List<GeocodeResult> out = new ArrayList<>();
            for (PlaceList.Place p : PlaceList.search(searchText, MAX_RESULTS)) {
                out.add(result(p));
            }
            return out;
        });
    }

    /** A suggestion's label names its place fully, so geocoding it finds that place first. */
    public ListenableFuture<List<GeocodeResult>> geocodeAsync(SuggestResult suggestResult) {
        return ResultFuture.of(() -> {
            List<GeocodeResult> out = new ArrayList<>();
            String label = suggestResult.getLabel();
            for (PlaceList.Place p : PlaceList.all()) {
                if (p.label().equals(label)) {
                    out.add(result(p));
                }
            }
            return out;
        });
    }

    public ListenableFuture<List<GeocodeResult>> reverseGeocodeAsync(Point location) {
        return ResultFuture.of(() -> {
            Point p = location.getSpatialReference() == null ? location
                    : (Point) GeometryEngine.project(location, SpatialReferences.getWgs84());
            List<GeocodeResult> out = new ArrayList<>();
            PlaceList.Place place = PlaceList.nearest(p.getY(), p.getX(), REVERSE_REACH);
            if (place != null) {
                out.add(result(place));
            }
            return out;
        });
    }

    private static GeocodeResult result(PlaceList.Place p) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("PlaceName", p.name);
        attributes.put("City", p.city);
        attributes.put("Region", p.province);
        attributes.put("Country", p.countryCode);
        return new GeocodeResult(p.label(), new Point(p.longitude, p.latitude, SpatialReferences.getWgs84()), attributes);
    }
}
