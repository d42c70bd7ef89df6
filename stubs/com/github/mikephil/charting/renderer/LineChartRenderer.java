/* Stand-in for MPAndroidChart's LineChartRenderer: lines, fills and circles of a chart's line data. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class LineChartRenderer extends DataRenderer {
    protected LineDataProvider mChart;
    protected Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected XBounds mXBounds = new XBounds();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /** The indexes of a set's entries inside the visible x range: min to min + range. */
    protected static class XBounds {
        public int min;
        public int max;
        public int range;

        public void set(LineDataProvider chart, IDataSet<? extends Entry> dataSet) {
            min = 0;
            max = dataSet.getEntryCount() - 1;
            // Trims to entries inside the visible range; the library's XBounds keeps the nearest
            // entry past each edge and scales the range by the animation's x phase.
            while (min < max && dataSet.getEntryForIndex(min).getX() < chart.getLowestVisibleX()) {
                min++;
            }
            while (max > min && dataSet.getEntryForIndex(max).getX() > chart.getHighestVisibleX()) {
                max--;
            }
            range = max - min;
        }
    }

    @Override
    public void drawData(Canvas c) {
        final LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            final Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            final float[] pts = new float[(mXBounds.range + 1) * 2];
            for (int j = 0; j <= mXBounds.range; j++) {
                final Entry e = set.getEntryForIndex(mXBounds.min + j);
                pts[j * 2] = e.getX();
                pts[j * 2 + 1] = e.getY() * mAnimator.getPhaseY();
            }
            trans.pointValuesToPixel(pts);
            final Path line = new Path();
            // Straight segments only; the library also draws stepped and cubic lines by the set's
            // mode.
            line.moveTo(pts[0], pts[1]);
            for (int j = 2; j < pts.length; j += 2) {
                line.lineTo(pts[j], pts[j + 1]);
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(c, set, line, pts);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor(0));
            c.drawPath(line, mRenderPaint);
        }
    }

    /** The area under the line, down to the bottom of the content: the set's drawable, else its colour faded. */
    private void drawFill(Canvas c, ILineDataSet set, Path line, float[] pts) {
        final RectF content = mViewPortHandler.getContentRect();
        final Path fill = new Path(line);
        // Fills down to the content bottom in the line colour; the library fills to its fill
        // formatter's line in a separate fill colour.
        fill.lineTo(pts[pts.length - 2], content.bottom);
        fill.lineTo(pts[0], content.bottom);
        fill.close();
        final Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            c.save();
            c.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(c);
            c.restore();
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor(0));
            mRenderPaint.setAlpha(85);
            c.drawPath(fill, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        final LineData data = mChart.getLineData();
        if (data == null || data.getEntryCount() >= mChart.getMaxVisibleCount()) {
            return;
        }
        final List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).isVisible() && sets.get(i).isDrawValuesEnabled()) {
                drawDataSetValues(c, sets.get(i), i, mChart.getTransformer(sets.get(i).getAxisDependency()));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        if (mChart.getLineData() != null) {
            drawCircles(c);
        }
    }

    protected void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        final float[] point = new float[2];
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            final Transformer trans = mChart.getTransformer(set.getAxisDependency());
            final float radius = set.getCircleRadius();
            // Circles take the line colour and a hole of half the radius; the library uses the
            // set's circle colours and hole radius.
            mRenderPaint.setColor(set.getColor(0));
            mCirclePaintInner.setColor(set.getCircleHoleColor());
            mXBounds.set(mChart, set);
            for (int j = mXBounds.min; j <= mXBounds.max; j++) {
                final Entry e = set.getEntryForIndex(j);
                point[0] = e.getX();
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                if (mViewPortHandler.isInBoundsY(point[1])) {
                    c.drawCircle(point[0], point[1], radius, mRenderPaint);
                    c.drawCircle(point[0], point[1], radius / 2f, mCirclePaintInner);
                }
            }
        }
    }
}
