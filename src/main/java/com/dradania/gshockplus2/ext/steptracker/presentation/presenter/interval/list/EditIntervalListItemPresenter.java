/*
 * Binds one row of the interval edit list. It looks up the row's views once, then fills them from
 * an EditIntervalEntity on each refreshView. The checkbox carries the presenter as its tag and the
 * sort icon carries the row position. This lets the static handlers onCheckedChanged and
 * onLongClick get back to the row's data or position from the view alone. Deleting or saving a
 * single entity goes straight to IntervalSettingUseCase.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.IntervalPieChartView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.EditIntervalListAdapter;

/**
 * 編集リスト画面アイテムのPresenterクラス
 *
 */
public class EditIntervalListItemPresenter {
    /**
     * Data currently bound to the row; it is null until the first refreshView and is replaced by
     * each later call.
     */
    public EditIntervalListAdapter.EditIntervalEntity mData = null;
    private final IntervalPieChartView mPieChart;
    private final TextView mTitleTextView;
    private final TextView mTimeTextView;
    private final TextView mSetCountTextView;
    private final TextView mTotalTimeTextView;
    private final View mSortView;
    private final View mSelector;
    private final CheckBox mCheckBox;
    private final View mIconShare;

    /**
     * コンストラクタ
     *
     * @param view            View
     * @param checkedListener CheckedChangeListener
     */
    public EditIntervalListItemPresenter(View view, CompoundButton.OnCheckedChangeListener checkedListener,
            View.OnLongClickListener longClickListener) {
        // The checkbox and sort icon get their listeners here, while the text views only get
        // fonts; their content is set in refreshView.
        mSelector = view.findViewById(R.id.stw_view_edit_interval_list_item_selection);

        mCheckBox = (CheckBox)view.findViewById(R.id.stw_view_edit_interval_list_select_check_box);
        // The caller's listener receives this row's checkbox changes, including those caused by
        // setChecked in refreshView.
        mCheckBox.setOnCheckedChangeListener(checkedListener);

        mPieChart = (IntervalPieChartView)view.findViewById(R.id.stw_view_edit_interval_list_item_pie_chart);

        mTitleTextView = (TextView)view.findViewById(R.id.stw_view_edit_interval_list_item_title);

        mTimeTextView = (TextView)view.findViewById(R.id.stw_view_edit_interval_list_item_time);
        FontUtil.setFont(mTimeTextView, 1);

        mSetCountTextView = (TextView)view.findViewById(R.id.stw_view_edit_interval_list_item_set_count);
        FontUtil.setFont(mSetCountTextView, 1);

        View unit = view.findViewById(R.id.stw_view_edit_interval_list_item_set_count_unit);
        FontUtil.setFont(unit, 1);

        View label = view.findViewById(R.id.stw_view_edit_interval_list_item_total_label);
        FontUtil.setFont(label, 1);

        mTotalTimeTextView = (TextView)view.findViewById(R.id.stw_view_edit_interval_list_item_total_time);
        FontUtil.setFont(mTotalTimeTextView, 5);

        mIconShare = view.findViewById(R.id.stw_view_edit_interval_list_item_icon_share);

        mSortView = view.findViewById(R.id.stw_view_edit_interval_list_item_icon_sort);
        // A long press on the sort icon goes to the caller's listener, which can pass it on to
        // onLongClick.
        mSortView.setOnLongClickListener(longClickListener);
    }

    /**
     * 画面用の情報設定
     *
     * @param position position
     * @param data     EditIntervalEntity
     */
    public void refreshView(int position, EditIntervalListAdapter.EditIntervalEntity data) {
        // エンティティ取得
        IntervalEntity entity = data.getEntity();
        //保持
        this.mData = data;
        //背景表示設定
        mSelector.setSelected(false);

        // データ設定
        mPieChart.setIntervalData(entity.getItem1Id(),
                entity.getItem2Id(),
                entity.getItem3Id(),
                entity.getItem4Id(),
                entity.getItem5Id(),
                DataConverter.getTime(entity.getItem1Val()),
                DataConverter.getTime(entity.getItem2Val()),
                DataConverter.getTime(entity.getItem3Val()),
                DataConverter.getTime(entity.getItem4Val()),
                DataConverter.getTime(entity.getItem5Val()));
        // The pie chart above pairs each of the five item ids with its value converted by
        // DataConverter.getTime. The text views show the entity's own strings, with the set count
        // turned into text.
        mTitleTextView.setText(entity.getTitle());
        mTimeTextView.setText(entity.getTotalTime());
        mSetCountTextView.setText(String.valueOf(entity.getSetCount()));
        mTotalTimeTextView.setText(entity.getGrossTime());

        // 共有アイコン表示設定
        if (entity.isCardFlag()) {
            mIconShare.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift between shared
            // and unshared items. Both branches set the state, so an earlier bound item leaves
            // nothing behind.
            mIconShare.setVisibility(View.INVISIBLE);
        }

        // チェックボックス設定
        mCheckBox.setTag(this);
        // mData was replaced at the top of this method and the tag was set just above. So when
        // setChecked fires the checked listener, the listener already finds the new data through
        // the tag.
        if (data.isChecked()) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }

        // Stores the position that onLongClick reads back as an Integer, so refreshView must run
        // before the icon is long-pressed.
        mSortView.setTag(position);
    }

    /**
     * チェックボックス変更イベント
     *
     * @param button    CheckBox
     * @param isChecked 状態
     */
    public static void onCheckedChanged(View button, boolean isChecked) {
        // A view whose tag is not a presenter is ignored.
        Object tag = button.getTag();
        // The checked state is stored unless the entity's send-data flag is set and the box is
        // being unchecked. In that case the stored state stays as it was, while the checkbox
        // itself shows unchecked.
        if ((tag instanceof EditIntervalListItemPresenter)) {
            // 転送済みの場合はfalseのみ受け付ける
            if (isChecked || !(((EditIntervalListItemPresenter)tag).mData.getEntity().isSendDataFlag())){
                ((EditIntervalListItemPresenter)tag).mData.setChecked(isChecked);
            }
        }
    }

    /**
     * 移動開始
     *
     * @param view     View
     * @param listener EditIntervalListAdapter.ItemLongClickListener
     */
    public static void onLongClick(View view, EditIntervalListAdapter.ItemLongClickListener listener) {
        // Only the sort icon starts a drag; the row position comes from the tag set in
        // refreshView.
        if (view.getId() == R.id.stw_view_edit_interval_list_item_icon_sort) {
            startDrag((Integer)view.getTag(), listener);
        }
    }

    /**
     * 移動開始
     *
     * @param position position
     * @param listener EditIntervalListAdapter.ItemLongClickListener
     */
    private static void startDrag(int position, EditIntervalListAdapter.ItemLongClickListener listener) {
        // The listener receives the row position; the list presenter, for example, starts dragging
        // that row.
        listener.onItemLongClick(position);
    }

    /**
     * リスト情報の削除
     *
     * @param interval IntervalEntity
     * @return 結果
     */
    public static boolean removeIntervalData(IntervalEntity interval) {
        // Returns the use case's result for deleting the given entity.
        return IntervalSettingUseCase.removeIntervalData(interval);
    }


    /**
     * リスト情報の更新
     *
     * @param interval IntervalEntity
     * @return 結果
     */
    public static boolean changeIntervalData(IntervalEntity interval) {
        // Saves the entity through IntervalSettingUseCase.setIntervalData and returns its result.
        return IntervalSettingUseCase.setIntervalData(interval);
    }
}
