/*
 * Empty-state screen for the spot list, built the same way as the activity version. The import
 * button asks for the watch status, and on each resume the host switches through startFragment
 * once SpotListPresenter reports at least one spot.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;

public class NoSpotDataFragment extends ListBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.rm_fragment_no_spot_data, container, false);
        // Only starts the watch status query; leaving this screen is decided in onResume.
        mView.findViewById(R.id.import_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WatchIFReceptorPresenter.getWatchStatus();
            }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the SpotListActivity captured in onAttach. A count of 0 keeps this empty view
        // showing.
        if(SpotListPresenter.count() > 0){
            spotListActivity.startFragment();
        }
    }


}
