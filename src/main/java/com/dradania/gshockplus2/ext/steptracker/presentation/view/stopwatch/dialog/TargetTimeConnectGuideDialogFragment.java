/*
 * Inflates the connect-guide layout and hands the work to a TargetTimeConnectGuideDialogPresenter
 * built with that view. The fragment, itself a click listener, is passed to the presenter; clicks
 * and the back presses forwarded by the host activity both go to the presenter along with the
 * current activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.dialog.TargetTimeConnectGuideDialogPresenter;

public class TargetTimeConnectGuideDialogFragment extends Fragment implements View.OnClickListener {

    private TargetTimeConnectGuideDialogPresenter mPresenter = null;

    public static TargetTimeConnectGuideDialogFragment newInstance() {
        TargetTimeConnectGuideDialogFragment fragment = new TargetTimeConnectGuideDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_target_time_connect_guide_dialog, null);
        // The presenter is created when the view is inflated, so onClick and onBackPressed depend
        // on onCreateView having run; before that mPresenter is null.
        mPresenter = new TargetTimeConnectGuideDialogPresenter(getContext(), view, this);
        return view;
    }

    @Override
    public void onClick(View view) {
        mPresenter.selectView(view.getId(), getActivity());
    }

    public void onBackPressed() {
        mPresenter.onBackPressed(getActivity());
    }

}
