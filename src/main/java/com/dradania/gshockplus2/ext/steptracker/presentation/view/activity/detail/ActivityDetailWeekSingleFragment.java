/*
 * Shows one swipeable week page of the activity detail. It reads the Calendar from the "calendar"
 * argument and hands the inflated view to an ActivityDetailWeekSinglePresenter, along with itself,
 * a Handler, the saved state and the host activity's ViewPager. onClick turns taps on hour-graph
 * and map items into mListener calls. When mChinaListener.isChina() is true, the presenter's
 * mapView follows this fragment's lifecycle, and onDetach tells the presenter to recycle.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemHourGraphModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemMapModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailWeekSinglePresenter;

import java.util.Calendar;

/**
 * 1日の歩数　アクティビティ詳細Fragment（スワイプ捲り対応）
 */
public class ActivityDetailWeekSingleFragment extends ActivityDetailBaseSingleFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used by every later override, including onDetach, so those rely on
     * the view having been created.
     */
    private ActivityDetailWeekSinglePresenter mPresenter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Bound to the UI thread's Looper. Only the presenter's constructor receives it here,
        // unlike the month page, whose initializeViews also takes it.
        Handler handler = new Handler();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Calendar calendar = (Calendar) getArguments().getSerializable("calendar");

        // The ViewPager is found by id in the host activity's layout, not in this fragment's view.
        mPresenter = new ActivityDetailWeekSinglePresenter(view, this, handler, savedInstanceState, mChinaListener, (ViewPager) getActivity().findViewById(R.id.stw_fragment_activity_detail_pager));
        mPresenter.initializeViews(getContext(), calendar, mChinaListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mChinaListener.isChina()) {
            mPresenter.mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mChinaListener.isChina()) {
            mPresenter.mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mChinaListener.isChina()) {
            // The map's state shares outState, which returns as savedInstanceState for the
            // presenter's constructor.
            mPresenter.mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChinaListener.isChina()) {
            mPresenter.mapView.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        // A click is dropped when no listener is set. The share call passes the hour graph's
        // title, step total, locations and shared model, while map taps act only on the deploy and
        // 3d ids.
        if (mListener != null) {
            Object tag = view.getTag();
            if (tag instanceof ActivityDetailItemHourGraphModel) {
                ActivityDetailItemHourGraphModel hourGraphModel = (ActivityDetailItemHourGraphModel) tag;
                mListener.onShareClicked(1, hourGraphModel.getTitle(), hourGraphModel.getTotalStepCount(), hourGraphModel.getLocationList(), hourGraphModel.getSharedModel());
            } else if (tag instanceof ActivityDetailItemMapModel) {
                ActivityDetailItemMapModel mapModel = (ActivityDetailItemMapModel) tag;

                int id = view.getId();
                if (id == R.id.stw_view_activity_detail_map_action_map_deploy) {
                    mListener.onDeployMapClicked(mapModel.getModelList(), mapModel.getCylinderList());
                } else if (id == R.id.stw_view_activity_detail_map_action_map_3d) {
                    mListener.on3dMapClicked(mapModel.getTitle(), mapModel.getModelList(), mapModel.getCylinderList());
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.recycle();
    }

    @Override
    public void clearItem() {
        mPresenter.clearItem();
    }
}
