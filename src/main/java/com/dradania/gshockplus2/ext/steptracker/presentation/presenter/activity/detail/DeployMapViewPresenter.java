/*
 * A MapViewBasePresenter that passes its context, layout, step and calorie views and handler
 * unchanged to the base class. It differs only in which ImageView it returns as the no-image view,
 * found by the deploy-map id inside the layout it is given.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class DeployMapViewPresenter extends MapViewBasePresenter {
    public DeployMapViewPresenter(Context context, RelativeLayout mainView, TextView stepCountView, View stepCountUnitView, TextView calorieView, View calorieUnitView, Handler handler) {
        super(context, mainView, stepCountView, stepCountUnitView, calorieView, calorieUnitView, handler);
    }

    @Override
    protected ImageView getNoImageView(RelativeLayout relativeLayout) {
        return (ImageView) relativeLayout.findViewById(R.id.stw_activity_detail_deploy_map_no_image);
    }
}
