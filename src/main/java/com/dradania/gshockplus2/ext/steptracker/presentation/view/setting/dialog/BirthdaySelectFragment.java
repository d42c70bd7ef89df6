/*
 * Shows a date picker for choosing a birthday and passes the choice to the hosting activity.
 * newInstance stores the starting date in the arguments. onCreateView inflates the layout, reads
 * that date back and hands the view, the date and this fragment to a BirthdaySelectPresenter.
 * Picker changes reach the presenter through onDateChanged. Any selection callback the presenter
 * makes on this fragment is forwarded to the activity if the activity implements
 * SettingsItemSelectListener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.setting.BirthdaySelectPresenter;

import java.util.Date;

public class BirthdaySelectFragment extends Fragment implements SettingsItemSelectListener, DatePicker.OnDateChangedListener{

    private BirthdaySelectPresenter mPresenter = null;
    /**
     * Host activity captured in onAttach. It stays null when the host does not implement the
     * interface, and then every forwarded selection is silently dropped.
     */
    private SettingsItemSelectListener mListener = null;

    private static final String ARGS_KEY_TIME = "time";

    public BirthdaySelectFragment() {
        super();
    }

    /**
     * The date travels as a Serializable in the arguments, so the framework keeps it when the
     * fragment is recreated. A null date is stored as is and reaches initializeViews unchanged.
     */
    public static BirthdaySelectFragment newInstance(Date time) {
        Bundle args = new Bundle();
        BirthdaySelectFragment fragment = new BirthdaySelectFragment();
        args.putSerializable(ARGS_KEY_TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsItemSelectListener) {
            mListener = (SettingsItemSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach do not reach an activity the fragment is
        // no longer attached to.
        mListener = null;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stw_fragment_birthday_select, null);
        // Arguments are set only by newInstance, so the fragment must be created there rather than
        // through the bare constructor.
        Date date = (Date)getArguments().getSerializable(ARGS_KEY_TIME);
        mPresenter = new BirthdaySelectPresenter(view, this);
        mPresenter.initializeViews(date, this);

        return view;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        mPresenter.onDateChanged(year, month, day);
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

    @Override
    public void selectTargetStepCount(int targetStepCount) {
        if(mListener != null) mListener.selectTargetStepCount(targetStepCount);
    }
}
