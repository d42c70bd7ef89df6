/*
 * Shows the guide layout and hands all behavior to TargetTimeTakeInGuideDialogPresenter.
 * newInstance stores the entity in the arguments bundle, and onCreateView reads it back, inflates
 * the layout and builds the presenter around the view and this fragment. Clicks and the host
 * activity's back presses go to the presenter together with the current activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog.TargetTimeTakeInGuideDialogPresenter;

/**
 * 目標時間取り込みガイドダイアログの画面.
 */
public class TargetTimeTakeInGuideDialogFragment extends Fragment implements View.OnClickListener {
    private static final String ARGS_KEY_TARGET_TIME_DATA = "target_time_data";

    /**
     * Stays null until onCreateView runs, and a new presenter is built on each view creation.
     */
    private TargetTimeTakeInGuideDialogPresenter mPresenter = null;

    public static TargetTimeTakeInGuideDialogFragment newInstance(TargetTimeEntity data) {
        TargetTimeTakeInGuideDialogFragment fragment = new TargetTimeTakeInGuideDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_KEY_TARGET_TIME_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Expects the fragment to have been built through newInstance, which is where the
        // arguments bundle is set.
        Bundle args = getArguments();
        TargetTimeEntity data = (TargetTimeEntity) args.getSerializable(ARGS_KEY_TARGET_TIME_DATA);

        View view = inflater.inflate(R.layout.stw_fragment_target_time_take_in_guide_dialog, null);
        mPresenter = new TargetTimeTakeInGuideDialogPresenter(view, this);

        mPresenter.initializeViews(data);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The presenter picks the action from the clicked view's id.
        mPresenter.selectView(v.getId(), getActivity());
    }

    public void onBackPressed() {
        mPresenter.onBackPressed(getActivity());
    }
}
