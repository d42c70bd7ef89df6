/*
 * Sends a location editing screen's address queries to a GVWArcGisLocatorSource that it creates,
 * and turns the results into screen updates. Suggestions arrive as ArcGIS SuggestResult objects
 * and are reduced to their labels. A found point is passed through unchanged. Updates reach the
 * screen only when a callback was given.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.detail;

import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWArcGisLocatorSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWArcGisLocatorSourceOutput;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.ArrayList;
import java.util.List;

public class GVWTimePlacePointDetailEditLocationPresenter implements GVWArcGisLocatorSourceOutput {

    GVWTimePlacePointDetailEditLocationOutput callback;
    GVWArcGisLocatorSource locatorSource;
    MapView mMapView;

    public GVWTimePlacePointDetailEditLocationPresenter(GVWTimePlacePointDetailEditLocationOutput callback){
        // Without a map view, null is passed on to the locator source.
        this(callback,null);
    }

    public GVWTimePlacePointDetailEditLocationPresenter(GVWTimePlacePointDetailEditLocationOutput callback,MapView mMapView){
        this.callback = callback;
        this.mMapView = mMapView;

        // The source's output is this presenter, so its results come back through the two set
        // methods below.
        locatorSource = new GVWArcGisLocatorSource(this,mMapView);
    }
    
    public void getSuggestions(String address,Point location){
        locatorSource.getSuggestions(address, location);
    }
    public void getSuggestionPoint(String address,Point location){
        locatorSource.getSuggestionPoint(address, location);
    }
    public void findLocation(String address) {
        locatorSource.findLocation(address);
    }


    @Override
    public void setLocatorSuggestionResults(List<SuggestResult> list) {
        // Labels keep the order of the results, and an empty result list gives the screen an empty
        // list.
        List<String> result = new ArrayList<>();
        for(SuggestResult item:list){
            result.add(item.getLabel());
        }
        if(callback != null){
            callback.setSuggestionList(result);
        }
    }

    @Override
    public void setLocatorSuggestionPointResults(Point point) {
        if(callback!= null)
            callback.setSuggestionPoint(point);
    }


}
