/*
 * Shared RecyclerView adapter state for one detail item list. It holds the item models, context,
 * click listener, China-check listener and Handler, and answers view type and item count from the
 * model list. Subclasses create and bind ActivityDetailItemBasePresenter holders for each view
 * type.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDetailItemBaseModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailItemBasePresenter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ChinaCheckListener;

import java.util.List;

/**
 * 歩数計 アクティビティ詳細 リストアダプタクラス（リスト定義）
 * 
 * 1つの詳細項目（例:ウィーク項目）に該当するリストのアダプタの定義
 */
abstract class ActivityDetailBaseListAdapter extends RecyclerView.Adapter<ActivityDetailItemBasePresenter> {

    /** リスト */
    List<ActivityDetailItemBaseModel> mList;

    /** コンテキスト */
    protected Context mContext;

    /** アクション処理リスナ */
    protected ActivityDetailFragmentItemListener mListener;

    /** 中国チェックリスナ */
    protected ChinaCheckListener mChinaListener;

    /** Handler */
    protected Handler mHandler;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param list 表示リスト
     * @param listener アクション処理リスナ
     * @param chinaListener 中国チェックリスナ
     * @param handler Handler
     */
    ActivityDetailBaseListAdapter(Context context, List<ActivityDetailItemBaseModel> list, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaListener, Handler handler) {
        // The list reference is stored, not copied, so later changes to the caller's list show up
        // in getItemCount and getItemViewType once the adapter is notified.
        mContext = context;
        mList = list;
        mListener = listener;
        mChinaListener = chinaListener;
        mHandler = handler;
    }

    /**
     * アクション処理リスナをセットする
     * @param listener リスナ
     */
    public void setListener(ActivityDetailFragmentItemListener listener){
        // Replaces the listener that subclasses use for click callbacks; null is accepted, and the
        // day adapter then ignores taps.
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the model's own type, so the viewType given to onCreateViewHolder tells
        // the subclass which kind of row to build.
        return mList.get(position).getType();
    }

    @Override
    public abstract ActivityDetailItemBasePresenter onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(ActivityDetailItemBasePresenter holder, int position);

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
