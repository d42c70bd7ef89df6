/*
 * Final step of the new-route wizard. On creation it registers itself as the activity's close
 * handler, swaps cancel for close and shows the step bar. Expanding the map hides the bar and
 * replaces this screen with the expanded map for the same id_2.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateCompleteFragment;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteCreateCompleteFragment extends BaseRouteCreateCompleteFragment implements RouteCreateActivity.CloseCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a RouteCreateActivity, or the casts below throw.
        super.onCreate(savedInstanceState);
        ((RouteCreateActivity) getActivity()).setCloseCallback(this);
        ((RouteCreateActivity) getActivity()).showCloseButton();

        ((RouteCreateActivity) getActivity()).setStepBarVisibility(View.VISIBLE);
    }

    @Override
    public void startMapDeploy() {
        ((RouteCreateActivity) getActivity()).setStepBarVisibility(View.GONE);

        Fragment fragment = new RouteCreateMapExpandFragment();
        Bundle arg = new Bundle();
        arg.putInt("RMWCustomRouteID", id_2);
        fragment.setArguments(arg);
        // This replacement is not recorded on the back stack.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_create_route, fragment)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Send GA
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateFinish");

    }

    @Override
    public boolean onClosePressed() {
        return super.onClosePressed();
    }
}
