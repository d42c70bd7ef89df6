/*
 * Fragment for the interval-training import guide. The IntervalEntity given to newInstance is kept
 * in the arguments and read back in onCreateView, where it fills the inflated layout through
 * IntervalTakeInGuideDialogPresenter. After that, clicks and back presses are forwarded to the
 * presenter with the current activity.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.dialog.IntervalTakeInGuideDialogPresenter;

/**
 * インターバルトレーニング取り込み案内用Fragment
 */
public class IntervalTakeInGuideDialogFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument用 key（インターバルトレーニングデータ）
     */
    private static final String ARGS_KEY_INTERVAL_DATA = "interval_data";

    /**
     * Presenter
     */
    private IntervalTakeInGuideDialogPresenter mPresenter = null;


    /**
     * 初期化
     * @param entity IntervalEntity
     * @return Fragment
     */
    public static IntervalTakeInGuideDialogFragment newInstance(IntervalEntity entity) {
        IntervalTakeInGuideDialogFragment instance = new IntervalTakeInGuideDialogFragment();
        Bundle args = new Bundle();
        // Keeping the entity in the arguments lets it survive fragment recreation.
        args.putSerializable(ARGS_KEY_INTERVAL_DATA, entity);
        instance.setArguments(args);

        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Argument（IntervalEntity）を取得
        Bundle args = getArguments();
        IntervalEntity intervalData = (IntervalEntity)args.getSerializable(ARGS_KEY_INTERVAL_DATA);

        // Inflater
        View rootView = inflater.inflate(R.layout.stw_fragment_interval_take_in_guide_dialog, null);

        // Presenter
        mPresenter = new IntervalTakeInGuideDialogPresenter(rootView, this);
        // initializeViews needs the presenter created just above. onClick and onBackPressed also
        // depend on mPresenter, so they work only after onCreateView.
        mPresenter.initializeViews(intervalData);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        mPresenter.selectView(v.getId(), getActivity());
    }

    public void onBackPressed() {

        mPresenter.onBackPressed(getActivity());
    }
}
