/*
 * Formats chart Y-axis labels as whole numbers, and blanks every label above 120% of the limit
 * given at construction.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class ActivityCombinedChartYAxisFormatter implements IAxisValueFormatter {
    private final float mLimit;

    public ActivityCombinedChartYAxisFormatter(float limit) {
        mLimit = limit;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // With a limit of 100, a value of 120 shows "120" and 125 shows nothing; the int cast
        // truncates, so 59.9 shows "59".
        return (value <= mLimit * 1.2f) ? String.valueOf((int) value) : "";
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
