/*
 * Holds the constants shared by the activity charts: display modes, draw order, scale
 * coefficients, colors, line widths and the scatter symbol types with their asset names. The
 * symbol type values double as indices into SYMBOL_RESOURCE_IDS, and the scatter shape renderer
 * relies on that mapping.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity;

import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;

public class ActivityContents {
	public static final int DISPLAY_TYPE_DAY = 1;
	public static final int DISPLAY_TYPE_WEEK = 2;
	public static final int DISPLAY_TYPE_MONTH = 3;

	public static final int COMBINED_GRAPH_NUM = 10;

	/**
	 * Used by ActivityCombinedChartPresenter.initialize; later entries are drawn on top.
	 */
	public static final CombinedChart.DrawOrder[] CHART_ORDERS = {CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER};

	public static final int MIN_YEAR = 2000;
	public static final int MAX_YEAR = 2099;
	public static final float GRAPH_MAX_COEFFICIENT_LEFT = 1.6f;
	public static final float GRAPH_DRAW_MAX_COEFFICIENT_LEFT = 1.2f;
	public static final float GRAPH_MAX_COEFFICIENT_RIGHT = 1.6f;

	public static final int[] BAR_COLORS = {
			Color.rgb(50, 50, 50),
			Color.rgb(112, 112, 112),
			Color.rgb(142, 161, 22),
			Color.rgb(178, 199, 40),
			Color.rgb(213, 242, 48)
	};

	public static final float Y_LINE_WIDTH = 0f;
	public static final float X_LINE_WIDTH = 1f;
	public static final float VALUE_FACTOR = 0.1f;
	public static final float SYMBOL_FACTOR = 0.24f;
	/**
	 * The scatter shape renderer divides each icon's width and height by this, so icons are drawn
	 * at two thirds of their bitmap size.
	 */
	public static final float IMAGE_FACTOR = 1.5f;

	public static final int STEP_COUNT_TYPE_NUM = 5;
	/**
	 * Values 0 to 4 index SYMBOL_RESOURCE_IDS in this exact order, so reordering either list swaps
	 * the icons.
	 */
	public static final int SYMBOL_TYPE_INTERVAL = 0;
	public static final int SYMBOL_TYPE_STOPWATCH = 1;
	public static final int SYMBOL_TYPE_INTERVAL_AND_STOPWATCH = 2;
	public static final int SYMBOL_TYPE_CALORIE = 3;
	public static final int SYMBOL_TYPE_CALORIE_LINE = 4;

	/**
	 * These are asset paths passed to ObbUtil.getBitmapFromPath, not Android resource IDs.
	 */
	static final String[] SYMBOL_RESOURCE_IDS = {
			"qx_sa8_icon_interval_black.png",
			"qx_sa8_icon_stopwatch_black.png",
			"qx_sa8_icon_inter_watch_black.png",
			"qx_sa8_calender_kaldot.png",
			"qx_sa8_calender_kaldotline.png"
	};

	public static final int CALORIE_COMBINED_LINE_COLOR = Color.rgb(209, 209, 209);
	public static final int LABEL_BACKGROUND_COLOR = Color.rgb(255, 255, 255);
	public static final int X_LINE_COLOR = Color.rgb(154, 154, 156);
	/**
	 * The alpha is 0, so lines drawn in this color are fully transparent.
	 */
	public static final int Y_LINE_COLOR = Color.argb(0, 154, 154, 156);
	public static final int CALORIE_VALUE_TEXT_COLOR = Color.rgb(26, 26, 26);
}
