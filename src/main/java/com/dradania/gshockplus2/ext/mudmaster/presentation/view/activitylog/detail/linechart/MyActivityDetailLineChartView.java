/*
 * Draws an altitude-over-time line chart for one activity, using a chart widget that the caller
 * supplies. The constructor applies fixed styling and turns off all touch, drag and zoom. Each
 * call to setData rebuilds the Y formatter and the renderer, converts the altitude samples into
 * chart entries, and sets the axis ranges. It then either refreshes the existing data set or
 * creates a new styled one. After onDestroy has dropped the chart and context, setData must not be
 * called again.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.linechart;

import android.content.Context;
import android.graphics.Color;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityAltitudeModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.util.ImageLineChartRenderer;
import com.dradania.gshockplus2.ext.mudmaster.util.MDWDateFormatManager;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * MyActivity HeightChart
 */
public class MyActivityDetailLineChartView {
    private static final int GRAPH_X_LABEL_COUNT = 8;
    private static final float GRAPH_X_MAX_BUFFER = 2f / 1000f;
    private static final float NO_DATA_GRAPH_X_MAX = 1.2f;
    private static final float NO_DATA_GRAPH_Y_MAX = 10;
    private static final float NO_DATA_GRAPH_Y_MIN = 0;
    /** View */
    protected LineChart mChart;
    protected Context   mContext;

    /**
     * The chart is held and styled here, but no data is set until setData runs.
     */
    public MyActivityDetailLineChartView(Context context, LineChart chart) {
        this.mChart = chart;
        mContext = context;
        mChart.setDrawGridBackground(false);
        mChart.setBackgroundColor(mContext.getResources().getColor(R.color.mdw_activitylog_detail_top_bg_color));
        //interactions
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        // set colors
        mChart.getAxisLeft().setTextColor(Color.WHITE);
        mChart.getXAxis().setTextColor(Color.WHITE);
        //no description text
        mChart.getDescription().setText("");
        mChart.getLegend().setEnabled(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.getAxisRight().setEnabled(false);
        mChart.setDoubleTapToZoomEnabled(false);

        mChart.getAxisLeft().setDrawGridLines(true);
        mChart.getXAxis().setDrawGridLines(true);
    }

    /**
     * This method can be called again on the same chart. The unit, renderer and axis limits are
     * set again on every call, so a later model fully replaces the state left by an earlier one.
     */
    public void setData(MyActivityDetailModel model) {
        MDWUnitEntity unitData = MDWUnitSettingUseCase.getUnitData();
        // The unit setting is read at call time, so a change only shows up after the next setData.
        // Only the measure value "Miles" selects feet. Any other value selects metres.
        String unit = (unitData.getMeasure().equals("Miles")) ? "ft" : "m";
        mChart.getAxisLeft().setValueFormatter(new AltitudeChartYAxisFormatter(unit));

        // This is true only for the START and CONTINUE status ids. The flag is passed to the
        // custom renderer.
        boolean isActive = model.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId()
                || model.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE.getId();
        mChart.setRenderer(new ImageLineChartRenderer(mChart,
                mChart.getAnimator(),
                mChart.getViewPortHandler(), mContext, isActive
        ));

        ArrayList<Entry> entries = new ArrayList<>();
        List<MyActivityAltitudeModel> activityAltitudeModelList = model.getActivityAltitudeModelList();
        if (activityAltitudeModelList != null && activityAltitudeModelList.size() > 0) {
            // The activity start time is used as the zero point for each sample's elapsed-hours X
            // value.
            long baseTime = model.getDatetime().getTime();
            for (MyActivityAltitudeModel mapPointModel : activityAltitudeModelList) {
                float altitude = (float) mapPointModel.getAltitude();
                // The Y value uses this int, not the float altitude. In metres the fraction is
                // truncated, so 123.9 becomes 123. In miles mode it is replaced by the meter2Feet
                // result of the float altitude.
                int alti = (int) mapPointModel.getAltitude();
                if (unitData.getMeasure().equals("Miles")) {
                    alti = MDWDateFormatManager.meter2Feet(altitude);
                }

                // The sample model is attached as the entry's data object, so the renderer can
                // reach it.
                Entry entry = new Entry(mapPointModel.getProgressTimeHour(baseTime), alti, mapPointModel);
                entries.add(entry);
            }
            // Despite its name, this value is the total duration in hours, with a floor of 0.01.
            // For example, 5400 s gives 1.5, and 0 s gives 0.01.
            float lastTimeSeconds = Math.max(0.01f, model.getDetailTotalTimeSec() / 3600f);
            // A small margin is added to the X maximum so the last point does not sit on the edge.
            // For example, 1.5 becomes 1.502.
            float graphXMax = lastTimeSeconds + GRAPH_X_MAX_BUFFER;
            mChart.getXAxis().setAxisMaximum(graphXMax);
            // The Y limits are cleared so the chart scales to the data again. Without this, the
            // fixed 0–10 range from an earlier empty-data call would stay in place.
            mChart.getAxisLeft().resetAxisMinimum();
            mChart.getAxisLeft().resetAxisMaximum();
        } else {
            // When there are no samples, one placeholder entry at (0,0) is added. Its model uses
            // TYPE_INVALID so it can be told apart from real samples. The axes then get fixed
            // ranges so an empty grid still shows.
            MyActivityAltitudeModel activityAltitudeModel = new MyActivityAltitudeModel(MyActivityAltitudeModel.TYPE_INVALID, new Date(), 0.0);
            Entry entry = new Entry(0, 0, activityAltitudeModel);
            entries.add(entry);
            mChart.getAxisLeft().setAxisMinimum(NO_DATA_GRAPH_Y_MIN);
            mChart.getAxisLeft().setAxisMaximum(NO_DATA_GRAPH_Y_MAX);
            mChart.getXAxis().setAxisMaximum(NO_DATA_GRAPH_X_MAX);
        }
        // The label count is applied in both branches.
        mChart.getXAxis().setLabelCount(GRAPH_X_LABEL_COUNT);

        // If the chart already has a data set, only its values are swapped and both the data and
        // the chart are notified. Otherwise a new data set is built with its styling. That styling
        // is applied only on this first pass.
        if (mChart != null && mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(entries, "AltitudeDataSet");
            set1.setColor(Color.WHITE);
            set1.setCircleRadius(3f);
            set1.setDrawFilled(true);
            set1.setFillDrawable(mContext.getResources().getDrawable(R.drawable.gradient_test));
            set1.setHighlightLineWidth(2f);
            set1.setHighLightColor(mContext.getResources().getColor(R.color.lineRed));

            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets
            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data

            mChart.setData(data);
            mChart.invalidate();
        }
    }

    /**
     * 销毁时处理
     */
    public void onDestroy() {
        // The references are dropped here, so any later call that uses mChart or mContext fails.
        mChart = null;
        mContext = null;
    }
}
