/*
 * Shows one week of the activity detail. newInstance stores a Calendar under "calendar", and
 * onCreateView reads it back. That Calendar, the listeners and a new Handler go to an
 * ActivityDetailWeekPresenter, which fills in the view.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailWeekPresenter;

import java.util.Calendar;

/**
 * 1週間　アクティビティ詳細Fragment
 */
public class ActivityDetailWeekFragment extends ActivityDetailBaseFragment {

    /**
     * Set only in onCreateView. clearItem forwards to it and so needs the view to have been
     * created first.
     */
    private ActivityDetailWeekPresenter mPresenter = null;

    /**
     * コンストラクタ
     */
    public static ActivityDetailWeekFragment newInstance(Calendar calendar) {

        Bundle bundle = new Bundle();
        ActivityDetailWeekFragment fragment = new ActivityDetailWeekFragment();
        bundle.putSerializable("calendar", calendar);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Handler handler = new Handler();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Reads the key that newInstance writes. super.onCreateView runs first because the
        // presenter wraps the view it returns.
        Calendar calendar = (Calendar) getArguments().getSerializable("calendar");

        mPresenter = new ActivityDetailWeekPresenter(view);
        mPresenter.initializeViews(getContext(), calendar, mListener, mChinaListener, handler);

        return view;
    }

    @Override
    public void clearItem() {
        mPresenter.clearItem();
    }
}
