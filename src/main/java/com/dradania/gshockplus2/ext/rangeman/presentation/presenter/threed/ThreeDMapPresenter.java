/*
 * Links a 3D map screen to ThreeDMapUseCase and starts that screen. loadData creates a use case
 * that returns its result as a JSON string through setJson, which forwards it to the
 * ThreeDMapOutput when one is present. goThreeDMap builds and fires the launch intent.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.threed;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.rangeman.domain.usecase.threed.ThreeDMapUseCase;
import com.dradania.gshockplus2.ext.rangeman.domain.usecase.threed.ThreeDMapUseCaseOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.threed.ThreeDMapActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

/**
 * ThreeDMapPresenter
 */
public class ThreeDMapPresenter implements ThreeDMapUseCaseOutput {

    private ThreeDMapOutput callback;

    /**
     * Constructor
     * @param callback ThreeDMapOutput
     */
    public ThreeDMapPresenter(ThreeDMapOutput callback) {
        this.callback = callback;
    }

    /**
     * loadData
     * @param id id
     * @param smartphone smartphone
     */
    public void loadData(int id, boolean smartphone) {
        ThreeDMapUseCase threeDMapUseCase = new ThreeDMapUseCase(this);
        threeDMapUseCase.loadData(id, smartphone);
    }

    @Override
    public void setJson(String json) {
        if (callback != null) {
            callback.setJson(json);
        }
    }

    public static void goThreeDMap(Context context, boolean smartphone, int id, boolean isTw) {
        // The analytics screen name is sent only in the smartphone case; otherwise the screen
        // opens without it.
        if (smartphone) {
            WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivity3DMap");
        }
        Intent intent = new Intent(context, ThreeDMapActivity.class);
        // The started activity gets the id, the smartphone flag and the isTw flag as extras under
        // these three keys.
        intent.putExtra("RMWIdName", id);
        intent.putExtra("RMWActivityDataFlag", smartphone);
        intent.putExtra("RMWIsTw", isTw);
        context.startActivity(intent);
    }
}
