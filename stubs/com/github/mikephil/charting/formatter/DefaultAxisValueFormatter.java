/* Stand-in for MPAndroidChart's DefaultAxisValueFormatter: axis labels with a fixed number of decimals. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Locale;

public class DefaultAxisValueFormatter implements IAxisValueFormatter {
    private final int mDigits;

    public DefaultAxisValueFormatter(int digits) {
        mDigits = digits;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // No grouping here, unlike the library's DecimalFormat with thousands separators.
        return String.format(Locale.US, "%." + mDigits + "f", value);
    }

    @Override
    public int getDecimalDigits() {
        return mDigits;
    }
}
