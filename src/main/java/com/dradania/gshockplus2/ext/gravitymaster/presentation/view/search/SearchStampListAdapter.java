/*
 * Narrows the shared stamp list adapter for search results. The only added behaviour is what a tap
 * on a row does: it opens that stamp's detail screen.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.BaseStampListAdapter;

public class SearchStampListAdapter extends BaseStampListAdapter {
    public SearchStampListAdapter(Context context, ViewGroup recyclerView) {
        super(context, recyclerView);
    }

    /**
     * 親からのサブクラスでオーバーライドします。
     *
     * @param model    モデル
     * @param position index
     * @param holder   holder
     */
    @Override
    protected void bindViewHolder(final MissionStampModel model, int position, BaseStampListAdapter.ItemViewHolder holder) {
        // The listener is set on every bind, so a reused holder opens the model bound last. Taps
        // that QuickClickChecker reports as too quick are dropped.
        holder.mTouchLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (QuickClickChecker.isQuickClick()) {
                    return;
                }
                StampListPresenter.goDetail(mContext, model.getStampId());
            }
        });
    }


}
