/*
 * Supplies the text drawn on chart entries by looking up each entry's X position in a list of
 * prebuilt strings, ignoring the numeric value. Positions outside the list get an empty string.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * グラフ内の表示値フォーマッタ(View)
 */
public class ActivityCombinedChartYValueFormatter implements IValueFormatter {

    private final List<String> mDisplayList;

    /**
     * コンストラクタ.
     *
     * @param list  ラベルリスト
     */
    public ActivityCombinedChartYValueFormatter(List<String> list) {
        mDisplayList = list;
    }

    /**
     * 表示文字列を取得.
     *
     * @param value                     値
     * @param entry                     データセット
     * @param dataSetIndex              データインデックス
     * @param viewPortHandler
     * @return データ表示部分の文字列
     */
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // X位置がリストの範囲内の場合のみラベルを返す
        if(0 <= entry.getX() && (int) entry.getX() < mDisplayList.size()) {
            // The lower bound is tested on the float and the upper bound on the truncated int.
            // With 3 labels, X 2.7 gives index 2, while X -0.3 fails the first test and yields an
            // empty string.
            return mDisplayList.get((int) entry.getX());
        }
        return "";
    }

}
