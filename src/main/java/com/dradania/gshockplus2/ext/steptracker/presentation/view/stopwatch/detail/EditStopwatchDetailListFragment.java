/*
 * Builds the screen for editing and deleting detail rows from a StopWatchEntity kept in its
 * arguments. View setup, clicks and confirmed deletion are handled by
 * EditStopwatchDetailListPresenter, which is created in onCreateView, so onClick and
 * onConfirmDelete need the view to exist first. Each resume reports the screen name and keeps the
 * connection alive.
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
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail.EditStopwatchDetailListPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class EditStopwatchDetailListFragment extends Fragment implements View.OnClickListener {

    /**
     * This key has the same text as the activity's intent key, but it indexes the fragment's own
     * arguments bundle.
     */
    private static final String ARGS_KEY_STOPWATCH_ENTITY = "stopwatch_entity";

    /**
     * ストップウォッチ詳細リスト編集のプレゼンタ
     */
    private EditStopwatchDetailListPresenter mPresenter = null;


    /**
     * ストップウォッチEntityを引数に持つ本フラグメントを生成する
     * @param entity ストップウォッチEntity
     * @return ストップウォッチ詳細リスト編集フラグメントのインスタンス
     */
    public static EditStopwatchDetailListFragment newInstance(StopWatchEntity entity){
        Bundle args = new Bundle();
        // The arguments bundle survives recreation of the fragment, so the entity is always read
        // back from it rather than kept in a field.
        args.putSerializable(ARGS_KEY_STOPWATCH_ENTITY, entity);

        EditStopwatchDetailListFragment instance = new EditStopwatchDetailListFragment();
        instance.setArguments(args);

        return instance;
    }


    /**
     * フラグメントの生成時に呼び出される。
     *
     * @param inflater レイアウト定義用
     * @param container 親のView
     * @param savedInstanceState バンドル
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // getArguments() returns a bundle only when the fragment was created through newInstance.
        StopWatchEntity entity = (StopWatchEntity)getArguments().getSerializable(ARGS_KEY_STOPWATCH_ENTITY);

        // Because the root is null, the layout_* attributes of the XML root are not applied
        // against the container; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.stw_fragment_edit_stopwatch_detail_list, null);
        // The fragment is passed to the presenter and receives its clicks through onClick.
        mPresenter = new EditStopwatchDetailListPresenter(rootView, this);
        mPresenter.initializeViews(entity);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // This also runs when the activity calls onResume directly after popping its back stack.
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStopwatchListDelete");
        StepTrackerApplication.keepConnection();
    }

    @Override
    public void onClick(View view) {
        mPresenter.selectItem(view, getActivity());
    }

    public void onConfirmDelete() {
        // The entity is read from the arguments again at confirmation time, so it is the same
        // record the screen was built with.
        StopWatchEntity entity = (StopWatchEntity)getArguments().getSerializable(ARGS_KEY_STOPWATCH_ENTITY);
        mPresenter.onConfirmDelete(getActivity(), entity);
    }
}
