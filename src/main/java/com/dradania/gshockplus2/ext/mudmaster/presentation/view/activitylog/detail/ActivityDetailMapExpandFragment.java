/*
 * Shows the activity's map full-screen. It reads the map type from the "MAP_TYPE" argument and
 * marks the inherited state as expand mode. onResume loads the data on the calling thread, and
 * setMyActivityModel draws only the map, on the UI thread. The return button and back both replace
 * this fragment with a new ActivityDetailFragment that carries the current map type, so the detail
 * view keeps the chosen map style.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class ActivityDetailMapExpandFragment extends ActivityDetailBaseFragment {

    private boolean isShowSatelliteMap = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        isShowSatelliteMap = getArguments().getBoolean("MAP_TYPE", false);

        isExpandMode = true;

        mView = inflater.inflate(R.layout.mdw_fragment_map_expand, container, false);
        Log.d("class", "ActivityDetailMapExpandFragment");

        mView.findViewById(R.id.map_expand_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToDetailFromMapDeploy();
            }
        });

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the detail fragment, which uses a worker thread, this call runs directly in
        // onResume.
        activityDetailActivity.loadData();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWActivityMapAll");
    }

    @Override
    public void setMyActivityModel(final MyActivityDetailModel model) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapData(model, isShowSatelliteMap);
            }
        });
    }

    public void backToDetailFromMapDeploy() {
        Fragment fragment = new ActivityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("MAP_TYPE", isShowSatelliteMap);
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        // Goes to the detail fragment by a new forward transaction on the back stack, not by
        // popping it.
        fm.beginTransaction().replace(R.id.fragment_container_group_detail, fragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onBackPressed() {
        _Log.d("onBackPressed");
        backToDetailFromMapDeploy();
        // Always consumed, so back never leaves the activity directly from the expanded map.
        return true;
    }
}
