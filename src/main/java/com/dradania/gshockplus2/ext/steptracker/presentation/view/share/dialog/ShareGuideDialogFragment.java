/*
 * Shows the share guide for a type, using the interval layout for type 4 and the step tracker
 * layout otherwise, and hands the view to ShareGuideDialogPresenter. The presenter decides whether
 * the guide is needed and what a click does. The fragment only forwards each click's view id
 * together with the host activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.dialog.ShareGuideDialogPresenter;

public class ShareGuideDialogFragment extends Fragment implements View.OnClickListener {

    // region Constants
    private static final String ARGS_KEY_TYPE = "type";
    // endregion

    // region Variables
    private ShareGuideDialogPresenter mPresenter = null;
    // endregion

    // region Primary Method
    public static boolean isNeedDialog(int type) {
        return ShareGuideDialogPresenter.isNeedDialog(type);
    }

    public static ShareGuideDialogFragment newInstance(int type) {

        // Returns null instead of a fragment when no guide is needed; ShareGuideDialogActivity
        // relies on this to finish.
        if(!isNeedDialog(type)) {
            return null;
        }
        ShareGuideDialogFragment fragment = new ShareGuideDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(ARGS_KEY_TYPE, type);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A missing type reads as 1; the arguments must exist, so the fragment must be built
        // through newInstance.
        Bundle arguments = getArguments();
        // defaults to type 1 (step tracker)
        int type = arguments.getInt(ARGS_KEY_TYPE, 1);

        View view;
        // type 4: interval
        if (type == 4) {
            view = inflater.inflate(R.layout.stw_fragment_share_interval_guide_dialog, null);
        }
        else {
            view = inflater.inflate(R.layout.stw_fragment_share_step_tracker_guide_dialog, null);
        }
        // Passes the fragment itself as the click listener argument.
        mPresenter = new ShareGuideDialogPresenter(getContext(), view, type, this);
        return view;
    }
    // endregion

    @Override
    public void onClick(View view) {
        // Relies on mPresenter having been created in onCreateView.
        mPresenter.selectView(view.getId(), getActivity());
    }

}
