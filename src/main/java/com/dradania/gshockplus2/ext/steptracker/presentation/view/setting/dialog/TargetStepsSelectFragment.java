/*
 * Shows the target step picker and relays the chosen count to the hosting activity. newInstance
 * saves the starting count in the arguments. onCreateView inflates the five-roll layout, reads the
 * count and constructs a TargetStepsSelectPresenter with the view, that count and this fragment as
 * listener. The presenter's selection callbacks land in this fragment and are forwarded to the
 * activity when the activity implements SettingsItemSelectListener.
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
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting.TargetStepsSelectPresenter;

import java.util.Date;

public class TargetStepsSelectFragment extends Fragment implements SettingsItemSelectListener {

    /**
     * Captured in onAttach and nulled in onDetach. While it is null, each forwarded call does
     * nothing.
     */
    private SettingsItemSelectListener mListener = null;
    private static final String ARGS_KEY_INIT = "init";

    public TargetStepsSelectFragment() {
        super();
    }

    /**
     * init is stored as a plain int and handed to the presenter unchanged, and no range check is
     * made here.
     */
    public static TargetStepsSelectFragment newInstance(int init) {
        Bundle args = new Bundle();
        TargetStepsSelectFragment fragment = new TargetStepsSelectFragment();
        args.putInt(ARGS_KEY_INIT, init);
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
        mListener = null;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_five_vertical_roll_select, null);
        Bundle arguments = getArguments();
        int init = arguments.getInt(ARGS_KEY_INIT);
        // The presenter binds itself to the view.
        new TargetStepsSelectPresenter(view, init, this);
        return view;
    }

    @Override
    public void selectHeight(SettingSelectData oneDigitData, SettingSelectData oneDecimalData) {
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

    /**
     * Reached when the presenter reports the chosen count. The value goes to the host as is.
     */
    @Override
    public void selectTargetStepCount(int targetStepCount) {
        if(mListener != null) mListener.selectTargetStepCount(targetStepCount);
    }
}
