/*
 * Turns the tide page's port JSON into port lists and passes location, stored-port history and
 * address search results on to the tide graph screen. Each load or search method makes a new data
 * source with this object as its output, and the results return through the overriding methods,
 * which forward them to the callback. Stored port entities become history models on the way.
 */
package com.dradania.gshockplus2.ext.frogman.domain.usecase.tide;

import android.app.Activity;
import android.location.Location;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LocationSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LocationSourceOutput;
import com.dradania.gshockplus2.ext.frogman.data.datasource.SearchAddressSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.SearchAddressSourceOutput;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphSourceOutput;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWHistoryPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the port data of the tide page, the stored ports, the location and the address search
 * to the tide graph screen. Results are forwarded only while callback is non-null.
 */
public class FMWTideGraphUseCase implements LocationSourceOutput, SearchAddressSourceOutput, FMWTideGraphSourceOutput {

    protected Activity mActivity;
    /**
     * Set once in the constructor; with a null callback every result is dropped without notice.
     */
    private FMWTideGraphUseCaseOutput callback;

    public FMWTideGraphUseCase(Activity activity, FMWTideGraphUseCaseOutput callback) {
        this.mActivity = activity;
        this.callback = callback;
    }

    /**
     * Each element is an array of [portId, portListId, name, country, area, latitude, longitude].
     * Ports named exactly "Unknown" go to the second list. The JSON itself is handed on for the
     * point chooser.
     */
    public void setPortDataJson(String portDataJson) {
        List<FMWPortModel> portModelList = new ArrayList<>();
        List<FMWPortModel> unknownPortModelList = new ArrayList<>();
        try {
            // Example element: [12, 3, "Port A", "Country B", "Area C", 34.68, 135.19] gives a
            // port with id 12, list id 3, latitude 34.68 and longitude 135.19.
            JSONArray portJsonArray = new JSONArray(portDataJson);
            for (int i = 0; i < portJsonArray.length(); i++) {
                JSONArray port = portJsonArray.getJSONArray(i);
                String portName = port.getString(2);
                FMWPortModel model = new FMWPortModel(port.getInt(0), port.getInt(1), portName,
                        port.getString(3), port.getString(4), port.getDouble(5), port.getDouble(6));
                // Only the exact name "Unknown" is split off; "unknown" stays in the main list.
                if ("Unknown".equals(portName)) {
                    unknownPortModelList.add(model);
                } else {
                    portModelList.add(model);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a short element stops the loop; ports read before it are still
            // delivered and the rest are lost.
            _Log.d(e.getMessage());
        }
        _Log.d("fMWPortModelList:" + portModelList.size());
        if (callback != null) {
            // The raw JSON goes first, then the two lists, both even when parsing failed.
            callback.setFMWPortModelJson(portDataJson);
            callback.setFMWPortModelList(portModelList, unknownPortModelList);
        }
    }

    public void loadLocation() {
        // The location comes back through setLocation.
        new LocationSource(this).loadLocation();
    }

    public void loadPortHistory() {
        // The stored ports come back through setFMWPortEntityList.
        new FMWTideGraphSource(this).loadData();
    }

    public void getSuggestions(String text) {
        // Suggestions come back through setSuggestionResults; each search uses a fresh
        // SearchAddressSource.
        new SearchAddressSource(this).getSuggestions(text);
    }

    public void findLocation(String address) {
        new SearchAddressSource(this).findLocation(address);
    }

    public void findSearchLocation(SuggestResult suggestResult) {
        new SearchAddressSource(this).findSuggestLocation(suggestResult);
    }

    @Override
    public void setLocation(Location location) {
        if (callback != null) {
            callback.setLocation(location);
        }
    }

    @Override
    public void setSuggestionResults(List<SuggestResult> results) {
        if (callback != null) {
            callback.setSuggestionResults(results);
        }
    }

    @Override
    public void setFindLocationResults(Point loc) {
        if (callback != null) {
            callback.setFindLocationResults(loc);
        }
    }

    /**
     * Only the label goes on; the screen then searches for it by name.
     */
    @Override
    public void displaySearchResult(Point location, String resultTitle) {
        if (callback != null) {
            // The result is always reported as a success, carrying the suggestion's title.
            callback.searchResult(true, resultTitle);
        }
    }

    @Override
    public void setFMWPortEntityList(List<FMWPortEntity> list) {
        // A null list yields an empty history list, so the screen always gets a list.
        List<FMWHistoryPortModel> historyPortModelList = new ArrayList<>();
        if (list != null) {
            for (FMWPortEntity entity : list) {
                // One history model per stored port, in the same order.
                historyPortModelList.add(new FMWHistoryPortModel(entity));
            }
        }
        if (callback != null) {
            callback.setFMWHistoryPortModelList(historyPortModelList);
        }
    }
}
