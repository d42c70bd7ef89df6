/*
 * Static pass-through layer to the stop-watch data sources. StopWatchDataSource handles stop-watch
 * records, and StopWatchDetailDataSource handles detail records fetched by stop-watch ID. No
 * method adds logic beyond delegation, except that deleting by entity reads the entity's ID and
 * routes through the ID-based overload.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.StopWatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StopWatchDetailDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;

import java.util.List;

/**
 * UseCase層 StopWatchクラス.
 */
public class StopWatchUseCase {

    /**
     * ストップウォッチリストを取得.
     *
     * @return ストップウォッチリスト
     */
    public static List<StopWatchEntity> getStopwatchList() {
        return StopWatchDataSource.getStopwatchList();
    }

    /**
     * ストップウォッチデータを削除.
     *
     * @param entity StopWatchEntityオブジェクト
     * @return 処理結果
     */
    public static boolean deleteStopwatchData(final StopWatchEntity entity) {
        // Only the entity's ID is used, so this behaves exactly like deleteStopwatchData(int) with
        // that ID. A null entity throws before any data source call.
        return StopWatchUseCase.deleteStopwatchData(entity.getStopwatchId());
    }

    /**
     * ストップウォッチデータを削除.
     *
     * @param stopwatchId ストップウォッチID
     * @return 処理結果
     */
    public static boolean deleteStopwatchData(final int stopwatchId) {
        return StopWatchDataSource.deleteStopwatchData(stopwatchId);
    }

    /**
     * ストップウォッチデータ取得.
     *
     * @param stopwatchId ストップウォッチID
     * @return StopWatchEntityオブジェクト
     */
    public static StopWatchEntity getStopwatchData(final int stopwatchId) {
        return StopWatchDataSource.getStopwatchData(stopwatchId);
    }

    /**
     * ストップウォッチデータをセット.
     *
     * @param entity StopWatchEntityオブジェクト
     * @return 処理結果
     */
    public static boolean setStopwatchData(final StopWatchEntity entity) {
        // The boolean result comes straight from StopWatchDataSource; nothing is checked here.
        return StopWatchDataSource.setStopwatchData(entity);
    }

    /**
     * ストップウォッチ詳細データリストを取得.
     *
     * @param stopwatchId ストップウォッチID
     * @return StopWatchDetailEntityオブジェクトリスト
     */
    public static List<StopWatchDetailEntity> getStopwatchDetailList(final int stopwatchId) {
        // Details are fetched by stop-watch ID, while deleteStopwatchDetailData hands the whole
        // detail entity to the data source.
        return StopWatchDetailDataSource.getStopwatchDetailList(stopwatchId);
    }

    /**
     * ストップウォッチ詳細データを削除.
     *
     * @param entity StopWatchDetailEntityオブジェクト
     * @return 処理結果
     */
    public static boolean deleteStopwatchDetailData(final StopWatchDetailEntity entity) {
        return StopWatchDetailDataSource.deleteStopwatchDetailData(entity);
    }
}
