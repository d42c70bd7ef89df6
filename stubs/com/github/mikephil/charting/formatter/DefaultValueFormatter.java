/* Stand-in for MPAndroidChart's DefaultValueFormatter: values with a fixed number of decimals. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class DefaultValueFormatter implements IValueFormatter {
    private final int mDigits;

    public DefaultValueFormatter(int digits) {
        mDigits = digits;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // No grouping here, unlike the library's DecimalFormat with thousands separators.
        return String.format(Locale.US, "%." + mDigits + "f", value);
    }
}
