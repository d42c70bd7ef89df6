/*
 * Sits between a view and DivingDetailSearchMapViewUseCase. Requests from the view go straight to
 * the use case, and the use case's reports come back through this class to the view callback. The
 * use case is built first, with this presenter as its output, and callback is assigned after that.
 * Any report made while the use case is being constructed therefore finds callback null and is
 * dropped.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.presenter.divingdetail;

import android.content.Context;
import android.widget.ImageView;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.DivingDetailSearchMapViewUseCaseOutput;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.tide.DivingDetailSearchMapViewUseCase;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import java.util.List;

public class DivingDetailSearchMapViewPresenter implements DivingDetailSearchMapViewUseCaseOutput {
    private DivingDetailSearchMapViewUseCase divingDetailSearchMapViewUseCase;
    private DivingDetailSearchMapViewOutput callback;

    public DivingDetailSearchMapViewPresenter(Context context, DivingLogModel divingLogModel, ImageView mapIV, DivingDetailSearchMapViewOutput callback) {
        this.divingDetailSearchMapViewUseCase = new DivingDetailSearchMapViewUseCase(context, divingLogModel, mapIV, this);
        this.callback = callback;
    }

    public MapView getMapView() {
        // Returns the use case's map view; this presenter keeps no view of its own.
        return divingDetailSearchMapViewUseCase.getMapView();
    }

    public void findLocation(String address) {
        divingDetailSearchMapViewUseCase.findLocation(address);
    }

    public boolean getSuggestions(String query) {
       // Returns whatever the use case answers for the query, unchanged.
       return divingDetailSearchMapViewUseCase.getSuggestions(query);
    }

    public void findSearchLocation(SuggestResult suggestResult) {
        divingDetailSearchMapViewUseCase.findSearchLocation(suggestResult);
    }

    @Override
    public void searchPreEcecute() {
        // Every report method checks for a null callback, so reports made without a view are
        // dropped instead of failing.
        if (callback != null) {
            callback.searchPreEcecute();
        }
    }

    @Override
    public void searchResult(boolean isBack, String result) {
        if (callback != null) {
            callback.searchResult(isBack,result);
        }
    }

    @Override
    public void onError(Throwable c) {
        if(callback != null){
            callback.onError(c);
        }
    }

    @Override
    public void setLocatorSuggestionResults(List<SuggestResult> suggestionResults) {
        if(callback != null){
            callback.setLocatorSuggestionResults(suggestionResults);
        }
    }
}
