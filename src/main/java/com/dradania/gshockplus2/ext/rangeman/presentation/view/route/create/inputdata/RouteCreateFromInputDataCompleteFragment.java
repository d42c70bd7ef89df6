/*
 * A step of the create-from-input-data flow that must be hosted by
 * RouteCreateFromInputDataActivity, since each call casts getActivity to it. On creation it
 * registers itself as that activity's close callback, swaps the cancel button for the close button
 * and shows the step bar. startMapDeploy hides the step bar and replaces the container with the
 * expanded map fragment for the route.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateCompleteFragment;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteCreateFromInputDataCompleteFragment extends BaseRouteCreateCompleteFragment implements RouteCreateFromInputDataActivity.CloseCallback {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((RouteCreateFromInputDataActivity) getActivity()).setCloseCallback(this);
        ((RouteCreateFromInputDataActivity) getActivity()).showCloseButton();
        ((RouteCreateFromInputDataActivity) getActivity()).setStepBarVisibility(View.VISIBLE);
    }

    @Override
    public void setUI(){
        super.setUI();
        // The screen name is sent after the base class has built the views.
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateExternalFinish");
    }

    @Override
    public void startMapDeploy() {
        ((RouteCreateFromInputDataActivity) getActivity()).setStepBarVisibility(View.GONE);
        Fragment fragment = new RouteCreateMapExpandFromInputDataFragment();
        Bundle args = new Bundle();
        // id_2 is passed under the "RMWCustomRouteID" key, and the back stack entry lets Back
        // return to this step.
        args.putInt("RMWCustomRouteID", id_2);
        fragment.setArguments(args);

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_create_route,
                        fragment)
                .addToBackStack(null)
                .commit();
    }
}
