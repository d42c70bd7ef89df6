/*
 * Binds one row of the read-only lap history list. The constructor finds the number, lap-or-split,
 * difference and label views once. refreshView then shows either the split or the lap value, each
 * with its matching difference, depending on the flag passed in. It also marks a best or worst row
 * with a label image and a selected state on the number, the lap or split area, and the
 * difference.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail;

import android.view.View;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail.StopwatchDetailListAdapter;

public class StopwatchDetailListItemPresenter {

    private final TextView mNumberView;
    private final TextView mLapSplitView;
    private final TextView mDifferenceView;
    private final ObbImageView mLabelView;
    private final View mLapSplitViewArea;


    public StopwatchDetailListItemPresenter(View itemView) {

        // 番号
        mNumberView = itemView.findViewById(R.id.stw_fragment_stopwatch_detail_list_item_no);
        FontUtil.setFont(mNumberView, 4);

        // Lap or Split
        mLapSplitViewArea = itemView.findViewById(R.id.stw_fragment_stopwatch_detail_list_item_lap_split_area);
        mLapSplitView = itemView.findViewById(R.id.stw_fragment_stopwatch_detail_list_item_lap_split);
        FontUtil.setFont(mLapSplitView, 4);

        // Difference
        mDifferenceView = itemView.findViewById(R.id.stw_fragment_stopwatch_detail_list_item_difference);
        FontUtil.setFont(mDifferenceView, 5);

        // Label
        mLabelView = itemView.findViewById(R.id.stw_fragment_stopwatch_detail_list_item_label);

        // An empty listener still makes the row clickable, so a tap is taken by the row but has no
        // effect.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //　何もなし
            }
        });

    }

    public void refreshView(StopwatchDetailListAdapter.DisplayItem item, boolean split) {

        mNumberView.setText(item.number);

        // The same views show either mode. When split is true, the split value and the split
        // difference are shown together; otherwise the lap value and the lap difference are shown.
        if (split) {
            mLapSplitView.setText(String.valueOf(item.split));
            mDifferenceView.setText(item.differenceSplit);
        } else {
            mLapSplitView.setText(String.valueOf(item.lap));
            mDifferenceView.setText(item.differenceLap);
        }

        // The best check runs first, so an item flagged both best and worst is shown as best.
        if (item.best) {
            mLabelView.setImgFile("qx_sa8_stopwatchlog_best2.png");
            mLabelView.setVisibility(View.VISIBLE);
            mNumberView.setSelected(true);
            mLapSplitViewArea.setSelected(true);
            mDifferenceView.setSelected(true);
        } else if (item.worst) {
            mLabelView.setImgFile("qx_sa8_stopwatchlog_worst2.png");
            mLabelView.setVisibility(View.VISIBLE);
            mNumberView.setSelected(true);
            mLapSplitViewArea.setSelected(true);
            mDifferenceView.setSelected(true);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so row layouts line up with and
            // without a label. The selected state is cleared here so a reused row does not keep a
            // previous item's highlight.
            mLabelView.setVisibility(View.INVISIBLE);
            mNumberView.setSelected(false);
            mLapSplitViewArea.setSelected(false);
            mDifferenceView.setSelected(false);
        }
    }

}
