/* Stand-in for MPAndroidChart's ChartAnimator: charts are not animated, so both phases stay complete. */
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() {
        return 1f;
    }

    public float getPhaseY() {
        return 1f;
    }
}
