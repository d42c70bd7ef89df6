/*
 * Builds the flight-log stamp detail screen from one of two layouts chosen by device language, and
 * closes input when the user touches blank space. It passes a view holder for the new layout to
 * the host activity, then applies the edit, reload and demo options taken from its arguments and
 * the watch interface. Fields such as mView, language, stampDetailActivity and mapView come from
 * StampDetailBaseFragment. A model that arrives later fills both the map and the text inputs.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.MapView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Locale;

public class StampDetailFragment extends StampDetailBaseFragment {

    public static final String EDIT_MODE = "modeEdit";
    public static final String RELOAD_DATE = "reloadDate";
    public static final String DEMO_MODE = "DemoMode";
    protected boolean isDemoMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        language = Locale.getDefault().getLanguage();
        // Locale.getLanguage gives the lowercase ISO code, so only Arabic ("ar") gets the separate
        // layout and every other language uses the default one.
        if ("ar".equals(language)) {
            mView = inflater.inflate(R.layout.fragment_stamp_detail_arabia, container, false);
        } else {
            mView = inflater.inflate(R.layout.fragment_stamp_detail, container, false);
        }

        // The listener returns true, so it consumes every touch on the root view, but it closes
        // input only on ACTION_DOWN, once per gesture.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeInput();
                }
                return true;
            }
        });

        setTextView();
        setDetailAction();

        // The holder wraps the mView just inflated, so it has to be built after inflation and
        // after the text and action setup, or the activity would get stale or null views.
        StampDetailActivity.ViewHolder holder = new StampDetailActivity.ViewHolder(mView);
        stampDetailActivity.setViewHolder(holder);

        Bundle arguments = getArguments();
        // Arguments are optional: with none, neither edit mode nor reload applies, and each flag
        // also defaults to false when its key is absent.
        if (arguments != null) {
            if (arguments.getBoolean(EDIT_MODE, false)) {
                setEditAction();
            }
            if (arguments.getBoolean(RELOAD_DATE, false)) {
                stampDetailActivity.loadData();
            }
        }

        // Demo mode is read from the watch interface each time the view is created, not from the
        // arguments.
        isDemoMode = WatchIFReceptor.getInstance().isDemoMode();
        if (isDemoMode) {
            setDemoMode();
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics screen name.
        WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogDetail");

        // mapView can still be null at this point, so the resume call is only forwarded to the map
        // when a map view exists.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void setMissionStampModel(MissionStampModel model) {
        Log.d("StampDetail", "StampDetailFragment setMissionStampModel");
        // MapData
        setMapData(model);
        setTextInputData(model);
    }
}
