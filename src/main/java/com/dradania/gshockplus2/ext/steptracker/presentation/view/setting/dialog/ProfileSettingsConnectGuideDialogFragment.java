/*
 * Shows the connect guide layout and routes its clicks and the back key to a
 * ProfileSettingsConnectGuideDialogPresenter. The presenter is built in onCreateView from the
 * context, the inflated view and this fragment, which implements View.OnClickListener. onClick and
 * onBackPressed then pass the hosting activity to it.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting.ProfileSettingsConnectGuideDialogPresenter;

public class ProfileSettingsConnectGuideDialogFragment extends Fragment implements View.OnClickListener {

    private ProfileSettingsConnectGuideDialogPresenter mPresenter = null;

    public ProfileSettingsConnectGuideDialogFragment() {
        super();
    }

    public static ProfileSettingsConnectGuideDialogFragment newInstance() {
        Bundle args = new Bundle();
        ProfileSettingsConnectGuideDialogFragment fragment = new ProfileSettingsConnectGuideDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_profile_settings_connect_guide_dialog, null);
        mPresenter = new ProfileSettingsConnectGuideDialogPresenter(getContext(), view, this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dispatch goes by view id, so the presenter decides what to do with the activity for each
        // clicked widget.
        mPresenter.selectView(view.getId(), getActivity());
    }

    /**
     * This is not a framework callback. The hosting activity calls it from its own onBackPressed
     * instead of finishing.
     */
    public void onBackPressed() {
        mPresenter.onBackPressed(getActivity());
    }
}
