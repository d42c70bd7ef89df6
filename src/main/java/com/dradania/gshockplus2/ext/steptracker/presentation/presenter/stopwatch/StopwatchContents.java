/*
 * Holds shared constant strings that stand in for a skipped time, one for the hour-minute-second
 * part and one for the millisecond part.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch;

/**
 * ストップウォッチ データ格納クラス
 */
public class StopwatchContents {
    // スキップ時間
    public static final String SKIP_TIME = "0:00:00";    // スキップ時間
    public static final String SKIP_TIME_MS = "----";    // スキップ時間（ミリ秒）
}
