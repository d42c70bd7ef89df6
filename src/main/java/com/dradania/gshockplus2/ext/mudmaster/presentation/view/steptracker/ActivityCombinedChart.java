package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker;

import android.content.Context;
import android.util.AttributeSet;

import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.ActivityCombinedChartPresenter;
import com.github.mikephil.charting.charts.CombinedChart;

/**
 * A CombinedChart whose look is set up by ActivityCombinedChartPresenter.
 */
public class ActivityCombinedChart extends CombinedChart {
    /**
     * コンストラクタ.
     *
     * @param context コンテキスト.
     */
    public ActivityCombinedChart(Context context) {
        // All three constructors call initialize, so the chart is styled the same way whether it
        // is created in code or inflated from XML.
        super(context);
        initialize(context);
    }

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param attrs   属性
     */
    public ActivityCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * コンストラクタ.
     *
     * @param context  コンテキスト
     * @param attrs    属性
     * @param defStyle デフォルトのスタイル
     */
    public ActivityCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * 初期化処理.
     *
     * @param context コンテキスト
     */
    private void initialize(Context context) {
        ActivityCombinedChartPresenter.initialize(context, this);
    }
}
