/*
 * Gathers data for the new-route screen from three sources and relays it to one
 * RouteCreateUseCaseOutput. LocationSource supplies the current location, SearchAddressSource
 * supplies address suggestions and lookups, and RMWRouteDetailSource supplies a stored custom
 * route. Each public load method builds a new source with this object as its output, and the
 * source reports back through the matching override below. Results are converted to domain models
 * where needed and forwarded only when a callback is set.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.route.create.newroute;

import android.location.Location;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.SearchAddressSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.SearchAddressSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.ArrayList;
import java.util.List;

public class RouteCreateUseCase implements LocationSourceOutput, SearchAddressSourceOutput, RMWRouteDetailSourceOutput {

    /**
     * Used by every forwarding method; when null, results are discarded.
     */
    RouteCreateUseCaseOutput callback = null;

    public RouteCreateUseCase(RouteCreateUseCaseOutput callback) {
        this.callback = callback;
    }

    public void setRouteSummaryModel(RouteSummaryModel model) {
        if (callback != null) {
            callback.setRouteSummaryModel(model);
        }
    }

    public void loadLocation() {
        new LocationSource(this).loadLocation();
    }

    /**
     * argRouteDetailIndex selects the stored route; the answer arrives through
     * setRMWCustomRouteEntity rather than a return value.
     */
    public void loadData(int argRouteDetailIndex) {
        new RMWRouteDetailSource(this).loadData(argRouteDetailIndex);
    }

    @Override
    public void setLocation(Location l) {
        if (callback != null) {
            callback.setLocation(l);
        }
    }

    /**
     * Both search calls reply through the SearchAddressSourceOutput overrides below, not through a
     * return value.
     */
    public void getSuggestions(String searchText) {
        new SearchAddressSource(this).getSuggestions(searchText);
    }

    public void findLocation(String searchText) {
        new SearchAddressSource(this).findLocation(searchText);
    }

    @Override
    public void setSuggestionResults(List<GeocodeResult> results) {
        if (callback != null) {
            // When a callback is set, it gets a list rather than null: a null or empty result set
            // yields an empty list. For example, two geocode results give two SuggestionModels,
            // each holding that result's label and display location.
            List<SuggestionModel> newList = new ArrayList<>();
            if (results != null && results.size() > 0) {
                for (GeocodeResult result : results) {
                    Point point = result.getDisplayLocation();
                    newList.add(new SuggestionModel(result.getLabel(), point));
                }
            }
            callback.setSuggestionResults(newList);
        }
    }

    @Override
    public void displaySearchResult(Point point, String suggestionString) {
    }

    @Override
    public void setSuggestionResultsForTide(List<SuggestResult> results) {
    }

    @Override
    public void setFindLocationResults(Point point) {
        if (callback != null) {
            callback.setFindLocationResults(point);
        }
    }

    @Override
    public void setRMWCustomRouteEntity(RMWCustomRouteEntity entity) {
        // The entity goes straight into RouteSummaryModel here, whereas RouteDetailUseCase maps a
        // null entity to a null model.
        RouteSummaryModel routeSummaryModel = new RouteSummaryModel(entity);
        if (callback != null) {
            callback.setRouteSummaryModel(routeSummaryModel);
        }
    }

}
