/* Stand-in for MPAndroidChart's DataRenderer: draws a chart's data, and the value labels through each set's formatter. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public abstract void drawData(Canvas c);

    public abstract void drawValues(Canvas c);

    public abstract void drawExtras(Canvas c);

    /** Draws each visible entry's label, as the set's formatter gives it, above its point. */
    protected void drawDataSetValues(Canvas c, IDataSet<? extends Entry> dataSet, int dataSetIndex, Transformer trans) {
        mValuePaint.setColor(dataSet.getValueTextColor());
        mValuePaint.setTextSize(dataSet.getValueTextSize());
        mValuePaint.setTypeface(dataSet.getValueTypeface());
        final float[] point = new float[2];
        for (int i = 0; i < dataSet.getEntryCount(); i++) {
            final Entry e = dataSet.getEntryForIndex(i);
            point[0] = e.getX();
            point[1] = e.getY() * mAnimator.getPhaseY();
            trans.pointValuesToPixel(point);
            // Only x bounds are checked and labels sit 4 dp above the point; the library's line
            // renderer also skips points outside y and lifts labels by 1.75 circle radii.
            if (mViewPortHandler.isInBoundsLeft(point[0]) && mViewPortHandler.isInBoundsRight(point[0])) {
                final String text = dataSet.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, mViewPortHandler);
                c.drawText(text, point[0], point[1] - Utils.convertDpToPixel(4f), mValuePaint);
            }
        }
    }
}
