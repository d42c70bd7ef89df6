/* Stand-in for MPAndroidChart's CombinedData: the bar, line and scatter data of a combined chart. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private BarData mBarData;
    private LineData mLineData;
    private ScatterData mScatterData;

    public void setData(BarData data) {
        mBarData = data;
        collect();
    }

    public void setData(LineData data) {
        mLineData = data;
        collect();
    }

    public void setData(ScatterData data) {
        mScatterData = data;
        collect();
    }

    public BarData getBarData() {
        return mBarData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    public ScatterData getScatterData() {
        return mScatterData;
    }

    /**
     * Gathers only bar, line and scatter sets; MPAndroidChart's CombinedData also takes candle and
     * bubble data.
     */
    private void collect() {
        mDataSets.clear();
        for (ChartData<?> data : new ChartData<?>[] {mBarData, mLineData, mScatterData}) {
            if (data != null) {
                mDataSets.addAll(data.getDataSets());
            }
        }
    }
}
