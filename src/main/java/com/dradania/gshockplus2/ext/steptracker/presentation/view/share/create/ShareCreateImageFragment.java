/*
 * Fragment that builds the share-image screen around a ViewPager and leaves all view work to
 * ShareCreateImagePresenter. newInstance stores a type code in the arguments, 1 for a step-tracker
 * record and 4 for an interval, together with that type's data. onCreateView inflates the layout,
 * creates the presenter and initialises it with either the step data or the interval, along with
 * the child fragment manager. The fragment also serves as click and page-change listener and
 * forwards those events, window-focus changes and the extra-view queries to the presenter, which
 * it recycles when the view is destroyed.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create.ShareCreateImagePresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.ArrayList;

public class ShareCreateImageFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Created in onCreateView and recycled in onDestroyView, so every forwarding method expects
     * the view to exist.
     */
    private ShareCreateImagePresenter mPresenter = null;

    /**
     * Argument keys; ARGS_KEY_TYPE decides which of the others onCreateView reads.
     */
    private static final String ARGS_KEY_TYPE = "type";
    private static final String ARGS_KEY_TITLE = "title";
    private static final String ARGS_KEY_STEP_COUNT = "step_count";
    private static final String ARGS_KEY_LOCATION_LIST = "location_list";
    private static final String ARGS_KEY_SHARED_MODEL = "shared_model";
    private static final String ARGS_KEY_INTERVAL = "interval";

    private int mWatchType = 0;

    /*--------------------------------------------------------------------------------*
     * Create method
     *--------------------------------------------------------------------------------*/

    public static ShareCreateImageFragment newInstance(String title, int stepCount, ArrayList<LocationModel> locationList, SharedStepTrackerModel sharedModel) {

        Bundle args = new Bundle();
        // Type 1 stores the title, step count, location list and shared model so onCreateView can
        // rebuild the step-tracker card after recreation.
        args.putInt(ARGS_KEY_TYPE, 1);
        args.putString(ARGS_KEY_TITLE, title);
        args.putInt(ARGS_KEY_STEP_COUNT, stepCount);
        args.putSerializable(ARGS_KEY_LOCATION_LIST, locationList);
        args.putSerializable(ARGS_KEY_SHARED_MODEL, sharedModel);

        ShareCreateImageFragment fragment = new ShareCreateImageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public static ShareCreateImageFragment newInstance(IntervalEntity interval) {
        Bundle args = new Bundle();
        // Type 4 stores only the interval.
        args.putInt(ARGS_KEY_TYPE, 4);
        args.putSerializable(ARGS_KEY_INTERVAL, interval);

        ShareCreateImageFragment fragment = new ShareCreateImageFragment();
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

        v = inflater.inflate(R.layout.stw_fragment_share_create_image, null);

        // The fragment is passed twice, once for each listener interface it implements, and the
        // new Handler is bound to the main thread's looper, since onCreateView runs there.
        mPresenter = new ShareCreateImagePresenter(getContext(), getResources(), v, this, this, new Handler());

        //  ViewPagerにわたすFragmentManagerはchild～を使うこと
        FragmentManager manager = getChildFragmentManager();

        Bundle args = getArguments();

        int type = args.getInt(ARGS_KEY_TYPE);

        // Any type other than 1 takes the interval branch, so arguments without a type, read as 0,
        // are treated as an interval.
        if (type == 1) {
            String title = args.getString(ARGS_KEY_TITLE);
            int stepCount = args.getInt(ARGS_KEY_STEP_COUNT);
            ArrayList<LocationModel> locationList = (ArrayList<LocationModel>) args.getSerializable(ARGS_KEY_LOCATION_LIST);
            SharedStepTrackerModel sharedModel = (SharedStepTrackerModel) args.getSerializable(ARGS_KEY_SHARED_MODEL);

            mPresenter.initializeViews(getContext(), manager, title, stepCount, locationList, sharedModel, this);

            // The screen name is sent on each onCreateView, so a view rebuilt after being
            // destroyed reports it again.
            StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerCreateGCard");

        } else {
            IntervalEntity interval = (IntervalEntity) args.getSerializable(ARGS_KEY_INTERVAL);

            mPresenter.initializeViews(getContext(), manager, interval, this);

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

        // Releases the presenter's resources once the view is gone; the next onCreateView builds a
        // new presenter rather than reusing this one.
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
     * Override method (ViewPager.OnPageChangeListener)
     *--------------------------------------------------------------------------------*/

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //  Nop
    }

    @Override
    public void onPageSelected(int position) {
        // Only page selection is forwarded; the two scroll callbacks do nothing.
        mPresenter.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //  Nop
    }

    /*--------------------------------------------------------------------------------*
     * Action method
     *--------------------------------------------------------------------------------*/

    public void onWindowFocusChanged() {
        // Hook for window focus changes; the presenter builds its animations here rather than in
        // onCreateView.
        mPresenter.createAnimations();
    }

    /**
     * カメラ・ギャラリーのビューを表示中かどうか
     *
     * @return true：選択ページ表示中
     */
    public boolean isExtraView() {
        return mPresenter.isExtraView();
    }

    /**
     * カメラ・ギャラリーのビューを閉じる
     */
    public void extraEnd() {
        mPresenter.extraEnd();
    }

}
