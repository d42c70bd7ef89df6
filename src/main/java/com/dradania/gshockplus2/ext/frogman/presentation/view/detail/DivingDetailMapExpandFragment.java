/*
 * Shows a diving log's map in an expanded, full-view layout and returns to the detail view on
 * request. On creation it sets the activity's isExpand flag, and both the return button and the
 * back key clear it through backToDetailFromMapDeploy before calling the activity's startFragment.
 * When a log model arrives, the map is drawn on the UI thread. The resume, pause, destroy and
 * save-state callbacks are passed on to the two map views mMapView and mAMapView, each only when
 * it is non-null.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class DivingDetailMapExpandFragment extends DivingDetailBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The flag stays true until backToDetailFromMapDeploy clears it.
        divingDetailActivity.isExpand = true;

        // The view is not attached here because the container attaches the returned fragment view
        // itself.
        mView = inflater.inflate(R.layout.fm_fragment_map_expand, container, false);

        View backToDeploy = mView.findViewById(R.id.map_expand_return);
        backToDeploy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToDetailFromMapDeploy();
            }
        });

        return mView;
    }

    @Override
    public void setDivingLogModel(final DivingLogModel model) {
        super.setDivingLogModel(model);
        // runOnUiThread lets callers on any thread pass a model, while setMapData always runs on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                setMapData(model);
            }
        });
    }


    /**
     * Both the return button and onBackPressed use this, and the flag is always cleared before
     * startFragment is called.
     */
    public void backToDetailFromMapDeploy() {
        divingDetailActivity.isExpand = false;
        divingDetailActivity.startFragment();
    }

    @Override
    public boolean onBackPressed() {
        backToDetailFromMapDeploy();

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded through the activity on every resume, before whichever map views exist
        // are resumed.
        divingDetailActivity.loadData();
        if (mMapView != null) { mMapView.resume(); }
        if (mAMapView != null) { mAMapView.onResume(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) { mMapView.pause(); }
        if (mAMapView != null) { mAMapView.onPause(); }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((mMapView != null) && (mMapView != null)) {
            mMapView.dispose();
            // Setting the field to null makes the null checks in the other callbacks skip the
            // disposed view.
            mMapView = null;
        }
        if (mAMapView != null) { mAMapView.onDestroy();}
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Only mAMapView receives the saved state.
        if (mAMapView != null) { mAMapView.onSaveInstanceState(outState); }
    }
}
