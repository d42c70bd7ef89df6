/*
 * Abstract RecyclerView ViewHolder for activity-detail rows that builds MPAndroidChart data for a
 * CombinedChart. Step counts become bars on the left Y axis. Calories become a line plus a
 * separate text-only set on the right Y axis, and marker symbols become scatter sets on the right
 * axis. The VIEW_TYPE constants index the layout table. Subclasses supply the X-axis bounds and
 * bar width ratio. The symbol renderers are created on the first generateSymbolScatterData call
 * and reused until recycle() releases them, after which the next call builds new ones.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityCombinedChartScatterShapeRenderer;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityCombinedChartXValueFormatter;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityContents;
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
 * アクティビティ詳細 各アイテムの表現担当の基底クラス
 */
public abstract class ActivityDetailItemBasePresenter extends RecyclerView.ViewHolder {

    /**
     * Each value is an index into VIEW_LAYOUT_RESOURCE_IDS, e.g. VIEW_TYPE_GRAPH = 1 selects the
     * second entry, the graph layout; they must stay 0 to 6 with no gaps.
     */
    static final int VIEW_TYPE_MAP = 0;
    static final int VIEW_TYPE_GRAPH = 1;
    static final int VIEW_TYPE_DETAIL_STEP_CALORIE = 2;
    static final int VIEW_TYPE_SUB_TITLE = 3;
    static final int VIEW_TYPE_INTERVAL = 4;
    static final int VIEW_TYPE_STOP_WATCH = 5;
    static final int VIEW_TYPE_SPACE = 6;

    /** View Type ID ⇔ レイアウトのＩＤ の対応表 */
    static final int[] VIEW_LAYOUT_RESOURCE_IDS = new int[] {
            R.layout.stw_view_activity_detail_map,
            R.layout.stw_view_activity_detail_graph,
            R.layout.stw_view_activity_detail_common,
            R.layout.stw_view_activity_detail_sub_title,
            R.layout.stw_view_activity_detail_interval,
            R.layout.stw_view_activity_detail_stop_watch,
            R.layout.stw_view_activity_detail_space
    };

    /** Ｙ軸（左）の余裕ベース値の下限 */
    private static final float MAX_LEFT_BASE = 10.0f;
    /** Ｙ軸（右）の余裕ベース値の基準 */
    static final float MAX_RIGHT_BASE = 10.0f;

    /**
     * All five stay null until the first generateSymbolScatterData call and are set back to null
     * by recycle().
     */
    private ActivityCombinedChartScatterShapeRenderer mIntervalRenderer = null;
    private ActivityCombinedChartScatterShapeRenderer mStopwatchRenderer = null;
    private ActivityCombinedChartScatterShapeRenderer mIntervalAndStopwatchRenderer = null;
    private ActivityCombinedChartScatterShapeRenderer mCalorieRenderer = null;
    private ActivityCombinedChartScatterShapeRenderer mCalorieLineRenderer = null;

    /**
     * コンストラクタ
     * @param itemView アイテムのルートView
     */
    ActivityDetailItemBasePresenter(final View itemView) {
        super(itemView);
    }

    /**
     * リソース破棄
     */
    public void recycle() {
        // Each renderer is recycled and then cleared, so calling recycle() a second time does
        // nothing, and a later generateSymbolScatterData call creates fresh renderers.
        if (mIntervalRenderer != null){
            mIntervalRenderer.recycle();
            mIntervalRenderer = null;
        }
        if (mStopwatchRenderer != null){
            mStopwatchRenderer.recycle();
            mStopwatchRenderer = null;
        }
        if (mIntervalAndStopwatchRenderer != null) {
            mIntervalAndStopwatchRenderer.recycle();
            mIntervalAndStopwatchRenderer = null;
        }
        if (mCalorieRenderer != null){
            mCalorieRenderer.recycle();
            mCalorieRenderer = null;
        }
        if (mCalorieLineRenderer != null){
            mCalorieLineRenderer.recycle();
            mCalorieLineRenderer = null;
        }
    }

