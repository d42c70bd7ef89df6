/*
 * Serves the tide screen by relaying device location, address suggestions, geocoded points, saved
 * port history and parsed port lists to a callback. Each request method creates a fresh data
 * source with this object as its output, so no request state is kept between calls. Some results
 * are passed straight through; geocode results, port entities and raw port JSON are first turned
 * into model lists. The constructor keeps only the callback.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.tide;

import android.content.Context;
import android.location.Location;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.SearchAddressSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.SearchAddressSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.tide.RMWTideGraphSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.tide.RMWTideGraphSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWHistoryPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RMWTideGraphUseCase implements LocationSourceOutput,SearchAddressSourceOutput,RMWTideGraphSourceOutput {

    protected Context mContext;
    /**
     * May be null; every result method checks it before forwarding.
     */
    RMWTideGraphUseCaseOutput callback;

    public RMWTideGraphUseCase(Context context, RMWTideGraphUseCaseOutput callback) {
        this.callback = callback;
    }

    /**
     * Expects an array of six-element arrays: two ints, a name, a string and two doubles. Rows
     * named "Unknown" go into the second list, so [[1,2,"Unknown","a",35.0,139.0]] yields one
     * unknown port and no regular ones. On a JSONException, parsing stops, and the rows read so
     * far are still delivered.
     */
    public void setPortDataJson(String portDataJson){
        _Log.d("json:" + portDataJson);
        JSONArray portJsonArray = null;
        List<RMWPortModel> rmwPortModelList = new ArrayList<>();
        List<RMWPortModel> unknownPortModelList = new ArrayList<>();
        try {
            portJsonArray = new JSONArray(portDataJson);
            for(int i = 0 ; i < portJsonArray.length(); i++){
                JSONArray portInfoArray = portJsonArray.getJSONArray(i);
                String portName = portInfoArray.getString(2);
                if(!"Unknown".equals(portName)) {
                    final RMWPortModel rmwPortModel = new RMWPortModel(portInfoArray.getInt(0),portInfoArray.getInt(1),portName,portInfoArray.getString(3),portInfoArray.getDouble(4),portInfoArray.getDouble(5));
                    rmwPortModelList.add(rmwPortModel);
                }else{
                    final RMWPortModel rmwPortModel = new RMWPortModel(portInfoArray.getInt(0),portInfoArray.getInt(1),portName,portInfoArray.getString(3),portInfoArray.getDouble(4),portInfoArray.getDouble(5));
                    unknownPortModelList.add(rmwPortModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            _Log.d(e.getMessage());
        }
        _Log.d("rMWPortModelList:" + rmwPortModelList.size());
        if(callback != null){
            callback.setRMWPortModelList(rmwPortModelList,unknownPortModelList);
        }
    }

    public void loadLocation(){
        new LocationSource(this).loadLocation();
    }

    public void loadPortHistory(){
        new RMWTideGraphSource(this).loadData();
    }

    @Override
    public void setLocation(Location location) {
        if(callback != null){
            callback.setLocation(location);
        }
    }

    public void getSuggestions(String constraints) {
        new SearchAddressSource(this).getSuggestions(constraints);
    }

    public void getSuggestionsForTide(String constraints){
        new SearchAddressSource(this).getSuggestionsForTide(constraints);
    }

    public void findLocation(String address) {
        new SearchAddressSource(this).findLocation(address);
    }

    public void findSearchLocation(SuggestResult suggestResult) {
        new SearchAddressSource(this).findSuggestLocation(suggestResult);
    }

    @Override
    public void setSuggestionResultsForTide(List<SuggestResult> suggestResultList) {
        if(callback != null){
            callback.setSuggestionResultsForTide(suggestResultList);
        }
    }
    /**
     * Each geocode result becomes a model with its label and display location; a null or empty
     * list still reaches the callback as an empty list.
     */
    @Override
    public void setSuggestionResults(List<GeocodeResult> geocodeResultList) {
        if(callback != null){
            List<SuggestionModel> suggestionModelList = new ArrayList<>();
            if(geocodeResultList != null && geocodeResultList.size() > 0){
                for(GeocodeResult geocodeResult : geocodeResultList){
                    suggestionModelList.add(new SuggestionModel(geocodeResult.getLabel(),geocodeResult.getDisplayLocation()));
                }
            }
            callback.setSuggestionResults(suggestionModelList);
        }
    }
    @Override
    public void setFindLocationResults(Point pointWgs84){
        if(callback != null){
            callback.setFindLocationResults(pointWgs84);
        }
    }

    /**
     * The point is not passed on; the callback receives display=true and the label.
     */
    @Override
    public void displaySearchResult(Point pointWgs84, String addressLabel){
        if(callback != null){
            callback.searchResult(true, addressLabel);
        }
    }


    @Override
    public void setRMWPortEntityList(List<RMWPortEntity> rmwPortEntityList) {
        _Log.d("setRMWPortEntityList:");
        List<RMWHistoryPortModel> rmwHistoryPortModelList = new ArrayList<>();
        if(rmwPortEntityList != null){
            for(RMWPortEntity rmwPortEntity : rmwPortEntityList){
                rmwHistoryPortModelList.add(new RMWHistoryPortModel(rmwPortEntity));
            }
        }
        if(callback != null){
            callback.setRMWHistoryPortModelList(rmwHistoryPortModelList);
        }
    }
}
