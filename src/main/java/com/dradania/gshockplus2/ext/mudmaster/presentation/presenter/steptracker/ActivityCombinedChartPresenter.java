/*
 * Sets up the fixed, data-independent look of a step-tracker CombinedChart in one stateless static
 * call: gesture and value-selection listeners are detached, touch interaction is switched off, the
 * description, legend and right axis are hidden, the left and bottom axes take their text colors
 * from resources, and the bar, line and scatter layers are stacked in the order given by
 * ActivityContents.CHART_ORDERS.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker;

import android.content.Context;
import android.graphics.Color;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;

/**
 * アクティビティグラフ(Presenter).
 */
public class ActivityCombinedChartPresenter {

    /**
     * グラフの初期化処理(固定部分).
     *
     * @param context   コンテキスト
     * @param mChart    アクティビティグラフ
     */
    public static void initialize(Context context, CombinedChart mChart) {
        // 不要なリスナーをnullにする
        mChart.setOnChartGestureListener(null);
        mChart.setOnChartValueSelectedListener(null);
        // Touch操作を制限する
        mChart.setTouchEnabled(false);
        // With touch off, the listeners cleared above cannot fire anyway; these calls also keep
        // the chart at its initial position and scale.
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        // 説明表示を消す
        mChart.getDescription().setEnabled(false);
        mChart.getDescription().setText("");
        // 凡例を消す
        mChart.getLegend().setEnabled(false);
        // 左軸を表示する
        mChart.getAxisLeft().setEnabled(true);
        mChart.getAxisLeft().setTextSize(8.0f);
        mChart.getAxisLeft().setTextColor(context.getResources().getColor(R.color.mdw_activity_detail_common_chart_step_text_color));
        // 右軸を非表示にする
        mChart.getAxisRight().setEnabled(false);
        // 横軸設定
        mChart.getXAxis().setTextColor(context.getResources().getColor(R.color.mdw_activity_detail_common_chart_day_time_text_color));
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.setBackgroundColor(Color.TRANSPARENT);
        mChart.setDrawGridBackground(false);
        // バーの影を消す
        mChart.setDrawBarShadow(false);
        // Highlighting on stacked bars would pick a single stack entry rather than the whole bar,
        // although no highlight can come from touch here.
        mChart.setHighlightFullBarEnabled(false);
        // 複合要素そのものの描画順
        mChart.setDrawOrder(ActivityContents.CHART_ORDERS);
    }

}
