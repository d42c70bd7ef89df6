/*
 * Shows a spot's map in an expanded layout inside the spot detail activity and swaps back to the
 * detail fragment when the return button or back is pressed. Map deploy mode on the inherited
 * host-activity reference is switched off both on that return and in onDestroy. New point models
 * are handed to setMapData on the UI thread.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.spot.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

/**
 * スポット詳細の地図拡張画面
 */

public class SpotDetailMapExpandFragment extends SpotDetailBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class runs its setup here, but its return value is discarded and mView is
        // replaced by the expanded-map layout.
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.rm_fragment_map_expand, container, false);
        Log.d("class", "SpotDetailMapExpandFragment");

        mView.findViewById(R.id.map_expand_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deploy mode is cleared before the fragment swap, so the activity is out of
                // expanded mode when the detail screen appears.
                spotDetailActivity.setMapDeployMode(false);
                backToDetail();
            }
        });

        return mView;
    }

    @Override
    public void onDestroy() {
        // Guarded because the inherited activity reference may not be set when the fragment is
        // destroyed.
        if (spotDetailActivity != null) {
            spotDetailActivity.setMapDeployMode(false);
        }
        super.onDestroy();
    }

    /**
     * 詳細画面に戻る
     */
    public void backToDetail() {
        SpotDetailFragment fragment = new SpotDetailFragment();
        // The swap is not recorded on the back stack, so a back press on the detail screen does
        // not return to this expanded map.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container_single_detail, fragment).commit();
    }

    @Override
    public void setMyPointModel (final MyPointModel model) {
        // Posting to the UI thread lets a model be delivered from any thread while setMapData
        // still touches views safely.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setMapData(model);
            }
        });

    }


    /**
     * バックメソッド
     */
    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled, so the host does not also run its
        // default back behaviour.
        backToDetail();
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWPointMapAll");
    }
}
