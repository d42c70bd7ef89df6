/*
 * One page of the daily list detail. The date travels in the fragment arguments, and on view
 * creation an ActivityDetailDayPresenter is built on the inflated layout and filled for that date
 * with the listeners captured on attach.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailDayPresenter;

import java.util.Calendar;

/**
 * 歩数計 アクティビティ詳細（フラグメント） デイリー詳細フラグメントクラス
 * 
 * 各日の詳細を表示する画面のフラグメント
 * グラフ、マップを含む詳細情報を一覧で表示する
 */
public class ActivityDetailDayFragment extends ActivityDetailBaseFragment {
    
    /** デイリー詳細 画面表示用プレゼンタ */
    private ActivityDetailDayPresenter mPresenter = null;
    
    /**
     * フラグメントの生成
     * @param calendar 表示日付
     * @return フラグメント
     */
    public static ActivityDetailDayFragment newInstance(Calendar calendar) {
        Bundle args = new Bundle();
        ActivityDetailDayFragment fragment = new ActivityDetailDayFragment();
        // Keeping the calendar in the arguments lets the date survive fragment recreation, which
        // goes through the no-argument constructor.
        args.putSerializable(ARGS_KEY_CALENDAR, calendar);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Handler is bound to the thread running onCreateView, the main thread, and is handed
        // to the presenter.
        Handler handler = new Handler();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Calendar calendar = (Calendar)getArguments().getSerializable(ARGS_KEY_CALENDAR);
        mPresenter = new ActivityDetailDayPresenter(view);
        mPresenter.initializeViews(getContext(), calendar, mListener, mChinaListener, handler);
        return view;
    }

    @Override
    public void clearItem() {
        // Delegates to the presenter, which exists only after onCreateView has run.
        mPresenter.clearItem();
    }
}
