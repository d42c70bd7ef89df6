/*
 * Sets up a combined chart as a fixed, non-interactive display. All gesture and selection
 * listeners, touch, drag, scale and pinch zoom are switched off, and the description and legend
 * are hidden. Only the left Y axis is shown, and both axes get themed colors and fonts. The X-axis
 * labels sit at the bottom, and the background is transparent. The draw order from
 * ActivityContents paints bars first, then lines, then scatter symbols on top.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity;

import android.content.Context;
import android.graphics.Color;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;

/**
 * Presenter for activity detail combined chart.
 */
public class ActivityCombinedChartPresenter {

	/**
	 * Holds no state and sets no data, so it only styles the chart passed in; data, formatters and
	 * axis ranges are applied elsewhere.
	 */
	public static void initialize(Context context, CombinedChart combinedChart) {
		//Setting
		combinedChart.setOnChartGestureListener(null);
		combinedChart.setOnChartValueSelectedListener(null);
		combinedChart.setTouchEnabled(false);
		combinedChart.setDragEnabled(false);
		combinedChart.setScaleEnabled(false);
		combinedChart.setPinchZoom(false);
		combinedChart.getDescription().setEnabled(false);
		combinedChart.getDescription().setText("");
		combinedChart.getLegend().setEnabled(false);
		//Axis
		combinedChart.getAxisLeft().setEnabled(true);
		combinedChart.getAxisLeft().setTextSize(8);
		combinedChart.getAxisLeft().setTextColor(context.getResources().getColor(R.color.stw_activity_detail_common_chart_step_text_color));
		combinedChart.getAxisLeft().setTypeface(FontUtil.getFont(context, 4));
		combinedChart.getAxisRight().setEnabled(false);
		combinedChart.getXAxis().setTextColor(context.getResources().getColor(R.color.stw_activity_detail_common_chart_day_time_text_color));
		combinedChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		combinedChart.getXAxis().setTypeface(FontUtil.getFont(context, 4));
		combinedChart.setBackgroundColor(Color.TRANSPARENT);
		combinedChart.setDrawGridBackground(false);
		combinedChart.setDrawBarShadow(false);
		combinedChart.setHighlightFullBarEnabled(false);
		// Each entry is drawn over the ones before it, so the BAR, LINE, SCATTER order keeps the
		// symbols visible above the bars and lines.
		combinedChart.setDrawOrder(ActivityContents.CHART_ORDERS);
	}
}
