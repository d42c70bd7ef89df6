/*
 * Shows the share-image screen as a single page, with the same argument scheme and event
 * forwarding as the ViewPager fragment but no child fragment manager. newInstance stores type 1
 * with step-tracker data or type 4 with an interval. onCreateView inflates the main layout,
 * creates ShareCreateImageSinglePresenter, then inflates a separate preview layout matching the
 * type and hands it, with the data, to the presenter. ShareCreateImageActivity finds this fragment
 * by tag and forwards window-focus changes and back presses, which reach the presenter through
 * onWindowFocusChanged, isExtraView and extraEnd.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create.ShareCreateImageSinglePresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.ArrayList;

public class ShareCreateImageSingleFragment extends Fragment implements View.OnClickListener {

    private ShareCreateImageSinglePresenter mPresenter = null;

    /**
     * Argument keys, using the same strings as the ViewPager fragment; ARGS_KEY_TYPE picks which
     * of the others are read.
     */
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_TITLE = "title";
    private static final String ARGS_KEY_STEP_COUNT = "step_count";
    private static final String ARGS_KEY_LOCATION_LIST = "location_list";
    private static final String ARGS_KEY_SHARED_MODEL = "shared_model";
    private static final String ARGS_KEY_INTERVAL = "interval";

    /*--------------------------------------------------------------------------------*
     * Create method
     *--------------------------------------------------------------------------------*/

    public static ShareCreateImageSingleFragment newInstance(String title, int stepCount, ArrayList<LocationModel> locationList, SharedStepTrackerModel sharedModel) {

        Bundle args = new Bundle();
        // Type 1 keeps everything the step-tracker preview needs, so the fragment can be rebuilt
        // from its arguments alone.
        args.putInt(ARGS_KEY_TYPE, 1);
        args.putString(ARGS_KEY_TITLE, title);
        args.putInt(ARGS_KEY_STEP_COUNT, stepCount);
        args.putSerializable(ARGS_KEY_LOCATION_LIST, locationList);
        args.putSerializable(ARGS_KEY_SHARED_MODEL, sharedModel);

        ShareCreateImageSingleFragment fragment = new ShareCreateImageSingleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static ShareCreateImageSingleFragment newInstance(IntervalEntity interval) {
        Bundle args = new Bundle();
        // Type 4 stores only the interval.
        args.putInt(ARGS_KEY_TYPE, 4);
        args.putSerializable(ARGS_KEY_INTERVAL, interval);

        ShareCreateImageSingleFragment fragment = new ShareCreateImageSingleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /*--------------------------------------------------------------------------------*
     * Life cycle method
     *--------------------------------------------------------------------------------*/

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = null;
        v = inflater.inflate(R.layout.stw_fragment_share_create_image_single, null);

        // Unlike the ViewPager fragment, the presenter gets this fragment only once, as click
        // listener, plus a Handler on the thread running onCreateView.
        mPresenter = new ShareCreateImageSinglePresenter(getContext(), getResources(), v, this, new Handler());

        Bundle args = getArguments();

        int type = args.getInt(ARGS_KEY_TYPE);

        // Type 1 selects the step-tracker preview; any other value, including 0 for a missing
        // type, selects the interval preview.
        if (type == 1) {
            String title = args.getString(ARGS_KEY_TITLE);
            int stepCount = args.getInt(ARGS_KEY_STEP_COUNT);
            ArrayList<LocationModel> locationList = (ArrayList<LocationModel>) args.getSerializable(ARGS_KEY_LOCATION_LIST);
            SharedStepTrackerModel sharedModel = (SharedStepTrackerModel) args.getSerializable(ARGS_KEY_SHARED_MODEL);
            // The preview is inflated without a parent and handed to the presenter instead of
            // being returned; v, the main layout, is what the fragment returns.
            View view = inflater.inflate(R.layout.stw_fragment_share_step_tracker_preview, null);

            mPresenter.initializeViews(getContext(), view, title, stepCount, locationList, sharedModel, this);

            StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerCreateGCard");

        } else {
            IntervalEntity interval = (IntervalEntity) args.getSerializable(ARGS_KEY_INTERVAL);
            View view = inflater.inflate(R.layout.stw_fragment_share_interval_preview, null);

            mPresenter.initializeViews(getContext(), view, interval, this);

            StepTrackerApplication.sendGoogleAnalyticsScreenName("STWIntervalCreateGCard");
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is released with the view and replaced by the next onCreateView.
        mPresenter.recycle();
    }

    /*--------------------------------------------------------------------------------*
     * Override method (View.OnClickListener)
     *--------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        mPresenter.selectItem(v, getActivity());
    }

    /*--------------------------------------------------------------------------------*
     * Action method
     *--------------------------------------------------------------------------------*/

    public void onWindowFocusChanged() {
        // Reached from the activity's onWindowFocusChanged, for focus gains and losses alike.
        mPresenter.createAnimations();
    }

    /**
     * カメラ・ギャラリーのビューを表示中かどうか
     *
     * @return true：選択ページ表示中
     */
    public boolean isExtraView() {
        // The activity asks this on back presses with an empty back stack; true makes back call
        // extraEnd instead of leaving.
        return mPresenter.isExtraView();
    }

    /**
     * カメラ・ギャラリーのビューを閉じる
     */
    public void extraEnd() {
        mPresenter.extraEnd();
    }

}
