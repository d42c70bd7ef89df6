/*
 * Shows a menu of three ways to create a route, plus a close control, over the route list in
 * RouteListActivity's fragment container. The view is inflated first, then setUI looks up the four
 * controls, and only after that are click listeners attached, since the listeners are set on those
 * fields. Each create option first checks network connectivity. If offline it shows an error
 * dialog and does nothing else; otherwise it asks the host activity to launch the matching
 * creation screen. Close asks the host to remove the fragment currently in the container.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.common.util.NetworkStatus;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;

public class RouteCreateMenuFragment extends RouteListBaseFragment {

    private LinearLayout layoutCloseCreateRoute;
    private FrameLayout layoutCreateFromMyActivity;
    private FrameLayout layoutCreateFromNewRoute;
    private FrameLayout layoutCreateFromInputData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // mView is the base-class field that setUI reads, so it must be assigned before setUI
        // runs.
        mView = inflater.inflate(R.layout.rm_fragment_route_create_menu, container, false);

        setUI();
        Log.d("class", "RouteCreateMenuFragment");
        // All listeners call into routeListActivity, which is only set when the host is a
        // RouteListActivity (see onAttachContext).
        layoutCloseCreateRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeListActivity.removeCurrentFragment();
            }
        });
        layoutCreateFromMyActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkValidation returns true when validation fails, so a true result cancels the
                // launch.
                if (checkValidation()) {
                    return;
                }
                routeListActivity.startRouteCreateFromMyActivity();
            }
        });
        layoutCreateFromNewRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidation()) {
                    return;
                }
                routeListActivity.startRouteCreateActivity();
            }
        });
        layoutCreateFromInputData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidation()) {
                    return;
                }
                routeListActivity.startRouteCreateFromInputDataActivity();
            }
        });
        return mView;
    }

    /**
     * Returns true for failure: when the network is not connected it shows the ERR200_001 dialog
     * and returns true; when connected it returns false with no dialog.
     */
    private boolean checkValidation() {
        boolean result = false;

        // The fragment manager is passed so that Validation can show its error dialog.
        Validation validation = new Validation(getFragmentManager());
        if (!NetworkStatus.getInstance().isConnected()) {
            validation.showErrorDialog(RMError.ERR200_001);
            result = true;
        }

        return result;
    }

    public void setUI() {
        // The ids must exist in rm_fragment_route_create_menu. A missing id leaves the field null,
        // and attaching its listener in onCreateView would then throw.
        layoutCloseCreateRoute = (LinearLayout) mView.findViewById(R.id.clsoe_create_route_menu);
        layoutCreateFromMyActivity = (FrameLayout) mView.findViewById(R.id.create_from_my_activity);
        layoutCreateFromNewRoute = (FrameLayout) mView.findViewById(R.id.create_from_new_route);
        layoutCreateFromInputData = (FrameLayout) mView.findViewById(R.id.create_from_input_data);
    }
}
