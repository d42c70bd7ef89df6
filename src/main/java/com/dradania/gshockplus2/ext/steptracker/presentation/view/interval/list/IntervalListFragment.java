/*
 * Hosts the interval list screen and delegates drawing, item selection and edit mode to an
 * IntervalListPresenter created in onCreateView, so no other method may run before that. The
 * activity calls isEditing, editEnd and onConfirmDelete to handle back presses and confirmed
 * deletions.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list.IntervalListPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * 一覧画面Fragment 
 */
public class IntervalListFragment extends Fragment implements View.OnClickListener {

    /** プレゼンター */
    private IntervalListPresenter mPresenter = null;

    /**
     * インスタンス生成
     * @return 自身
     */
    public static IntervalListFragment newInstance() {
        Bundle args = new Bundle();
        IntervalListFragment fragment = new IntervalListFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * 初期ビュー生成
     * @param inflater インフレータ
     * @param container コンテナ
     * @param savedInstanceState バンドル
     * @return ルートビュー
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stw_fragment_interval_list, null);
        // プレゼンター生成
        mPresenter = new IntervalListPresenter(this, rootView, this);
        return rootView;
    }

    /**
     * レジューム・ビュー再生成
     */
    @Override
    public void onResume() {
        // Each resume rebuilds the views, then passes the screen name STWIntervalList to the
        // application helper and calls keepConnection.
        super.onResume();

        // 画面を生成
        mPresenter.initializeViews(this);
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWIntervalList");
        StepTrackerApplication.keepConnection();
    }

    /**
     * 項目選択時のコールバック 
     * @param v View
     */
    @Override
    public void onClick(View v) {
        mPresenter.selectItem(v, getActivity());
    }

    /**
     * 編集中か否かを返す
     * @return true:編集中
     */
    public boolean isEditing() {
        return mPresenter.isEditing();
    }

    /**
     * 編集を終了
     */
    public void editEnd() {
        // Passes this fragment in both argument positions, as the presenter's constructor does.
        mPresenter.editEnd(this, this);
    }

    /**
     * 削除確定時のイベント
     */
    public void onConfirmDelete() {
        mPresenter.onConfirmDelete(this);
    }
}
