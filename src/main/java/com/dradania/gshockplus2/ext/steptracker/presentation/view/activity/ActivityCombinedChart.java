package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityCombinedChartPresenter;
import com.github.mikephil.charting.charts.CombinedChart;

/**
 * Every constructor passes the chart to ActivityCombinedChartPresenter.initialize. The same setup
 * therefore applies whether the chart is built in code or inflated from XML.
 */
public class ActivityCombinedChart extends CombinedChart {
    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public ActivityCombinedChart(Context context) {
        super(context);
        initialize(context);
    }


    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs オプション
     */
    public ActivityCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs オプション
     * @param defStyleAttr デフォルトスタイル属性
     */
    public ActivityCombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }
    /**
     * 初期化処理
     * @param context コンテキスト
     */
    private void initialize(Context context) {
        ActivityCombinedChartPresenter.initialize(context, this);
    }
}
