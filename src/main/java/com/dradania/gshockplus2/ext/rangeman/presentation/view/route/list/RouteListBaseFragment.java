/*
 * Base fragment for the route list screens. It holds the inflated view and a reference to the host
 * RouteListActivity, which subclasses use to switch fragments and start activities. The reference
 * is captured on attach through whichever onAttach overload the platform calls. It also shares
 * alpha constants and a static route count.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class RouteListBaseFragment extends Fragment {
    protected RouteListActivity routeListActivity;
    protected View mView;
    /**
     * Static, so the count is shared by every fragment of this family.
     */
    protected static int routeCount = 0;

    protected static final float activeAlpha = 1.0f;
    protected static final float inactiveAlpha = 0.5f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "RouteListBaseFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API levels above LOLLIPOP_MR1 the platform also calls onAttach(Context), which sets
        // the host. Returning here avoids doing that work twice.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            // onAttach(Context) handles newer versions
            return;
        }
        onAttachContext(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    public void onAttachContext(Context context) {
        Log.d("ActivityListFragment", "onAttach");
        try {
            // If the host is not a RouteListActivity, the exception is swallowed and
            // routeListActivity keeps its previous value.
            routeListActivity = (RouteListActivity)context;
        } catch (ClassCastException e) {
            // Not hosted by RouteListActivity; leave routeListActivity unset
        }
    }
}
