/*
 * Formats the left Y-axis labels of the activity chart as whole numbers. Any label above 1.4 times
 * the limit given at construction is left blank, which matches the axis maximum set in
 * ActivityDetailItemBasePresenter.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * グラフの目盛りに表示するテキストのフォーマッター
 *
 */
public class ActivityCombinedChartYAxisFormatter implements IAxisValueFormatter {

    /**
     *表示最大値
     */
    private final float mLimit;

    /**
     * コンストラクタ
     *
     * @param limit プロットデータの最大値
     */
    public ActivityCombinedChartYAxisFormatter(float limit) {
        super();
        mLimit = limit;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The cast truncates toward zero, so 12.9 shows as 12; with a limit of 500, a label at 701
        // returns an empty string.
        return value <= (mLimit * 1.4f) ? String.valueOf((int) value) : "";
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
