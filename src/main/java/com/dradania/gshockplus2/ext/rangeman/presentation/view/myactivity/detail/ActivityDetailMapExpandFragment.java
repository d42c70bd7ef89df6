/*
 * Full-screen map for the activity detail screen. It inflates the expanded map layout and draws
 * the loaded model in the style passed as MAP_TYPE. When the return button or back is pressed, it
 * goes back to a fresh ActivityDetailFragment carrying that style. onResume triggers loading, and
 * setMyActivityModel then draws the map on the UI thread.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

public class ActivityDetailMapExpandFragment extends ActivityDetailBaseFragment {
	private boolean isShowSatelliteMap = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		this.isShowSatelliteMap = this.getArguments().getBoolean("MAP_TYPE", false);
        // Marks expanded map mode, the opposite of ActivityDetailFragment's setting.
        this.isExpandMode = true;
        this.mView = inflater.inflate(R.layout.rm_fragment_map_expand, container, false);
        Log.d("class", "ActivityDetailMapExpandFragment");
        this.mView.findViewById(R.id.map_expand_return).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityDetailMapExpandFragment.this.backToDetailFromMapDeploy();
            }
        });
        return this.mView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Unlike in ActivityDetailFragment, loadData runs on the UI thread here.
        this.activityDetailActivity.loadData();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWActivityMapAll");
    }

	/**
     * Set my activity model.
     * 
     * @param model
     *          the model
     */
    public void setMyActivityModel(final MyActivityDetailModel model) {
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Only the map is refreshed from the model.
                ActivityDetailMapExpandFragment.this.setMapData(model, ActivityDetailMapExpandFragment.this.isShowSatelliteMap);
            }
        });
    }

    /**
     * Back to detail from map deploy.
     */
    public void backToDetailFromMapDeploy() {
    	// Goes back by popping the map entry and showing a new detail fragment in its place, and
    	// the map type is carried over.
    	Fragment f = new ActivityDetailFragment();
    	Bundle bund = new Bundle();
    	bund.putBoolean("MAP_TYPE", this.isShowSatelliteMap);
    	f.setArguments(bund);
        // Pops the entry that startMapDeploy added; unlike startMapDeploy, the replace below adds
        // no back stack entry.
        this.getFragmentManager().popBackStack();
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container_group_detail, f);
        ft.commit();
    }

    /**
     * Do on back pressed.
     * 
     * @return true, if successful
     */
    public boolean onBackPressed() {
        _Log.d("onBackPressed");
        this.backToDetailFromMapDeploy();
        // Returns true after handling back itself.
        return true;
    }
}
