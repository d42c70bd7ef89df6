/* Stand-in for MPAndroidChart's PieChart: a ring of slices in the data set's colours, values through its formatter. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends Chart<PieData> {
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private int mHoleColor = Color.WHITE;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * Only stored: this stub draws no transparent circle, while MPAndroidChart paints one around
     * the hole at this radius.
     */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    /**
     * Never read here, so the hole stays unpainted; MPAndroidChart fills the hole with this
     * colour.
     */
    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /**
     * Only stored: this stub has no touch rotation, which MPAndroidChart gives when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        final IPieDataSet set = mData.getDataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        if (total <= 0f) {
            return;
        }
        final float radius = Math.min(getWidth(), getHeight()) / 2f;
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;
        final float inner = mDrawHole ? radius * mHoleRadiusPercent / 100f : 0f;
        // Each slice is a band of the ring, so the hole shows whatever lies behind the chart.
        final float ring = radius - inner;
        final RectF oval = new RectF(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
        mSlicePaint.setStyle(inner > 0f ? Paint.Style.STROKE : Paint.Style.FILL);
        mSlicePaint.setStrokeWidth(ring);
        final float space = Utils.convertDpToPixel(set.getSliceSpace()) / radius * (float) (180 / Math.PI);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            final PieEntry e = set.getEntryForIndex(i);
            final float sweep = e.getY() / total * 360f;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(inner > 0f ? oval : new RectF(cx - radius, cy - radius, cx + radius, cy + radius),
                    angle + space / 2, Math.max(0f, sweep - space), inner == 0f, mSlicePaint);
            if (set.isDrawValuesEnabled()) {
                final double middle = Math.toRadians(angle + sweep / 2);
                final float labelRadius = inner + ring / 2;
                final float value = mUsePercentValues ? e.getY() / total * 100f : e.getY();
                mTextPaint.setColor(set.getValueTextColor());
                mTextPaint.setTextSize(set.getValueTextSize());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler),
                        cx + labelRadius * (float) Math.cos(middle), cy + labelRadius * (float) Math.sin(middle), mTextPaint);
            }
            angle += sweep;
        }
    }
}
