/*
 * Base RecyclerView view holder for activity detail list items, holding the chart-building steps
 * its subclasses share. initialize sets up the hourly X axis. The generate methods build three
 * layers of a combined chart: step and mission-log bars on the left axis, a calorie line with
 * value text on the right axis, and symbol scatter sets, also on the right axis. Building the bar
 * and line data also sets the left and right axis ranges as a side effect. Scatter renderers are
 * created lazily, kept per holder, and released by recycle; subclasses decide the X-axis ends and
 * the bar width.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.ActivityCombinedChartScatterShapeRenderer;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.ActivityCombinedChartXValueFormatter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.ActivityContents;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityDetail画面のリスト表示共通項目Presenterの共通クラスです。
 */
public abstract class ActivityDetailItemBasePresenter extends RecyclerView.ViewHolder {
    /**
     * View type codes for list items; VIEW_LAYOUT_RESOURCE_IDS lists three layouts, in the order
     * graph, common, space.
     */
    static final int VIEW_TYPE_GRAPH = 1;
    static final int VIEW_TYPE_DETAIL_STEP_CALORIE = 2;
    static final int VIEW_TYPE_SPACE = 6;
    static final int[] VIEW_LAYOUT_RESOURCE_IDS = new int[]{
            R.layout.mdw_view_activity_detail_graph,
            R.layout.mdw_view_activity_detail_common,
            R.layout.mdw_view_activity_detail_space
    };

    /**
     * Lower bound for the left axis maximum, so a day with at most 10 steps still gets an axis
     * from 0 to 14 instead of a zero-height range.
     */
    private static final float MAX_LEFT_BASE = 10.0f;
    static final float MAX_RIGHT_BASE = 10.0f;

    // MissionLogレンダラ
    private ActivityCombinedChartScatterShapeRenderer mMissionLogRenderer = null;
    // CalorieConsumedレンダラ
    private ActivityCombinedChartScatterShapeRenderer mCalorieRenderer = null;
    // CalorieConsumed（線）レンダラ
    private ActivityCombinedChartScatterShapeRenderer mCalorieLineRenderer = null;

    /**
     * コンストラクタ
     *
     * @param view ビュー
     */
    ActivityDetailItemBasePresenter(View view) {
        super(view);
    }

    /**
     * リソースの開放を行います。
     */
    public void recycle() {
            // Each renderer is recycled and set to null, so the next generateSymbolScatterData
            // call builds fresh ones; because of the null checks, calling recycle twice does
            // nothing extra.
            if (mMissionLogRenderer != null) {
                mMissionLogRenderer.recycle();
                mMissionLogRenderer = null;
            }
            if (mCalorieRenderer != null) {
                mCalorieRenderer.recycle();
                mCalorieRenderer = null;
            }
            if (mCalorieLineRenderer != null) {
                mCalorieLineRenderer.recycle();
                mCalorieLineRenderer = null;
            }
    }

    /**
     * グラフの初期化をします。
     *
     * @param chart    ACTIVITYグラフ
     * @param hours    表示する時間
     * @param textSize テキストサイズ
     */
    void initialize(CombinedChart chart, @NonNull List<String> hours, float textSize) {
        // X軸 (時間)の設定
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(textSize);
        xAxis.setValueFormatter(new ActivityCombinedChartXValueFormatter(hours));
        // Requests one label per hour entry without forcing that count, so the chart may draw
        // fewer labels when space is short.
        xAxis.setLabelCount(hours.size(), false);
        // The subclass decides the left and right ends of the X axis from the hour count.
        setXAxisLeftRight(xAxis, hours.size());
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisLineColor(ActivityContents.X_LINE_COLOR);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setDrawGridLines(false);   // 点線表示ＯＦＦ

        // Value text is drawn only while fewer entries than this are visible; for 24 hours the
        // limit is 240.
        chart.setMaxVisibleValueCount(hours.size() * 10);
    }

    /**
     * ActivityBar(棒グラフ)のプロットデータを生成します。
     *
     * @param chart         グラフ
     * @param stepListEntry ステップのプロットデータ
     * @param logListEntry  MissionLogのプロットデータ
     * @param maxStepCount  stepCountの最大値
     * @return stepCount/MissionLog用DataSet
     */
    BarData generateBarData(CombinedChart chart, @NonNull List<BarEntry> stepListEntry, @NonNull List<BarEntry> logListEntry
            , float maxStepCount) {
        // Clamps the maximum to at least MAX_LEFT_BASE: 3 becomes 10, while 850 stays 850.
        final float maxStep = maxStepCount <= MAX_LEFT_BASE ? MAX_LEFT_BASE : maxStepCount;
        return generateBarDataLeft(chart, stepListEntry, logListEntry, maxStep, "Step count", "Mission Log");
    }

