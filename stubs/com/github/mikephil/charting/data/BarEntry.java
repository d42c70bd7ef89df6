/* Stand-in for MPAndroidChart's BarEntry: a bar, or a stack of values whose sum is its y. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
        mYVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    /** The stacked values, or null for a single bar. */
    public float[] getYVals() {
        return mYVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        // A null array throws here, whereas MPAndroidChart's BarEntry takes its sum as 0.
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }
}
