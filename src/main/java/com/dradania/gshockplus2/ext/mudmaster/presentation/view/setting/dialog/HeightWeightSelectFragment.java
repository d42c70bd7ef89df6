/*
 * Hosts the height or weight picker, the choice being an int type handed straight to
 * HeightWeightSelectPresenter. newInstance puts the type and the initial whole and decimal
 * SettingSelectData values in the arguments; onCreateView reads them back and builds the presenter
 * with this fragment as its SettingsItemSelectListener. The presenter is not kept in a field. Each
 * select callback is relayed to the host Activity while it is attached and implements the
 * interface, and is dropped otherwise.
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
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.setting.HeightWeightSelectPresenter;

import java.util.Date;

/**
 * Settings画面 身長/体重選択用Fragmentクラス
 */
public class HeightWeightSelectFragment extends Fragment implements SettingsItemSelectListener {

    /** Argument Key for init*/
    private static final String ARGS_KEY_INIT = "init";
    /** Argument Key for init Decimal*/
    private static final String ARGS_KEY_INIT_DECIMAL = "init_decimal";
    /** Argument Key for type*/
    private static final String ARGS_KEY_TYPE = "type";

    /** SettingsItemSelectListener*/
    private SettingsItemSelectListener mListener = null;

    /**
     * インスタンス生成
     *
     * @param type 設定対象
     * @param init 初期値
     * @param initDecimal 初期値(小数部)
     * @return インスタンス
     */
    public static HeightWeightSelectFragment newInstance(final int type, final SettingSelectData init,
            final SettingSelectData initDecimal) {

        Bundle args = new Bundle();
        HeightWeightSelectFragment fragment = new HeightWeightSelectFragment();

        args.putInt(ARGS_KEY_TYPE, type);
        // putSerializable compiles only because SettingSelectData is Serializable; the casts in
        // onCreateView rely on reading the same type back.
        args.putSerializable(ARGS_KEY_INIT, init);
        args.putSerializable(ARGS_KEY_INIT_DECIMAL, initDecimal);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // With a host that does not implement the interface, mListener stays null and every relay
        // below is a no-op.
        if (context instanceof SettingsItemSelectListener) {
            mListener = (SettingsItemSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks after detach never reach the old host.
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // View取得
        View rootView = inflater.inflate(R.layout.mdw_fragment_height_weight_select, null);

        // 引数から初期値設定
        Bundle args = getArguments();
        // Assumes creation through newInstance: getArguments() is not null-checked, and getInt
        // would yield 0 if the key were absent.
        int type = args.getInt(ARGS_KEY_TYPE);
        SettingSelectData init = (SettingSelectData) args.getSerializable(ARGS_KEY_INIT);
        // Either initial value is null if newInstance was given null; both reach the presenter
        // unchanged.
        SettingSelectData initDecimal = (SettingSelectData) args.getSerializable(ARGS_KEY_INIT_DECIMAL);

        // Presenter作成
        new HeightWeightSelectPresenter(type, rootView, init, initDecimal, this);

        return rootView;
    }

    @Override
    public void selectHeight(SettingSelectData select, SettingSelectData selectdecimal) {
        if (mListener != null) {
            // select carries the whole part and selectdecimal the fractional part; the pair is
            // passed on together.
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
            // Birthday and step callbacks are relayed the same way, so the fragment satisfies the
            // whole interface.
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
