/*
 * Backs the week detail list. newInstance turns an ActivityWeekModel and a title into item models
 * via ActivityDetailItemWeekPresenter.createList, and the adapter then creates and binds
 * ActivityDetailItemWeekPresenter holders for them. The adapter passes itself to each holder as
 * the click listener, and onClick routes map action taps to the fragment item listener. Binding
 * goes through the presenter kept in mPresenter, with the holder being bound passed as an
 * argument.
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
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityWeekModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailItemBasePresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailItemWeekPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;

import java.util.List;

/**
 * 1週間 アクティビティ詳細画面アダプタ
 */
public class ActivityDetailWeekListAdapter extends ActivityDetailBaseListAdapter implements View.OnClickListener {

    /**
     * Holds the most recently created holder. onBindViewHolder calls through it, so
     * onCreateViewHolder must have set it before any bind.
     */
    private ActivityDetailItemWeekPresenter mPresenter = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param list リストモデル
     * @param listener ActivityDetailFragmentItemListener
     * @param handler handler
     */
    private ActivityDetailWeekListAdapter(Context context, List<ActivityDetailItemBaseModel> list, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaListener, Handler handler) {
        super(context, list, listener, chinaListener, handler);
    }

    /**
     * 本クラスインスタンスを返却する
     * @param context コンテキスト
     * @param title 月部分のタイトル文字列
     * @param weekData 1週間分のデータ
     * @param listener ActivityDetailFragmentItemListener
     * @param handler handler
     * @return 本クラスインスタンス
     */
    public static ActivityDetailWeekListAdapter newInstance(Context context, String title, ActivityWeekModel weekData, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaListener, Handler handler) {
        // The constructor is private, so this factory is how an adapter is built, and the item
        // models come from createList before construction.
        List<ActivityDetailItemBaseModel> list = ActivityDetailItemWeekPresenter.createList(weekData, title, chinaListener);
        return new ActivityDetailWeekListAdapter(context, list, listener, chinaListener, handler);
    }

    @Override
    public ActivityDetailItemWeekPresenter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call replaces mPresenter, so once several holders exist it points to the last one
        // created. The adapter itself is passed in as the click listener.
        mPresenter = ActivityDetailItemWeekPresenter.onCreateViewHolder(parent, viewType, this, mHandler);
        return mPresenter;
    }

    @Override
    public void onBindViewHolder(ActivityDetailItemBasePresenter holder, int position) {
        mPresenter.onBindViewHolder(mContext, holder, mList.get(position));
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored when no listener is set. Day-graph tags are matched first so they fall
        // through without action. Map tags pick deploy or 3d by view id, and other ids or tag
        // types do nothing.
        if (mListener != null) {
            Object tag = view.getTag();
            if (tag instanceof ActivityDetailItemDayGraphModel) {
                // 1週間では何もしない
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
}
