/*
 * Domain-layer access to target-time settings. Reading, saving and creating a default delegate to
 * TargetTimeDataSource, while adjustTotal recomputes the entity's total from its ten item values.
 * adjustTotal only mutates the passed entity, so persisting the new total needs a separate
 * setTargetTime call.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.TargetTimeDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;

/**
 * UseCase層 TargetTimeSettingsクラス.
 */
public class TargetTimeSettingsUseCase {

    /**
     * 目標タイムデータを取得.
     *
     * @return TargetTimeEntityオブジェクト
     */
    public static TargetTimeEntity getTargetTime() {
        return TargetTimeDataSource.getTargetTime();
    }

    /**
     * 目標タイムデータをセット.
     *
     * @param entity TargetTimeEntityオブジェクト
     */
    public static void setTargetTime(final TargetTimeEntity entity) {
        TargetTimeDataSource.setTargetTime(entity);
    }

    /**
     * 目標タイムの総合時間を設定する.
     *
     * @param entity TargetTimeEntityオブジェクト
     */
    public static void adjustTotal(TargetTimeEntity entity) {
        long time1 = DataConverter.getTime(entity.getItem1Val());
        long time2 = DataConverter.getTime(entity.getItem2Val());
        long time3 = DataConverter.getTime(entity.getItem3Val());
        long time4 = DataConverter.getTime(entity.getItem4Val());
        long time5 = DataConverter.getTime(entity.getItem5Val());
        long time6 = DataConverter.getTime(entity.getItem6Val());
        long time7 = DataConverter.getTime(entity.getItem7Val());
        long time8 = DataConverter.getTime(entity.getItem8Val());
        long time9 = DataConverter.getTime(entity.getItem9Val());
        long time10 = DataConverter.getTime(entity.getItem10Val());

        // All ten converted items are summed as long. The sum is then narrowed to int before
        // DataConverter formats it, so a total above Integer.MAX_VALUE milliseconds, about 24.8
        // days, wraps to a different value.
        long totalMs = time1+time2+time3+time4+time5+time6+time7+time8+time9+time10;
        entity.setTotalTime(DataConverter.getTargetTotalTimeMs((int) totalMs));
    }

    /**
     * デフォルトの目標タイムデータ作成.
     *
     * @return デフォルトの目標タイムデータ
     */
    public static TargetTimeEntity createDefaultTargetTime() {
        return TargetTimeDataSource.createDefaultTargetTime();
    }
}
