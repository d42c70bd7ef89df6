/*
 * Calorie-line label formatter that takes a list of labels and adds nothing of its own to
 * ActivityCombinedChartYValueFormatter.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.ActivityCombinedChartYValueFormatter;

import java.util.List;

public class CalorieConsumedValueFormatter extends ActivityCombinedChartYValueFormatter {
    public CalorieConsumedValueFormatter(List<String> param) {
        super(param);
    }
}
