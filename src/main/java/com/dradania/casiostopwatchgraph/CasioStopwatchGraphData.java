/*
 * Holds cumulative split times in milliseconds, in insertion order, with a target time and a
 * distance. Lap times are derived as the difference between consecutive splits. The fastest lap,
 * the speed and the highlight decision are all computed from those derived laps.
 */
package com.dradania.casiostopwatchgraph;

import java.util.ArrayList;
import java.util.List;

/**
 * ストップウォッチグラフに描画するデータクラス
 */
public class CasioStopwatchGraphData {
    /**
     * タイムの表示タイプ
     */
    public enum DisplayType {
        /** 非表示 */
        OFF,
        /** 目標タイム */
        TARGET_TIME,
        /** ベストタイム */
        FASTEST_LAP
    }

    /** スプリットタイムリスト(ミリ秒) */
    private final List<Long> mSplitTimeList = new ArrayList<Long>();
    /** 目標時間(ミリ秒) */
    private long mTargetTime = 0L;
    /** 距離 */
    private long mDistance = 0L;

    /**
     * CasioStopwatchGraphDataのコンストラクタ
     */
    public CasioStopwatchGraphData() {
    }

    /**
     * スプリットタイムを追加する
     *
     * @param time スプリットタイム(ミリ秒)
     */
    public void addSplitTime(long time) {
        mSplitTimeList.add(time);
    }

    /**
     * 目標タイムを設定する
     *
     * @param time 目標タイム
     */
    public void setTargetTime(long time) {
        mTargetTime = time;
    }

    /**
     * 目標タイムを取得する
     *
     * @return 目標タイム
     */
    public long getTargetTime() {
        return mTargetTime;
    }

    /**
     * 距離を設定する
     *
     * @param distance 距離
     */
    public void setDistance(long distance) {
        mDistance = distance;
    }

    /**
     * スプリットタイムの個数を取得する
     *
     * @return スプリットタイムの個数
     */
    public int getLapSize() {
        return mSplitTimeList.size();
    }

    /**
     * スプリットタイムを取得する
     *
     * @param lap ラップ番号
     * @return スプリットタイム
     */
    public long getSplitTime(int lap) {
        return mSplitTimeList.get(lap);
    }

    /**
     * ラップタイムを取得する
     *
     * @param lap ラップ番号(0～)
     * @return ラップタイム(ミリ秒)
     */
    public long getLapTime(int lap) {
        if (lap == 0) {
            return mSplitTimeList.get(lap);
        } else {
            // Example: splits 60000, 125000, 185000 give lap 1 = 65000 and lap 2 = 60000; lap 0 is
            // its own split.
            return mSplitTimeList.get(lap) - mSplitTimeList.get(lap - 1);
        }
    }

    /**
     * ベストタイム(ラップタイムの最小値)を取得する
     *
     * @return ベストタイム(ラップがない場合は0)
     */
    public long getFastestLapTime() {
        // Starting at Long.MAX_VALUE means the first lap always replaces it. For the splits above
        // the laps are 60000, 65000 and 60000, giving 60000.
        long ret = Long.MAX_VALUE;

        int lapSize = getLapSize();
        if (lapSize != 0) {
            for (int i = 0; i < lapSize; i++) {
                long lap = getLapTime(i);
                if (lap < ret) {
                    ret = lap;
                }
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * 距離とラップタイムから時速を算出する(ペース読み)
     *
     * @param lap ラップ番号(0～)
     * @return 時速(距離が未設定の場合は-1)
     */
    public int getKilloParHour(int lap) {
        if (mDistance <= 0L) return -1;
        	
        long lapTime = getLapTime(lap);
        // Computes distance × 3600 / lap ms in long arithmetic, truncated. Example: distance 1000
        // and lap 60000 give 3600000 / 60000 = 60.
        return (int)(mDistance * 60 * 60 / (lapTime));
    }

    /**
     * 対象のラップのラップタイムをハイライト表示するか判定する
     *
     * @param lap ラップ番号(0～)
     * @param displayType 目標タイムor速いベストタイムの色分け
     * @return true:文字色をハイライト false:文字色を通常化
     */
    public boolean isHighlight(int lap, DisplayType displayType) {
        if (displayType == DisplayType.TARGET_TIME) {
            // Highlights only a lap slower than the target. A target of 60000 with a lap of 65000
            // is true; an equal lap is false.
            return getTargetTime() >= getLapTime(lap) ? false : true;
        } else if (displayType == DisplayType.FASTEST_LAP) {
            if (lap == 0) {
                // 比較対象がない1周目はハイライト表示しない
                return false;
            }
            // Highlights a lap slower than the lap before it; ties are not highlighted.
            return getLapTime(lap - 1) >= getLapTime(lap) ? false : true;
        }
        // OFF, or any other type, never highlights.
        return false;
    }
}
