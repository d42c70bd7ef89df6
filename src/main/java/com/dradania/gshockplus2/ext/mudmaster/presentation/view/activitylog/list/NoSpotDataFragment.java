/*
 * Shows the empty state of the spot tab. The background image is chosen from the watch name in the
 * host activity's intent. On every resume it asks SpotListPresenter for the spot count, and if the
 * count is above zero it hands the container back to the host's spot list.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class NoSpotDataFragment extends ListBaseFragment implements MudMasterApplication.UpdateWatchStatusListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is discarded, and mView is replaced by the inflated
        // placeholder layout.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.mdw_fragment_no_spot_data, container, false);

        ObbImageView obbImageView = (ObbImageView) mView.findViewById(R.id.view_activity_bg_img);

        // The extra can be absent. A null name then fails the equals check below and falls through
        // to the default image.
        String watchName = getActivity().getIntent().getStringExtra(SpotListActivity.INTENT_EXTRA_WATCH_NAME);
        // Only an exact match on the DEVICE_NAME_GR_B200 constant picks that image. Any other
        // name, including null or DEVICE_NAME_GG_B100, gets the other image.
        if (SpotListActivity.DEVICE_NAME_GR_B200.equals(watchName)) {
            obbImageView.setImgFile(SpotListActivity.ACTIVITY_BG_IMG_GR_B200);
        } else {
            obbImageView.setImgFile(SpotListActivity.ACTIVITY_BG_IMG_GG_B100);
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        int count = SpotListPresenter.count();
        // startFragment replaces this fragment in the same container. So once spots exist, for
        // example after returning from another screen, the placeholder removes itself. With a
        // count of zero it stays put.
        if (count > 0) {
            spotListActivity.startFragment();
        }
    }

    @Override
    public void onReceive(boolean results) {
    }
}
