/*
 * Builds the height or weight picker and forwards the user's choice to the hosting activity.
 * newInstance packs an int type and two SettingSelectData starting values into the arguments.
 * onCreateView unpacks them and constructs a HeightWeightSelectPresenter with the inflated view
 * and this fragment as its listener. The fragment keeps no reference to the presenter. Results
 * come back only through the SettingsItemSelectListener methods, and each one is relayed to the
 * activity when the activity implements that interface.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting.HeightWeightSelectPresenter;

import java.util.Date;

public class HeightWeightSelectFragment extends Fragment implements SettingsItemSelectListener {

    /**
     * Set in onAttach only when the host implements the interface, and reset in onDetach. While it
     * is null, selections are discarded.
     */
    private SettingsItemSelectListener mListener = null;
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_INIT = "init";
    private static final String ARGS_KEY_INIT_DECIMAL = "init_decimal";

    public HeightWeightSelectFragment() {
        super();
    }

    /**
     * type is passed to the presenter unchanged, so its meaning is decided there. Both
     * SettingSelectData values are stored as Serializable, so they are kept when the fragment is
     * recreated.
     */
    public static HeightWeightSelectFragment newInstance(int type, SettingSelectData init, SettingSelectData initDecimal) {
        Bundle args = new Bundle();
        HeightWeightSelectFragment fragment = new HeightWeightSelectFragment();
        args.putInt(ARGS_KEY_TYPE, type);
        args.putSerializable(ARGS_KEY_INIT, init);
        args.putSerializable(ARGS_KEY_INIT_DECIMAL, initDecimal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof SettingsItemSelectListener){
            mListener = (SettingsItemSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer holds the old activity or calls into it.
        mListener = null;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_height_weight_select, null);
        Bundle arguments = getArguments();
        int type = arguments.getInt(ARGS_KEY_TYPE);
        SettingSelectData init = (SettingSelectData)arguments.getSerializable(ARGS_KEY_INIT);
        SettingSelectData initDecimal = (SettingSelectData)arguments.getSerializable(ARGS_KEY_INIT_DECIMAL);
        // The presenter binds itself to the view.
        new HeightWeightSelectPresenter(type, view, init, initDecimal, this);
        return view;
    }

    @Override
    public void selectHeight(SettingSelectData oneDigitData, SettingSelectData oneDecimalData) {
        // Every callback is relayed, not just height and weight, so the presenter may report any
        // selection type through this fragment.
        if(mListener != null) mListener.selectHeight(oneDigitData, oneDecimalData);
    }

    @Override
    public void selectWeight(SettingSelectData oneDigitData, SettingSelectData oneDecimalData) {
        if(mListener != null) mListener.selectWeight(oneDigitData, oneDecimalData);
    }

    @Override
    public void selectBirthday(Date birthday) {
        if(mListener != null) mListener.selectBirthday(birthday);
    }

    @Override
    public void selectTargetStepCount(int targetStepCount) {
        if(mListener != null) mListener.selectTargetStepCount(targetStepCount);
    }
}
