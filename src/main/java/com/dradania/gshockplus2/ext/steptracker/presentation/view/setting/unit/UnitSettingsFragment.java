/*
 * Fragment that shows the unit-settings layout and hands all of its behaviour to
 * UnitSettingPresenter. newInstance stores the on-board flag in the arguments, and onCreateView
 * reads it back and builds the presenter with this fragment as click listener. Every click is then
 * forwarded to the presenter together with the host activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting.UnitSettingPresenter;

public class UnitSettingsFragment extends Fragment implements View.OnClickListener {

    private static final String ARGS_KEY_ON_BORD = "on_bord";

    /**
     * Created in onCreateView; onClick relies on it existing, which holds because clicks need the
     * view that onCreateView builds.
     */
    private UnitSettingPresenter mPresenter = null;

    /*--------------------------------------------------------------------------------*
     * Create method
     *--------------------------------------------------------------------------------*/

    public static UnitSettingsFragment newInstance(boolean onBord) {
        Bundle args = new Bundle();
        // Arguments survive the system recreating the fragment, which a constructor field would
        // not.
        args.putBoolean(ARGS_KEY_ON_BORD, onBord);

        UnitSettingsFragment fragment = new UnitSettingsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /*--------------------------------------------------------------------------------*
     * Life cycle method
     *--------------------------------------------------------------------------------*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = null;

        Bundle args = getArguments();

        // getArguments is expected to be non-null here, which holds when the fragment comes from
        // newInstance.
        boolean onBord = args.getBoolean(ARGS_KEY_ON_BORD, false);

        v = inflater.inflate(R.layout.stw_fragment_unit_settings, null);

        // The presenter receives this fragment as its View.OnClickListener, so clicks it routes
        // come back to onClick below.
        mPresenter = new UnitSettingPresenter(v, onBord, this);

        mPresenter.initializeViews();

        return v;
    }

    /*--------------------------------------------------------------------------------*
     * Override method (View.OnClickListener)
     *--------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {

        mPresenter.selectItem(v, getActivity());
    }
}
