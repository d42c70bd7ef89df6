/*
 * Formats the Y-axis labels of an altitude line chart as whole numbers followed by a unit suffix
 * that is fixed when the formatter is built. For example, with the unit "m", 123.6 becomes "124m".
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.linechart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 高度折线图,Y轴Formatter方法<br>
 */
public class AltitudeChartYAxisFormatter implements IAxisValueFormatter {

    /**
     * This pattern has no fraction digits, so the formatter prints every value as a whole number.
     */
    private static final String LABEL_PATTERN = "########0";
    private final String unitStr;
    private DecimalFormat mFormat;

    public AltitudeChartYAxisFormatter(String unit) {
        unitStr = unit;
        this.mFormat = new DecimalFormat(LABEL_PATTERN);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The unit is appended with no space between it and the number.
        return mFormat.format(value) + unitStr;
    }

    @Override
    public int getDecimalDigits() {
        return 1;
    }
}
