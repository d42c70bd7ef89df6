package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.IntervalContents;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.PieChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the same slice rules as IntervalPieChart, but the floor is iterated so each raised slice
 * fills about 30 degrees of the drawn total.
 */
public class IntervalPieChartView extends PieChartView {
    private static final float CIRCLE_RADIUS = 41.0f;

    private boolean mTouchEnable = false;

    public IntervalPieChartView(final Context context) {
        super(context);
        initialize();
    }

    public IntervalPieChartView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public IntervalPieChartView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        if (mTouchEnable) {
            return super.onTouchEvent(e);
        }
        return false;
    }

    private void initialize() {
        initialize(CIRCLE_RADIUS);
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
        ArrayList<Entry> entries = new ArrayList<>();
        float minimum = getMinimum(num1, num2, num3, num4, num5);
        setValEntry(entries, id1, num1, "", minimum);
        setValEntry(entries, id2, num2, "", minimum);
        setValEntry(entries, id3, num3, "", minimum);
        setValEntry(entries, id4, num4, "", minimum);
        setValEntry(entries, id5, num5, "", minimum);

        setEntries(entries);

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
        ArrayList<Entry> entries = new ArrayList<>();
        float minimum = getMinimum(num1, num2, num3, num4, num5);
        // Each slice carries the image name for its interval number; the overload above passes
        // empty names.
        setValEntry(entries, id1, num1, "qx_sa8_btn_interval_worknumber_01.png", minimum);
        setValEntry(entries, id2, num2, "qx_sa8_btn_interval_worknumber_02.png", minimum);
        setValEntry(entries, id3, num3, "qx_sa8_btn_interval_worknumber_03.png", minimum);
        setValEntry(entries, id4, num4, "qx_sa8_btn_interval_worknumber_04.png", minimum);
        setValEntry(entries, id5, num5, "qx_sa8_btn_interval_worknumber_05.png", minimum);

        setEntries(entries);


    }

    /**
     * スライス設定する
     *
     * @param entries  リスト
     * @param colorIndex 色ID
     * @param val      値
     * @param icon     アイコン画像名
     * @param minimum   最小値
     */
    private void setValEntry(List<Entry> entries, final int colorIndex, final float val, final String icon, final float minimum) {
        // Skipped values leave no gap, and a slice's color comes from colorIndex, not from its
        // position.
        if (val <= 0) {
            return;
        }
        // colorIndex must be a valid index into INTERVAL_COLOR.
        int color = IntervalContents.INTERVAL_COLOR[colorIndex];
        if (val < minimum) {
            entries.add(new Entry(minimum, color, icon));
        } else {
            entries.add(new Entry(val, color, icon));
        }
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
    private float getMinimum(int num1, int num2, int num3, int num4, int num5) {
        float val1 = num1;
        float val2 = num2;
        float val3 = num3;
        float val4 = num4;
        float val5 = num5;
        // Starts from one twelfth of the raw total, i.e. 30 of 360 degrees.
        float minimum = (val1 + val2 + val3 + val4 + val5) * 30 / 360;
        // 最小値で底上げした合計から最小値を再計算し、小数第1位で変化しなくなるまで繰り返す
        while (true) {
            if (val1 < minimum) {
                val1 = minimum;
            }
            if (val2 < minimum) {
                val2 = minimum;
            }
            if (val3 < minimum) {
                val3 = minimum;
            }
            if (val4 < minimum) {
                val4 = minimum;
            }
            if (val5 < minimum) {
                val5 = minimum;
            }
            float nextMinimum = (val1 + val2 + val3 + val4 + val5) * 30 / 360;
            // Both values are truncated to tenths, so the loop stops once the floor no longer
            // changes in the first decimal.
            int minimumTenths = (int) (minimum * 10);
            int nextMinimumTenths = (int) (nextMinimum * 10);
            if (minimumTenths == nextMinimumTenths) {
                // Returns 0.1 above the truncated value. For 100,1,1,1,1 the floor goes 8.67,
                // 11.22, 12.07, 12.36, 12.45, 12.48 and 12.5 is returned, one twelfth of 100 + 4 ×
                // 12.5. All-zero input returns 0.1 and adds no entries.
                return (float) (minimumTenths + 1) / 10;
            } else {
                minimum = nextMinimum;
            }
        }
    }

}
