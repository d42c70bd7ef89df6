/*
 * Wraps one StampDetailSearchMapViewUseCase, created in the constructor with this presenter as its
 * output, so map, pin and search state stay in that use case for the presenter's lifetime. Calls
 * from the view go straight to it. The use case's search events come back through the interface
 * methods, and each is forwarded to the StampDetailSearchMapViewOutput only when that callback is
 * non-null.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail;

import android.content.Context;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampDetailSearchMapViewUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.StampDetailSearchMapViewUseCaseOutput;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public class StampDetailSearchMapViewPresenter implements StampDetailSearchMapViewUseCaseOutput {

    private StampDetailSearchMapViewUseCase stampDetailSearchMapViewUseCase;
    private StampDetailSearchMapViewOutput callback;

    public StampDetailSearchMapViewPresenter(Context context, MissionStampModel model, ImageView mapImage, StampDetailSearchMapViewOutput callback) {
        // The use case is built before callback is assigned, so any event it raised during
        // construction would be dropped by the null checks below.
        this.stampDetailSearchMapViewUseCase = new StampDetailSearchMapViewUseCase(context, model, mapImage, this);
        this.callback = callback;
    }

    public MapView getMapView() {
        return stampDetailSearchMapViewUseCase.getMapView();
    }

    public void findLocation(String searchText){
        stampDetailSearchMapViewUseCase.findLocation(searchText);
    }

    public Point getCenterP() {
        return stampDetailSearchMapViewUseCase.getCenterP();
    }

    /**
     * Pin movement is tracked inside the use case; this presenter keeps no copy.
     */
    public boolean isPinMoved() {
        return stampDetailSearchMapViewUseCase.isPinMoved();
    }

    public boolean getSuggestions(String searchText){
        // The boolean comes straight from the use case; suggestion lists reach the view only
        // through setLocatorSuggestionResults.
        return stampDetailSearchMapViewUseCase.getSuggestions(searchText);
    }

    public void findSearchLocation(SuggestResult suggestResult){
        stampDetailSearchMapViewUseCase.findSearchLocation(suggestResult);
    }

    ///////////////////////////
    // 以下、インターフェースイベント実装
    // ////////////////////////
    @Override
    public void searchPreEcecute() {
        // The null check lets the presenter outlive or precede its view without events throwing.
        if(callback != null){
            callback.searchPreEcecute();
        }
    }

    @Override
    public void searchResult(boolean result, String address) {
        if(callback != null){
            callback.searchResult(result, address);
        }
    }

    @Override
    public void onError(Throwable e) {
        if(callback != null){
            callback.onError(e);
        }
    }

    @Override
    public void setLocatorSuggestionResults(List<SuggestResult> results) {
        if(callback != null){
            callback.setLocatorSuggestionResults(results);
        }
    }
}
