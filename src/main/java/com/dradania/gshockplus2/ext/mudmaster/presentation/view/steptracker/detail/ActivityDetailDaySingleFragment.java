/*
 * Shows one day's activity detail as a single page: newInstance stores the calendar in the
 * arguments, and onCreateView takes the view from the base single fragment and hands it, this
 * fragment as click listener and a Handler to an ActivityDetailDaySinglePresenter that fills the
 * views for that date. onDetach and clearItem pass lifecycle and paging events on to the same
 * presenter.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail.ActivityDetailDaySinglePresenter;

import java.util.Calendar;

public class ActivityDetailDaySingleFragment extends ActivityDetailBaseSingleFragment implements View.OnClickListener {

    private ActivityDetailDaySinglePresenter mPresenter                = null;

    /**
     * インスタンス生成
     *
     * @param calendar カレンダーデータ
     */
    public static ActivityDetailDaySingleFragment newInstance(final Calendar calendar) {

        Bundle bundle = new Bundle();
        ActivityDetailDaySingleFragment fragment = new ActivityDetailDaySingleFragment();
        bundle.putSerializable("calendar", calendar);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Created in onCreateView, which runs on the main thread, so the handler posts to the UI
        // thread.
        Handler handler = new Handler();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Calendar calendar = (Calendar)getArguments().getSerializable("calendar");

        mPresenter = new ActivityDetailDaySinglePresenter(view, this, handler);
        mPresenter.initializeViews(getContext(), calendar);

        return view;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Relies on onCreateView having run, since the presenter is only created there.
        mPresenter.recycle();
    }

    @Override
    public void clearItem() {

        // Called by the pager adapter when this page stops being the primary one.
        mPresenter.clearItem();
    }
}
