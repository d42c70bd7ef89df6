/* Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis and left and right value axes, whose labels the axes' formatters give. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These flags are only stored, because the stub handles no touches and never fills a grid
     * background, unlike MPAndroidChart, which uses them to drag, zoom and shade the grid area.
     */
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled;
    protected boolean mDoubleTapToZoomEnabled = true;
    protected boolean mDrawGridBackground;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * The result is always the axis minimum, because this stub never zooms or scrolls, unlike
     * MPAndroidChart, which returns the lowest x inside the current viewport.
     */
    public float getLowestVisibleX() {
        return mXAxis.mAxisMinimum;
    }

    public float getHighestVisibleX() {
        return mXAxis.mAxisMaximum;
    }

    public float getYChartMin() {
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    public float getYChartMax() {
        return Math.max(mAxisLeft.mAxisMaximum, mAxisRight.mAxisMaximum);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(YAxis.AxisDependency.LEFT), mData.getYMax(YAxis.AxisDependency.LEFT));
        mAxisRight.calculate(mData.getYMin(YAxis.AxisDependency.RIGHT), mData.getYMax(YAxis.AxisDependency.RIGHT));
        // The offsets are fixed at 40 dp for a shown axis and 10 dp otherwise, unlike
        // MPAndroidChart, which works them out from the widths and heights of the labels.
        final float room = Utils.convertDpToPixel(40f);
        final float edge = Utils.convertDpToPixel(10f);
        final boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mViewPortHandler.setContent(getWidth(), getHeight(), mAxisLeft.isEnabled() ? room : edge,
                mXAxis.isEnabled() && xTop ? room / 2 : edge, mAxisRight.isEnabled() ? room : edge,
                mXAxis.isEnabled() && !xTop ? room / 2 : edge);
        final float xRange = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);

        drawXAxis(canvas, xTop);
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer);
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
    }

    private void drawXAxis(Canvas canvas, boolean top) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        final RectF content = mViewPortHandler.getContentRect();
        final float y = top ? content.top : content.bottom;
        setAxisPaint(mXAxis, Paint.Align.CENTER);
        canvas.drawLine(content.left, y, content.right, y, mAxisPaint);
        final float[] point = new float[2];
        for (float value : mXAxis.getLabelValues()) {
            point[0] = value;
            mLeftAxisTransformer.pointValuesToPixel(point);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(point[0], content.top, point[0], content.bottom, mAxisPaint);
            }
            final float textY = top ? y - mAxisPaint.descent() - 2 : y - mAxisPaint.ascent() + 2;
            drawLabel(canvas, mXAxis, value, point[0], textY);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer trans) {
        if (!axis.isEnabled()) {
            return;
        }
        final RectF content = mViewPortHandler.getContentRect();
        final boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        final float x = left ? content.left : content.right;
        setAxisPaint(axis, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        canvas.drawLine(x, content.top, x, content.bottom, mAxisPaint);
        final float[] point = new float[2];
        for (float value : axis.getLabelValues()) {
            point[1] = value;
            trans.pointValuesToPixel(point);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(content.left, point[1], content.right, point[1], mAxisPaint);
            }
            drawLabel(canvas, axis, value, left ? x - 4 : x + 4, point[1]);
        }
    }

    /** Lines are drawn in the axis line colour, labels in the text colour. */
    private void setAxisPaint(AxisBase axis, Paint.Align align) {
        mAxisPaint.setColor(axis.getAxisLineColor());
        mAxisPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        mAxisPaint.setTypeface(axis.getTypeface());
        mAxisPaint.setTextAlign(align);
        mAxisPaint.setStrokeWidth(axis.getAxisLineWidth());
    }

    private void drawLabel(Canvas canvas, AxisBase axis, float value, float x, float y) {
        mAxisPaint.setColor(axis.getTextColor());
        canvas.drawText(axis.getFormattedLabel(value), x, y, mAxisPaint);
        mAxisPaint.setColor(axis.getAxisLineColor());
    }
}
