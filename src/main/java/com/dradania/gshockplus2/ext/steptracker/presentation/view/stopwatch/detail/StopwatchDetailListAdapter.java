/*
 * An adapter for the lap and split rows of one stopwatch record, with optional differences from a
 * target time. It keeps its own list of DisplayItem objects and caches a
 * StopwatchDetailListItemPresenter in each row view's tag. The display type mType picks the flag
 * given to refreshView: 0 gives false, 1 gives true, and any other value skips rebinding.
 * changeType switches that mode and redraws without replacing the data.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.detail.StopwatchDetailListItemPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ストップウォッチ詳細リストアダプタ
 */
public class StopwatchDetailListAdapter extends BaseAdapter {

    /**
     * リスト用表示アイテム。
     */
    public static class DisplayItem {
        public String number;
        public String lap;
        public String split;
        public String differenceLap;
        public String differenceSplit;
        /**
         * Both constructors set best and worst to false, so any row marked best or worst is marked
         * after construction.
         */
        public boolean best;
        public boolean worst;

        /**
         * This constructor leaves every string null, so a row built this way has no text to show.
         */
        public DisplayItem() {
            number = null;
            lap = null;
            split = null;
            differenceLap = null;
            differenceSplit = null;
            best = false;
            worst = false;
        }

        public DisplayItem(int num, int lapMs, int splitMs, int targetLapMs, int targetSplitMs) {
            // The row number is 1-based and padded to at least three digits: num 0 gives "001",
            // and num 999 gives "1000".
            number = String.format(Locale.US, "%03d", num + 1);
            lap = DataConverter.getStopwatchString(lapMs, false);
            split = DataConverter.getStopwatchString(splitMs, false);
            // A target of zero or less means no target. Both differences become "" even if
            // targetSplitMs is set, because only the lap target is checked.
            if (targetLapMs <= 0) {
                differenceLap = "";
                differenceSplit = "";
            } else {
                //差は正の可能性も負の可能性もあるので +- つける
                differenceLap = DataConverter.getStopwatchString(lapMs - targetLapMs, true) + DataConverter.getStopwatchTargetTimeString(targetLapMs);
                // The split difference uses targetSplitMs as given. If it is 0 while the lap
                // target is positive, the difference equals splitMs, for example splitMs 120000
                // gives 120000.
                differenceSplit = DataConverter.getStopwatchString(splitMs - targetSplitMs, true) + DataConverter.getStopwatchTargetTimeString(targetSplitMs);
            }

            best = false;
            worst = false;
        }
    }

    /**
     * ストップウォッチ詳細リスト表示用DisplayItemリスト
     */
    private List<DisplayItem> mList = new ArrayList<>();

    /** 表示タイプ */
    private int mType = 0;

    /**
     * コンストラクタ
     * @param list リストアイテム
     * @param type タイプ
     */
    public StopwatchDetailListAdapter(List<DisplayItem> list, int type) {
        // The list is copied into the adapter's own ArrayList, while the DisplayItem objects
        // remain shared with the caller.
        mList.addAll(list);
        mType = type;
    }

    /**
     * リストのセットを行う。
     * @param list リストアイテム
     * @param type タイプ
     */
    public void set(List<DisplayItem> list, int type) {
        mList.clear();
        mList.addAll(list);
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * 表示タイプの変更を行う。
     */
    public void changeType(int type) {
        // Only the mode changes, and notifyDataSetChanged() makes the visible rows call getView
        // again with the new type.
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * リスト要素数を返す。
     *
     * @return リスト数
     */
    @Override public int getCount() { return mList.size(); }

    /**
     * アイテムを返す。
     *
     * @param position リストの位置
     * @return アイテム
     */
    @Override public Object getItem(int position) { return mList.get(position); }

    /**
     * アイテムIDを返す。
     *
     * @param position リストの位置
     * @return アイテムID
     */
    @Override public long getItemId(int position) { return 0; }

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
        StopwatchDetailListItemPresenter presenter;
        View rowView = null;

        if (convertView == null) {

            // リストViewをインフレーション
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            rowView = inflater.inflate(R.layout.stw_view_stopwatch_detail_list_item, parent, false);

            //プレゼンタの生成
            presenter = new StopwatchDetailListItemPresenter(rowView);
            // The presenter is created once per inflated row and reused for as long as the
            // ListView recycles that view.
            rowView.setTag(presenter);

        } else {
            //再利用
            rowView = convertView;
            // The cast relies on every recycled view having come from this adapter, with the
            // presenter stored in its tag.
            presenter = (StopwatchDetailListItemPresenter) rowView.getTag();
        }

        //アダプタからデータを取り出す
        DisplayItem item = mList.get(position);

        //取り出したデータからViewを再設定
        switch(mType){
            case 0:
                presenter.refreshView(item, false);
                break;

            case 1:
                presenter.refreshView(item, true);
                break;

            // Any other type skips refreshView, so a new row shows its inflated defaults and a
            // recycled row keeps what it showed last.
            default:
                break;
        }

        return rowView;
    }

}