    /**
     * 各グラフに共通する設定
     *
     * @param graphView   グラフ
     * @param xLabelList  Ｘ軸のラベルリスト
     * @param labelSp     ラベルのフォントサイズ単位
     */
    void initialize(final CombinedChart graphView, final List<String> xLabelList,
                               final float labelSp) {
        final XAxis xAxis;
        final int xLabelCount;

        // Configures only the X axis and the value limit; the Y axes are set later by the
        // data-generating methods.
        xAxis = graphView.getXAxis();
        xAxis.setTextSize(labelSp);
        xAxis.setValueFormatter(new ActivityCombinedChartXValueFormatter(xLabelList));
        xLabelCount = xLabelList.size();
        // Passing false asks the library for about one label per entry without forcing the exact
        // count.
        xAxis.setLabelCount(xLabelCount, false);
        // The subclass picks the axis minimum and maximum from the label count, so this must run
        // before the chart is drawn.
        setXAxisLeftRight(xAxis, xLabelCount); //左右座標軸設定

        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisLineColor(ActivityContents.X_LINE_COLOR);
        xAxis.setAxisLineWidth(1);
        xAxis.setDrawGridLines(false);

        // MPAndroidChart draws value text only while fewer entries than this are visible, so 24
        // labels allow up to 240 visible values.
        graphView.setMaxVisibleValueCount(xLabelList.size() * 10);
    }

    /**
     * Ｘ軸の左右座標の設定
     *
     * @param xAxis       Ｘ軸
     * @param xLabelCount Ｘ軸、ラベル数
     */
    abstract void setXAxisLeftRight(final XAxis xAxis, final int xLabelCount);

    /**
     * 歩数グラフ生成
     *
     * @param graphView アクティビティグラフ
     * @param barList   バーグラフデータリスト
     * @param maxBase   Ｙ軸（左）の余裕ベース値
     * @return 歩数 BarData {@link BarData}
     */
    BarData generateStepCountBarData(final CombinedChart graphView, final List<BarEntry> barList,
            final float maxBase) {
        final float maxValue;

        // Applies a floor of 10 to the left-axis base: maxBase 4 becomes 10, while 25 stays 25.
        if (maxBase <= MAX_LEFT_BASE) {
            maxValue = MAX_LEFT_BASE;
        } else {
            maxValue = maxBase;
        }

        // The left axis then runs up to 1.6 times this value, e.g. 16 for a base of 10 or 40 for
        // 25.
        return generateBarDataLeft(graphView, barList, maxValue, "Step count", ActivityContents.BAR_COLORS);
    }

    /**
     * カロリー消費量：折れ線グラフ生成<br>
     * 折れ線、テキスト両方含む
     *
     * @param graphView  アクティビティグラフ
     * @param lineList   カロリー：折れ線グラフデータ
     * @param textList   カロリー：文字表示データ（折れ線上）
     * @param maxBase    Ｙ軸（右）の余裕ベース値
     * @param labelList 　ラベルリスト
     * @return カロリー消費量 LineData {@link LineData}
     */
    static LineData generateCalorieConsumedLineData(final CombinedChart graphView,
            final List<Entry> lineList, final List<Entry> textList,
            final float maxBase, final List<String> labelList) {
        LineDataSet lineDataSet;
        LineDataSet textDataSet;
        final AxisBase axisRight;
        axisRight = graphView.getAxisRight();
        // Unlike the left axis, the right axis gets no floor: a maxBase of 50 gives a range of 0
        // to 80, and a maxBase of 0 gives a range of 0 to 0.
        axisRight.setAxisMinimum(0f);
        axisRight.setAxisMaximum(maxBase * 1.6f);

        // The same typeface is used for every calorie value label on the chart.
        final Typeface typeface = FontUtil.getFont(graphView.getContext(), 4);
        final CalorieConsumedValueFormatter formatter = new CalorieConsumedValueFormatter(labelList);

        // This set draws only the line and no value text.
        lineDataSet = generateLineDataRight(lineList, "Calorie consumed line",
                ActivityContents.CALORIE_COMBINED_LINE_COLOR, false, 0, null, null);

        // A line color of 0 is fully transparent, so this set shows only its formatted values,
        // placed at the points of textList.
        textDataSet = generateLineDataRight(textList, "Calorie consumed value",
                0, true, ActivityContents.CALORIE_VALUE_TEXT_COLOR, formatter, typeface);

        // Both sets use the right axis and are returned together as one LineData.
        final List<ILineDataSet> displayList = new ArrayList<>();
        displayList.add(lineDataSet);
        displayList.add(textDataSet);

        return new LineData(displayList);
    }

