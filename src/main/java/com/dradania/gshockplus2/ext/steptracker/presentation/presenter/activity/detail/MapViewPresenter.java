/*
 * Concrete presenter for the detail screen's map that gives the base class the no-image view found
 * by ID inside the main layout; all other behavior comes from MapViewBasePresenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;

public class MapViewPresenter extends MapViewBasePresenter {

    public MapViewPresenter(Context context,
                            final RelativeLayout mainView,
                            TextView stepCountView,
                            View stepCountUnitView,
                            TextView calorieView,
                            View calorieUnitView,
                            Handler handler) {
        super(context, mainView, stepCountView, stepCountUnitView, calorieView, calorieUnitView, handler);
    }

    @Override
    protected ImageView getNoImageView(RelativeLayout view) {
        // The cast assumes the view with this ID is an ImageView; findViewById returns null when
        // the layout holds no such view.
        return (ImageView) view.findViewById(R.id.stw_view_activity_detail_map_no_image);
    }
}
