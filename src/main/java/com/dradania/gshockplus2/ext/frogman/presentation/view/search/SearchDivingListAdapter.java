/*
 * Makes each row of a diving-log search result open that log's detail through
 * DivingListPresenter.goDetail when its touch layer is tapped; only this click handling is set
 * here.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingLogModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.divinglist.DivingListPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.list.BaseDivingListAdapter;

public class SearchDivingListAdapter extends BaseDivingListAdapter {
    public SearchDivingListAdapter(final Context context,
                                  final ViewGroup parent) {
        super(context, parent);

    }
    /**
     * Each bind replaces the touch layer's listener, so a recycled holder opens the log it
     * currently shows. Quick repeat taps are ignored.
     */
    @Override
    protected void bindViewHolder(final DivingLogModel model, final int position,
                                  final ItemViewHolder holder) {
        holder.mTouchLayer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (QuickClickChecker.isQuickClick()) {
                            return;
                        }
                        DivingListPresenter.goDetail(mContext, model);
                    }
                });

    }

}
