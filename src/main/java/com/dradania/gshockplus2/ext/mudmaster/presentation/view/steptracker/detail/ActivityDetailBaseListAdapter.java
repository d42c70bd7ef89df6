/*
 * Shared RecyclerView adapter for the activity-detail lists: it holds the model list, context and
 * UI handler, answers item count and view type from the list, and leaves holder creation and
 * binding to subclasses, whose presenter classes act as the view holders.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail.ActivityDetailItemBasePresenter;

import java.util.List;

abstract class ActivityDetailBaseListAdapter extends RecyclerView.Adapter<ActivityDetailItemBasePresenter> {

    protected Context                          mContext;
    /**
     * Kept as passed in, without a copy, so the count and types follow whatever the list holds at
     * the time RecyclerView asks.
     */
    protected List<ActivityDetailItemBaseModel> mList;
    protected Handler                          mHandler;

    /**
     * コンストラクタ
     *
     * @param context    コンテキスト
     * @param list       Viewに設定する内容のリスト
     * @param handler    UIスレッドハンドラ
     */
    ActivityDetailBaseListAdapter(Context context,
                                  List<ActivityDetailItemBaseModel> list,
                                  Handler handler) {

        this.mContext = context;
        this.mList = list;
        this.mHandler = handler;
    }

    @Override
    public int getItemViewType(int position) {

        // Each model's getType value becomes the view type that onCreateViewHolder receives.
        return mList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public abstract ActivityDetailItemBasePresenter onCreateViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public abstract void onBindViewHolder(ActivityDetailItemBasePresenter presenter, int position);

}
