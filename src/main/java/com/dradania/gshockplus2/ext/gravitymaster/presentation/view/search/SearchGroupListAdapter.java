/*
 * Adapts the shared group-list rows for search results: each row's touch layer opens that group's
 * detail through the presenter, passing the row's group id, and a quick-click check keeps rapid
 * repeated taps from opening it more than once.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupListRowModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.GroupListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.BaseGroupListAdapter;

/**
 * 検索結果一覧画面用のアダプタークラス
 */
public class SearchGroupListAdapter extends BaseGroupListAdapter {
    public SearchGroupListAdapter(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    protected void bindViewHolder(final GroupListRowModel model, int position, final ItemViewHolder holder) {
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is final so that the listener keeps the row this holder was bound
                // with.
                if (QuickClickChecker.isQuickClick()) return;
                GroupListPresenter.goDetail(mContext, model.getGroupId());
            }
        });
    }
}
