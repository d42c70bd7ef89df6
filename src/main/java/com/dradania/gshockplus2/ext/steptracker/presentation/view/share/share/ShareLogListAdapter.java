/*
 * Adapts a flat list of GCardModel into list rows that hold two cards each. Each row's presenter
 * is cached in the row view's tag and is given the whole list plus the row position to draw.
 * Delete selection is kept on the models' delete flags. The adapter clears those flags or acts on
 * them, then notifies the list view.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.GCardModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.share.GCardUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.log.ShareLogListItemPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 共有したＧカードの一覧. 1行に2枚ずつ表示する。
 * mode 1 (削除モード) では画像のタップで削除対象を選択する。
 */
public class ShareLogListAdapter extends BaseAdapter {

    private final int mMode;
    private List<GCardModel> mList;

    public ShareLogListAdapter(int mode, List<GCardModel> list) {
        mMode = mode;
        mList = list;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so after replacing the list.
     */
    public void setList(List<GCardModel> list) {
        mList = list;
    }

    /**
     * 削除対象の選択をすべて解除する。
     */
    public void cancelDelete() {
        for (GCardModel model : mList) {
            model.setDelete(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 削除対象に選択したＧカードをDB(と画像ファイル)から削除し、一覧からも除く。
     */
    public void deleteCheckedItem() {
        // Collected first because removing from mList while iterating over it would throw
        // ConcurrentModificationException.
        List<GCardModel> checked = new ArrayList<>();
        for (GCardModel model : mList) {
            if (model.isDelete()) {
                checked.add(model);
            }
        }
        for (GCardModel model : checked) {
            // Each card is passed to the use case for removal before it leaves the in-memory list.
            GCardUseCase.removeGCardData(model.getEntity());
            mList.remove(model);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up: 5 cards give (5 + 1) / 2 = 3 rows, with the last row holding one card. 0
        // cards give 0 rows.
        return (mList.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the left card of the row; row 2 gives card index 4.
        return mList.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareLogListItemPresenter presenter;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.stw_view_share_log_list_item, parent, false);
            presenter = new ShareLogListItemPresenter(mMode, convertView);
            convertView.setTag(presenter);
        } else {
            presenter = (ShareLogListItemPresenter) convertView.getTag();
        }
        // The presenter receives the row position and the whole list, so it picks the row's two
        // cards itself.
        presenter.refreshView(convertView.getContext(), position, mList);
        return convertView;
    }
}
