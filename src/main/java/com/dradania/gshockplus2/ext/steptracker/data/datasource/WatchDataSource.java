/*
 * Keeps the interval and stopwatch settings read from the watch in the default Realm, one row per
 * device through these setters, and turns the watch's stopwatch logs into stored StopWatchEntity
 * and StopWatchDetailEntity records. Setting data from WatchIFReceptor is wrapped in
 * WatchIntervalData or WatchStopWatchData and compared with what the app already holds; it is then
 * either saved or, on a match, the stored watch row is deleted. The get…Entity methods turn a
 * stored row back into an IntervalEntity or TargetTimeEntity with recalculated totals. Log import
 * walks the splits in split-number order, turns cumulative split times into laps and skips logs
 * already recorded with the same start and end. Each Realm access opens and closes its own
 * instance.
 */
package com.dradania.gshockplus2.ext.steptracker.data.datasource;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData;
import com.dradania.gshockplus2.ext.steptracker.data.util.StwRealmUtils;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.TargetTimeSettingsUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WatchDataSource {
    private static final String DB_KEY_INTERVAL_ID = "intervalId";
    /**
     * Primary-key field of WatchStopWatchData; DB_KEY_STOP_WATCH_ID, spelled with a different
     * case, is the key of StopWatchEntity.
     */
    private static final String DB_KEY_WATCH_STOP_WATCH_ID = "stopWatchId";

    private static final String DB_KEY_DEVICE_ID = "deviceId";

    /**
     * This method gets the interval data.
     *
     * @return IntervalEntity Report object of intervals.
     */
    public static IntervalEntity getIntervalEntity() {
        WatchIntervalData watchData = getIntervalData();
        // Null when nothing from the watch is stored for the active device or the read failed;
        // callers get null, not a default entity.
        if (watchData == null) return null;

        Date initDate = new Date();
        // Starts from IntervalDataSource's default so that fields not copied below keep their
        // default values, then overlays the five item ids and values, the set count and the times
        // from the watch.
        IntervalEntity data = IntervalDataSource.createDefaultIntervalData();
        data.setTitle(watchData.getTitle());
        data.setSetCount(watchData.getSetCount());
        data.setItem1Id(watchData.getItem1Id());
        data.setItem2Id(watchData.getItem2Id());
        data.setItem3Id(watchData.getItem3Id());
        data.setItem4Id(watchData.getItem4Id());
        data.setItem5Id(watchData.getItem5Id());
        data.setItem1Val(watchData.getItem1Val());
        data.setItem2Val(watchData.getItem2Val());
        data.setItem3Val(watchData.getItem3Val());
        data.setItem4Val(watchData.getItem4Val());
        data.setItem5Val(watchData.getItem5Val());
        data.setTotalTime(watchData.getTotalTime());
        data.setGrossTime(watchData.getGrossTime());
        // The result is marked as already sent, stamped with the current time, flagged as neither
        // a card nor edited, and put at sort position 0.
        data.setSortId(0);
        data.setSendDataFlag(true);
        data.setSendDataDate(initDate);
        data.setCardFlag(false);
        data.setEditDataFlag(false);

        // adjustTotal recalculates from the copied item values, so the totals copied just above
        // may be replaced.
        IntervalSettingUseCase.adjustTotal(data);
        return data;
    }

    /**
     * This method gets the interval data.
     *
     * @return WatchIntervalData Interval data of the active device.
     */
    public static WatchIntervalData getIntervalData(IntervalEntity entity) {
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) throw new IllegalStateException("Active device none.");

        return getIntervalData(activeDeviceId);
    }

    /**
     * This method gets the interval data.
     *
     * @return WatchIntervalData Interval data of the active device.
     */
    public static WatchIntervalData getIntervalData() {
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) throw new IllegalStateException("Active device none.");

        return getIntervalData(activeDeviceId);
    }

    /**
     * Returns null when no row exists for the device or the read throws. A found row is copied
     * into a new unmanaged object before the instance closes, so the result stays readable
     * afterwards.
     */
    public static WatchIntervalData getIntervalData(int deviceId) {
        WatchIntervalData data = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            WatchIntervalData _data = realm.where(WatchIntervalData.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            data = new WatchIntervalData(_data);
        } catch (Exception e) {
            //ignore
        } finally {
            if (realm != null) realm.close();
        }
        return data;
    }

    /**
     * Save the interval data.
     *
     * @return true:success, false:failure
     */
    public static boolean setIntervalData(WatchIFReceptor.IntervalData source) {
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) throw new IllegalStateException("Active device none.");

        WatchIntervalData origin = getIntervalData(activeDeviceId);

        // Reusing the stored intervalId makes copyToRealmOrUpdate overwrite the device's row; only
        // a device with no row yet gets a new id.
        int id = (origin == null) ?
                StwRealmUtils.getPrimaryNextId(WatchIntervalData.class, DB_KEY_INTERVAL_ID) :
                origin.getIntervalId();

        WatchIntervalData data = new WatchIntervalData(source, id, activeDeviceId);

        // When the watch's settings equal what IntervalDataSource reports as sent, the stored
        // watch copy is removed and false is returned. False therefore means either this match or
        // a failed write.
        if (data.equals(IntervalDataSource.getSendData())) {
            deleteIntervalData();
            return false;
        }

        return setIntervalData(data);
    }

    /**
     * Save the interval data to database.
     *
     * @param data Interval data.
     * @return Save result.
     */
    public static boolean setIntervalData(WatchIntervalData data) {
        // Starts false and flips only after commit, so an exception before or during commit yields
        // false.
        boolean isSuccess = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();
            isSuccess = true;
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
        }
        return isSuccess;
    }

    /**
     * Delete the interval data.
     *
     * @return true:success, false:failure
     */
    public static boolean deleteIntervalData() {
        boolean result = true;
        // Looks up the active device's row first; with none stored there is nothing to delete and
        // the result is true.
        WatchIntervalData data = getIntervalData();
        if (data == null) return result;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The object from getIntervalData is an unmanaged copy, so the managed row is fetched
            // again by its intervalId in this instance before it is deleted.
            WatchIntervalData _data = realm.where(WatchIntervalData.class)
                    .equalTo(DB_KEY_INTERVAL_ID, data.getIntervalId())
                    .findFirst();
            if (_data != null) {
                realm.beginTransaction();
                _data.deleteFromRealm();
                realm.commitTransaction();
            }
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
            result = false;
        } finally {
            if (realm != null) realm.close();
        }
        return result;
    }

    /**
     * This method gets the stopwatch data.
     *
     * @return TargetTimeEntity Target time built from the stopwatch data.
     */
    public static TargetTimeEntity getStopWatchEntity() {
        // Same mapping as getIntervalEntity, here for the ten stopwatch target values; null when
        // the device has no stored row.
        WatchStopWatchData watchData = getStopWatchData();
        if (watchData == null) return null;

        TargetTimeEntity data = TargetTimeDataSource.createDefaultTargetTime();
        data.setItem1Val(watchData.getItem1Val());
        data.setItem2Val(watchData.getItem2Val());
        data.setItem3Val(watchData.getItem3Val());
        data.setItem4Val(watchData.getItem4Val());
        data.setItem5Val(watchData.getItem5Val());
        data.setItem6Val(watchData.getItem6Val());
        data.setItem7Val(watchData.getItem7Val());
        data.setItem8Val(watchData.getItem8Val());
        data.setItem9Val(watchData.getItem9Val());
        data.setItem10Val(watchData.getItem10Val());
        data.setTotalTime(watchData.getTotalTime());
        // The enable flag maps inversely: a target disabled on the watch becomes targetNothing
        // true.
        data.setTargetNothing(!watchData.isEnable());
        data.setEditDataFlag(false);

        // adjustTotal recalculates from the copied item values, so the copied totalTime may be
        // replaced.
        TargetTimeSettingsUseCase.adjustTotal(data);
        return data;
    }

    /**
     * This method gets the stopwatch data.
     *
     * @return StopWatchData Report object of stopwatch.
     */
    public static WatchStopWatchData getStopWatchData() {
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) throw new IllegalStateException("Active device none.");

        return getStopWatchData(activeDeviceId);
    }

    /**
     * Same read-and-copy pattern as getIntervalData(int): null when there is no row or on any
     * exception.
     */
    public static WatchStopWatchData getStopWatchData(int deviceId) {
        WatchStopWatchData data = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            WatchStopWatchData _data = realm.where(WatchStopWatchData.class)
                    .equalTo(DB_KEY_DEVICE_ID, deviceId)
                    .findFirst();
            data = new WatchStopWatchData(_data);
        } catch (Exception e) {
            //ignore
        } finally {
            if (realm != null) realm.close();
        }
        return data;
    }

    /**
     * Save the stopwatch data.
     *
     * @return true:success, false:failure
     */
    public static boolean setStopWatchData(WatchIFReceptor.StopWatchData source) {
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) throw new IllegalStateException("Active device none.");

        WatchStopWatchData origin = getStopWatchData(activeDeviceId);

        // As with intervals, the stored stopWatchId is reused so that the save overwrites the
        // device's row.
        int id = (origin == null) ?
                StwRealmUtils.getPrimaryNextId(WatchStopWatchData.class, DB_KEY_WATCH_STOP_WATCH_ID) :
                origin.getStopWatchId();

        // Logs the raw values received from the watch before any comparison, so they are recorded
        // even when they are discarded below.
        _Log.saveLog("[" + source.item1Val + "," + source.item2Val + "," + source.item3Val + ","
                + source.item4Val + "," + source.item5Val + "," + source.item6Val + ","
                + source.item7Val + "," + source.item8Val + "," + source.item9Val + ","
                + source.item10Val + "," + source.enable + "," + source.totalTime + "]");
        WatchStopWatchData data = new WatchStopWatchData(source, id, activeDeviceId);

        TargetTimeEntity targetTime = TargetTimeDataSource.getTargetTime();
        // The app-side target time is compared only when its edit flag is set. On a match the
        // stored watch row is deleted and false is returned without saving.
        if (targetTime.isEditDataFlag() && data.equals(targetTime)) {
            deleteStopWatchData();
            return false;
        }

        return setStopWatchData(data);
    }

    /**
     * Save the stopwatch data to database.
     *
     * @param data Stopwatch data.
     * @return Save result.
     */
    public static boolean setStopWatchData(WatchStopWatchData data) {
        boolean isSuccess = false;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(data);
            realm.commitTransaction();
            isSuccess = true;
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
        }
        return isSuccess;
    }

    /**
     * Delete the stopwatch data.
     *
     * @return true:success, false:failure
     */
    public static boolean deleteStopWatchData() {
        boolean result = true;
        // Same pattern as deleteIntervalData, keyed on stopWatchId; true when nothing is stored.
        WatchStopWatchData data = getStopWatchData();
        if (data == null) return result;

        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            WatchStopWatchData _data = realm.where(WatchStopWatchData.class)
                    .equalTo(DB_KEY_WATCH_STOP_WATCH_ID, data.getStopWatchId())
                    .findFirst();
            if (_data != null) {
                realm.beginTransaction();
                _data.deleteFromRealm();
                realm.commitTransaction();
            }
        } catch (Exception e) {
            if (realm != null) realm.cancelTransaction();
            result = false;
        } finally {
            if (realm != null) realm.close();
        }
        return result;
    }

    private static final String DB_KEY_STOP_WATCH_ID = "stopwatchId";
    private static final String DB_KEY_STOP_WATCH_DETAIL_NO = "stopWatchDetailNo";

    /**
     * Convert the stopwatch data from the wearable to the model and register it in the DB.
     *
     * @param list Stopwatch data.
     */
    public static void saveStopWatchLog(List<WatchIFReceptor.StopWatchLog> list) {
        Integer activeDeviceId = DeviceDataSource.getActiveDeviceId();
        if (activeDeviceId == null) throw new IllegalStateException("Active device none.");

        for (WatchIFReceptor.StopWatchLog stopWatchLog : list) {
            // Each log is handled on its own, and its splitDetail entries are removed while it is
            // processed. A log skipped as empty or already stored does not stop the rest.
            saveStopWatchData(stopWatchLog, activeDeviceId);
        }
    }

    private static void saveStopWatchData(
            WatchIFReceptor.StopWatchLog stopWatchLog,
            int deviceId
    ) {
        // A log without splits is written to the log and skipped, so no StopWatchEntity is created
        // for it.
        if (stopWatchLog.splitDetail.size() <= 0) {
            _Log.saveLog(stopWatchLog.startDate.toString() + ":" + "split list data none");
            return;
        }

        _Log.saveLog(stopWatchLog.startDate.toString() + ">");
        // The stopwatch id is allocated before the duplicate check because getEndTime stamps it on
        // each detail entity it builds.
        int stopwatchId = StwRealmUtils.getPrimaryNextId(StopWatchEntity.class, DB_KEY_STOP_WATCH_ID);
        List<StopWatchDetailEntity> detailEntities = new ArrayList<>();
        // getEndTime fills detailEntities and empties splitDetail as side effects, and returns the
        // last accepted split as the formatted end time.
        String endTime = getEndTime(stopWatchLog.splitDetail, detailEntities, stopwatchId, deviceId);

        // A log counts as already imported when the device has a stopwatch with the same start
        // date and end time; then nothing is written.
        boolean isExist = StopWatchDataSource.isExistStopwatchData(
                deviceId, stopWatchLog.startDate, endTime);
        if (isExist) return;

        _Log.d("<");
        StopWatchEntity stopWatchEntity = new StopWatchEntity();
        stopWatchEntity.setStopwatchId(stopwatchId);
        stopWatchEntity.setCountdownFlag(false);
        stopWatchEntity.setStartTime(stopWatchLog.startDate);
        // Lap count is the number of detail entities built, so splits skipped for a negative lap
        // time are not counted.
        stopWatchEntity.setLapCount(detailEntities.size());
        stopWatchEntity.setEndTime(endTime);
        stopWatchEntity.setSendDataFlag(false);
        stopWatchEntity.setCardFlag(false);
        stopWatchEntity.setDeviceId(deviceId);
        stopWatchEntity.setCountryCode(null);
        stopWatchEntity.setDelete(false);
        Date now = new Date();
        stopWatchEntity.setUpdated(now);
        stopWatchEntity.setCreated(now);

        // The parent entity is written before its detail rows, which carry the same stopwatchId
        // and deviceId.
        StopWatchDataSource.setStopwatchData(stopWatchEntity);
        StopWatchDetailDataSource.setStopWatchDetailData(detailEntities);

        // Writes a summary of the saved entity (id, start, lap count, end) to the saved log.
        StringBuilder sb = new StringBuilder();
        sb.append("■StopWatchEntity");
        sb.append("\n");
        sb.append(stopWatchEntity.getStopwatchId());
        sb.append(", ");
        sb.append(stopWatchEntity.getStartTime().toString());
        sb.append(", ");
        sb.append(stopWatchEntity.getLapCount());
        sb.append(", ");
        sb.append(stopWatchEntity.getEndTime());
        _Log.saveLog(sb.toString());
    }

    private static String getEndTime(
            List<WatchIFReceptor.StopWatchLogDetail> detailList,
            List<StopWatchDetailEntity> detailEntities,
            int stopwatchId,
            int deviceId
    ) {
        // start holds the previous split time and end the last split that gave a non-negative lap,
        // both in the hundredths of a second returned by getTime.
        int end = 0;
        int start = 0;
        int lapTime;
        // Detail numbers start at the next primary id and are advanced past any number already
        // found for this device.
        int detailNo = StwRealmUtils.getPrimaryNextId(StopWatchDetailEntity.class, DB_KEY_STOP_WATCH_DETAIL_NO);
        // The outer loop raises i as the split number to look for until every detail is consumed.
        // A number absent from the list just moves i on, so splits are handled in ascending
        // splitNo order whatever the list order.
        for (int i = 0; detailList.size() > 0; i++) {
            for (WatchIFReceptor.StopWatchLogDetail detail : detailList) {
                if (i != detail.splitNo) continue;

                _Log.saveLog(detail.splitNo + ":" + detail.splitDate);
                int split = getTime(detail.splitDate);
                // Splits are cumulative, so each lap is the difference from the previous split.
                // Splits 6520 and 9000 give laps 6520 and 2480 and end 9000. Were the second split
                // 6000, its lap of -520 would be skipped, end would stay 6520 and start would
                // still move to 6000.
                lapTime = split - start;
                if (lapTime >= 0) {
                    // Skip detail numbers that are already in use
                    StopWatchDetailEntity exist =
                            StopWatchDetailDataSource.getStopwatchDetailData(detailNo, deviceId);
                    while (exist != null) {
                        detailNo++;
                        exist = StopWatchDetailDataSource.getStopwatchDetailData(detailNo, deviceId);
                    }

                    detailEntities.add(createStopWatchDetailEntity(
                            lapTime, stopwatchId, deviceId, detailNo));
                    detailNo++;
                    end = split;
                }
                // The break right after this removal leaves the for-each at once; going on
                // iterating after a removal would throw ConcurrentModificationException.
                detailList.remove(detail);
                start = split;
                break;
            }
        }
        // Formats the last accepted split; if no lap was accepted, end stays 0.
        return DataConverter.getStopwatchString(end, false);
    }

    /**
     * Parses a comma-separated time into hundredths of a second: four parts are hours, minutes,
     * seconds and hundredths, and three drop the hours. "0,1,5,20" gives 1*6000 + 5*100 + 20 =
     * 6520, "5,20" gives 520, and one part is taken as it is. Any non-numeric part, or an empty
     * string, yields 0 because result is set only after every part parses.
     */
    private static int getTime(String time) {
        int result = 0;
        try {
            String[] arr = time.split(",");
            if (arr.length > 3) {
                int sum = 0;
                sum += Integer.parseInt(arr[0]) * 60 * 60 * 100;
                sum += Integer.parseInt(arr[1]) * 60 * 100;
                sum += Integer.parseInt(arr[2]) * 100;
                sum += Integer.parseInt(arr[3]);
                result = sum;
            } else if (arr.length > 2) {
                int sum = 0;
                sum += Integer.parseInt(arr[0]) * 60 * 100;
                sum += Integer.parseInt(arr[1]) * 100;
                sum += Integer.parseInt(arr[2]);
                result = sum;
            } else if (arr.length > 1) {
                int sum = 0;
                sum += Integer.parseInt(arr[0]) * 100;
                sum += Integer.parseInt(arr[1]);
                result = sum;
            } else if (arr.length == 1) {
                result = Integer.parseInt(arr[0]);
            }
        } catch (NumberFormatException ignore) {
        }
        return result;
    }

    private static StopWatchDetailEntity createStopWatchDetailEntity(
            int lapTime,
            int stopwatchId,
            int deviceId,
            int detailNo
    ) {
        StopWatchDetailEntity stopWatchDetail = new StopWatchDetailEntity();
        stopWatchDetail.setStopWatchDetailNo(detailNo);
        stopWatchDetail.setStopwatchId(stopwatchId);
        // The lap is stored as DataConverter's formatted string, not as the raw hundredths value.
        stopWatchDetail.setLapVal(DataConverter.getStopwatchString(lapTime, false));
        stopWatchDetail.setDeviceId(deviceId);
        return stopWatchDetail;
    }

    /**
     * Total time recalculation of stopwatches.
     *
     * @param data Stopwatch setting data.
     */
    public static void adjustStopwatchTotal(WatchStopWatchData data) {
        // Sums the ten item durations as converted by DataConverter.getTime and stores the sum
        // through getTargetTotalTimeMs, working on the watch-side object directly.
        int itemTime = DataConverter.getTime(data.getItem1Val());
        itemTime += DataConverter.getTime(data.getItem2Val());
        itemTime += DataConverter.getTime(data.getItem3Val());
        itemTime += DataConverter.getTime(data.getItem4Val());
        itemTime += DataConverter.getTime(data.getItem5Val());
        itemTime += DataConverter.getTime(data.getItem6Val());
        itemTime += DataConverter.getTime(data.getItem7Val());
        itemTime += DataConverter.getTime(data.getItem8Val());
        itemTime += DataConverter.getTime(data.getItem9Val());
        itemTime += DataConverter.getTime(data.getItem10Val());
        data.setTotalTime(DataConverter.getTargetTotalTimeMs(itemTime));
    }

    /**
     * Total time and gross time recalculation of the interval data.
     *
     * @param data Interval setting data.
     */
    public static void adjustIntervalTotal(WatchIntervalData data) {
        // The five item durations give the time of one set; grossTime converts the same sum
        // multiplied by setCount, so three sets of a 100 sum convert 300.
        int intervalTime = DataConverter.getTime(data.getItem1Val());
        intervalTime += DataConverter.getTime(data.getItem2Val());
        intervalTime += DataConverter.getTime(data.getItem3Val());
        intervalTime += DataConverter.getTime(data.getItem4Val());
        intervalTime += DataConverter.getTime(data.getItem5Val());
        data.setTotalTime(DataConverter.getTargetTotalTimeMs(intervalTime));
        data.setGrossTime(DataConverter.getTargetTotalTimeMs(intervalTime * data.getSetCount()));
    }
}
