/*
 * Hosts the birthday date picker for the profile settings screen. newInstance stores the initial
 * Date in the arguments, and onCreateView reads it back and builds a BirthdaySelectPresenter
 * around the inflated view with this fragment as its listener. DatePicker changes reaching
 * onDateChanged are handed to that presenter. Every SettingsItemSelectListener call the fragment
 * receives is relayed to the hosting Activity if it implements the interface, and dropped
 * otherwise; the reference is held only between onAttach and onDetach.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting.BirthdaySelectPresenter;

import java.util.Date;

/**
 * Settings画面 誕生日選択用Fragmentクラス
 */
public class BirthdaySelectFragment extends Fragment implements SettingsItemSelectListener,
        DatePicker.OnDateChangedListener {

    /** Argument Key for time*/
    private static final String ARGS_KEY_TIME = "time";

    /** Presenter*/
    private BirthdaySelectPresenter mPresenter = null;

    /** SettingsItemSelectListener*/
    private SettingsItemSelectListener mListener = null;

    /**
     * インスタンス生成
     *
     * @param time 対象時間
     * @return インスタンス
     */
    public static BirthdaySelectFragment newInstance(final Date time) {
        Bundle args = new Bundle();
        BirthdaySelectFragment fragment = new BirthdaySelectFragment();
        // Date is Serializable, so it can go into the Bundle and is restored with the arguments
        // when the fragment is recreated.
        args.putSerializable(ARGS_KEY_TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface becomes the relay target; with any other host
        // mListener stays null and every select method below does nothing.
        if (context instanceof SettingsItemSelectListener) {
            mListener = (SettingsItemSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach are dropped instead of reaching a host
        // the fragment no longer belongs to.
        mListener = null;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // View取得
        View rootView = inflater.inflate(R.layout.mdw_fragment_birthday_select, null);

        // 引数から対象時間取得
        Bundle args = getArguments();
        // Assumes the fragment was built through newInstance, since getArguments() is not
        // null-checked; the Date is null if newInstance was given null, and goes to the presenter
        // as is.
        Date time = (Date) args.getSerializable(ARGS_KEY_TIME);

        // Presenter作成
        mPresenter = new BirthdaySelectPresenter(rootView, this);
        mPresenter.initializeViews(time, this);
        return rootView;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // mPresenter is assigned in onCreateView, so this relies on date events arriving only
        // after the view exists; DatePicker reports monthOfYear zero-based (January is 0) and it
        // is passed on unchanged.
        mPresenter.onDateChanged(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void selectHeight(SettingSelectData select, SettingSelectData selectdecimal) {
        if (mListener != null) {
            // The same null-guarded relay is repeated for all four callbacks.
            mListener.selectHeight(select, selectdecimal);
        }
    }

    @Override
    public void selectWeight(SettingSelectData select, SettingSelectData selectdecimal) {
        if (mListener != null) {
            mListener.selectWeight(select, selectdecimal);
        }
    }

    @Override
    public void selectBirthday(Date time) {
        if (mListener != null) {
            mListener.selectBirthday(time);
        }
    }

    @Override
    public void selectTargetStepCount(int count) {
        if (mListener != null) {
            mListener.selectTargetStepCount(count);
        }
    }
}
