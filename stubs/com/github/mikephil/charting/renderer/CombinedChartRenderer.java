/* Stand-in for MPAndroidChart's CombinedChartRenderer: bars, lines and scatter points of a combined chart, in its draw order. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CombinedChartRenderer extends DataRenderer {
    private final CombinedChart mChart;
    private final LineChartRenderer mLineRenderer;

    public CombinedChartRenderer(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mLineRenderer = new LineChartRenderer(chart, animator, viewPortHandler);
    }

    @Override
    public void drawData(Canvas c) {
        final CombinedData data = mChart.getData();
        // Only BAR, LINE and SCATTER are drawn here; the library also renders BUBBLE and CANDLE
        // data, each through its own sub-renderer.
        for (CombinedChart.DrawOrder order : mChart.getDrawOrder()) {
            if (order == CombinedChart.DrawOrder.BAR && data.getBarData() != null) {
                drawBars(c, data.getBarData());
            } else if (order == CombinedChart.DrawOrder.LINE) {
                mLineRenderer.drawData(c);
            } else if (order == CombinedChart.DrawOrder.SCATTER && data.getScatterData() != null) {
                drawScatter(c, data.getScatterData());
            }
        }
    }

    /** Each bar, or each value of a stack in the set's colours from the bottom up. */
    private void drawBars(Canvas c, BarData data) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        final float half = data.getBarWidth() / 2f;
        final float[] rect = new float[4];
        for (IBarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            final Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                final BarEntry e = set.getEntryForIndex(i);
                // Stack values are summed from zero in order, so a negative value sits on the
                // running total; the library stacks positive and negative values apart.
                final float[] vals = e.getYVals() == null ? new float[] {e.getY()} : e.getYVals();
                float base = 0f;
                for (int k = 0; k < vals.length; k++) {
                    rect[0] = e.getX() - half;
                    rect[1] = (base + vals[k]) * mAnimator.getPhaseY();
                    rect[2] = e.getX() + half;
                    rect[3] = base * mAnimator.getPhaseY();
                    trans.pointValuesToPixel(rect);
                    // A plain bar always takes colour 0 here; the library colours the bars of a
                    // many-coloured set by their position.
                    mRenderPaint.setColor(set.getColor(k));
                    c.drawRect(rect[0], rect[1], rect[2], rect[3], mRenderPaint);
                    base += vals[k];
                }
            }
        }
    }

    /** Each point through the set's shape renderer, or as a square of the set's colour. */
    private void drawScatter(Canvas c, ScatterData data) {
        final float[] point = new float[2];
        for (IScatterDataSet set : data.getDataSets()) {
            if (!set.isVisible()) {
                continue;
            }
            final Transformer trans = mChart.getTransformer(set.getAxisDependency());
            final float half = Utils.convertDpToPixel(set.getScatterShapeSize()) / 2f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                final Entry e = set.getEntryForIndex(i);
                point[0] = e.getX();
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor(i));
                if (set.getShapeRenderer() != null) {
                    set.getShapeRenderer().renderShape(c, set, mViewPortHandler, point[0], point[1], mRenderPaint);
                } else {
                    c.drawRect(point[0] - half, point[1] - half, point[0] + half, point[1] + half, mRenderPaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        final CombinedData data = mChart.getData();
        // Compares the raw entry count; the library compares it against the max visible count
        // times the x zoom.
        if (data.getEntryCount() >= mChart.getMaxVisibleCount()) {
            return;
        }
        mLineRenderer.drawValues(c);
        for (ChartData<?> part : new ChartData<?>[] {data.getBarData(), data.getScatterData()}) {
            if (part == null) {
                continue;
            }
            for (int i = 0; i < part.getDataSetCount(); i++) {
                final IDataSet<? extends Entry> set = part.getDataSetByIndex(i);
                if (set.isVisible() && set.isDrawValuesEnabled()) {
                    drawDataSetValues(c, set, i, mChart.getTransformer(set.getAxisDependency()));
                }
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        mLineRenderer.drawExtras(c);
    }
}
