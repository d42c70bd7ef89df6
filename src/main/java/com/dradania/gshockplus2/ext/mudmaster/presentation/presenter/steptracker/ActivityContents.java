/*
 * Holds the shared constants for the step-tracker charts: draw order, colors, line widths, scaling
 * factors and the symbol image table. In this code, CHART_ORDERS sets the layer order,
 * SYMBOL_RESOURCE_ID together with the SYMBOL_TYPE_* indices picks the scatter images, and
 * IMAGE_FACTOR shrinks them.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker;

import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;

/**
 * アクティビティコンテンツ。
 */
public class ActivityContents {

    /**
     * 複合要素数
     */
     public static final int COMBINED_GRAPH_NUM = 10;

    /**
     * Day
     */
    public static final int DISPLAY_TYPE_DAY = 1;

    /**
     * 軸の太さ
     */
    public static final float X_LINE_WIDTH = 1.0f;
    public static final float Y_LINE_WIDTH = 0.0f;

    /**
     * 複合要素の描画順
     */
    public static final CombinedChart.DrawOrder[] CHART_ORDERS = new CombinedChart.DrawOrder[]{
            CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
    };

    /**
     * ステップ数棒グラフ基本色(塗りつぶし)
     */
    public static final int STEP_BAR_COLOR = Color.rgb(0x44, 0x44, 0x44);

    /**
     * マッスルミッションログ棒グラフ基本色(塗りつぶし)
     */
    public static final int MISSION_LOG_BAR_COLOR = Color.argb(77, 227, 11, 32);

    /**
     * カロリーグラフベース色
     */
    public static final int CALORIE_COMBINED_LINE_COLOR = Color.rgb(0xd1, 0xd1, 0xd1);

    public static final int LABEL_BACKGROUND_COLOR = Color.rgb(0xff, 0xff, 0xff);
    public static final int X_LINE_COLOR = Color.rgb(0x9a, 0x9a, 0x9c);
    /**
     * Alpha 0 makes this Y-axis line color fully transparent.
     */
    public static final int Y_LINE_COLOR = Color.argb(0, 0x9a, 0x9a, 0x9c);

    public static final int CALORIE_VALUE_TEXT_COLOR = Color.rgb(255, 255, 255);

    public static final float MIN_MISSION_LOG_BAR_HEIGHT = 10.0f;

    /**
     * Entry order must match the SYMBOL_TYPE_* indices below; the names are passed as paths to
     * ObbUtil.getBitmapFromPath.
     */
    static final String[] SYMBOL_RESOURCE_ID = {
        "qx_sd9_icon_activity.png",
        "qx_sd9_calender_kaldot.png",
        "qx_sd9_calender_kaldotline.png"};

    /**
     * Each type is one more than the one before, giving indices 0, 1 and 2 into
     * SYMBOL_RESOURCE_ID.
     */
    public static final int SYMBOL_TYPE_MISSIONLOG_FLAG = 0;
    public static final int SYMBOL_TYPE_CALORIE = SYMBOL_TYPE_MISSIONLOG_FLAG + 1;
    public static final int SYMBOL_TYPE_CALORIE_LINE = SYMBOL_TYPE_CALORIE + 1;

    public static final float SYMBOL_FACTOR = 0.2f;
    public static final float VALUE_FACTOR = 0.1f;
    public static final float GRAPH_MAX_COEFFICIENT_LEFT = 1.4f;
    public static final float GRAPH_MAX_COEFFICIENT_RIGHT = 1.6f;
    public static final float GRAPH_DRAW_MAX_COEFFICIENT_LEFT = 1.4f;
    /**
     * Symbol images are drawn at their pixel size divided by this, which is two-thirds of that
     * size.
     */
    public static final float IMAGE_FACTOR = 1.5f;
    public static final int MIN_YEAR = 2000;
    public static final int MAX_YEAR = 2037;

}
