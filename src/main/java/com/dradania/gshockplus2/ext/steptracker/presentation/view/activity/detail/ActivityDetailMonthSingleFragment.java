/*
 * Shows one swipeable page of the activity detail. It reads the Calendar from the "calendar"
 * argument and hands the inflated view to an ActivityDetailMonthSinglePresenter, which fills it
 * in. The fragment passes itself to the presenter, and onClick turns taps into mListener calls
 * chosen by the view's tag and id. When mChinaListener.isChina() is true, this fragment's
 * lifecycle callbacks are forwarded to the presenter's mapView.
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
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailMonthSinglePresenter;

import java.util.Calendar;

/**
 * 1日の歩数　アクティビティ詳細Fragment（スワイプ捲り対応）
 */
public class ActivityDetailMonthSingleFragment extends ActivityDetailBaseSingleFragment implements View.OnClickListener {

    /**
     * Set in onCreateView. The lifecycle overrides and clearItem dereference it, so they rely on
     * onCreateView having run first.
     */
    private ActivityDetailMonthSinglePresenter mPresenter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A no-argument Handler binds to the Looper of the calling thread, which for onCreateView
        // is the UI thread.
        Handler handler = new Handler();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Calendar calendar = (Calendar) getArguments().getSerializable("calendar");

        // The ViewPager is looked up in the host activity rather than in this fragment's view, so
        // the activity's layout must contain that id.
        mPresenter = new ActivityDetailMonthSinglePresenter(view, this, handler, savedInstanceState, mChinaListener, (ViewPager) getActivity().findViewById(R.id.stw_fragment_activity_detail_pager));
        mPresenter.initializeViews(getContext(), calendar, mListener, mChinaListener, handler);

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
            // The mapView writes its state into the same Bundle, which later comes back as
            // savedInstanceState to the presenter's constructor.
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
        // Clicks are dropped when no listener is set. A tag of any other type, or a map view id
        // other than deploy or 3d, does nothing.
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
    public void clearItem() {
        mPresenter.clearItem();
    }
}
