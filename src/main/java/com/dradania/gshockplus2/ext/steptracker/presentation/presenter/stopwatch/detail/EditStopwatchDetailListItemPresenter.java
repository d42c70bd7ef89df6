/*
 * Binds one row of the editable lap list and deletes the rows the user has checked. The
 * constructor finds the checkbox and the three text views once, and routes a tap anywhere on the
 * row into a checkbox toggle. Each time the row is reused, refreshView rebinds it to a
 * DisplayItem. The static removeCheckedItems deletes each checked item from the database, then
 * from the in-memory list, and then rewrites the parent stopwatch's lap count to the number of
 * rows left.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail.EditStopwatchDetailListAdapter;

import java.util.ArrayList;
import java.util.List;

public class EditStopwatchDetailListItemPresenter {


    private final CheckBox mCheckBox;
    private final TextView mNumberView;
    private final TextView mLapView;
    private final TextView mSplitView;


    public EditStopwatchDetailListItemPresenter(View itemView, CompoundButton.OnCheckedChangeListener changeListener) {

        mCheckBox = itemView.findViewById(R.id.stw_view_edit_stopwatch_detail_list_item_check);
        mCheckBox.setOnCheckedChangeListener(changeListener);

        // No(番号)。
        mNumberView = itemView.findViewById(R.id.stw_view_edit_stopwatch_detail_list_item_no);
        FontUtil.setFont(mNumberView, 4);

        // Lap(時刻)。
        mLapView = itemView.findViewById(R.id.stw_view_edit_stopwatch_detail_list_item_lap);
        FontUtil.setFont(mLapView, 4);

        // Split(経過時刻)。
        mSplitView = itemView.findViewById(R.id.stw_view_edit_stopwatch_detail_list_item_split);
        FontUtil.setFont(mSplitView, 5);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox here fires its change listener, so a row tap and a
                // checkbox tap reach the same handler.
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        });

    }

    public void refreshView(EditStopwatchDetailListAdapter.DisplayItem item, CompoundButton.OnCheckedChangeListener listener) {

        // The listener is detached before setChecked so that restoring a reused row's state does
        // not report a change the user never made; it is reattached afterwards.
        mCheckBox.setOnCheckedChangeListener(null);
        // The tag carries the bound item, so the change listener can tell which DisplayItem a
        // checkbox event belongs to.
        mCheckBox.setTag(item);
        mCheckBox.setChecked(item.check);
        mCheckBox.setOnCheckedChangeListener(listener);

        mNumberView.setText(item.number);
        mLapView.setText(item.lap);
        mSplitView.setText(item.split);

    }

    /**
     * Returns true only if at least one item was checked. The list is modified in place. With
     * nothing checked, no database call is made.
     */
    public static boolean removeCheckedItems(List<EditStopwatchDetailListAdapter.DisplayItem> items) {

        List<Integer> removeCandidateIndex = new ArrayList<>();     // 削除候補のインデックス（降順）。
        int stopwatchId = -1;                                       // ストップウォッチID。
        boolean removed = false;                                    // true=削除レコードあり。

        for (int i = 0; i < items.size(); i++) {

            EditStopwatchDetailListAdapter.DisplayItem currentItem = items.get(i);

            if (currentItem.check) {
                // 削除対象の場合のみDBから削除する。
                stopwatchId = currentItem.entity.getStopwatchId();
                StopWatchUseCase.deleteStopwatchDetailData(currentItem.entity);

                // DBから削除したストップウォッチ詳細データのインデックスを保持。
                // （降順になるようにインデックス0の位置に追加する）
                removeCandidateIndex.add(0, i);
            }

        }

        // リストから削除対象のストップウォッチ詳細データを削除する。
        if (removeCandidateIndex.size() > 0) {

            for (Integer index : removeCandidateIndex) {
                // Removing the highest index first keeps the lower indices valid. If 1 were
                // removed before 3, the old item 3 would have shifted to 2. Calling intValue
                // selects remove(int) rather than remove(Object).
                items.remove(index.intValue());
            }

            removed = true;
        }

        // ストップウォッチデータのLAP数を更新する。
        if (stopwatchId >= 0) {

            StopWatchEntity stopwatchEnitity = StopWatchUseCase.getStopwatchData(stopwatchId);
            stopwatchEnitity.setLapCount(items.size());
            StopWatchUseCase.setStopwatchData(stopwatchEnitity);

        }

        return removed;
    }


}
