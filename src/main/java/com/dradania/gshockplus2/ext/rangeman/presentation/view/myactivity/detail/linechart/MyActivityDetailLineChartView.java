/*
 * Wraps an MPAndroidChart LineChart to draw an activity's profile: distance on the x axis, and
 * pressure or altitude on the y axis depending on the elevation setting. The constructor installs
 * ImageLineChartRenderer, registers this object as both the gesture listener and the
 * value-selection listener, and fixes the styling and touch behavior. setData then builds or
 * refreshes the single data set from the activity's point list. Most callbacks only log; the
 * exception is that ending any gesture other than a single tap clears the highlight. onDestroy
 * drops the chart and the context, so no other method should be called after it.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.linechart;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.util.ImageLineChartRenderer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * MyActivityDetailLineChartViewクラス
 */
public class MyActivityDetailLineChartView implements OnChartGestureListener, OnChartValueSelectedListener {

    /**
     * 線グラフ
     */
    protected LineChart mChart;

    /**
     * コンテキスト
     */
    protected Context mContext;

    /**
     * コンストラクタ
     */
    public MyActivityDetailLineChartView(Context context, LineChart lineChart) {
        // 線グラフの設定
        this.mChart = lineChart;

        this.mContext = context;
        // The custom renderer is given the chart's own animator and view port handler, so it draws
        // with the same scaling and animation state as the default renderer it replaces.
        ImageLineChartRenderer renderer = new ImageLineChartRenderer(mChart, mChart.getAnimator(),
                mChart.getViewPortHandler(), mContext);
        this.mChart.setRenderer(renderer);

        // Both listeners must be this object for onChartGestureEnd and onValueSelected below to be
        // called.
        this.mChart.setOnChartGestureListener(this);
        this.mChart.setOnChartValueSelectedListener(this);

        this.mChart.setDrawGridBackground(false);
        this.mChart.setBackgroundColor(Color.rgb(0, 0, 0));

        // タッチ関連
        this.mChart.setTouchEnabled(true);
        this.mChart.setDragEnabled(true);
        this.mChart.setScaleEnabled(true);
        this.mChart.setPinchZoom(true);

        this.mChart.getAxisLeft().setTextColor(Color.WHITE);
        this.mChart.getXAxis().setTextColor(Color.WHITE);

        // With an empty description and no legend, only the line and the left and bottom axes
        // remain.
        this.mChart.getDescription().setText("");
        this.mChart.getLegend().setEnabled(false);

        XAxis xAxis = this.mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Only the left y axis is shown, because the right one is disabled.
        this.mChart.getAxisRight().setEnabled(false);

        this.mChart.setDoubleTapToZoomEnabled(false);
        // This later call overrides the earlier setPinchZoom(true), so a pinch scales the x and y
        // axes independently rather than together.
        this.mChart.setPinchZoom(false);
    }

    /**
     * データセット
     * @param myActivityDetailModel
     */
    public void setData(MyActivityDetailModel myActivityDetailModel){
        ArrayList<Entry> values = new ArrayList<Entry>();

        // The full point list is read; filtering happens in the loop below.
        List<ActivityDetailPointModel> list = myActivityDetailModel.getActivityDetailPointModelList();

        //Pressure
        boolean is_use_pressure = RMWSettingSource.getInstance().getElevationData() == RMWSettingSource.ELEVATION_TYPE_PRESSURE;

        for(ActivityDetailPointModel detailPointModel : list){
            // Disabled points are dropped before plotting. For example, if five points come in and
            // the third is disabled, four entries are added and the line joins the second point
            // straight to the fourth.
            if(detailPointModel.isDisablePoint()){
                continue;
            }

            float y;
            // The elevation setting is read on every call, so changing it and calling setData
            // again switches the y values between pressure and altitude.
            if(is_use_pressure){
                y = (float) detailPointModel.getPressure();
            } else {
                y = (float) detailPointModel.getActivityPointModel().getLoc().getAltitude();
            }
            // Each entry carries its ActivityDetailPointModel as data, so the point behind an
            // entry can be reached from the Entry, for example one passed to onValueSelected.
            values.add(new Entry((float)detailPointModel.getDistance(), y, detailPointModel));
        }

        // If a data set already exists, it is refilled in place and the chart is notified, which
        // keeps its styling. Otherwise a new styled set is built. Only data set 0 is ever used.
        if (mChart != null && mChart.getData() != null &&
                mChart.getData().getDataSetCount() > 0) {
            LineDataSet set = (LineDataSet) mChart.getData().getDataSetByIndex(0);
            set.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            LineDataSet set = new LineDataSet(values, "DataSet 1");
            Log.d("setData","DataSet");
            set.setColor(Color.WHITE);
            set.setCircleRadius(3f);
            // The area under the line is filled with the gradient drawable. Points carry no value
            // labels, and only the vertical highlight line is drawn, 2 wide in lineRed.
            set.setDrawFilled(true);
            set.setFillDrawable(mContext.getResources().getDrawable(R.drawable.gradient_test));
            set.setHighlightLineWidth(2f);
            set.setHighLightColor(mContext.getResources().getColor(R.color.lineRed));
            set.setDrawHorizontalHighlightIndicator(false);
            set.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            mChart.setData(new LineData(dataSets));
            // invalidate forces a redraw with the new data set.
            mChart.invalidate();
        }
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.d("Gesture", "START, x: " + me.getX() + ", y: " + me.getY());
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        Log.d("Gesture", "END, lastGesture: " + lastPerformedGesture);

        // Drags, zooms and flings clear any highlight, while a single tap keeps the point it
        // selected highlighted.
        if(lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP)
            mChart.highlightValues(null);
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        Log.d("LongPress", "Chart longpressed.");
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
        Log.d("DoubleTap", "Chart double-tapped.");
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
        Log.d("SingleTap", "Chart single-tapped.");
    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
        Log.d("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        Log.d("Scale / Zoom", "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        Log.d("Translate / Move", "dX: " + dX + ", dY: " + dY);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.d("Entry selected", e.toString());
        // Logs the currently visible x range and the chart's full x and y bounds; the bounds are
        // read from the chart, not from the entry.
        Log.d("LOWHIGH", "low: " + mChart.getLowestVisibleX() + ", high: " + mChart.getHighestVisibleX());
        Log.d("MIN MAX", "xmin: " + mChart.getXChartMin() + ", xmax: " + mChart.getXChartMax() + ", ymin: " + mChart.getYChartMin() + ", ymax: " + mChart.getYChartMax());
    }

    @Override
    public void onNothingSelected() {
        Log.d("Nothing selected", "Nothing selected.");
    }

    public void onDestroy() {
        // After this the object holds neither chart nor context, so setData must not be called
        // again.
        mChart = null;
        mContext = null;
    }
}
