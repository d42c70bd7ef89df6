/*
 * Expanded map screen for the input-data route wizard, whose back action returns to the completion
 * screen.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata;

import android.app.Fragment;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateMapExpandFragment;

public class RouteCreateMapExpandFromInputDataFragment extends BaseRouteCreateMapExpandFragment {
    public RouteCreateMapExpandFromInputDataFragment() {
    }

    @Override
    public void backToDetail() {
        // Passes id_2 under the RMWCustomRouteID key, and adds the replace to the back stack so
        // Back returns to this map.
        Fragment fragment = new RouteCreateFromInputDataCompleteFragment();
        Bundle args = new Bundle();
        args.putInt("RMWCustomRouteID", id_2);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_create_route, fragment).addToBackStack(null).commit();
    }
}
