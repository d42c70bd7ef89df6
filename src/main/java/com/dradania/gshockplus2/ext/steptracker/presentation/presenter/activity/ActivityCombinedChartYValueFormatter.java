/*
 * Labels each chart point by looking up its entry's X index in the display list, ignoring the
 * plotted value. Entries outside the list get an empty label.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * ValueFormatter for activity detail step count combined chart point label.
 */
public class ActivityCombinedChartYValueFormatter implements IValueFormatter {
    private final List<String> mDisplayList;

    public ActivityCombinedChartYValueFormatter(List<String> displayList) {
        this.mDisplayList = displayList;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
		String displayText;
    	// An X of 2.7 reads index 2, while -0.5 fails the >= 0 test and shows nothing, unlike the
    	// X-axis formatter.
    	if (entry.getX() >= 0 && (int)entry.getX() < mDisplayList.size()) {
			displayText = mDisplayList.get((int)entry.getX());
        } else {
            displayText = "";
        }
        return displayText;
    }
}
