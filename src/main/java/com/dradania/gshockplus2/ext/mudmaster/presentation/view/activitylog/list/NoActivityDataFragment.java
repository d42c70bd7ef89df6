/*
 * Empty-state screen for the activity list, showing a background image picked from the watch_name
 * extra of the host's intent. On every resume it asks MyActivityListPresenter for the activity
 * count and, if there is at least one, calls startGroupFragment on the host.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class NoActivityDataFragment extends ListBaseFragment implements MudMasterApplication.UpdateWatchStatusListener {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.mdw_fragment_no_activity_data, container, false);
        ObbImageView imageView =  mView.findViewById(R.id.view_activity_bg_img);
        String keyval = getActivity().getIntent().getStringExtra("watch_name");
        // Calling equals on the literal also covers a missing extra, which gets the second image.
        if ("GR-B200".equals(keyval)) {
            imageView.setImgFile("qx_un5_activity_bg_img.png");
        } else {
            imageView.setImgFile("qx_sd9_activity_bg_img.png");
        }

        return mView;
    }

    @Override
    public void onReceive(boolean completed) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on each resume, so activities added while another screen was showing move the
        // user off this screen.
        if(MyActivityListPresenter.count() > 0) {
            spotListActivity.startGroupFragment();//データがあれば一覧へ移動
        }
    }

}
