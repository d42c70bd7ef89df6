/*
 * Supplies rows to SelectPageVerticalRollView. Each row is a TextView given the parent's gravity,
 * font and enabled-state alpha, then filled by a SelectPageItemPresenter. Through the Observer
 * interface the presenter asks this adapter for data items, the display count and the parent's
 * height. The adapter position count includes blank padding rows at both ends, so adapter
 * positions do not equal list indexes.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.interval.dialog.SelectPageItemPresenter;

import java.util.List;

/**
 * 表示ページ選択のリストアダプター
 */
class SelectPageAdapter extends RecyclerView.Adapter<SelectPageItemPresenter> implements SelectPageItemPresenter.Observer {

    /**
     * データーリスト（SettingSelectDataの配列）
     */
    private final List<SettingSelectData> mList;
    /**
     * 親ビュー
     */
    private final SelectPageVerticalRollView mParentView;
    /**
     * 一度に表示可能な最大数（currentPageが中央に該当するアイテムを指す）
     */
    private final int mMaxDisplayItems;
    /**
     * テキスト配置指定
     */
    private final Integer mGravity;

    /**
     * コンストラクタ
     */
    SelectPageAdapter(SelectPageVerticalRollView parent, List<SettingSelectData> list, int maxDisplayItems, Integer gravity){
        mParentView = parent;
        mList = list;
        mMaxDisplayItems = maxDisplayItems;
        mGravity = gravity;
    }

    @Override
    public int getItemViewType(int position) {

        // The presenter's static helper picks the type from position, list size and display count,
        // and onCreateViewHolder hands that type back to the holder.
        return SelectPageItemPresenter.getViewType(position, mList.size(), mMaxDisplayItems);
    }

    @Override
    public SelectPageItemPresenter onCreateViewHolder(ViewGroup parent, int viewType) {

        TextView view = (TextView)LayoutInflater.from(parent.getContext()).
                inflate(R.layout.stw_view_select_page_vertical_roll_item, parent, false);
        // A null gravity keeps the layout's own gravity; the two-argument setDataList passes null.
        if(mGravity != null){
            view.setGravity(mGravity);
        }

        FontUtil.setFont(view, FontUtil.OSWALD_MEDIUM);
        // New rows take their alpha from the parent's current state; the parent's setEnabled
        // updates rows that already exist.
        view.setAlpha(mParentView.getAlpha(mParentView.isEnabled()));

        return new SelectPageItemPresenter(viewType, view, this);
    }

    @Override
    public void onBindViewHolder(SelectPageItemPresenter holder, int position) {

        // テキストビュー内のテキスト情報更新処理
        holder.refreshView(position, mParentView.getAlpha(mParentView.isEnabled()));
    }

    @Override
    public int getItemCount() {

        // Integer division pads each end with maxDisplayItems/2 rows. For example, 5 items with a
        // display count of 3 give 5 + 1*2 = 7 positions, and a display count of 4 gives 5 + 2*2 =
        // 9.
        return mList.size() + (mMaxDisplayItems / 2) * 2;       // 表示可能な最大数（表示アイテム数/2）分の空ドラムを最初と最後に挿入（※割り算をしているのは、画面中央に表示されたページ値を取得するため）
    }

    @Override
    public int getMaxDisplayItems() {

        return mMaxDisplayItems;
    }

    @Override
    public int getParentHeight() {

        // Measured height, so it is 0 until the parent has been measured.
        return mParentView.getMeasuredHeight();
    }

    @Override
    public SettingSelectData getItem(int index) {

        // Takes a data-list index, not an adapter position; positions run past the list by the
        // padding rows.
        return mList.get(index);
    }
}