    /**
     * 歩数、及びカロリー消費量：記号付き文字列を含む
     * 散布図グラフ生成
     *
     * @param context               コンテキスト
     * @param calorieIconList       カロリーアイコン位置データ
     * @param intervalList          インターバル位置データ
     * @param stopWatchList         ストップウォッチ位置データ
     * @param intervalAndStopWatchList インターバル・ストップウォッチ位置データ
     * @param notSymbolList         シンボル無表示データ
     * @return 歩数、及びカロリー消費量：記号付き文字列を含む散布図グラフ
     */
    ScatterData generateSymbolScatterData(final Context context,
            final List<Entry> calorieIconList, final List<Entry> intervalList,
            final List<Entry> stopWatchList, final List<Entry> intervalAndStopWatchList,
            final List<Entry> notSymbolList) {
        // Each renderer is built with the context of the first call, and later calls reuse it
        // whatever context they pass.
        if (mIntervalRenderer == null) {
            mIntervalRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_INTERVAL);
        }
        if (mStopwatchRenderer == null) {
            mStopwatchRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_STOPWATCH);
        }
        if (mIntervalAndStopwatchRenderer == null) {
            mIntervalAndStopwatchRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_INTERVAL_AND_STOPWATCH);
        }
        if (mCalorieLineRenderer == null) {
            mCalorieLineRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_CALORIE_LINE);
        }
        if (mCalorieRenderer == null) {
            mCalorieRenderer = new ActivityCombinedChartScatterShapeRenderer(context, ActivityContents.SYMBOL_TYPE_CALORIE);
        }

        ScatterDataSet calorieLineDataSet;
        ScatterDataSet calorieValueDataSet;
        ScatterDataSet intervalDataSet;
        ScatterDataSet stopwatchDataSet;
        ScatterDataSet intervalAndStopwatchDataSet;
        ScatterDataSet dummySymbolDataSet;

        final int background_color = ActivityContents.LABEL_BACKGROUND_COLOR;

        // The calorie entries feed two sets with different renderers, so each calorie point gets
        // two overlaid symbols.
        calorieLineDataSet = generateSymbolScatterDataRight(calorieIconList,
                mCalorieLineRenderer, "CalorieLine", background_color);

        calorieValueDataSet = generateSymbolScatterDataRight(calorieIconList,
                mCalorieRenderer, "Calorie", background_color);

        intervalDataSet = generateSymbolScatterDataRight(intervalList,
                mIntervalRenderer, "Interval", background_color);

        stopwatchDataSet = generateSymbolScatterDataRight(stopWatchList,
                mStopwatchRenderer, "Stopwatch", background_color);

        intervalAndStopwatchDataSet = generateSymbolScatterDataRight(intervalAndStopWatchList,
                mIntervalAndStopwatchRenderer, "IntervalAndStopwatch", background_color);

        // With no renderer these points are drawn as transparent squares, so they are plotted but
        // show no visible symbol.
        dummySymbolDataSet = generateSymbolScatterDataRight(notSymbolList,
                null, "Not symbol", Color.TRANSPARENT);

        // Six data sets are always returned, even when some lists are empty.
        final List<IScatterDataSet> displayList = new ArrayList<>();
        displayList.add(calorieLineDataSet);
        displayList.add(calorieValueDataSet);
        displayList.add(intervalDataSet);
        displayList.add(stopwatchDataSet);
        displayList.add(intervalAndStopwatchDataSet);
        displayList.add(dummySymbolDataSet);

        return new ScatterData(displayList);
    }

    /**
     * バーグラフ生成
     *
     * @param graphView CombinedChart
     * @param barList 歩数データ
     * @param maxValue Y軸（左）の余裕ベース値
     * @param tag タグ名
     * @param colors バー色
     * @return 歩数 BarData
     */
    private BarData generateBarDataLeft(final CombinedChart graphView, final List<BarEntry> barList,
                                        final float maxValue, final String tag,
                                        final int[] colors) {
        BarDataSet barDataSet;

        final AxisBase axisLeft;
        axisLeft = graphView.getAxisLeft();

        axisLeft.setAxisMinimum(0f);
        // The axis gets 60 percent headroom, but the Y-axis formatter receives the unscaled value.
        axisLeft.setAxisMaximum(maxValue * 1.6f);

        axisLeft.setAxisLineColor(ActivityContents.Y_LINE_COLOR);
        // A width of 0 is passed for the left axis line.
        axisLeft.setAxisLineWidth(0);
        axisLeft.setDrawGridLines(false);
        axisLeft.setValueFormatter(new ActivityCombinedChartYAxisFormatter(maxValue));

        barDataSet = new BarDataSet(barList, tag);
        barDataSet.setColors(colors);
        barDataSet.setDrawValues(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        final BarData barData = new BarData(barDataSet);
        // The bar width comes from the subclass, so each row type can size its bars differently.
        barData.setBarWidth(getBarWidthRatio());

        return barData;
    }

    /**
     * Y軸（RIGHT）の折れ線データセット生成
     *
     * @param list       データリスト
     * @param tag        タグ名
     * @param lineColor  折れ線色
     * @param drawValue  値表示 追加有無
     * @param valueColor 値表示 文字色
     * @param formatter  値表示 フォーマッター
     * @param typeface   フォント
     * @return 折れ線データセット {@link LineDataSet}
     */
    private static LineDataSet generateLineDataRight(final List<Entry> list,
            final String tag, final int lineColor, final boolean drawValue,
            final int valueColor, final IValueFormatter formatter, final Typeface typeface) {
        final LineDataSet set = new LineDataSet(list, tag);
        set.setColor(lineColor);
        set.setLineWidth(1);
        set.setDrawCircles(false);
        set.setDrawFilled(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setDrawValues(drawValue);

        // The value color, formatter and typeface apply only when drawValue is true; otherwise
        // they are ignored even if passed.
        if (drawValue) {
            set.setValueTextColor(valueColor);
            set.setValueTextSize(8.0f);
            set.setValueFormatter(formatter);
            set.setValueTypeface(typeface);
        }

       set.setVisible(true);
       // Every line set built here is plotted against the right axis, whose range
       // generateCalorieConsumedLineData sets.
       set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        return set;
    }

    /**
     * シンボルの散布図データ生成<br>
     * ※シンボルを表示しない場合は renderer に null を渡す。
     *
     * @param list         シンボルの位置データリスト
     * @param renderer     描画担当
     * @param tag          タグ名
     * @param labelColor   ラベル背景色
     * @return シンボルの散布図データセット {@link ScatterDataSet}
     */
    private static ScatterDataSet generateSymbolScatterDataRight(
            final List<Entry> list, final ActivityCombinedChartScatterShapeRenderer renderer,
            final String tag, final int labelColor) {
        final ScatterDataSet set = new ScatterDataSet(list, tag);

        // A custom renderer replaces the built-in shape and uses labelColor; without one, a
        // built-in square is colored transparent, so labelColor is ignored.
        if (renderer != null) {
            set.setShapeRenderer(renderer);
            set.setColor(labelColor);
        } else {
            set.setScatterShape(ScatterChart.ScatterShape.SQUARE);
            set.setColor(Color.TRANSPARENT);
        }

        // Every symbol set uses the same shape size of 8 and hides its values.
        set.setScatterShapeSize(8.0f);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);

        return set;
    }

    /**
     * バーグラフ幅比率 の取得
     *
     * @return バーグラフ幅比率
     */
    abstract float getBarWidthRatio();

}
