/*
 * A BaseAdapter that feeds a ListView of stopwatch detail rows, each with a delete checkbox. It
 * keeps its own list of DisplayItem objects, and each row view caches an
 * EditStopwatchDetailListItemPresenter in its tag, which is rebound to the item at the requested
 * position. Checkbox changes come back through onCheckedChanged, which finds the DisplayItem from
 * the button's tag and records its check flag. removeCheckedItems then asks the presenter's static
 * helper to remove the checked entries from that same list.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail.EditStopwatchDetailListItemPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ストップウォッチ詳細リスト編集アダプタ
 */
public class EditStopwatchDetailListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    /**
     * リスト用表示アイテム。
     */
    public static class DisplayItem {
        /**
         * The entity ties each row back to its stored detail record, while the string fields are
         * used only for display.
         */
        public StopWatchDetailEntity entity;    /* ストップウォッチ詳細Entity */
        public String number;   /* 番号(3桁表示) */
        public String lap;      /* ラップ時間文字列 */
        public String split;    /* スプリット時間文字列 */
        public boolean check;   /* 削除対象のチェックBOX */

        /**
         * This constructor leaves every display string null and unchecked, so it carries only the
         * entity.
         */
        public DisplayItem(StopWatchDetailEntity entity){
            this.entity = entity;
            number = null;
            lap = null;
            split = null;
            check = false;
        }

        public DisplayItem(StopWatchDetailEntity entity, int num, int lapMs, int splitMs){
            this.entity = entity;
            // The row number is 1-based and padded to at least three digits: num 0 gives "001",
            // num 41 gives "042", and num 999 gives "1000".
            number = String.format(Locale.US, "%03d", num + 1);
            // Lap and split are formatted with the sign flag set to false, unlike the signed
            // differences in StopwatchDetailListAdapter.
            lap = DataConverter.getStopwatchString(lapMs, false);
            split = DataConverter.getStopwatchString(splitMs, false);
            check = false;
        }
    }

    /**
     * ストップウォッチ詳細リスト表示用DisplayItemリスト
     */
    private List<DisplayItem> mList = new ArrayList<>();

    /**
     * コンストラクタ
     * @param list リストアイテム
     */
    public EditStopwatchDetailListAdapter(List<DisplayItem> list) {
        // The adapter keeps its own ArrayList, but the DisplayItem objects are shared with the
        // caller, so check flags set here are visible through the caller's items as well.
        mList.addAll(list);
    }

    /**
     * リストのセットを行う。
     * @param list リストアイテム
     */
    public void set(List<DisplayItem> list) {
        // The contents are replaced in place and then notifyDataSetChanged() is called, so the
        // ListView redraws with the new rows.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * リスト要素数を返す。
     *
     * @return リスト数
     */
    @Override
    public int getCount() { return mList.size(); }

    /**
     * アイテムを返す。
     *
     * @param position リストの位置
     * @return アイテム
     */
    @Override
    public Object getItem(int position) { return mList.get(position); }

    /**
     * アイテムIDを返す。
     *
     * @param position リストの位置
     * @return アイテムID
     */
    @Override
    public long getItemId(int position) { return 0; }

    /**
     * View（行）を返す。
     *
     * @param position リストの位置
     * @param convertView 再利用されるView
     * @param parent ListView
     * @return アイテム
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EditStopwatchDetailListItemPresenter presenter;
        View rowView = null;

        // A new row is inflated against the parent without being attached to it, and its presenter
        // is created once and cached in the view's tag.
        if (convertView == null) {

            // リストViewをインフレーション
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.stw_view_edit_stopwatch_detail_list_item, parent, false);

            //プレゼンタの生成
            presenter = new EditStopwatchDetailListItemPresenter(rowView, this);
            rowView.setTag(presenter);

        } else {
            //再利用
            rowView = convertView;
            // The cast relies on every recycled view having come from this adapter, with the
            // presenter stored in its tag.
            presenter = (EditStopwatchDetailListItemPresenter) rowView.getTag();
        }

        //アダプタからデータを取り出す
        DisplayItem item = mList.get(position);

        //取り出したデータからViewを再設定
        presenter.refreshView(item, this);

        // Every call rebinds the row, including recycled ones, so content from an earlier position
        // is overwritten before the view is returned.
        return rowView;
    }

    /**
     * 選択されたアイテムの削除処理を行う。
     */
    public void removeCheckedItems() {

        // 削除されたデータがあれば、Viewを更新
        if (EditStopwatchDetailListItemPresenter.removeCheckedItems(mList)) {
            // Rows are removed from mList in place by the helper, and the view is refreshed only
            // when that helper reports that something was removed.
            notifyDataSetChanged();
        }
    }

    /**
     * チェックBOXのチェック状態が変更された時のイベント。
     * @param buttonView チェックBOX
     * @param checked チェック
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

        // Tagからアイテムを取得
        Object tag = buttonView.getTag();
        // A null tag or any tag that is not a DisplayItem is ignored, so the change is not
        // recorded.
        if (!(tag instanceof DisplayItem)) {
            return;
        }

        // チェック状態を更新
        ((DisplayItem)tag).check = checked;
    }
}
