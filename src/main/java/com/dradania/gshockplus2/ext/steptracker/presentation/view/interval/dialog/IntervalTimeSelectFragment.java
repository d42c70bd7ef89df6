/*
 * One page of the interval time dialog. newInstance stores a type (1 to 5), an item id and a time
 * string, and onCreateView passes them to a presenter. This fragment serves as both the click
 * listener and the presenter's Listener. The presenter reports through one of two sendData
 * overloads: one takes the id from the arguments, the other takes it from the presenter. Both join
 * minute and second and call onChanged on the attached context, if it implements
 * IntervalTimeSelectListener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog.IntervalTimeSelectPresenter;

public class IntervalTimeSelectFragment extends Fragment implements View.OnClickListener, IntervalTimeSelectPresenter.Listener {

    /** 引数キー */
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_ID = "id";
    private static final String ARGS_KEY_TIME = "time";

    /** プレゼンター */
    private IntervalTimeSelectPresenter mPresenter = null;

    /** インターバル時間選択リスナー */
    private IntervalTimeSelectListener mListener = null;

    /**
     * 新しいインスタンスを作成します
     * @param type 選択インターバル時間 1~5
     * @param id    時間アクセスID
     * @param time  時間
     * @return フラグメント
     */
    public static IntervalTimeSelectFragment newInstance(int type, int id, String time) {
        Bundle args = new Bundle();
        IntervalTimeSelectFragment fragment = new IntervalTimeSelectFragment();
        args.putInt(ARGS_KEY_TYPE, type);
        args.putInt(ARGS_KEY_ID, id);
        args.putString(ARGS_KEY_TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A nested page still receives the activity as its context, so the listener is the
        // activity, not the parent dialog fragment.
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
        View view = inflater.inflate(R.layout.stw_fragment_interval_time_select, null);

        // 引数の取得
        Bundle args = getArguments();
        int type = args.getInt(ARGS_KEY_TYPE);
        int id = args.getInt(ARGS_KEY_ID);
        String time = args.getString(ARGS_KEY_TIME);

        // プレゼンター生成
        mPresenter = new IntervalTimeSelectPresenter(type, view, time, id, this, this);

        return view;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        mPresenter.selectItem(id);
    }

    @Override
    public void sendData(String minute, String second) {

        // リスナーに送信
        if (mListener != null){
            // Type and id are read again from the arguments, so the result names this page's own
            // slot; for example, the third page sends type 3 with item 3's id.
            Bundle args = getArguments();
            int type = args.getInt(ARGS_KEY_TYPE);
            int id = args.getInt(ARGS_KEY_ID);
            // No padding or checking is done, so "12" and "0" give "12:0".
            String time = minute + ":" + second;
            mListener.onChanged(type, id, time);
        }
    }

    @Override
    public void sendData(int id, String minute, String second) {

        // リスナーに送信
        if (mListener != null){
            // Only type comes from the arguments; the id supplied by the presenter is used even if
            // it differs from the stored one.
            Bundle args = getArguments();
            int type = args.getInt(ARGS_KEY_TYPE);
            String time = minute + ":" + second;
            mListener.onChanged(type, id, time);
        }
    }
}
