/*
 * Turns an ActivityMonthModel into a list adapter. newInstance builds the item models through
 * ActivityDetailItemMonthPresenter.createList, the view holders are
 * ActivityDetailItemMonthPresenter instances, and the adapter acts as their click listener. Clicks
 * on map items are passed to the ActivityDetailFragmentItemListener according to the tapped
 * button's id, which chooses the deploy map or 3D map callback.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemDayGraphModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemMapModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailItemBasePresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailItemMonthPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;

import java.util.List;

/**
 * 活動量グラフ画面 - 月のリストアダプタ
 */
public class ActivityDetailMonthListAdapter extends ActivityDetailBaseListAdapter implements View.OnClickListener{

    /**
     * Holds the holder returned by the latest onCreateViewHolder. onBindViewHolder binds every row
     * through it, passing that row's own holder as an argument.
     */
    private ActivityDetailItemMonthPresenter mPresenter = null;

    /**
     * Private, so every adapter gets its list from createList through newInstance.
     */
    private ActivityDetailMonthListAdapter(Context context, List<ActivityDetailItemBaseModel> list, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaCheckListener, Handler handler) {
        super(context, list, listener, chinaCheckListener, handler);
    }

    /**
     * 新しく生成する
     * @param context Context
     * @param activityModel 活動モデル
     * @param listener アイテムリスナ
     * @return リストアダプタ
     */
    public static ActivityDetailMonthListAdapter newInstance(Context context, String title, ActivityMonthModel activityModel, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaCheckListener, Handler handler) {

        List<ActivityDetailItemBaseModel> list = ActivityDetailItemMonthPresenter.createList(activityModel, title, chinaCheckListener);

        return new ActivityDetailMonthListAdapter(context, list, listener, chinaCheckListener, handler);
    }

    @Override
    public ActivityDetailItemMonthPresenter onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter itself is the click listener given to each holder, so taps come back to
        // onClick below.
        mPresenter = ActivityDetailItemMonthPresenter.onCreateViewHolder(parent, viewType, this, mHandler);
        return mPresenter;
    }

    @Override
    public void onBindViewHolder(ActivityDetailItemBasePresenter holder, int position) {
        ActivityDetailItemBaseModel itemBaseModel = mList.get(position);
        // Needs onCreateViewHolder to have run at least once, because mPresenter is null before
        // that.
        mPresenter.onBindViewHolder(mContext, holder, itemBaseModel);
    }

    @Override
    public void onClick(View view) {
        // With no listener every click is dropped. Clicks tagged with a day graph model are
        // accepted but do nothing.
        if (mListener != null) {
            Object o = view.getTag();
            if (o instanceof ActivityDetailItemDayGraphModel) {

            } else if (o instanceof ActivityDetailItemMapModel) {
                // マップのボタン押下
                ActivityDetailItemMapModel model = (ActivityDetailItemMapModel)o;

                // The tag supplies the item's data and the view id picks the action. Any other id
                // on a map item is ignored.
                int id = view.getId();
                if (id == R.id.stw_view_activity_detail_map_action_map_deploy) {
                    mListener.onDeployMapClicked(model.getModelList(), model.getCylinderList());
                } else if (id == R.id.stw_view_activity_detail_map_action_map_3d) {
                    mListener.on3dMapClicked(model.getTitle(), model.getModelList(), model.getCylinderList());
                }
            }

        }
    }
}
