/*
 * Hosts the target step count picker. newInstance stores the initial count as an int argument, and
 * onCreateView reads it back and builds a TargetStepsSelectPresenter with this fragment as its
 * listener, keeping no reference to the presenter. Select callbacks go on to the host Activity
 * only while it is attached and implements SettingsItemSelectListener; otherwise they are ignored.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting.TargetStepsSelectPresenter;

import java.util.Date;

/**
 * Settings画面 目標歩数選択用Fragmentクラス
 */
public class TargetStepsSelectFragment extends Fragment implements SettingsItemSelectListener {

    /** Argument Key for init*/
    private static final String ARGS_KEY_INIT = "init";

    /** SettingsItemSelectListener*/
    private SettingsItemSelectListener mListener = null;

    /**
     * インスタンス生成
     *
     * @param init 初期値
     * @return インスタンス
     */
    public static TargetStepsSelectFragment newInstance(final int init) {
        Bundle args = new Bundle();
        TargetStepsSelectFragment fragment = new TargetStepsSelectFragment();
        // Stored as a plain int, so no Serializable value is needed, unlike the height and weight
        // picker.
        args.putInt(ARGS_KEY_INIT, init);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsItemSelectListener) {
            // With a host that does not implement the interface, mListener stays null and the
            // relays below do nothing.
            mListener = (SettingsItemSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks after detach are dropped rather than sent to the previous
        // host.
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // View取得
        View rootView = inflater.inflate(R.layout.mdw_fragment_five_vertical_roll_select, null);

        // 引数から初期値設定
        Bundle args = getArguments();
        // getInt yields 0 when the key is absent, which happens only if the fragment was not built
        // through newInstance; getArguments() itself is not null-checked.
        int init = args.getInt(ARGS_KEY_INIT);

        // Presenter作成
        new TargetStepsSelectPresenter(rootView, init, this);

        return rootView;
    }

    @Override
    public void selectHeight(SettingSelectData select, SettingSelectData selectdecimal) {
        if (mListener != null) {
            // Height, weight and birthday callbacks are relayed with the same null guard as the
            // step count.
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
            // count is passed on unchanged; no range check is done here.
            mListener.selectTargetStepCount(count);
        }
    }
}
