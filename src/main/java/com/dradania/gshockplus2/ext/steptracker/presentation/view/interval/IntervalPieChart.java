package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.IntervalContents;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of up to five interval slices. Non-positive values are dropped, and smaller ones are
 * raised to a floor of one twelfth of the input total.
 */
public class IntervalPieChart extends PieChart {
    private boolean mTouchEnable = false;

    public IntervalPieChart(final Context context) {
        super(context);
        initialize();
    }

    public IntervalPieChart(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public IntervalPieChart(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        // While disabled, touches are not consumed, so no slice can be selected and the event goes
        // to the parent.
        if (mTouchEnable) {
            return super.onTouchEvent(e);
        }
        return false;
    }

    /**
     * チャートを選択可能にするか否か設定する
     *
     * @param enable true:チャート選択可能,false:チャート選択不可能
     */
    public void setEnableSelectChart(final boolean enable) {
        mTouchEnable = enable;
    }

    /**
     * 初期設定する
     */
    private void initialize() {
        setUsePercentValues(false);
        getDescription().setEnabled(false);

        setDrawHoleEnabled(true);
        // The transparent circle and the hole share the 40 percent radius, so no translucent ring
        // shows around the hole.
        setTransparentCircleRadius(40.0F);
        setHoleRadius(40.0F);

        setHoleColor(Color.TRANSPARENT);

        // MPAndroidChart measures angles clockwise from three o'clock, so 270 starts the first
        // slice at twelve o'clock.
        setRotationAngle(270);
        setRotationEnabled(false);

        getLegend().setEnabled(false);

    }

    /**
     * データ設定する
     *
     * @param id1  1つ目の色ID
     * @param id2  2つ目の色ID
     * @param id3  3つ目の色ID
     * @param id4  4つ目の色ID
     * @param id5  5つ目の色ID
     * @param num1 1つ目のデータ値
     * @param num2 2つ目のデータ値
     * @param num3 3つ目のデータ値
     * @param num4 4つ目のデータ値
     * @param num5 5つ目のデータ値
     */
    public void setIntervalData(final int id1, final int id2, final int id3, final int id4, final int id5,
                                final int num1, final int num2, final int num3, final int num4, final int num5) {
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // The floor is computed once from the raw values, so raised slices end up under 30 degrees
        // of the drawn circle. For 100,1,1,1,1 the floor is 8.67, the drawn total is 134.67 and
        // each small slice is about 23 degrees.
        float minimum = getMinimum(num1, num2, num3, num4, num5);
        int no = 0;
        // no counts only slices actually added, so each entry's data is its position among drawn
        // slices, not its argument position.
        no = setValEntry(entries, colors, id1, num1, no, minimum);
        no = setValEntry(entries, colors, id2, num2, no, minimum);
        no = setValEntry(entries, colors, id3, num3, no, minimum);
        no = setValEntry(entries, colors, id4, num4, no, minimum);
        no = setValEntry(entries, colors, id5, num5, no, minimum);

        PieDataSet dataSet = new PieDataSet(entries, "Data");

        dataSet.setColors(colors);

        dataSet.setSliceSpace(1.0F);

        dataSet.setDrawValues(false);

        PieData pieData = new PieData(dataSet);

        setData(pieData);
        invalidate();
    }

    /**
     * データ設定する
     *
     * @param id1  1つ目の色ID
     * @param id2  2つ目の色ID
     * @param id3  3つ目の色ID
     * @param id4  4つ目の色ID
     * @param id5  5つ目の色ID
     * @param num1 1つ目のデータ値
     * @param num2 2つ目のデータ値
     * @param num3 3つ目のデータ値
     * @param num4 4つ目のデータ値
     * @param num5 5つ目のデータ値
     */
    public void setIntervalData(final int id1, final int id2, final int id3, final int id4, final int id5,
                                final int num1, final int num2, final int num3, final int num4, final int num5, String[] names) {
        List<String> labelNames = new ArrayList<>();
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float minimum = getMinimum(num1, num2, num3, num4, num5);
        int no = 0;
        no = setValEntry(entries, colors, labelNames, id1, num1, no, "1", minimum);
        no = setValEntry(entries, colors, labelNames, id2, num2, no, "2", minimum);
        no = setValEntry(entries, colors, labelNames, id3, num3, no, "3", minimum);
        no = setValEntry(entries, colors, labelNames, id4, num4, no, "4", minimum);
        no = setValEntry(entries, colors, labelNames, id5, num5, no, "5", minimum);

        PieDataSet dataSet = new PieDataSet(entries, "Data");

        dataSet.setColors(colors);

        // The gap here is wider than the 1.0 used by the overload without names.
        dataSet.setSliceSpace(2.0F);

        dataSet.setDrawValues(false);

        PieData pieData = new PieData(dataSet);

        pieData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return labelNames.get(dataSetIndex);
            }
        });

        setData(pieData);
        invalidate();
    }

    /**
     * スライス設定する
     *
     * @param entries リスト
     * @param colors   色リスト
     * @param colorIndex  色ID
     * @param val     値
     * @param no      順番
     * @param minimum  最小値
     * @return 次の順番
     */
    private int setValEntry(final List<PieEntry> entries, final List<Integer> colors, final int colorIndex,
                            final float val, final int no, final float minimum) {
        // Zero or negative values add neither an entry nor a color, which keeps the colors
        // one-to-one with the entries.
        if (val <= 0) {
            return no;
        } else if (val < minimum) {
            entries.add(new PieEntry(minimum, no));
        } else {
            entries.add(new PieEntry(val, no));
        }
        // colorIndex must be a valid index into INTERVAL_COLOR, or this throws
        // ArrayIndexOutOfBoundsException.
        colors.add(IntervalContents.INTERVAL_COLOR[colorIndex]);
        return no + 1;
    }

    /**
     * スライス設定する
     *
     * @param entries    リスト
     * @param colors      色リスト
     * @param labelNames ラベルリスト
     * @param colorIndex     色ID
     * @param val        値
     * @param no         順番
     * @param labelstr   ラベル
     * @param minimum     最小値
     * @return 次の順番
     */
    private int setValEntry(final List<PieEntry> entries, final List<Integer> colors, final List<String> labelNames, final int colorIndex,
                            final float val, final int no, final String labelstr, final float minimum) {

        if (val <= 0) {
            return no;
        } else if (val < minimum) {
            entries.add(new PieEntry(minimum, labelstr, no));
        } else {
            entries.add(new PieEntry(val, labelstr, no));
        }
        colors.add(IntervalContents.INTERVAL_COLOR[colorIndex]);
        // labelNames grows in step with entries, so the same index addresses both.
        labelNames.add(labelstr);
        return no + 1;
    }

    /**
     * 最小値設定する
     *
     * @param num1 数値
     * @param num2 数値
     * @param num3 数値
     * @param num4 数値
     * @param num5 数値
     * @return 最小値
     */
    private float getMinimum(final int num1, final int num2, final int num3, final int num4, final int num5) {
        // This is one twelfth of the sum, i.e. 30 of 360 degrees. Values 10,20,30,0,0 give 5.
        float sum = num1 + num2 + num3 + num4 + num5;
        return sum * 30 / 360;
    }
}
