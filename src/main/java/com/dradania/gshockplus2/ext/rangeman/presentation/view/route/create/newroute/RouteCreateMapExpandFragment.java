/*
 * Returns from the expanded map to the completion screen: it builds a RouteCreateCompleteFragment
 * with the inherited id_2 under the "RMWCustomRouteID" key and puts it in the create-route
 * container, adding the step to the back stack.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.app.Fragment;
import android.os.Bundle;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.BaseRouteCreateMapExpandFragment;

public class RouteCreateMapExpandFragment extends BaseRouteCreateMapExpandFragment {

    @Override
    public void backToDetail() {

        Fragment fragment = new RouteCreateCompleteFragment();

        Bundle args = new Bundle();
        args.putInt("RMWCustomRouteID", id_2);

        fragment.setArguments(args);

        getFragmentManager().beginTransaction().replace(R.id.fragment_container_create_route, fragment)
                .addToBackStack(null).commit();
    }
}
