/*
 * Thin fragment for the unit settings screen that forwards lifecycle, click and watch-status
 * events to a UnitSettingPresenter built over its inflated layout. The two flags arrive as
 * arguments from newInstance. The presenter exists only from onCreateView onward, so each
 * forwarding method relies on the view having been created.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting.UnitSettingPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class UnitSettingsFragment extends Fragment implements View.OnClickListener, MudMasterApplication.UpdateWatchStatusListener {
    private static final String ARGS_KEY_CALL_WALK_THROUGH = "call_walk_through";
    private static final String ARGS_KEY_CAN_CHANGE_SETTING = "can_change_setting";
    private static final String SAVED_KEY_UNIT_SETTING_DATA = "unit_setting_data";

    private UnitSettingPresenter mPresenter = null;

    public static UnitSettingsFragment newInstance(final boolean callWalkThrough, boolean canChangeSetting) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(ARGS_KEY_CALL_WALK_THROUGH, callWalkThrough);
        bundle.putBoolean(ARGS_KEY_CAN_CHANGE_SETTING, canChangeSetting);
        final UnitSettingsFragment fragment = new UnitSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        final boolean callWalkThrough = bundle.getBoolean(ARGS_KEY_CALL_WALK_THROUGH, false);
        final boolean canChangeSetting = bundle.getBoolean(ARGS_KEY_CAN_CHANGE_SETTING, false);

        final View view = inflater.inflate(R.layout.mdw_fragment_unit_settings, null);
        // The fragment implements both OnClickListener and UpdateWatchStatusListener, and it is
        // passed to the constructor and to initializeViews.
        mPresenter = new UnitSettingPresenter(view, callWalkThrough, canChangeSetting, this);
        mPresenter.initializeViews(getActivity(), this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // load and save receive the same arguments Bundle and key, so what onPause saves is what
        // the next onResume loads.
        mPresenter.load(getActivity(), getArguments(), SAVED_KEY_UNIT_SETTING_DATA, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.save(getArguments(), SAVED_KEY_UNIT_SETTING_DATA);
        // recycle runs after save, so save reads the presenter before it is recycled.
        mPresenter.recycle(this);
    }

    @Override
    public void onClick(final View view) {
        mPresenter.selectItem(view, getActivity());
    }

    /**
     * The host activity calls this when a send result comes back marked successful;
     * disconnectedWatch below is its counterpart for a non-OK result.
     */
    public void successSendWatch() {
        mPresenter.successSendWatch(getActivity());
    }

    public void disconnectedWatch() {
        mPresenter.disconnectedWatch(getActivity());
    }

    @Override
    public void onReceive(boolean successRequest) {
        mPresenter.onReceive(successRequest, getActivity());
    }
}
