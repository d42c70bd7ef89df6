/*
 * Expanded map for a route built from a recorded activity. Going back to the detail opens that
 * flow's completion fragment and passes the same id_2 under RMWCustomRouteID.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity;

import android.app.Fragment;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateMapExpandFragment;

public class RouteCreateMapExpandFromMyActivityFragment extends BaseRouteCreateMapExpandFragment {

    @Override
    public void backToDetail() {
        Fragment fragment = new RouteCreateFromMyActivityCompleteFragment();
        Bundle arg = new Bundle();
        arg.putInt("RMWCustomRouteID", id_2);
        fragment.setArguments(arg);
        // Added to the back stack, so Back returns to this expanded map.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_create_route, fragment)
                .addToBackStack(null)
                .commit();

    }
}
