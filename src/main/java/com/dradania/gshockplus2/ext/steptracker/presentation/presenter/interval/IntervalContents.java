package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval;

import android.graphics.Color;

/**
 * インターバル関連の定数
 */
public class IntervalContents {

    /**
     * スキップ時のセット時間
     */
    public static final String SKIP_TIME = "00:00";
    /**
     * スキップ時のセット時間（表示用）
     */
    public static final String SKIP_TIME_MS = "----";

    /**
     * インターバル種類の表示色
     */
    public static final int[] INTERVAL_COLOR = {
            Color.argb(0, 0, 0, 0), // スキップ
            Color.rgb(32, 32, 32),
            Color.rgb(178, 200, 40),
            Color.rgb(227, 25, 25),
            Color.rgb(189, 189, 189)  // レスト
    };
}
