/*
 * Adapter for one day's detail list. newInstance turns the day model into item models through
 * ActivityDetailItemDayPresenter, and the same presenter class creates and binds the row holders.
 * The adapter itself is given to each holder as click listener, so taps return to onClick. There
 * the tapped model is read from the view tag, and share, deploy-map or 3D-map requests are
 * forwarded to the activity listener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemHourGraphModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemMapModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailItemBasePresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailItemDayPresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;

import java.util.List;

/**
 * 歩数計 アクティビティ詳細 リストアダプタクラス（デイリー定義）
 *
 * デイリーに該当するリストのアダプタの定義
 */
public class ActivityDetailDayListAdapter extends ActivityDetailBaseListAdapter implements View.OnClickListener {

    /** リスト判断用プレゼンタ */
    private ActivityDetailItemDayPresenter mPresenter = null;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param list 表示リスト
     * @param listener アクション処理リスナ
     * @param chinaListener 中国チェックリスナ
     * @param handler Handler
     */
    private ActivityDetailDayListAdapter(Context context, List<ActivityDetailItemBaseModel> list, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaListener, Handler handler) {
        // Private so that instances come only from newInstance, which builds the item list first.
        super(context, list, listener, chinaListener, handler);
    }

    /**
     * 本クラスのインスタンス生成
     * @param context コンテキスト
     * @param title タイトル文字列
     * @param detailModel 1日分のアクティビティデータ詳細モデル
     * @param listener アクション処理リスナ
     * @param chinaListener 中国チェックリスナ
     * @param handler Handler
     * @return アダプタ
     */
    public static ActivityDetailDayListAdapter newInstance(Context context,
                                                           String title,
                                                           ActivityDayModel detailModel,
                                                           ActivityDetailFragmentItemListener listener,
                                                           ChinaCheckListener chinaListener,
                                                           Handler handler) {

        // The title and China listener go to createList along with the day model, so the rows can
        // depend on the country check as well as on the day data.
        List<ActivityDetailItemBaseModel> detailModelList = ActivityDetailItemDayPresenter.createList(detailModel, title, chinaListener);
        return new ActivityDetailDayListAdapter(context, detailModelList, listener, chinaListener, handler);
    }

    @Override
    public ActivityDetailItemDayPresenter onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each created holder is stored in mPresenter, replacing the previous one, and
        // onBindViewHolder calls through that stored presenter while passing the actual holder to
        // fill.
        mPresenter = ActivityDetailItemDayPresenter.onCreateViewHolder(parent, viewType, this, mChinaListener, mHandler);
        return mPresenter;
    }

    @Override
    public void onBindViewHolder(ActivityDetailItemBasePresenter holder, int position) {
        // The model at this position and the China listener are passed with the holder, so the
        // presenter fills that holder from the model.
        mPresenter.onBindViewHolder(mContext, holder, mList.get(position), mChinaListener);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps are ignored.
        if (mListener == null) {
            return;
        }

        Object tag = view.getTag();
        // The hour graph row shares with data type 1, which onShareClicked accepts; its total step
        // count is passed as a long.
        if (tag instanceof ActivityDetailItemHourGraphModel) {
            ActivityDetailItemHourGraphModel model = (ActivityDetailItemHourGraphModel)tag;
            mListener.onShareClicked(1, model.getTitle(), model.getTotalStepCount(), model.getLocationList(), model.getSharedModel());
        } else if (tag instanceof ActivityDetailItemMapModel) {
            ActivityDetailItemMapModel model = (ActivityDetailItemMapModel)tag;
            // Several map buttons carry the same model, so the view id chooses between deploy map
            // and 3D map; any other id or tag type does nothing.
            int viewId = view.getId();
            if (viewId == R.id.stw_view_activity_detail_map_action_map_deploy) {
                mListener.onDeployMapClicked(model.getModelList(), model.getCylinderList());
            } else if (viewId == R.id.stw_view_activity_detail_map_action_map_3d) {
                mListener.on3dMapClicked(model.getTitle(), model.getModelList(), model.getCylinderList());
            }
        }
    }
}