    /**
     * ArctivityLine(折れ線グラフ)の折れ線プロットデータを生成します。
     *
     * @param chart            グラフ
     * @param stepListEntry    ステップのプロットデータ
     * @param logListEntry     MissionLogのプロットデータ
     * @param maxCalorieConsumed calorieConsumedの最大値
     * @param dateList         プロットしたい分(時間)
     * @return 折れ線プロットデータ
     */
    static LineData generateCalorieConsumedLineData(CombinedChart chart, @NonNull List<Entry> stepListEntry
            , @NonNull List<Entry> logListEntry, float maxCalorieConsumed, @NonNull List<String> dateList) {
        AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        // The right axis spans 0 to 1.6 times the calorie maximum, so 250 gives 0 to 400; no floor
        // is applied here, so a maximum of 0 makes both bounds 0.
        rightAxis.setAxisMaximum(maxCalorieConsumed * 1.6f);

        CalorieConsumedValueFormatter formatter = new CalorieConsumedValueFormatter(dateList);
        // The first set draws the line in the calorie line color without values. The second set
        // gets color 0, a fully transparent ARGB value, so only its text is visible, formatted by
        // CalorieConsumedValueFormatter over dateList.
        LineDataSet lineDataSet = generateLineDataRight(stepListEntry, "Calorie consumed line", ActivityContents.CALORIE_COMBINED_LINE_COLOR
                , false, 0, null, null);
        LineDataSet valueDataSet = generateLineDataRight(logListEntry, "Calorie consumed value", 0
                , true, ActivityContents.CALORIE_VALUE_TEXT_COLOR, formatter, null);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        dataSets.add(valueDataSet);
        return new LineData(dataSets);
    }

