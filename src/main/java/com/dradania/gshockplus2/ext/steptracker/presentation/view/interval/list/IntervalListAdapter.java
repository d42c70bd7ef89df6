/*
 * Feeds the read-only interval list. It holds its own copy of the entities, builds each row once
 * with an IntervalListItemPresenter kept in the view's tag, and refreshes that presenter on every
 * bind. Row clicks go to the listener given at construction, and the static onClick hands the
 * selection to the item presenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list.IntervalListItemPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * アダプタ 
 */
public class IntervalListAdapter extends BaseAdapter {

    /** リスト */
    private List<IntervalEntity> mList = new ArrayList<>();
    /** クリックリスナー */
    private final View.OnClickListener mClickListener;

    /**
     * コンストラクタ
     *
     * @param list 項目リスト
     * @param listener クリックリスナー
     */
    public IntervalListAdapter(List<IntervalEntity> list, View.OnClickListener listener){
        super();
        mClickListener = listener;
        // Entries are copied into the adapter's own list, so later changes to the caller's list do
        // not show until set is called.
        mList.addAll(list);
    }

    /**
     * リストセット
     *
     * @param list リスト
     */
    public void set(List<IntervalEntity> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * リストサイズ取得
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * アイテム取得
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * アイテムID取得
     */
    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    /**
     * ViewHolderパターン
     * Viewの生成及び配置をPresenterに移譲
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IntervalListItemPresenter presenter = null;

        View view = null;
        if (convertView == null) {
            // 表示見た目
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stw_view_interval_list_item, parent, false);
            // ViewPresenter構築
            presenter = new IntervalListItemPresenter(view, mClickListener);
            // Storing the presenter in the tag lets recycled rows skip both inflation and
            // presenter creation.
            view.setTag(presenter);
        } else {
            view = convertView;
            // ViewPresenterから取得
            presenter = (IntervalListItemPresenter) view.getTag();
        }

        // Every bind refreshes the presenter with this position's entity, because a recycled row
        // still shows its previous one.
        presenter.refreshView(mList.get(position));
        return view;
    }

    /**
     * 選択アイテム取得のコールバック
     *
     * @param activity アクティビティ
     * @param view ビュー
     */
    public static void onClick(FragmentActivity activity, View view) {
        IntervalListItemPresenter.selectItem(activity, view);
    }
}
