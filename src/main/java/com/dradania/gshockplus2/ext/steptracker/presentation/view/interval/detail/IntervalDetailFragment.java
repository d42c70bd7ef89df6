/*
 * Fragment for the interval detail screen that inflates its layout and lets an
 * IntervalDetailPresenter built in onCreateView fill it and drive it. IntervalDetailActivity calls
 * setNewIntervalEntity, successSendWatch and disconnectedWatch from its onActivityResult. As a
 * SendWatchRequestListener the fragment also forwards send results from onReceive, and each of
 * these goes straight to the presenter with the current activity. onDestroyView hands the fragment
 * back to the presenter's recycle.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.detail.IntervalDetailPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * インターバル詳細画面Fragment
 */
public class IntervalDetailFragment extends Fragment implements View.OnClickListener, StepTrackerApplication.SendWatchRequestListener {

    private static final String ARGS_KEY_INTERVAL_DATA = "interval_data";

    /**
     * Set in onCreateView, and the methods below assume it is non-null; after onDestroyView it
     * still refers to the recycled presenter until the view is rebuilt.
     */
    private IntervalDetailPresenter mPresenter = null;

    /**
     * new Instance
     * @param intervalEntity Entity
     * @return new Instance
     */
    public static IntervalDetailFragment newInstance(IntervalEntity intervalEntity) {
        Bundle args = new Bundle();
        // The entity is stored even when it is null, unlike the edit fragment, which skips a null
        // entity.
        args.putSerializable(ARGS_KEY_INTERVAL_DATA, intervalEntity);
        IntervalDetailFragment fragment = new IntervalDetailFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onCreateView
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        IntervalEntity intervalEntity = (IntervalEntity) bundle.getSerializable(ARGS_KEY_INTERVAL_DATA);

        View rootView = inflater.inflate(R.layout.stw_fragment_interval_detail, null);
        mPresenter = new IntervalDetailPresenter(rootView, this);
        // setNewIntervalEntity repeats this same call to redraw the view with an updated entity.
        mPresenter.initializeViews(intervalEntity, this);

        return rootView;
    }

    /**
     * onDestroyView
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and passes this fragment to the presenter's recycle; the
        // next onCreateView creates a new presenter.
        mPresenter.recycle(this);
    }

    /**
     * インターバル更新時のデータ更新
     * データを再表示
     * @param intervalEntity IntervalEntity
     */
    public void setNewIntervalEntity(IntervalEntity intervalEntity) {
        // This reuses the initial setup rather than a separate update path, so the whole view is
        // redrawn from the new entity.
        mPresenter.initializeViews(intervalEntity, this);
    }

    /**
     * 時計への送信完了時の処理
     */
    public void successSendWatch() {
        mPresenter.successSendWatch(getActivity());
    }

    /**
     * 時計との切断時の処理
     */
    public void disconnectedWatch() {
        mPresenter.disconnectedWatch(getActivity());
    }

    /**
     * onClick
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // The presenter decides from the tapped view what to do, using the activity passed with
        // it.
        mPresenter.selectItem(view, getActivity());
    }

    /**
     * 通知受信
     *
     * @param result 送信結果
     */
    @Override
    public void onReceive(boolean result) {
        // The send result from the listener callback is passed on unchanged together with the
        // activity.
        mPresenter.onReceive(result, getActivity());
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // Every resume sends the screen name and calls keepConnection again.
        super.onResume();

        // apply google analytics
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWIntervalDetail");

        // 接続維持しか行わない
        StepTrackerApplication.keepConnection();
    }

}
