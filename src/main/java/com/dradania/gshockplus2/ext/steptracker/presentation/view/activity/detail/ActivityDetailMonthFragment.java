/*
 * Shows one month of activity detail. The layout comes from
 * ActivityDetailBaseFragment.onCreateView, and an ActivityDetailMonthPresenter built on that view
 * fills it for the month in the arguments, using the listeners held by the base class.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailMonthPresenter;

import java.util.Calendar;

/**
 * 活動詳細画面 - 月フラグメント
 */
public class ActivityDetailMonthFragment extends ActivityDetailBaseFragment {

    private ActivityDetailMonthPresenter mPresenter = null;

    /**
     * フラグメント生成
     * @param calendar 表示対象年月
     * @return 活動詳細月フラグメント
     */
    public static ActivityDetailMonthFragment newInstance(Calendar calendar) {

        // Stored under the same key that onCreateView reads back, so the two must stay in sync.
        Bundle args = new Bundle();
        ActivityDetailMonthFragment fragment = new ActivityDetailMonthFragment();
        args.putSerializable("calendar", calendar);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // メインスレッドのハンドラ
        Handler mainThreadHandler = new Handler();
        // Base側の生成処理でLayoutをInflate
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 表示対象日取得
        Bundle args = getArguments();
        Calendar calendar = (Calendar)args.getSerializable("calendar");

        // PresenterにViewを渡す
        mPresenter = new ActivityDetailMonthPresenter(view);
        // 表示初期化
        mPresenter.initializeViews(getContext(), calendar, mListener, mChinaListener, mainThreadHandler);

        return view;
    }

    @Override
    public void clearItem() {
        // Forwards to the presenter, so it must not be called before onCreateView has created that
        // presenter.
        mPresenter.clearItem();
    }
}
