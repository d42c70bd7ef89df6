/*
 * Hosts the route list screen. It sets up a toolbar with title, delete-mode, cancel and back
 * controls, then places a RouteListFragment in a shared container. The create menu and tutorial
 * fragments are added over that fragment. Delete mode is kept in the static isRouteListDeleteMode
 * flag, which RouteListAdapter reads on every tap. Cancel and back hand control to the list
 * fragment's onBackPressed when it is the fragment found in the container. Each create option
 * starts a separate activity. A LocationSource is also started, and the location it reports is
 * discarded.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list;

import android.app.Fragment;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.list.RouteListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata.RouteCreateFromInputDataActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity.RouteCreateFromMyActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute.RouteCreateActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteListActivity extends BaseRangemanActivity {
    /**
     * Alpha for an enabled delete button; inactiveAlpha greys it out in demo mode or while the
     * tutorial is shown.
     */
    protected static final float activeAlpha = 1.0f;
    protected static final float inactiveAlpha = 0.5f;

    protected TextView routeListTitle;
    protected Button routeListDeleteMode;
    protected Button routeListCancel;
    protected View back;

    /**
     * Static so that adapters and fragments can read it without a reference to this activity. It
     * keeps its value across activity instances within the process.
     */
    public static boolean isRouteListDeleteMode = false;
    /**
     * Starts true and is set to false by startRouteListTutorialActivity.
     */
    public static boolean isTutorial = true;

    private RouteListPresenter routeListPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rm_activity_route_list);

        // setUI must run before the listeners below, because it assigns the fields they are
        // attached to.
        setUI();

        startRouteListFragment();
        Log.d("class", "RouteListActivity");
        routeListDeleteMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In demo mode the delete button does nothing, matching the greyed alpha set in
                // setUI.
                if (WatchIFReceptor.getInstance().isDemoMode()) {
                    return;
                }
                routeListDeleteMode.setVisibility(View.GONE);
                routeListCancel.setVisibility(View.VISIBLE);
                isRouteListDeleteMode = true;
                routeListTitle.setText(getResources().getString(R.string.rmw_route_list_delete_title));

                // The cast needs the container's current fragment to be a RouteListFragment.
                // startCreateRouteMenuFragment hides this button and the tutorial disables it
                // while their fragments sit on top.
                RouteListFragment routeListFragment = (RouteListFragment)getFragmentManager().findFragmentById(R.id.fragment_container_route_list);
                routeListFragment.setDeleteMode();
            }
        });
        routeListCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findFragmentById returns the fragment most recently added to the container. When
                // the create menu or tutorial is on top, cancel therefore does nothing.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_route_list);
                if (fragment instanceof RouteListFragment) {
                    RouteListFragment routeListFragment = (RouteListFragment)fragment;
                    routeListFragment.onBackPressed();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the list fragment is on top it handles back itself; for any other fragment,
                // the whole activity closes.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container_route_list);
                if (fragment instanceof RouteListFragment) {
                    RouteListFragment routeListFragment = (RouteListFragment)fragment;
                    routeListFragment.onBackPressed();
                } else {
                    finish();
                }
            }
        });
        // The output callback ignores the location, so loadLocation is called only for what
        // LocationSource does internally.
        LocationSource locationSource =  new LocationSource(new LocationSourceOutput() {
            @Override
            public void setLocation(Location location) {
            }
        });
        locationSource.loadLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setUI() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_route_list);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        routeListTitle = (TextView)findViewById(R.id.route_list_title);
        routeListTitle.setText(getResources().getString(R.string.rmw_route_list_title));

        routeListDeleteMode = (Button)findViewById(R.id.route_list_delete_mode);
        routeListDeleteMode.setVisibility(View.VISIBLE);
        if (WatchIFReceptor.getInstance().isDemoMode()) {
            routeListDeleteMode.setAlpha(inactiveAlpha);
        } else {
            routeListDeleteMode.setAlpha(activeAlpha);
        }

        back = findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);

        routeListCancel = (Button)findViewById(R.id.route_list_cancel);
        // Cancel stays hidden until the delete-mode handler swaps it in for the delete button.
        routeListCancel.setVisibility(View.GONE);
    }

    /**
     * replace discards any fragment already in the container. The back stack entry is never popped
     * by the back key, because onBackPressed below finishes the activity instead.
     */
    public void startRouteListFragment() {
        RouteListFragment routeListFragment = new RouteListFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_route_list, routeListFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Uses add rather than replace, so the list stays underneath. The delete button is hidden so
     * the delete-mode cast is never reached while the menu is on top.
     */
    public void startCreateRouteMenuFragment() {
        routeListDeleteMode.setVisibility(View.GONE);
        RouteCreateMenuFragment routeCreateMenuFragment = new RouteCreateMenuFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container_route_list, routeCreateMenuFragment)
                .commit();
    }

    /**
     * Removes whatever fragment findFragmentById returns, which is the most recently added one. It
     * makes the delete button visible again but does not change its enabled state or alpha.
     */
    public void removeCurrentFragment() {
        routeListDeleteMode.setVisibility(View.VISIBLE);
        getFragmentManager().beginTransaction()
                .remove(getFragmentManager().findFragmentById(R.id.fragment_container_route_list))
                .commit();
    }

    /**
     * Disables and greys the delete button so delete mode cannot start while the tutorial fragment
     * covers the list.
     */
    public void startRouteCreateTutorialFragment() {
        routeListDeleteMode.setEnabled(false);
        routeListDeleteMode.setAlpha(inactiveAlpha);
        RouteListTutorialFragment routeListTutorialFragment = new RouteListTutorialFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container_route_list, routeListTutorialFragment)
                .commit();
    }

    public void startRouteCreateFromMyActivity() {
        Intent intent = new Intent(this, RouteCreateFromMyActivity.class);
        startActivity(intent);
    }

    public void startRouteCreateActivity() {
        Intent intent = new Intent(this, RouteCreateActivity.class);
        startActivity(intent);
    }

    public void startRouteCreateFromInputDataActivity() {
        Intent intent = new Intent(this, RouteCreateFromInputDataActivity.class);
        startActivity(intent);
    }

    /**
     * Adds the tutorial fragment in this activity and also starts RouteListTutorialActivity with
     * request code 0. Both calls happen in this order.
     */
    public void startRouteListTutorialActivity() {
        isTutorial = false;
        routeListDeleteMode.setEnabled(false);
        routeListDeleteMode.setAlpha(inactiveAlpha);
        startRouteCreateTutorialFragment();
        Intent intent = new Intent(this, RouteListTutorialActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onBackPressed() {
        // RESULT_FIRST_USER tells the caller that the list was left with back. super is not
        // called, so fragment back-stack entries are skipped.
        setResult(RESULT_FIRST_USER);
        finish();
    }
}
