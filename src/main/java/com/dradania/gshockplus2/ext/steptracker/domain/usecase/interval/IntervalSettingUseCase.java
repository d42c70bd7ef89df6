/*
 * Static pass-through from callers to IntervalDataSource for reading, creating, saving, flagging
 * and removing interval entities, plus one computation of its own. adjustTotal converts the five
 * item values with DataConverter, sums them, and writes back a per-set total and a gross total
 * multiplied by the set count. It has to be run again after any item value or the set count
 * changes, or the stored totals go stale.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.IntervalDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;

import java.util.List;

public class IntervalSettingUseCase {

    public static List<IntervalEntity> getIntervalList() {
        return IntervalDataSource.getIntervalList();
    }

    public static IntervalEntity getIntervalData(int id) {
        return IntervalDataSource.getIntervalData(id);
    }

    public static IntervalEntity createDefaultIntervalData() {
        return IntervalDataSource.createDefaultIntervalData();
    }

    public static IntervalEntity createSharedIntervalData() {
        return IntervalDataSource.createSharedIntervalData();
    }

    public static boolean setIntervalData(IntervalEntity entity) {
        return IntervalDataSource.setIntervalData(entity);
    }

    public static void insertIntervalData(IntervalEntity entity) {
        // The device id handed to the data source is read from the entity itself, so it must be
        // set before insertion.
        IntervalDataSource.insertIntervalData(entity, entity.getDeviceId());
    }

    public static void insertSharedIntervalData(IntervalEntity entity) {
        IntervalDataSource.insertSharedIntervalData(entity);
    }

    public static boolean setSendDataFlag(IntervalEntity entity) {
        return IntervalDataSource.setSendDataFlag(entity);
    }

    public static IntervalEntity getSendData() {
        return IntervalDataSource.getSendData();
    }

    public static void adjustTotal(IntervalEntity entity) {
        // If getTime yields 60, 30, 0, 0 and 0 and the set count is 3, totalTime is 90 and the
        // gross value is 270, each then formatted by getIntervalHms.
        int totalTime = DataConverter.getTime(entity.getItem1Val()) +
                DataConverter.getTime(entity.getItem2Val()) +
                DataConverter.getTime(entity.getItem3Val()) +
                DataConverter.getTime(entity.getItem4Val()) +
                DataConverter.getTime(entity.getItem5Val());

        entity.setTotalTime(DataConverter.getIntervalHms(totalTime));
        entity.setGrossTime(DataConverter.getIntervalHms(totalTime * entity.getSetCount()));
    }

    public static boolean removeIntervalData(IntervalEntity entity) {
        return IntervalDataSource.removeIntervalData(entity);
    }
}
