/* Stand-in for MPAndroidChart's IScatterDataSet. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;

public interface IScatterDataSet extends IDataSet<Entry> {
    float getScatterShapeSize();

    /** The code's renderer for the points, or null for plain squares. */
    IShapeRenderer getShapeRenderer();
}
