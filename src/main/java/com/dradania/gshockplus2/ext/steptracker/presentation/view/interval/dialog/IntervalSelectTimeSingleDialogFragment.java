/*
 * Single-page version of the interval time dialog. A type and an IntervalEntity go in as arguments
 * and are read back in onCreateView to build the presenter. This fragment serves as both the click
 * listener and the presenter's Listener. When the presenter calls sendData, the minute and second
 * are joined and passed to the host only if the attached context implements
 * IntervalTimeSelectListener. The listener is set in onAttach and cleared in onDetach, so results
 * outside that window are dropped.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog.IntervalSelectTimeSingleDialogPresenter;

public class IntervalSelectTimeSingleDialogFragment extends Fragment implements View.OnClickListener, IntervalSelectTimeSingleDialogPresenter.Listener {

    /** Fragment 引数 */
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_ENTITY = "entity";

    /** プレゼンター */
    private IntervalSelectTimeSingleDialogPresenter mPresenter = null;

    /** インターバル時間選択リスナー */
    private IntervalTimeSelectListener mListener = null;


    /**
     * 新しいインスタンスを作成します
     * @param type 種別
     * @param entity インターバル情報
     * @return フラグメント
     */
    public static IntervalSelectTimeSingleDialogFragment newInstance(int type, IntervalEntity entity) {
        IntervalSelectTimeSingleDialogFragment fragment = new IntervalSelectTimeSingleDialogFragment();

        // 引数の保存
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_KEY_TYPE, type);
        bundle.putSerializable(ARGS_KEY_ENTITY, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null and every sendData
        // call is silently ignored.
        if (context instanceof IntervalTimeSelectListener) {
            mListener = (IntervalTimeSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // リスナー削除
        mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // レイアウト生成
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.stw_fragment_interval_select_time_dialog_single, null);

        // 引数の取得
        Bundle arg = getArguments();
        int type = arg.getInt(ARGS_KEY_TYPE);
        // The cast relies on newInstance having stored an IntervalEntity under this key.
        IntervalEntity entity = (IntervalEntity) arg.getSerializable(ARGS_KEY_ENTITY);

        // The same object is given twice, as view click listener and as the presenter's Listener
        // for sendData.
        mPresenter = new IntervalSelectTimeSingleDialogPresenter(view, type, entity, this, this);
        return view;
    }


    @Override
    public void onClick(View v) {
        mPresenter.selectView(v.getId());
    }

    @Override
    public void sendData(int type, int id, String minute, String second){
        // Here type and id both come from the presenter, whereas IntervalTimeSelectFragment reads
        // type from its own arguments.
        if (mListener != null) {
            // Minute and second are joined with no padding, so "7" and "05" give "7:05". This
            // reports through onChanged, not onChangeAndClose.
            String time = minute + ":" + second;
            mListener.onChanged(type, id, time);
        }
    }
}
