/*
 * Final wizard step, showing the created route. On creation it registers itself as the host's
 * close handler, swaps cancel for close and shows the step bar. This requires the host to be
 * RouteCreateFromMyActivity, because each call casts getActivity(). setUI adds an analytics screen
 * name after the base setup. startMapDeploy hides the step bar and pushes the expanded-map
 * fragment, on the back stack, with id_2 passed as "RMWCustomRouteID".
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateCompleteFragment;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteCreateFromMyActivityCompleteFragment extends BaseRouteCreateCompleteFragment implements RouteCreateFromMyActivity.CloseCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((RouteCreateFromMyActivity) getActivity()).setCloseCallback(this);
        ((RouteCreateFromMyActivity) getActivity()).showCloseButton();
        ((RouteCreateFromMyActivity) getActivity()).setStepBarVisibility(View.VISIBLE);
    }

    @Override
    public void setUI() {
        super.setUI();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateActivityFinish");
    }

    @Override
    public void startMapDeploy() {
        ((RouteCreateFromMyActivity) getActivity()).setStepBarVisibility(View.GONE);
        Fragment fragment = new RouteCreateMapExpandFromMyActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("RMWCustomRouteID",id_2);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_create_route, fragment)
                .addToBackStack(null)
                .commit();
    }

}
