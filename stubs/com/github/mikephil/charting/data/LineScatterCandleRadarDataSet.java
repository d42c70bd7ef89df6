/* Stand-in for MPAndroidChart's LineScatterCandleRadarDataSet: the highlight lines of line and scatter sets. */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends DataSet<T> {
    private boolean mDrawHorizontalHighlightIndicator = true;
    private float mHighlightLineWidth = 0.5f;

    public LineScatterCandleRadarDataSet(List<T> values, String label) {
        super(values, label);
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlightIndicator;
    }

    /**
     * Kept as given here, while the library converts this width from dp to pixels.
     */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }
}
