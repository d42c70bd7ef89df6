/*
 * Loads 3D map data for a group by creating a new ThreeDMapUseCase on each call, with this
 * presenter as its output. The JSON string that comes back is forwarded to the ThreeDMapOutput
 * callback, if one was given. goThreeDMap opens the 3D map screen and passes the group id and two
 * region flags as extras.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.threed;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.ThreeDMapUseCase;
import com.dradania.gshockplus2.ext.gravitymaster.domain.usecase.ThreeDMapUseCaseOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.threed.ThreeDMapActivity;

/**
 * 3D Map Presenter
 *
 */

public class ThreeDMapPresenter implements ThreeDMapUseCaseOutput {
    private ThreeDMapOutput callback;
    public ThreeDMapPresenter(ThreeDMapOutput callback) {
        this.callback = callback;
    }
    public void loadData(int groupId){
        ThreeDMapUseCase useCase = new ThreeDMapUseCase(this);
        useCase.loadData(groupId);
    }

    @Override
    public void setJson(String value) {
        // A null callback discards the JSON string.
        if(callback != null){
            callback.setJson(value);
        }
    }
    public static void goThreeDMap(Context context, int groupId, boolean isTw, boolean isChina) {
        Intent intent = new Intent(context, ThreeDMapActivity.class);
        intent.putExtra("groupId",groupId);
        intent.putExtra("IS_TW",isTw);
        intent.putExtra("IS_CHINA",isChina);
        context.startActivity(intent);
    }

}
