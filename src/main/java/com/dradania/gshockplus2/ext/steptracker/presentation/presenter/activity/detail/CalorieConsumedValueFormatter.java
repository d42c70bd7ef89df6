/*
 * Adds no behaviour of its own to ActivityCombinedChartYValueFormatter and passes its string list
 * unchanged to that class's constructor.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityCombinedChartYValueFormatter;

import java.util.List;

public class CalorieConsumedValueFormatter extends ActivityCombinedChartYValueFormatter {
    public CalorieConsumedValueFormatter(List<String> list) {
        super(list);
    }
}
