/* Stand-in for MPAndroidChart's ScatterChart: the code uses only its shape names (scatter data is drawn by CombinedChart). */
package com.github.mikephil.charting.charts;

public final class ScatterChart {
    private ScatterChart() {
    }

    public enum ScatterShape {
        /**
         * Only SQUARE exists here; MPAndroidChart's ScatterShape also has CIRCLE, TRIANGLE, CROSS
         * and others.
         */
        SQUARE
    }
}
