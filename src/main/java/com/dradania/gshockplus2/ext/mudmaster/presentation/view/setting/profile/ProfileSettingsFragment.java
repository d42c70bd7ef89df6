/*
 * Thin view layer of the profile settings screen: it creates a ProfileSettingPresenter over the
 * inflated layout and hands each lifecycle step, click and outside event to it. The presenter
 * writes its data into the fragment's arguments Bundle under two keys in onPause and reads it back
 * in onResume. The fragment itself is passed to the presenter as both the click listener and the
 * watch-status listener.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting.ProfileSettingPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

import java.util.Date;

public class ProfileSettingsFragment extends Fragment implements View.OnClickListener, MudMasterApplication.UpdateWatchStatusListener {

    // Constant
    private static final String SAVED_KEY_PROFILE_SETTING_DATA = "profile_setting_data";
    /**
     * Both keys are always passed to save and load together, so renaming one on only one side
     * breaks the round trip between onPause and onResume.
     */
    private static final String SAVED_KEY_UNIT_SETTING_DATA = "unit_setting_data";


    /**
     * Create new instance method
     *
     * @return original fragment instance
     */
    public static ProfileSettingsFragment newInstance() {
        final Bundle arguments = new Bundle();
        final ProfileSettingsFragment fragment = new ProfileSettingsFragment();
        // An empty arguments Bundle is set here because onPause and onResume hand getArguments()
        // to the presenter as its storage.
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * This stays null until onCreateView. Every other method calls it without a check, so none of
     * them may run before the view is created.
     */
    private ProfileSettingPresenter mPresenter = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mdw_fragment_profile_settings, null);

        // Initialize views
        mPresenter = new ProfileSettingPresenter(view, this);
        // The presenter is created and bound to its views here, before the first onResume calls
        // resume and load.
        mPresenter.initializeViews(getActivity(), this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume presenter
        mPresenter.resume(this);

        // Start loading data
        mPresenter.load(getActivity(), getArguments(), SAVED_KEY_PROFILE_SETTING_DATA, SAVED_KEY_UNIT_SETTING_DATA, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Save state
        mPresenter.save(getArguments(), SAVED_KEY_PROFILE_SETTING_DATA, SAVED_KEY_UNIT_SETTING_DATA);

        // Recycle presenter
        mPresenter.recycle(this);
    }

    @Override
    public void onClick(View v) {
        // Every view click goes to the presenter together with the clicked view, which is what
        // lets the presenter tell items apart.
        mPresenter.selectItem(v, getActivity(), this);
    }


    public void selectHeight(SettingSelectData data, SettingSelectData settingSelectData) {
        // Notify to presenter
        mPresenter.selectHeight(data, settingSelectData);
    }

    public void selectWeight(SettingSelectData data, SettingSelectData settingSelectData) {
        // Notify to presenter
        mPresenter.selectWeight(data, settingSelectData);
    }

    public void selectBirthday(Date birthday) {
        // Notify to presenter
        mPresenter.selectBirthday(birthday);
    }

    public void selectTargetStepCount(int targetStepCount) {
        // Notify to presenter
        mPresenter.selectTargetStepCount(targetStepCount);
    }


    public void dismissDialog() {
        mPresenter.dismissDialog(this);
    }

    public boolean isDialogVisible() {
        return mPresenter.isDialogVisible();
    }

    public void successSendWatch() {
        mPresenter.successSendWatch(getActivity());
    }

    public void disconnectedWatch() {
        mPresenter.disconnectedWatch(getActivity());
    }

    @Override
    public void onReceive(boolean isSuccess) {
        // Callback from the watch-status listener. The result and the current activity go straight
        // to the presenter.
        mPresenter.onReceive(isSuccess, getActivity());
    }
}
