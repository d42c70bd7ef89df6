/*
 * Shows the route's map in an expanded fragment with a return button. Route data arrives through
 * setRouteSummaryModel, which posts setMapData to the UI thread. On every resume, onResume asks
 * the host activity to reload data and records the analytics screen name. The return button and
 * the back key both replace the detail container with a new RouteDetailFragment and push that
 * change onto the back stack.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RouteSummaryModel;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class RouteDetailMapExpandFragment extends RouteDetailBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.rm_fragment_map_expand, container, false);

        Log.d("class", "SpotDetailMapExpandFragment");



        // リターンボタン
        mView.findViewById(R.id.map_expand_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToDetail();
            }
        });

        return mView;
    }


    /**
     * Builds a fresh RouteDetailFragment on each call instead of popping the stack, so every
     * return adds a back-stack entry.
     */
    public void backToDetail() {

        RouteDetailFragment next = new RouteDetailFragment();

        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_detail,next)
                .addToBackStack(null)
                .commit();
    }


    @Override
    public void setRouteSummaryModel(RouteSummaryModel routeSummaryModel) {

        _Log.d("setRouteSummaryModel:"+routeSummaryModel.getId());
        // Posted so that setMapData touches views on the UI thread, whichever thread delivers the
        // model.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setMapData(routeSummaryModel);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, including a return from another screen.
        routeDetailActivity.loadData();

        // Google Analytics 画面 START
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteDetailMapAll");
    }



    @Override
    public boolean onBackPressed() {
        _Log.d("onBackPressed");
        // Always returns true after navigating to the detail fragment.
        backToDetail();
        return true;
    }

}
