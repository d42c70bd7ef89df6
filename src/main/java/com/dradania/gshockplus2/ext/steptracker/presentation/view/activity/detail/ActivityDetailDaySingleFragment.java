/*
 * Single-view daily page. It reads its date from the arguments and builds an
 * ActivityDetailDaySinglePresenter with itself as click listener, the host's ViewPager and the
 * saved state, then lets the presenter fill the view. When the host reports China, the presenter's
 * mapView is driven through resume, pause, state saving and destroy from the fragment's lifecycle.
 * Clicks tagged with graph or map models are forwarded to the activity listener in the same way as
 * in the day list adapter.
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
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailDaySinglePresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;

import java.util.Calendar;

/**
 * 歩数計 アクティビティ詳細（フラグメント） デイリー詳細フラグメントクラス（単一ビューのみ）
 *
 * 各日の詳細を表示する画面のフラグメント
 * グラフ、マップを含む詳細情報を一覧で表示する
 */
public class ActivityDetailDaySingleFragment extends ActivityDetailBaseSingleFragment implements View.OnClickListener {

    /** デイリー詳細 画面表示用プレゼンタ */
    private ActivityDetailDaySinglePresenter mPresenter = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // savedInstanceState is passed to the presenter unchanged, together with a Handler bound
        // to the main thread.
        Handler handler = new Handler();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Calendar calendar = (Calendar)getArguments().getSerializable(ARGS_KEY_CALENDAR);
        // The ViewPager is looked up in the host activity's layout, so this fragment needs an
        // attached host whose view contains stw_fragment_activity_detail_pager.
        mPresenter = new ActivityDetailDaySinglePresenter(view, this, handler, savedInstanceState, mChinaListener, (ViewPager)getActivity().findViewById(R.id.stw_fragment_activity_detail_pager));
        mPresenter.initializeViews(getContext(), calendar, mChinaListener);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView lifecycle calls are forwarded only when the host reports China, the same
        // condition used in onPause, onSaveInstanceState and onDestroy.
        if ((mChinaListener != null) && mChinaListener.isChina()) {
            mPresenter.mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((mChinaListener != null) && mChinaListener.isChina()) {
            mPresenter.mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ((mChinaListener != null) && mChinaListener.isChina()) {
            // The map view writes its state into the same bundle that onCreateView later hands to
            // the presenter on recreation.
            mPresenter.mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((mChinaListener != null) && mChinaListener.isChina()) {
            mPresenter.mapView.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is recycled on detach, after onDestroy has already passed destroy to the
        // map view in the China case.
        mPresenter.recycle();
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while no listener is attached, for example after onDetach has cleared
        // it.
        if (mListener == null) {
            return;
        }

        Object tag = view.getTag();
        // Graph taps share with data type 1; map taps choose deploy or 3D map by view id, and
        // other ids or tags are ignored.
        if (tag instanceof ActivityDetailItemHourGraphModel) {
            ActivityDetailItemHourGraphModel model = (ActivityDetailItemHourGraphModel)tag;
            mListener.onShareClicked(1, model.getTitle(), model.getTotalStepCount(), model.getLocationList(), model.getSharedModel());
        } else if (tag instanceof ActivityDetailItemMapModel) {
            ActivityDetailItemMapModel model = (ActivityDetailItemMapModel)tag;
            int viewId = view.getId();
            if (viewId == R.id.stw_view_activity_detail_map_action_map_deploy) {
                mListener.onDeployMapClicked(model.getModelList(), model.getCylinderList());
            } else if (viewId == R.id.stw_view_activity_detail_map_action_map_3d) {
                mListener.on3dMapClicked(model.getTitle(), model.getModelList(), model.getCylinderList());
            }
        }
    }

    @Override
    public void clearItem() {
        // Called by the pager adapter when this page stops being primary; delegates to the
        // presenter.
        mPresenter.clearItem();
    }
}
