/*
 * Maps X-axis values to labels by using the value, truncated to an int, as an index into the
 * supplied string list.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * X軸ラベルフォーマッタ(View)
 */
public class ActivityCombinedChartXValueFormatter implements IAxisValueFormatter {

    private final List<String> mDataList;

    /**
     * コンストラクタ.
     *
     * @param list  日時リスト
     */
    public ActivityCombinedChartXValueFormatter(List<String> list) {
        mDataList = list;
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }

    /**
     * X軸ラベルを取得.
     * 範囲外の場合は末尾のラベルを返す
     *
     * @param value     値
     * @param axis
     * @return ラベル文字列
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String label = "";

        // The cast truncates toward zero, so -0.5 becomes 0 and gets the first label; only values
        // of -1 or less give an empty label.
        int index = (int) value;
        if (index < 0) {
            label = "";
        } else if (index < mDataList.size()) {
            label = mDataList.get(index);
        } else {
            // Past the end, the last label repeats: value 30 with 24 labels gives index 23. This
            // branch needs a non-empty list.
            label = mDataList.get(mDataList.size() - 1);
        }

      return label;
    }

}
