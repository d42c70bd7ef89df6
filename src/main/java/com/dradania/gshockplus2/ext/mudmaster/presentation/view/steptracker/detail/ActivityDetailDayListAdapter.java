/*
 * Builds the list adapter for one day's activity data: newInstance turns an ActivityDayModel and a
 * time string into item models through ActivityDetailItemDayPresenter.createList, and that
 * presenter class then both creates the view holders and binds each model into them. The private
 * constructor leaves newInstance as the only way to create it.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail.ActivityDetailItemBasePresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail.ActivityDetailItemDayPresenter;

import java.util.List;

public class ActivityDetailDayListAdapter extends ActivityDetailBaseListAdapter {

    /**
     * Holds the holder most recently created; every bind goes through it, whichever holder is
     * being bound.
     */
    private ActivityDetailItemDayPresenter mPresenter = null;

    /**
     * コンストラクタ
     *  @param context    コンテキスト
     * @param list       Viewに設定する内容のリスト
     * @param handler    UIスレッドハンドラ
     */
    private ActivityDetailDayListAdapter(Context context,
                                         List<ActivityDetailItemBaseModel> list,
                                         Handler handler) {

        super(context, list, handler);
    }

    /**
     * インスタンス生成
     *  @param context  コンテキスト
     * @param time     時刻
     * @param item     日ごとの活動量データ
     * @param handler  UIスレッドハンドラ
     */
    public static ActivityDetailDayListAdapter newInstance(Context context,
                                                           String time,
                                                           ActivityDayModel item,
                                                           Handler handler) {

        List<ActivityDetailItemBaseModel> list = ActivityDetailItemDayPresenter.createList(item, time);

        return new ActivityDetailDayListAdapter(context, list, handler);
    }

    @Override
    public ActivityDetailItemDayPresenter onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // RecyclerView creates a holder before it binds one, so this field is set before the first
        // onBindViewHolder call reads it.
        mPresenter = ActivityDetailItemDayPresenter.onCreateViewHolder(viewGroup, viewType, mHandler);
        return mPresenter;
    }

    @Override
    public void onBindViewHolder(ActivityDetailItemBasePresenter presenter, int position) {

        // The holder to fill is passed explicitly along with its model, so the work lands on that
        // holder even though the call is made on the stored presenter.
        mPresenter.onBindViewHolder(mContext, presenter, mList.get(position));
    }


}