    /**
     * ActivityScatter(点グラフ)のプロットデータを生成します。
     *
     * @param context            コンテキスト
     * @param stepList         ステップのプロットデータ
     * @param calorieConsumedList calorieConsumedのプロットデータ
     * @return ScatterData
     */
    ScatterData generateSymbolScatterData(Context context, List<Entry> stepList, List<Entry> calorieConsumedList) {
        // Renderers are built once per holder and reused on later calls until recycle sets them to
        // null.
        if (mMissionLogRenderer == null) {
            mMissionLogRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_MISSIONLOG_FLAG);
        }
        if (mCalorieLineRenderer == null) {
            mCalorieLineRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_CALORIE_LINE);
        }
        if (mCalorieRenderer == null) {
            mCalorieRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_CALORIE);
        }
        // Both calorie sets plot the stepList entries with different renderers, while the
        // mission-log set plots calorieConsumedList; all three use the label background color.
        ScatterDataSet calorieLineScatterDataSet = generateSymbolScatterDataRight(stepList, mCalorieLineRenderer, "CalorieLine", ActivityContents.LABEL_BACKGROUND_COLOR);
        ScatterDataSet calorieScatterDataSet = generateSymbolScatterDataRight(stepList, mCalorieRenderer, "Calorie", ActivityContents.LABEL_BACKGROUND_COLOR);
        ScatterDataSet missionLogScatterDataSet = generateSymbolScatterDataRight(calorieConsumedList, mMissionLogRenderer, "MissionLog", ActivityContents.LABEL_BACKGROUND_COLOR);

        List<IScatterDataSet> dataSets = new ArrayList<>();
        dataSets.add(calorieLineScatterDataSet);
        dataSets.add(calorieScatterDataSet);
        dataSets.add(missionLogScatterDataSet);
        return new ScatterData(dataSets);
    }

    /**
     * ActivityBar(棒グラフ)用のプロットデータの設定(左目盛対応部)を行います。
     *
     * @param chart        グラフ
     * @param stepListEntry   ステップのプロットデータ
     * @param logListEntry    MissionLogのプロットデータ
     * @param maxStepCount    stepCountの最大値
     * @param stepLabel       ステップのラベルテキスト
     * @param missionLogLabel MissionLogのラベルテキスト
     * @return stepCount/MissionLog用DataSet
     */
    private BarData generateBarDataLeft(CombinedChart chart, List<BarEntry> stepListEntry, List<BarEntry> logListEntry
            , final float maxStepCount, String stepLabel, String missionLogLabel) {
        AxisBase leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        // The axis top is 1.4 times the clamped maximum, and the Y formatter gets that same
        // maximum, so its labels stop exactly at the axis top; e.g. 1,000 steps gives an axis from
        // 0 to 1,400.
        leftAxis.setAxisMaximum(maxStepCount * 1.4f);
        leftAxis.setAxisLineColor(ActivityContents.Y_LINE_COLOR);
        leftAxis.setAxisLineWidth(0.0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setValueFormatter(new ActivityCombinedChartYAxisFormatter(maxStepCount));

        BarDataSet stepBarDataSet;
        stepBarDataSet = new BarDataSet(stepListEntry, stepLabel);
        stepBarDataSet.setColor(ActivityContents.STEP_BAR_COLOR);
        stepBarDataSet.setDrawValues(false);
        stepBarDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        BarDataSet missionLogBarDataSet = new BarDataSet(logListEntry, missionLogLabel);
        missionLogBarDataSet.setColor(ActivityContents.MISSION_LOG_BAR_COLOR);
        missionLogBarDataSet.setDrawValues(false);
        missionLogBarDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Mission-log bars go into the BarData before the step bars, and both sets share the bar
        // width returned by the subclass.
        BarData barData = new BarData(missionLogBarDataSet);
        barData.addDataSet(stepBarDataSet);
        barData.setBarWidth(this.getBarWidthRatio());
        return barData;
    }

    /**
     * ActivityLine(折れ線グラフ)用のプロットデータの設定(右目盛対応部)を行います。
     *
     * @param lineList     対象となる折れ線プロットデータ
     * @param label        全体のラベルテキスト
     * @param color        線の色
     * @param isTexted     文字列描画
     * @param textColor    文字色
     * @param formatter    折れ線上に表示する文字列のフォーマッター
     * @param captionColor 書体（未使用）
     * @return 折れ線プロットデータ
     */
    private static LineDataSet generateLineDataRight(List<Entry> lineList, String label, int color, boolean isTexted
            , int textColor, IValueFormatter formatter, Typeface captionColor) {
        LineDataSet lineDataSet = new LineDataSet(lineList, label);
        lineDataSet.setColor(color);
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        // Value text settings are applied only when isTexted is true, so the null formatter passed
        // for the plain line is never set.
        lineDataSet.setDrawValues(isTexted);
        if (isTexted) {
            lineDataSet.setValueTextColor(textColor);
            lineDataSet.setValueTextSize(8.0f);
            lineDataSet.setValueFormatter(formatter);
        }
        lineDataSet.setVisible(true);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return lineDataSet;
    }

    /**
     * ActivityScatter(点グラフ)用のプロットデータの設定(右目盛対応部)を行います。
     *
     * @param shapeList       対象となる点プロットデータ
     * @param shapeRenderer   各ラベルシェイプのレンダリング
     * @param label           シェイプのラベルテキスト
     * @param labelBackground 各ラベルカラ⁻
     * @return 点プロットデータ
     */
    private static ScatterDataSet generateSymbolScatterDataRight(List<Entry> shapeList, ActivityCombinedChartScatterShapeRenderer shapeRenderer, String label, int labelBackground) {
        ScatterDataSet scatterDataSet = new ScatterDataSet(shapeList, label);
        // Within this class a renderer is always supplied; a null renderer would fall back to a
        // transparent square shape.
        if (shapeRenderer != null) {
            scatterDataSet.setShapeRenderer(shapeRenderer);
            scatterDataSet.setColor(labelBackground);
        } else {
            scatterDataSet.setScatterShape(ScatterChart.ScatterShape.SQUARE);
            scatterDataSet.setColor(Color.TRANSPARENT);
        }
        // Every scatter set uses shape size 8, draws no value text and is tied to the right axis,
        // like the calorie line data.
        scatterDataSet.setScatterShapeSize(8.0f);
        scatterDataSet.setDrawHorizontalHighlightIndicator(false);
        scatterDataSet.setDrawValues(false);
        scatterDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        return scatterDataSet;
    }

    /**
     * ActivityLine(折れ線グラフ)で表示するX軸の設定(左右)を行います。
     *
     * @param xAxis  X軸
     * @param Xcount 表示数
     */
    abstract void setXAxisLeftRight(XAxis xAxis, int Xcount);

    /**
     * ActivityBar(棒グラフ)のbarWidthを設定します。
     *
     * @return barWidth
     */
    abstract float getBarWidthRatio();
}
