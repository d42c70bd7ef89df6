/*
 * Turns an X-axis position into a label by truncating it to an index into the label list. Negative
 * indices give an empty label, and indices past the end repeat the last label.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * ValueFormatter for activity detail combined chart x axis label.
 */
public class ActivityCombinedChartXValueFormatter implements IAxisValueFormatter {
    private final List<String> mDataList;

    public ActivityCombinedChartXValueFormatter(List<String> data) {
        this.mDataList = data;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
    	String displayText;
    	// The cast truncates toward zero, so -0.5 becomes 0 and shows the first label.
    	int index = (int)value;
    	if (index < 0) {
            displayText = "";
        } else if (index < mDataList.size()) {
			displayText = mDataList.get(index);
        } else {
            // For example, with 7 labels, index 9 shows the label at 6; this needs a non-empty
            // list.
            displayText = mDataList.get(mDataList.size() - 1);
        }
        return displayText;
    }

	@Override
	public int getDecimalDigits() {
		return 0;
	}
}
