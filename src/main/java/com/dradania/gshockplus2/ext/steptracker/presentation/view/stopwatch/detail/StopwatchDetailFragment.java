/*
 * Shows the lap and split list for one stopwatch record, which it reads from its arguments. View
 * setup, clicks, state saving and refreshes are handled by StopwatchDetailPresenter, which is
 * created in onCreateView, so the other methods need the view to exist first.
 * StopwatchDetailActivity calls refreshList, refreshTargetTimeData and deleteStopWatch when child
 * screens return.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail.StopwatchDetailPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class StopwatchDetailFragment extends Fragment implements View.OnClickListener {

    private static final String ARGS_KEY_ENTITY = "entity";

    /**
     * The presenter stays null until onCreateView, and every delegate below dereferences it.
     */
    private StopwatchDetailPresenter mPresenter = null;

    /**
     * StopWatchEntityを引数に持つ本フラグメントを生成する
     * @param entity ストップウォッチEntity
     * @return ストップウォッチ詳細フラグメントのインスタンス
     */
    public static StopwatchDetailFragment newInstance(StopWatchEntity entity){
        Bundle args = new Bundle();
        args.putSerializable(ARGS_KEY_ENTITY, entity);
        StopwatchDetailFragment instance = new StopwatchDetailFragment();
        instance.setArguments(args);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        StopWatchEntity entity = (StopWatchEntity)getArguments().getSerializable(ARGS_KEY_ENTITY);

        // Because the root is null, the layout_* attributes of the XML root are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.stw_fragment_stopwatch_detail, null);

        // The fragment is passed twice, once as the host and once as the click listener that ends
        // up in onClick.
        mPresenter = new StopwatchDetailPresenter(this, rootView, this);
        // savedInstanceState is null on a fresh start; after recreation it holds whatever the
        // presenter wrote in onSaveInstanceState.
        mPresenter.initializeViews(getContext(), entity, savedInstanceState);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        mPresenter.selectItem(view, getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state goes into the same bundle that is later returned to initializeViews.
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Google Analytics
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStopwatchDetail");
    }

    /**
     * 子供のデータ（ストップ+ウォッチラップ）を　リフレッシュする。
     * @return true 表示リストあり false 表示リストなし
     */
    public boolean refreshList() {
        // The activity treats false as "no rows left" and then deletes the parent record.
        return mPresenter.refreshList();
    }

    /**
     * 目標時間の表示を更新する。
     */
    public void refreshTargetTimeData() {
        // The host activity is passed, so this returns null-safe only while the fragment is
        // attached.
        mPresenter.refreshTargetTimeData(getActivity());
    }

    /**
     * 自分を削除する。(親を削除する)
     */
    public void deleteStopWatch(){
        // Called by the activity only after refreshList reports an empty list.
        mPresenter.deleteStopWatch();
    }
}
