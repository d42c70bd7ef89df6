/*
 * Decodes raw analytics records read from a watch. Each nested subclass fixes one byte layout: its
 * field offsets, the exact size that isEnableDataSize checks, and which accessors it supports,
 * with the unsupported ones throwing or returning empty results. Shared decoding of battery,
 * charge power, sleep, time-adjustment and hand-position logs sits in a private base class that
 * most layouts extend. updateWatchStatusData is the entry point: it loads a week of per-day
 * StatusInfo rows from the database, runs eight updaters in a fixed order that each write decoded
 * values onto rows keyed by date, then saves the rows and pushes the watch info. Day arrays use
 * index 0 for the import day and index k for k days earlier, all computed in UTC from the record's
 * import time.
 */
package com.dradania.casiolib.analytics;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.ble.common.BleUtil;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every layout; it keeps the record bytes and the import time. The per-day accessors
 * default to throwing UnsupportedOperationException, to null or to empty arrays. The three layouts
 * whose hasWatchStatusData returns true (Ver2, Ver3 and Ver8) override every throwing accessor
 * that updateWatchStatusData calls, so that path does not reach a throw.
 */
public abstract class WatchGoogleAnalyticsInfo {

    /**
     * Record bytes in the layout of the concrete subclass, read at fixed offsets through getData
     * and getTargetData. On a record shorter than the layout, getData returns null and
     * getTargetData throws ArrayIndexOutOfBoundsException; isEnableDataSize tells whether the
     * length matches the layout exactly.
     */
    protected final byte[] mData;
    /**
     * Epoch milliseconds at which the record was imported. It anchors all day arithmetic: the UTC
     * calendar day of this time is day index 0, and the 2-hour slot logs in Ver8 count back from
     * this time rounded down to a 2-hour boundary.
     */
    private final long mImportTime;

    /**
     * Private, so only the classes nested in this file can extend it. The array is copied, so
     * later changes to the caller's array do not alter parsing; a null array throws
     * NullPointerException on data.length.
     */
    private WatchGoogleAnalyticsInfo(long importTime, @NonNull byte[] data) {
        mImportTime = importTime;
        mData = Arrays.copyOf(data, data.length);
    }

    public long getImportTime() {
        return mImportTime;
    }

    public abstract boolean isEnableDataSize();

    public abstract boolean hasWatchStatusData();

    /**
     * Returns a fresh copy on each call, so callers cannot modify mData through it.
     */
    public byte[] getData() {
        return Arrays.copyOf(mData, mData.length);
    }

    /**
     * Returns a copy of bytes [index, index + length), or null when that range ends past the
     * record. Example: on a 28-byte record, index 26 with length 1 gives one byte, while index 20
     * with length 12 gives null because 32 exceeds 28. Helpers that index the result at once then
     * fail with NullPointerException, so they depend on a correctly sized record.
     */
    @Nullable
    protected byte[] getData(int index, int length) {
        if (index + length > mData.length) {
            return null;
        }
        return Arrays.copyOfRange(mData, index, index + length);
    }

    /**
     * Gathers one field that repeats in equal blocks: oneLength bytes starting at index +
     * onceLength * i, for i from 0 to count - 1, packed end to end. Example: index 5, oneLength 1,
     * onceLength 16 and count 24 copy bytes 5, 21, 37 and so on up to 373 into a 24-byte array.
     * There is no length check, so a short record throws from System.arraycopy.
     */
    @NonNull
    protected byte[] getTargetData(int index, int oneLength, int onceLength, int count) {
        byte[] targetData = new byte[oneLength * count];
        for (int i = 0; i < count; i++) {
            System.arraycopy(mData, index + onceLength * i, targetData, oneLength * i, oneLength);
        }
        return targetData;
    }

    /**
     * Raw battery log bytes; null here means the layout has none. Layouts override both methods
     * with getData slices, which are themselves null on a short record.
     */
    @Nullable
    public byte[] getBatteryLogHistory() {
        return null;
    }

    @Nullable
    public byte[] getBatteryLogLatest() {
        return null;
    }

    /**
     * Seven daily battery peaks, index 0 the import day and index k the day k days earlier, with
     * -1 for a day without a valid sample. Layouts that lack the needed logs leave this throwing.
     */
    @Nullable
    public int[] getBatteryPeakOnWeekLog(CasioLibUtil.DeviceType deviceType) {
        throw new UnsupportedOperationException();
    }

    /**
     * Seven daily averages of charge power in the same day order, with -1 where no sample is
     * valid.
     */
    @Nullable
    public int[] getChargePowerOneWeekLog() {
        throw new UnsupportedOperationException();
    }

    /**
     * Seven daily charge power totals. time is the moment whose UTC hour decides how the 8-hour
     * blocks are split between the import day and earlier days.
     */
    @Nullable
    public int[] getChargePowerTotalOneWeekLog(long time) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sleep values per day in the same day order. time is the earliest moment still counted, which
     * Ver8 uses to drop slots that were already imported; Ver2, Ver3, Ver5, Ver6 and Ver7 ignore
     * it and return a one-element array for the import day.
     */
    @Nullable
    public int[] getSleepTime(long time) {
        throw new UnsupportedOperationException();
    }

    /**
     * Number of time-adjustment flags set in the record; updateWatchStatusAutoTimeLogData does
     * nothing when this is zero or less.
     */
    public int getAutoTimeCountOtherBLE() {
        throw new UnsupportedOperationException();
    }

    /**
     * Time-adjustment events with their UTC time and their GPS and radio counts.
     * updateWatchStatusGetTimeLogData expects the newest entry first.
     */
    public List<GetTimeLogInfo> getGetTimeLogHistory() {
        throw new UnsupportedOperationException();
    }

    /**
     * Hand-position detection events, each with a time and a bit mask of hands; the updater
     * ignores entries with a zero mask.
     */
    public List<AutoHandSetInfo> getAutoHandsetLog() {
        throw new UnsupportedOperationException();
    }

    /**
     * Empty by default, so setOneWeekStatusInfo loops zero times for layouts without this log;
     * only Ver8 overrides it.
     */
    public HeavyLoadOperationInfo[] getHeavyLoadOperationLog(long time) {
        return new HeavyLoadOperationInfo[0];
    }

    /**
     * Same empty default as the heavy load log; only Ver8 overrides it.
     */
    public AutoHandSetSecondFormatInfo[] getAutoHandSetSecondFormatLog(long time) {
        return new AutoHandSetSecondFormatInfo[0];
    }

    /**
     * Adds each raw field to jsonObject as a spaceless hex string. Ver1 and Ver4 do not override
     * it, so it throws for them.
     */
    public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
        throw new UnsupportedOperationException();
    }

    /**
     * Merges this record into the stored per-day status of the watch, then pushes the watch info
     * to the service. A driverId of -1 suppresses the time-connection log callback; isNotification
     * is passed to that callback unchanged.
     */
    public void updateWatchStatusData(GattClientService service, WatchInfo watchInfo, int driverId, boolean isNotification) {
        // Attached before the hasWatchStatusData check, so the watch info carries this record on
        // both the early-return path and the full path.
        watchInfo.setTransGoogleAnalyticsData(this);

        // Layouts without status data skip every database read and write and leave
        // GET_GOOGLE_ANALYTICS_DATA_LATEST unchanged. The next record's pastTime therefore still
        // refers to the last record that did have status data.
        if (!hasWatchStatusData()) {
            service.updateWatchInfo(watchInfo);
            return;
        }

        BluetoothDevice device = watchInfo.getDevice();
        long importTime = getImportTime();
        // pastTime is the import time of the previous record that went through the full path here.
        // Logs that carry slot times use it as a lower bound, so slots already merged are not
        // added twice.
        long pastTime = watchInfo.getTime(WatchInfo.TimeDataType.GET_GOOGLE_ANALYTICS_DATA_LATEST);
        // More than 30 days between imports makes the sleep updater overwrite days with 0 instead
        // of adding to them. Example: a pastTime 31 days before importTime gives true, while
        // exactly 30 days gives false because the comparison is strict.
        boolean isExpa30Days = importTime - pastTime > TimeUnit.DAYS.toMillis(30);
        CasioLibDBHelper db = CasioLib.getInstance().getDBHelper();

        // The query starts six calendar days before the import day in UTC, so together with the
        // import day it spans the seven days that the week arrays cover. Integer.MAX_VALUE as the
        // upper bound also takes every later date.
        Calendar pastCalendar = TimeCorrectInfo.getCommonCalendarUTC(importTime);
        pastCalendar.add(Calendar.DAY_OF_MONTH, -6);
        long oneWeekAgo = pastCalendar.getTimeInMillis();
        int oneWeekAgoData = WatchInfo.StatusInfo.getDateFromTime(oneWeekAgo);
        List<WatchInfo.StatusInfo> statusList = db.getWatchStatusList(device, oneWeekAgoData, Integer.MAX_VALUE);

        // Every updater mutates statusList in place and may append rows for dates not yet present;
        // later updaters see the rows that earlier ones added. The battery, charge-average, sleep,
        // hand-position, heavy-load and second-format updaters act only when
        // isEnableUpdateDigitalAttentionData is true. The charge-total, auto-time and get-time
        // updaters run regardless of that flag.
        updateWatchStatusBatteryData(watchInfo, importTime, statusList);
        updateWatchStatusChargePowerData(watchInfo, importTime, statusList);
        updateWatchStatusSleepTimeData(watchInfo, importTime, pastTime, isExpa30Days, statusList);
        updateWatchStatusAutoTimeLogData(importTime, statusList);
        // This updater also moves GET_TIME_CONNECTION_LATEST_TIME forward on watchInfo, and it may
        // call the service back before the rows are saved.
        updateWatchStatusGetTimeLogData(service, driverId, isNotification, watchInfo, statusList);
        updateWatchStatusAutoHandSetData(watchInfo, statusList);
        updateWatchStatusHeavyLoadOperationData(watchInfo, importTime, pastTime, statusList);
        updateWatchStatusAutoHandSetDataForSecondFormat(watchInfo, importTime, pastTime, statusList);

        // Stored after the updaters, which all read the previous value through pastTime; the next
        // call treats this import as already merged.
        watchInfo.setTime(WatchInfo.TimeDataType.GET_GOOGLE_ANALYTICS_DATA_LATEST, importTime);

        // Saves the whole list. That includes rows the updaters appended and rows the get-time and
        // hand-position updaters loaded from outside the one-week window.
        db.insertOrUpdateWatchStatusList(device, statusList);
        service.updateWatchInfo(watchInfo);
    }

    /**
     * Per-day battery peak: for each valid day value, the stored peak is raised to it but never
     * lowered, so importing the same day again cannot reduce it.
     */
    private void updateWatchStatusBatteryData(WatchInfo watchInfo, long importTime, List<WatchInfo.StatusInfo> statusList) {
        if (watchInfo.isEnableUpdateDigitalAttentionData()) {
            setOneWeekStatusInfo(importTime, statusList, getBatteryPeakOnWeekLog(watchInfo.getDeviceType()), new SetOneWeekStatusCallback() {
                @Override
                public void updateData(WatchInfo.StatusInfo statusInfo, int data, boolean isToday) {
                    if (statusInfo.getBatteryPeak() < data) {
                        statusInfo.setBatteryPeak(data);
                    }
                }

                @Override
                public boolean isEnableData(int data) {
                    // Peaks of -1 mark days with no valid sample and are skipped;
                    // setOneWeekStatusInfo still steps the date past them.
                    return data >= 0;
                }
            });
        }
    }

    /**
     * Writes two series. The first is the daily average charge power, written only with digital
     * attention enabled; the second is the daily total charge power, written in every case.
     */
    private void updateWatchStatusChargePowerData(WatchInfo watchInfo, long importTime, List<WatchInfo.StatusInfo> statusList) {
        if (watchInfo.isEnableUpdateDigitalAttentionData()) {
            setOneWeekStatusInfo(importTime, statusList, getChargePowerOneWeekLog(), new SetOneWeekStatusCallback() {
                @Override
                public void updateData(WatchInfo.StatusInfo statusInfo, int data, boolean isToday) {
                    // The import day is overwritten each time because its average changes during
                    // the day. Earlier days are filled only while unset (negative), so the first
                    // import that covers a past day fixes its value. Example: with stored values
                    // 120 for today and -1 for yesterday, data {150, 90} sets today to 150 and
                    // yesterday to 90; a later import with {160, 95} changes today to 160 but
                    // leaves yesterday at 90.
                    if (isToday || statusInfo.getChargePowerDa() < 0) {
                        statusInfo.setChargePowerDa(data);
                    }
                }

                @Override
                public boolean isEnableData(int data) {
                    return data >= 0;
                }
            });
        }

        // Totals replace whatever is stored for every day that has a non-negative value.
        // isEnableUpdateDigitalAttentionData does not gate this series.
        setOneWeekStatusInfo(importTime, statusList, getChargePowerTotalOneWeekLog(importTime), new SetOneWeekStatusCallback() {
            @Override
            public void updateData(WatchInfo.StatusInfo statusInfo, int data, boolean isToday) {
                statusInfo.setChargePower(data);
            }

            @Override
            public boolean isEnableData(int data) {
                return data >= 0;
            }
        });
    }

    /**
     * Adds sleep values onto each day. getSleepTime receives pastTime, so for Ver8 only 2-hour
     * slots newer than the previous import are summed, which keeps a slot from being counted
     * twice.
     */
    private void updateWatchStatusSleepTimeData(WatchInfo watchInfo, long importTime, long pastTime, final boolean isExpa30Days, List<WatchInfo.StatusInfo> statusList) {
        if (watchInfo.isEnableUpdateDigitalAttentionData()) {
            setOneWeekStatusInfo(importTime, statusList, getSleepTime(pastTime), new SetOneWeekStatusCallback() {
                @Override
                public void updateData(WatchInfo.StatusInfo statusInfo, int data, boolean isToday) {
                    // After a gap of over 30 days, each day that receives a valid value is reset
                    // to 0 and the incoming value is dropped. Otherwise an unset (negative) day
                    // takes the value and a set day adds it. Example: stored 40 with incoming 30
                    // gives 70, and stored -1 with incoming 30 gives 30.
                    if (isExpa30Days) {
                        statusInfo.setSleepTime(0);
                    } else if (statusInfo.getSleepTime() < 0) {
                        statusInfo.setSleepTime(data);
                    } else {
                        statusInfo.setSleepTime(statusInfo.getSleepTime() + data);
                    }
                }

                @Override
                public boolean isEnableData(int data) {
                    return data >= 0;
                }
            });
        }
    }

    /**
     * Writes how many time-adjustment flags the record carries onto one day's row, replacing any
     * previous count. Ver8 and Ver9 return 0, so nothing happens for them.
     */
    private void updateWatchStatusAutoTimeLogData(long importTime, List<WatchInfo.StatusInfo> statusList) {
        int otherBLECount = getAutoTimeCountOtherBLE();
        if (otherBLECount <= 0) {
            return;
        }

        // The day comes from the corrected current time, not from the import time. It is pushed
        // one day ahead when the import time's UTC hour is 22 or later. Example: an import at
        // 22:15 UTC, with the clock on the same day, stores the count on the next day's row; at
        // 21:59 the count stays on the current day.
        long currentTimeMillis = TimeCorrectInfo.getInstance().currentTimeMillis();
        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(importTime);
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 22) {
            currentTimeMillis += TimeUnit.DAYS.toMillis(1);
        }
        int date = WatchInfo.StatusInfo.getDateFromTime(currentTimeMillis);
        WatchInfo.StatusInfo info = null;
        for (WatchInfo.StatusInfo i : statusList) {
            if (i.getDate() == date) {
                info = i;
                break;
            }
        }
        // A missing row is created empty and appended. Unlike the get-time and hand-position
        // updaters, this one does not first look the row up in the database.
        if (info == null) {
            info = new WatchInfo.StatusInfo(date);
            statusList.add(info);
        }

        info.setSetTimeOtherBLECount(otherBLECount);
    }

    /**
     * Spreads time-adjustment events onto the rows of their own UTC dates. It then records the
     * newest event time so the next import skips events already counted.
     */
    private void updateWatchStatusGetTimeLogData(GattClientService service, int driverId, boolean isNotification, WatchInfo watchInfo, List<WatchInfo.StatusInfo> statusList) {
        CasioLibDBHelper db = CasioLib.getInstance().getDBHelper();
        BluetoothDevice device = watchInfo.getDevice();

        List<GetTimeLogInfo> list = getGetTimeLogHistory();
        long timeConnectionLatestTime = watchInfo.getTime(WatchInfo.TimeDataType.GET_TIME_CONNECTION_LATEST_TIME);
        // The loop stops at the first entry that is not newer than the stored time, so it relies
        // on the list running newest first. Every entry after that one is taken to be older and is
        // not examined.
        for (GetTimeLogInfo log : list) {
            if (log.mCalendar.getTimeInMillis() <= timeConnectionLatestTime) {
                break;
            }
            // Entries with no GPS count and no radio count touch no row. For the others, the row
            // is looked up in statusList, then in the database (events can be older than the
            // one-week window), and is created if both fail. It is appended to statusList only
            // when it was not already there, so it gets saved.
            if (log.mGpsTimePlaceCount > 0 || log.mRadioSignalCount > 0) {
                int date = WatchInfo.StatusInfo.getDateFromTime(log.mCalendar.getTimeInMillis());
                WatchInfo.StatusInfo info = null;
                for (WatchInfo.StatusInfo i : statusList) {
                    if (i.getDate() == date) {
                        info = i;
                        break;
                    }
                }
                if (info == null) {
                    info = db.getWatchStatus(device, date);
                    if (info == null) {
                        info = new WatchInfo.StatusInfo(date);
                    }
                    statusList.add(info);
                }

                if (log.mGpsTimePlaceCount > 0) {
                    // GPS counts update GpsTimePlaceGetCount only with digital attention enabled,
                    // starting from the count itself when the stored value is negative. Both GPS
                    // and radio counts are added to the other-BLE set-time count in every case.
                    if (watchInfo.isEnableUpdateDigitalAttentionData()) {
                        if (info.getGpsTimePlaceGetCount() < 0) {
                            info.setGpsTimePlaceGetCount(log.mGpsTimePlaceCount);
                        } else {
                            info.setGpsTimePlaceGetCount(info.getGpsTimePlaceGetCount() + log.mGpsTimePlaceCount);
                        }
                    }

                    info.addSetTimeOtherBLECount(log.mGpsTimePlaceCount);
                }
                if (log.mRadioSignalCount > 0) {
                    info.addSetTimeOtherBLECount(log.mRadioSignalCount);
                }
            }
        }

        // The first entry is taken as the newest. Its time is stored even when no entry passed the
        // checks, so the next import stops at it. For Ver8 this is the import time rounded down to
        // 2 hours.
        if (list.size() > 0) {
            long updateTimeConnectionLatestTime = list.get(0).mCalendar.getTimeInMillis();
            watchInfo.setTime(WatchInfo.TimeDataType.GET_TIME_CONNECTION_LATEST_TIME, updateTimeConnectionLatestTime);
        }

        // The callback receives, in list order, the times of every parsed entry, including those
        // older than the previously stored time.
        if (driverId != -1) {
            List<Calendar> logList = new ArrayList<>();
            for (GetTimeLogInfo i : list) {
                logList.add(i.mCalendar);
            }
            service.notifyOnUpdateTimeConnectionLogHistory(device, logList, driverId, isNotification);
        }
    }

    /**
     * Merges hand-position detection flags into the row for each entry's UTC date. The row is
     * looked up in statusList, then in the database, and is created if both fail.
     */
    private void updateWatchStatusAutoHandSetData(WatchInfo watchInfo, List<WatchInfo.StatusInfo> statusList) {
        if (watchInfo.isEnableUpdateDigitalAttentionData()) {
            CasioLibDBHelper db = CasioLib.getInstance().getDBHelper();
            BluetoothDevice device = watchInfo.getDevice();

            List<AutoHandSetInfo> list = getAutoHandsetLog();
            for (AutoHandSetInfo log : list) {
                // Zero masks come from entries whose value byte was not 0, 1 or 2. They would not
                // change a row, so no row is created for them.
                if (log.mAutoHandSetHands <= 0) {
                    continue;
                }

                int date = WatchInfo.StatusInfo.getDateFromTime(log.mCalendar.getTimeInMillis());
                WatchInfo.StatusInfo info = null;
                for (WatchInfo.StatusInfo i : statusList) {
                    if (i.getDate() == date) {
                        info = i;
                        break;
                    }
                }
                if (info == null) {
                    info = db.getWatchStatus(device, date);
                    if (info == null) {
                        info = new WatchInfo.StatusInfo(date);
                    }
                    statusList.add(info);
                }

                // Bitwise OR keeps every hand flag seen so far for that day, so importing the same
                // entry again does not change the row. Example: stored 0b001 with incoming 0b100
                // gives 0b101.
                info.setAutoHandSetHands(info.getAutoHandSetHands() | log.mAutoHandSetHands);
            }
        }
    }

    /**
     * Adds per-day light, buzzer and tide-calculation counts. An incoming count of -1 means no
     * sample and is skipped, and a stored negative count is replaced rather than added to.
     */
    private void updateWatchStatusHeavyLoadOperationData(WatchInfo watchInfo, long importTime, long pastTime, List<WatchInfo.StatusInfo> statusList) {
        if (watchInfo.isEnableUpdateDigitalAttentionData()) {
            setOneWeekStatusInfo(importTime, statusList, getHeavyLoadOperationLog(pastTime), new SetOneWeekStatusCollectionCallback<HeavyLoadOperationInfo>() {
                @Override
                public void updateData(WatchInfo.StatusInfo statusInfo, HeavyLoadOperationInfo data, boolean isToday) {
                    if (data.mLightCount >= 0) {
                        if (statusInfo.getLightCount() < 0) {
                            statusInfo.setLightCount(data.mLightCount);
                        } else {
                            statusInfo.setLightCount(statusInfo.getLightCount() + data.mLightCount);
                        }
                    }
                    if (data.mBuzzerCount >= 0) {
                        if (statusInfo.getBuzzerCount() < 0) {
                            statusInfo.setBuzzerCount(data.mBuzzerCount);
                        } else {
                            statusInfo.setBuzzerCount(statusInfo.getBuzzerCount() + data.mBuzzerCount);
                        }
                    }
                    if (data.mTideCalcCount >= 0) {
                        if (statusInfo.getTideCalcCount() < 0) {
                            statusInfo.setTideCalcCount(data.mTideCalcCount);
                        } else {
                            statusInfo.setTideCalcCount(statusInfo.getTideCalcCount() + data.mTideCalcCount);
                        }
                    }
                }

                @Override
                public boolean isEnableData(HeavyLoadOperationInfo data) {
                    // A day is applied when at least one of its three counts is present;
                    // setOneWeekStatusInfo then creates the day's row if needed.
                    return data.mLightCount >= 0 || data.mBuzzerCount >= 0 || data.mTideCalcCount >= 0;
                }
            });
        }
    }

    /**
     * Merges per-day hand-position detection results. The maximum values keep the larger of the
     * stored and incoming values, and each error flag stays set once it is set.
     */
    private void updateWatchStatusAutoHandSetDataForSecondFormat(WatchInfo watchInfo, long importTime, long pastTime, List<WatchInfo.StatusInfo> statusList) {
        if (watchInfo.isEnableUpdateDigitalAttentionData()) {
            setOneWeekStatusInfo(importTime, statusList, getAutoHandSetSecondFormatLog(pastTime), new SetOneWeekStatusCollectionCallback<AutoHandSetSecondFormatInfo>() {
                @Override
                public void updateData(WatchInfo.StatusInfo statusInfo, AutoHandSetSecondFormatInfo data, boolean isToday) {
                    // -1 marks no reading, so it never lowers or replaces a stored maximum.
                    // Example: stored 3 with incoming 5 gives 5, while incoming 2 leaves 3.
                    if (data.mSecondHandPositionAutoDetectionMaxValue >= 0) {
                        if (statusInfo.getSecondHandPositionAutoDetectionMaxValue() < data.mSecondHandPositionAutoDetectionMaxValue) {
                            statusInfo.setSecondHandPositionAutoDetectionMaxValue(data.mSecondHandPositionAutoDetectionMaxValue);
                        }
                    }
                    if (data.mSecondHandPositionAutoDetectionPolarityError) {
                        statusInfo.setSecondHandPositionAutoDetectionPolarityError(true);
                    }
                    if (data.mSecondHandPositionAutoDetectionGearError) {
                        statusInfo.setSecondHandPositionAutoDetectionGearError(true);
                    }
                    if (data.mMinuteHandPositionAutoDetectionMaxValue >= 0) {
                        if (statusInfo.getMinuteHandPositionAutoDetectionMaxValue() < data.mMinuteHandPositionAutoDetectionMaxValue) {
                            statusInfo.setMinuteHandPositionAutoDetectionMaxValue(data.mMinuteHandPositionAutoDetectionMaxValue);
                        }
                    }
                    if (data.mMinuteHandPositionAutoDetectionGearError) {
                        statusInfo.setMinuteHandPositionAutoDetectionGearError(true);
                    }
                }

                @Override
                public boolean isEnableData(AutoHandSetSecondFormatInfo data) {
                    return data.mSecondHandPositionAutoDetectionMaxValue >= 0 || data.mSecondHandPositionAutoDetectionPolarityError ||
                            data.mSecondHandPositionAutoDetectionGearError || data.mMinuteHandPositionAutoDetectionMaxValue >= 0 ||
                            data.mMinuteHandPositionAutoDetectionGearError || data.mPulseControllerError;
                }
            });
        }
    }

    /**
     * Walks a per-day array in which element k belongs to the UTC day k days before the import
     * day. Each element accepted by isEnableData goes to callback.updateData with the matching row
     * from statusList; a missing row is created and appended. Example: an import on day D with
     * {50, -1, 40} and a non-negative test updates D with 50, skips D-1 and updates D-2 with 40. A
     * null array throws NullPointerException.
     */
    private static void setOneWeekStatusInfo(long importTime, List<WatchInfo.StatusInfo> statusList, int[] data, SetOneWeekStatusCallback callback) {
        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(importTime);
        boolean isFirstData = true;
        for (int i : data) {
            if (callback.isEnableData(i)) {
                int date = WatchInfo.StatusInfo.getDateFromTime(calendar.getTimeInMillis());
                WatchInfo.StatusInfo info = null;
                for (WatchInfo.StatusInfo j : statusList) {
                    if (j.getDate() == date) {
                        info = j;
                        break;
                    }
                }
                if (info == null) {
                    info = new WatchInfo.StatusInfo(date);
                    statusList.add(info);
                }

                callback.updateData(info, i, isFirstData);
            }
            // The date moves back one day for every element, valid or not, so a skipped element
            // does not shift later ones onto the wrong day. isToday is true only for element 0.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            isFirstData = false;
        }
    }

    /**
     * Same walk as the int version, for arrays of per-day objects such as HeavyLoadOperationInfo;
     * an empty array does nothing.
     */
    private static <T> void setOneWeekStatusInfo(long importTime, List<WatchInfo.StatusInfo> statusList, T[] data, SetOneWeekStatusCollectionCallback<T> callback) {
        Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC(importTime);
        boolean isFirstData = true;
        for (T i : data) {
            if (callback.isEnableData(i)) {
                int date = WatchInfo.StatusInfo.getDateFromTime(calendar.getTimeInMillis());
                WatchInfo.StatusInfo info = null;
                for (WatchInfo.StatusInfo j : statusList) {
                    if (j.getDate() == date) {
                        info = j;
                        break;
                    }
                }
                if (info == null) {
                    info = new WatchInfo.StatusInfo(date);
                    statusList.add(info);
                }

                callback.updateData(info, i, isFirstData);
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            isFirstData = false;
        }
    }

    /**
     * Layout with no per-day status. It exposes only the raw 12-byte battery history and the
     * latest battery byte, does not override getJSONData, and extends the base directly, so none
     * of the shared decoders apply.
     */
    public static class WatchGoogleAnalyticsInfoVer1 extends WatchGoogleAnalyticsInfo {

        /**
         * Fields follow each other with no gaps: each INDEX equals the previous INDEX plus its
         * LENGTH.
         */
        private static final int SAVE_TIME_INDEX = 0;
        private static final int SAVE_TIME_LENGTH = 5;
        private static final int AUTO_RECEIVE_INDEX = 5;
        private static final int AUTO_RECEIVE_LENGTH = 2;
        private static final int KEY_TIME_CONNECTION_INDEX = 7;
        private static final int KEY_TIME_CONNECTION_LENGTH = 2;
        private static final int NORMAL_CONNECTION_INDEX = 9;
        private static final int NORMAL_CONNECTION_LENGTH = 2;
        private static final int FIND_ME_INDEX = 11;
        private static final int FIND_ME_LENGTH = 2;
        private static final int SLEEP_INDEX = 13;
        private static final int SLEEP_LENGTH = 2;
        private static final int SWAP_CITY_INDEX = 15;
        private static final int SWAP_CITY_LENGTH = 1;
        private static final int CORRECT_PULSE_OUTPUT_INDEX = 16;
        private static final int CORRECT_PULSE_OUTPUT_LENGTH = 4;
        private static final int PARUKON_LEVEL_INDEX = 20;
        private static final int PARUKON_LEVEL_LENGTH = 64;
        private static final int CORRECT_MODE_INDEX = 84;
        private static final int CORRECT_MODE_LENGTH = 2;
        private static final int CROWN_TURN_INDEX = 86;
        private static final int CROWN_TURN_LENGTH = 1;
        private static final int BATTERY_LOG_HISTORY_INDEX = 87;
        private static final int BATTERY_LOG_HISTORY_LENGTH = 12;
        private static final int BATTERY_LOG_LATEST_INDEX = 99;
        private static final int BATTERY_LOG_LATEST_LENGTH = 1;
        private static final int HEAVY_LOAD_MONITORING_INDEX = 100;
        private static final int HEAVY_LOAD_MONITORING_LENGTH = 1;
        private static final int HAND_RECOVERY_INDEX = 101;
        private static final int HAND_RECOVERY_LENGTH = 1;

        public WatchGoogleAnalyticsInfoVer1(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // The lengths add up to 102 bytes, which is HAND_RECOVERY_INDEX 101 plus 1; any other
            // record length is rejected.
            return mData.length == SAVE_TIME_LENGTH + AUTO_RECEIVE_LENGTH + KEY_TIME_CONNECTION_LENGTH + NORMAL_CONNECTION_LENGTH + FIND_ME_LENGTH + SLEEP_LENGTH + SWAP_CITY_LENGTH +
                    CORRECT_PULSE_OUTPUT_LENGTH + PARUKON_LEVEL_LENGTH + CORRECT_MODE_LENGTH + CROWN_TURN_LENGTH + BATTERY_LOG_HISTORY_LENGTH + BATTERY_LOG_LATEST_LENGTH +
                    HEAVY_LOAD_MONITORING_LENGTH + HAND_RECOVERY_LENGTH;
        }

        /**
         * False makes updateWatchStatusData only attach the record and push the watch info.
         */
        @Override
        public boolean hasWatchStatusData() {
            return false;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(BATTERY_LOG_HISTORY_INDEX, BATTERY_LOG_HISTORY_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH);
        }
    }

    /**
     * Layout with per-day status. It holds 2-hour and 8-hour battery and charge power histories, a
     * sleep counter, an auto-time flag field, five 6-byte time-adjustment entries and five 6-byte
     * hand-position entries, with no temperature logs.
     */
    public static class WatchGoogleAnalyticsInfoVer2 extends WatchGoogleAnalyticsInfoAfterVer2Base {

        private static final int SAVE_TIME_INDEX = 0;
        private static final int SAVE_TIME_LENGTH = 5;
        private static final int NORMAL_CONNECTION_INDEX = 5;
        private static final int NORMAL_CONNECTION_LENGTH = 2;
        private static final int CROWN_TURN_INDEX = 7;
        private static final int CROWN_TURN_LENGTH = 1;
        private static final int CORRECT_PULSE_OUTPUT_INDEX = 8;
        private static final int CORRECT_PULSE_OUTPUT_LENGTH = 4;
        private static final int PARUKON_LEVEL_INDEX = 12;
        private static final int PARUKON_LEVEL_LENGTH = 64;
        private static final int CORRECT_MODE_INDEX = 76;
        private static final int CORRECT_MODE_LENGTH = 2;
        private static final int BATTERY_LOG_LATEST_INDEX = 78;
        private static final int BATTERY_LOG_LATEST_LENGTH = 1;
        private static final int BATTERY_LOG_LATEST_RESERVE_INDEX = 79;
        private static final int BATTERY_LOG_LATEST_RESERVE_LENGTH = 1;
        private static final int CHARGE_POWER_LOG_LATEST_INDEX = 80;
        private static final int CHARGE_POWER_LOG_LATEST_LENGTH = 2;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_INDEX = 82;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_LENGTH = 12;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX = 94;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH = 24;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_INDEX = 118;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX = 136;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH = 36;
        private static final int HEAVY_LOAD_MONITORING_INDEX = 172;
        private static final int HEAVY_LOAD_MONITORING_LENGTH = 1;
        private static final int HAND_RECOVERY_INDEX = 173;
        private static final int HAND_RECOVERY_LENGTH = 1;
        private static final int SLEEP_INDEX = 174;
        private static final int SLEEP_LENGTH = 2;
        private static final int AUTO_TIME_LOG_INDEX = 176;
        private static final int AUTO_TIME_LOG_LENGTH = 4;
        private static final int GET_TIME_LOG_INDEX = 180;
        private static final int GET_TIME_LOG_LENGTH = 30;
        private static final int TIME_ADJUSTMENT_LOG_INDEX = 210;
        private static final int TIME_ADJUSTMENT_LOG_LENGTH = 1;
        private static final int TIME_ADJUSTMENT_LOG_RESERVE_INDEX = 211;
        private static final int TIME_ADJUSTMENT_LOG_RESERVE_LENGTH = 1;
        private static final int AUTO_HANDSET_LOG_INDEX = 212;
        private static final int AUTO_HANDSET_LOG_LENGTH = 30;

        public WatchGoogleAnalyticsInfoVer2(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // The lengths add up to 242 bytes, which is AUTO_HANDSET_LOG_INDEX 212 plus 30.
            return mData.length == SAVE_TIME_LENGTH + NORMAL_CONNECTION_LENGTH + CROWN_TURN_LENGTH + CORRECT_PULSE_OUTPUT_LENGTH + PARUKON_LEVEL_LENGTH + CORRECT_MODE_LENGTH +
                    BATTERY_LOG_LATEST_LENGTH + BATTERY_LOG_LATEST_RESERVE_LENGTH + CHARGE_POWER_LOG_LATEST_LENGTH + BATTERY_LOG_EVERY_2H_HISTORY_LENGTH +
                    CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH + BATTERY_LOG_EVERY_8H_HISTORY_LENGTH + CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH + HEAVY_LOAD_MONITORING_LENGTH +
                    HAND_RECOVERY_LENGTH + SLEEP_LENGTH + AUTO_TIME_LOG_LENGTH + GET_TIME_LOG_LENGTH + TIME_ADJUSTMENT_LOG_LENGTH + TIME_ADJUSTMENT_LOG_RESERVE_LENGTH + AUTO_HANDSET_LOG_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return true;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH);
        }

        @Override
        public int[] getBatteryPeakOnWeekLog(CasioLibUtil.DeviceType deviceType) {
            // This layout has no temperature logs, so null is passed and every battery byte other
            // than 0xFF competes for the daily peak.
            return getBatteryPeakOnWeekLog(deviceType, getData(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH), getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH), null, null);
        }

        @Nullable
        @Override
        public int[] getChargePowerOneWeekLog() {
            // The 24 bytes of 2-hour data become 12 little-endian 16-bit values, and the 36 bytes
            // of 8-hour data become 18 values, three per earlier day.
            return getChargePowerOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH), getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerTotalOneWeekLog(long time) {
            return getChargePowerTotalOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH), time);
        }

        @Nullable
        @Override
        public int[] getSleepTime(long time) {
            // The single sleep counter is reported for the import day only. time is not used, so
            // the sleep updater adds the whole counter on each import.
            return new int[]{getSleepTime(getData(SLEEP_INDEX, SLEEP_LENGTH))};
        }

        @Override
        public int getAutoTimeCountOtherBLE() {
            // Four bytes are passed, and the shared decoder reads only the first two.
            return getAutoTimeCountOtherBLE(getData(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
        }

        @NonNull
        @Override
        public List<GetTimeLogInfo> getGetTimeLogHistory() {
            // 30 bytes give at most five 6-byte entries.
            return getGetTimeLogHistory(getData(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
        }

        @NonNull
        @Override
        public List<AutoHandSetInfo> getAutoHandsetLog() {
            return getAutoHandsetLog(getData(AUTO_HANDSET_LOG_INDEX, AUTO_HANDSET_LOG_LENGTH));
        }

        @Override
        public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
            // JSONObject.accumulate turns a key into an array when the key already exists, so
            // calling this twice on the same object doubles every value. The reserve bytes are not
            // exported.
            jsonObject.accumulate("last_connection_date", toHaxStringForJSON(SAVE_TIME_INDEX, SAVE_TIME_LENGTH));
            jsonObject.accumulate("key_connection_count", toHaxStringForJSON(NORMAL_CONNECTION_INDEX, NORMAL_CONNECTION_LENGTH));
            jsonObject.accumulate("crown_rotation_count", toHaxStringForJSON(CROWN_TURN_INDEX, CROWN_TURN_LENGTH));
            jsonObject.accumulate("adjust_plus_output_count", toHaxStringForJSON(CORRECT_PULSE_OUTPUT_INDEX, CORRECT_PULSE_OUTPUT_LENGTH));
            jsonObject.accumulate("pulse_controller_level_history", toHaxStringForJSON(PARUKON_LEVEL_INDEX, PARUKON_LEVEL_LENGTH));
            jsonObject.accumulate("adjust_mode_count", toHaxStringForJSON(CORRECT_MODE_INDEX, CORRECT_MODE_LENGTH));
            jsonObject.accumulate("latest_battery_log", toHaxStringForJSON(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH));
            jsonObject.accumulate("latest_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_LATEST_INDEX, CHARGE_POWER_LOG_LATEST_LENGTH));
            jsonObject.accumulate("every_two_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_two_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("heavy_load_monitoring_detection_count", toHaxStringForJSON(HEAVY_LOAD_MONITORING_INDEX, HEAVY_LOAD_MONITORING_LENGTH));
            jsonObject.accumulate("hand_recovery_count", toHaxStringForJSON(HAND_RECOVERY_INDEX, HAND_RECOVERY_LENGTH));
            jsonObject.accumulate("sleep_count", toHaxStringForJSON(SLEEP_INDEX, SLEEP_LENGTH));
            jsonObject.accumulate("auto_time_adjustment_log", toHaxStringForJSON(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
            jsonObject.accumulate("manual_time_adjustment_log", toHaxStringForJSON(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
            jsonObject.accumulate("time_adjustment_result_log", toHaxStringForJSON(TIME_ADJUSTMENT_LOG_INDEX, TIME_ADJUSTMENT_LOG_LENGTH));
            jsonObject.accumulate("hand_position_detection_log", toHaxStringForJSON(AUTO_HANDSET_LOG_INDEX, AUTO_HANDSET_LOG_LENGTH));
        }
    }

    /**
     * Same fields as Ver2 plus 2-hour and 8-hour temperature logs. Offsets from the 2-hour charge
     * power log onward move by 12 bytes, and offsets from the 8-hour charge power log onward move
     * by 30. The temperature bytes filter which battery samples count toward daily peaks.
     */
    public static class WatchGoogleAnalyticsInfoVer3 extends WatchGoogleAnalyticsInfoAfterVer2Base {

        private static final int SAVE_TIME_INDEX = 0;
        private static final int SAVE_TIME_LENGTH = 5;
        private static final int NORMAL_CONNECTION_INDEX = 5;
        private static final int NORMAL_CONNECTION_LENGTH = 2;
        private static final int CROWN_TURN_INDEX = 7;
        private static final int CROWN_TURN_LENGTH = 1;
        private static final int CORRECT_PULSE_OUTPUT_INDEX = 8;
        private static final int CORRECT_PULSE_OUTPUT_LENGTH = 4;
        private static final int PARUKON_LEVEL_INDEX = 12;
        private static final int PARUKON_LEVEL_LENGTH = 64;
        private static final int CORRECT_MODE_INDEX = 76;
        private static final int CORRECT_MODE_LENGTH = 2;
        private static final int BATTERY_LOG_LATEST_INDEX = 78;
        private static final int BATTERY_LOG_LATEST_LENGTH = 1;
        private static final int TEMPERATURE_LOG_LATEST_INDEX = 79;
        private static final int TEMPERATURE_LOG_LATEST_LENGTH = 1;
        private static final int CHARGE_POWER_LOG_LATEST_INDEX = 80;
        private static final int CHARGE_POWER_LOG_LATEST_LENGTH = 2;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_INDEX = 82;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_LENGTH = 12;
        private static final int TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX = 94;
        private static final int TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH = 12;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX = 106;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH = 24;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_INDEX = 130;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX = 148;
        private static final int TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX = 166;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH = 36;
        private static final int HEAVY_LOAD_MONITORING_INDEX = 202;
        private static final int HEAVY_LOAD_MONITORING_LENGTH = 1;
        private static final int HAND_RECOVERY_INDEX = 203;
        private static final int HAND_RECOVERY_LENGTH = 1;
        private static final int SLEEP_INDEX = 204;
        private static final int SLEEP_LENGTH = 2;
        private static final int AUTO_TIME_LOG_INDEX = 206;
        private static final int AUTO_TIME_LOG_LENGTH = 4;
        private static final int GET_TIME_LOG_INDEX = 210;
        private static final int GET_TIME_LOG_LENGTH = 30;
        private static final int TIME_ADJUSTMENT_LOG_INDEX = 240;
        private static final int TIME_ADJUSTMENT_LOG_LENGTH = 1;
        private static final int TIME_ADJUSTMENT_LOG_RESERVE_INDEX = 241;
        private static final int TIME_ADJUSTMENT_LOG_RESERVE_LENGTH = 1;
        private static final int AUTO_HANDSET_LOG_INDEX = 242;
        private static final int AUTO_HANDSET_LOG_LENGTH = 30;

        public WatchGoogleAnalyticsInfoVer3(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // The lengths add up to 272 bytes, which is AUTO_HANDSET_LOG_INDEX 242 plus 30.
            return mData.length == SAVE_TIME_LENGTH + NORMAL_CONNECTION_LENGTH + CROWN_TURN_LENGTH + CORRECT_PULSE_OUTPUT_LENGTH + PARUKON_LEVEL_LENGTH + CORRECT_MODE_LENGTH +
                    BATTERY_LOG_LATEST_LENGTH + TEMPERATURE_LOG_LATEST_LENGTH + CHARGE_POWER_LOG_LATEST_LENGTH + BATTERY_LOG_EVERY_2H_HISTORY_LENGTH +
                    TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH + CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH + BATTERY_LOG_EVERY_8H_HISTORY_LENGTH + TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH +
                    CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH + HEAVY_LOAD_MONITORING_LENGTH + HAND_RECOVERY_LENGTH + SLEEP_LENGTH + AUTO_TIME_LOG_LENGTH + GET_TIME_LOG_LENGTH +
                    TIME_ADJUSTMENT_LOG_LENGTH + TIME_ADJUSTMENT_LOG_RESERVE_LENGTH + AUTO_HANDSET_LOG_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return true;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH);
        }

        @Override
        public int[] getBatteryPeakOnWeekLog(CasioLibUtil.DeviceType deviceType) {
            // The temperature arrays are passed with the battery arrays. The shared decoder reads
            // the temperature byte at the same position as each battery byte and lets deviceType
            // decide whether that sample counts. Both 2-hour arrays are 12 bytes and both 8-hour
            // arrays are 18.
            return getBatteryPeakOnWeekLog(deviceType, getData(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH), getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH),
                    getData(TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH), getData(TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerOneWeekLog() {
            return getChargePowerOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH), getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerTotalOneWeekLog(long time) {
            return getChargePowerTotalOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH), time);
        }

        @Nullable
        @Override
        public int[] getSleepTime(long time) {
            return new int[]{getSleepTime(getData(SLEEP_INDEX, SLEEP_LENGTH))};
        }

        @Override
        public int getAutoTimeCountOtherBLE() {
            return getAutoTimeCountOtherBLE(getData(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
        }

        @NonNull
        @Override
        public List<GetTimeLogInfo> getGetTimeLogHistory() {
            return getGetTimeLogHistory(getData(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
        }

        @NonNull
        @Override
        public List<AutoHandSetInfo> getAutoHandsetLog() {
            return getAutoHandsetLog(getData(AUTO_HANDSET_LOG_INDEX, AUTO_HANDSET_LOG_LENGTH));
        }

        @Override
        public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
            jsonObject.accumulate("last_connection_date", toHaxStringForJSON(SAVE_TIME_INDEX, SAVE_TIME_LENGTH));
            jsonObject.accumulate("key_connection_count", toHaxStringForJSON(NORMAL_CONNECTION_INDEX, NORMAL_CONNECTION_LENGTH));
            jsonObject.accumulate("crown_rotation_count", toHaxStringForJSON(CROWN_TURN_INDEX, CROWN_TURN_LENGTH));
            jsonObject.accumulate("adjust_plus_output_count", toHaxStringForJSON(CORRECT_PULSE_OUTPUT_INDEX, CORRECT_PULSE_OUTPUT_LENGTH));
            jsonObject.accumulate("pulse_controller_level_history", toHaxStringForJSON(PARUKON_LEVEL_INDEX, PARUKON_LEVEL_LENGTH));
            jsonObject.accumulate("adjust_mode_count", toHaxStringForJSON(CORRECT_MODE_INDEX, CORRECT_MODE_LENGTH));
            jsonObject.accumulate("latest_battery_log", toHaxStringForJSON(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH));
            jsonObject.accumulate("latest_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_LATEST_INDEX, TEMPERATURE_LOG_LATEST_LENGTH));
            jsonObject.accumulate("latest_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_LATEST_INDEX, CHARGE_POWER_LOG_LATEST_LENGTH));
            jsonObject.accumulate("every_two_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_two_hours_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_two_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("heavy_load_monitoring_detection_count", toHaxStringForJSON(HEAVY_LOAD_MONITORING_INDEX, HEAVY_LOAD_MONITORING_LENGTH));
            jsonObject.accumulate("hand_recovery_count", toHaxStringForJSON(HAND_RECOVERY_INDEX, HAND_RECOVERY_LENGTH));
            jsonObject.accumulate("sleep_count", toHaxStringForJSON(SLEEP_INDEX, SLEEP_LENGTH));
            jsonObject.accumulate("auto_time_adjustment_log", toHaxStringForJSON(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
            jsonObject.accumulate("manual_time_adjustment_log", toHaxStringForJSON(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
            jsonObject.accumulate("time_adjustment_result_log", toHaxStringForJSON(TIME_ADJUSTMENT_LOG_INDEX, TIME_ADJUSTMENT_LOG_LENGTH));
            jsonObject.accumulate("hand_position_detection_log", toHaxStringForJSON(AUTO_HANDSET_LOG_INDEX, AUTO_HANDSET_LOG_LENGTH));
        }
    }

    /**
     * Short layout without per-day status, with a 12-byte 8-hour battery history. Like Ver1, it
     * extends the base directly and has no JSON export.
     */
    public static class WatchGoogleAnalyticsInfoVer4 extends WatchGoogleAnalyticsInfo {

        private static final int SAVE_TIME_INDEX = 0;
        private static final int SAVE_TIME_LENGTH = 5;
        private static final int AUTO_RECEIVE_INDEX = 5;
        private static final int AUTO_RECEIVE_LENGTH = 2;
        private static final int KEY_TIME_CONNECTION_INDEX = 7;
        private static final int KEY_TIME_CONNECTION_LENGTH = 2;
        private static final int NORMAL_CONNECTION_INDEX = 9;
        private static final int NORMAL_CONNECTION_LENGTH = 2;
        private static final int FIND_ME_INDEX = 11;
        private static final int FIND_ME_LENGTH = 2;
        private static final int SWAP_CITY_INDEX = 13;
        private static final int SWAP_CITY_LENGTH = 1;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_INDEX = 14;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_LENGTH = 12;
        private static final int BATTERY_LOG_LATEST_INDEX = 26;
        private static final int BATTERY_LOG_LATEST_LENGTH = 1;
        private static final int HEAVY_LOAD_MONITORING_INDEX = 27;
        private static final int HEAVY_LOAD_MONITORING_LENGTH = 1;

        public WatchGoogleAnalyticsInfoVer4(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // The lengths add up to 28 bytes, which is HEAVY_LOAD_MONITORING_INDEX 27 plus 1.
            return mData.length == SAVE_TIME_LENGTH + AUTO_RECEIVE_LENGTH + KEY_TIME_CONNECTION_LENGTH + NORMAL_CONNECTION_LENGTH + FIND_ME_LENGTH + SWAP_CITY_LENGTH +
                    BATTERY_LOG_EVERY_8H_HISTORY_LENGTH + BATTERY_LOG_LATEST_LENGTH + HEAVY_LOAD_MONITORING_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return false;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH);
        }
    }

    /**
     * Layout with battery, temperature and charge power histories plus sleep and time-adjustment
     * logs, but no hand-position log. hasWatchStatusData is false, so updateWatchStatusData never
     * calls its week decoders; getAutoHandsetLog is not overridden and throws.
     */
    public static class WatchGoogleAnalyticsInfoVer5 extends WatchGoogleAnalyticsInfoAfterVer2Base {

        private static final int SAVE_TIME_INDEX = 0;
        private static final int SAVE_TIME_LENGTH = 5;
        private static final int NORMAL_CONNECTION_INDEX = 5;
        private static final int NORMAL_CONNECTION_LENGTH = 2;
        private static final int BATTERY_LOG_LATEST_INDEX = 7;
        private static final int BATTERY_LOG_LATEST_LENGTH = 1;
        private static final int TEMPERATURE_LOG_LATEST_INDEX = 8;
        private static final int TEMPERATURE_LOG_LATEST_LENGTH = 1;
        private static final int TEMPERATURE_LOG_LATEST_RESERVE_INDEX = 9;
        private static final int TEMPERATURE_LOG_LATEST_RESERVE_LENGTH = 1;
        private static final int CHARGE_POWER_LOG_LATEST_INDEX = 10;
        private static final int CHARGE_POWER_LOG_LATEST_LENGTH = 2;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_INDEX = 12;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_LENGTH = 12;
        private static final int TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX = 24;
        private static final int TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH = 12;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX = 36;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH = 24;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_INDEX = 60;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX = 78;
        private static final int TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX = 96;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH = 36;
        private static final int HEAVY_LOAD_MONITORING_INDEX = 132;
        private static final int HEAVY_LOAD_MONITORING_LENGTH = 1;
        private static final int HEAVY_LOAD_MONITORING_RESERVE_INDEX = 133;
        private static final int HEAVY_LOAD_MONITORING_RESERVE_LENGTH = 1;
        private static final int SLEEP_INDEX = 134;
        private static final int SLEEP_LENGTH = 2;
        private static final int AUTO_TIME_LOG_INDEX = 136;
        private static final int AUTO_TIME_LOG_LENGTH = 4;
        private static final int GET_TIME_LOG_INDEX = 140;
        private static final int GET_TIME_LOG_LENGTH = 30;
        private static final int TIME_ADJUSTMENT_LOG_INDEX = 170;
        private static final int TIME_ADJUSTMENT_LOG_LENGTH = 1;

        public WatchGoogleAnalyticsInfoVer5(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // The lengths add up to 171 bytes, which is TIME_ADJUSTMENT_LOG_INDEX 170 plus 1.
            return mData.length == SAVE_TIME_LENGTH + NORMAL_CONNECTION_LENGTH + BATTERY_LOG_LATEST_LENGTH + TEMPERATURE_LOG_LATEST_LENGTH + TEMPERATURE_LOG_LATEST_RESERVE_LENGTH +
                    CHARGE_POWER_LOG_LATEST_LENGTH + BATTERY_LOG_EVERY_2H_HISTORY_LENGTH + TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH + CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH +
                    BATTERY_LOG_EVERY_8H_HISTORY_LENGTH + TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH + CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH + HEAVY_LOAD_MONITORING_LENGTH +
                    HEAVY_LOAD_MONITORING_RESERVE_LENGTH + SLEEP_LENGTH + AUTO_TIME_LOG_LENGTH + GET_TIME_LOG_LENGTH + TIME_ADJUSTMENT_LOG_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return false;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH);
        }

        @Override
        public int[] getBatteryPeakOnWeekLog(CasioLibUtil.DeviceType deviceType) {
            return getBatteryPeakOnWeekLog(deviceType, getData(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH), getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH),
                    getData(TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH), getData(TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerOneWeekLog() {
            return getChargePowerOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH), getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerTotalOneWeekLog(long time) {
            return getChargePowerTotalOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH), time);
        }

        @Nullable
        @Override
        public int[] getSleepTime(long time) {
            return new int[]{getSleepTime(getData(SLEEP_INDEX, SLEEP_LENGTH))};
        }

        @Override
        public int getAutoTimeCountOtherBLE() {
            return getAutoTimeCountOtherBLE(getData(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
        }

        @NonNull
        @Override
        public List<GetTimeLogInfo> getGetTimeLogHistory() {
            return getGetTimeLogHistory(getData(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
        }

        @Override
        public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
            jsonObject.accumulate("last_connection_date", toHaxStringForJSON(SAVE_TIME_INDEX, SAVE_TIME_LENGTH));
            jsonObject.accumulate("key_connection_count", toHaxStringForJSON(NORMAL_CONNECTION_INDEX, NORMAL_CONNECTION_LENGTH));
            jsonObject.accumulate("latest_battery_log", toHaxStringForJSON(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH));
            jsonObject.accumulate("latest_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_LATEST_INDEX, TEMPERATURE_LOG_LATEST_LENGTH));
            jsonObject.accumulate("latest_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_LATEST_INDEX, CHARGE_POWER_LOG_LATEST_LENGTH));
            jsonObject.accumulate("every_two_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_two_hours_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_two_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("heavy_load_monitoring_detection_count", toHaxStringForJSON(HEAVY_LOAD_MONITORING_INDEX, HEAVY_LOAD_MONITORING_LENGTH));
            jsonObject.accumulate("sleep_count", toHaxStringForJSON(SLEEP_INDEX, SLEEP_LENGTH));
            jsonObject.accumulate("auto_time_adjustment_log", toHaxStringForJSON(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
            jsonObject.accumulate("manual_time_adjustment_log", toHaxStringForJSON(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
            jsonObject.accumulate("time_adjustment_result_log", toHaxStringForJSON(TIME_ADJUSTMENT_LOG_INDEX, TIME_ADJUSTMENT_LOG_LENGTH));
        }
    }

    /**
     * Same offsets as Ver3 up to the time-adjustment result byte, but without its reserve byte or
     * the hand-position log, and with hasWatchStatusData false.
     */
    public static class WatchGoogleAnalyticsInfoVer6 extends WatchGoogleAnalyticsInfoAfterVer2Base {

        private static final int SAVE_TIME_INDEX = 0;
        private static final int SAVE_TIME_LENGTH = 5;
        private static final int NORMAL_CONNECTION_INDEX = 5;
        private static final int NORMAL_CONNECTION_LENGTH = 2;
        private static final int CROWN_TURN_INDEX = 7;
        private static final int CROWN_TURN_LENGTH = 1;
        private static final int CORRECT_PULSE_OUTPUT_INDEX = 8;
        private static final int CORRECT_PULSE_OUTPUT_LENGTH = 4;
        private static final int PARUKON_LEVEL_INDEX = 12;
        private static final int PARUKON_LEVEL_LENGTH = 64;
        private static final int CORRECT_MODE_INDEX = 76;
        private static final int CORRECT_MODE_LENGTH = 2;
        private static final int BATTERY_LOG_LATEST_INDEX = 78;
        private static final int BATTERY_LOG_LATEST_LENGTH = 1;
        private static final int TEMPERATURE_LOG_LATEST_INDEX = 79;
        private static final int TEMPERATURE_LOG_LATEST_LENGTH = 1;
        private static final int CHARGE_POWER_LOG_LATEST_INDEX = 80;
        private static final int CHARGE_POWER_LOG_LATEST_LENGTH = 2;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_INDEX = 82;
        private static final int BATTERY_LOG_EVERY_2H_HISTORY_LENGTH = 12;
        private static final int TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX = 94;
        private static final int TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH = 12;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX = 106;
        private static final int CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH = 24;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_INDEX = 130;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX = 148;
        private static final int TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX = 166;
        private static final int CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH = 36;
        private static final int HEAVY_LOAD_MONITORING_INDEX = 202;
        private static final int HEAVY_LOAD_MONITORING_LENGTH = 1;
        private static final int HAND_RECOVERY_INDEX = 203;
        private static final int HAND_RECOVERY_LENGTH = 1;
        private static final int SLEEP_INDEX = 204;
        private static final int SLEEP_LENGTH = 2;
        private static final int AUTO_TIME_LOG_INDEX = 206;
        private static final int AUTO_TIME_LOG_LENGTH = 4;
        private static final int GET_TIME_LOG_INDEX = 210;
        private static final int GET_TIME_LOG_LENGTH = 30;
        private static final int TIME_ADJUSTMENT_LOG_INDEX = 240;
        private static final int TIME_ADJUSTMENT_LOG_LENGTH = 1;

        public WatchGoogleAnalyticsInfoVer6(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // The lengths add up to 241 bytes, which is TIME_ADJUSTMENT_LOG_INDEX 240 plus 1.
            return mData.length == SAVE_TIME_LENGTH + NORMAL_CONNECTION_LENGTH + CROWN_TURN_LENGTH + CORRECT_PULSE_OUTPUT_LENGTH + PARUKON_LEVEL_LENGTH + CORRECT_MODE_LENGTH +
                    BATTERY_LOG_LATEST_LENGTH + TEMPERATURE_LOG_LATEST_LENGTH + CHARGE_POWER_LOG_LATEST_LENGTH + BATTERY_LOG_EVERY_2H_HISTORY_LENGTH +
                    TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH + CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH + BATTERY_LOG_EVERY_8H_HISTORY_LENGTH + TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH +
                    CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH + HEAVY_LOAD_MONITORING_LENGTH + HAND_RECOVERY_LENGTH + SLEEP_LENGTH + AUTO_TIME_LOG_LENGTH + GET_TIME_LOG_LENGTH +
                    TIME_ADJUSTMENT_LOG_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return false;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH);
        }

        @Override
        public int[] getBatteryPeakOnWeekLog(CasioLibUtil.DeviceType deviceType) {
            return getBatteryPeakOnWeekLog(deviceType, getData(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH), getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH),
                    getData(TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH), getData(TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerOneWeekLog() {
            return getChargePowerOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH), getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerTotalOneWeekLog(long time) {
            return getChargePowerTotalOneWeekLog(getData(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH), time);
        }

        @Nullable
        @Override
        public int[] getSleepTime(long time) {
            return new int[]{getSleepTime(getData(SLEEP_INDEX, SLEEP_LENGTH))};
        }

        @Override
        public int getAutoTimeCountOtherBLE() {
            return getAutoTimeCountOtherBLE(getData(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
        }

        @NonNull
        @Override
        public List<GetTimeLogInfo> getGetTimeLogHistory() {
            return getGetTimeLogHistory(getData(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
        }

        @Override
        public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
            jsonObject.accumulate("last_connection_date", toHaxStringForJSON(SAVE_TIME_INDEX, SAVE_TIME_LENGTH));
            jsonObject.accumulate("key_connection_count", toHaxStringForJSON(NORMAL_CONNECTION_INDEX, NORMAL_CONNECTION_LENGTH));
            jsonObject.accumulate("crown_rotation_count", toHaxStringForJSON(CROWN_TURN_INDEX, CROWN_TURN_LENGTH));
            jsonObject.accumulate("adjust_plus_output_count", toHaxStringForJSON(CORRECT_PULSE_OUTPUT_INDEX, CORRECT_PULSE_OUTPUT_LENGTH));
            jsonObject.accumulate("pulse_controller_level_history", toHaxStringForJSON(PARUKON_LEVEL_INDEX, PARUKON_LEVEL_LENGTH));
            jsonObject.accumulate("adjust_mode_count", toHaxStringForJSON(CORRECT_MODE_INDEX, CORRECT_MODE_LENGTH));
            jsonObject.accumulate("latest_battery_log", toHaxStringForJSON(BATTERY_LOG_LATEST_INDEX, BATTERY_LOG_LATEST_LENGTH));
            jsonObject.accumulate("latest_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_LATEST_INDEX, TEMPERATURE_LOG_LATEST_LENGTH));
            jsonObject.accumulate("latest_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_LATEST_INDEX, CHARGE_POWER_LOG_LATEST_LENGTH));
            jsonObject.accumulate("every_two_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_2H_HISTORY_INDEX, BATTERY_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_two_hours_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_EVERY_2H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_two_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_2H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_2H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_temperature_log", toHaxStringForJSON(TEMPERATURE_LOG_EVERY_8H_HISTORY_INDEX, TEMPERATURE_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("every_eight_hours_power_generation_log", toHaxStringForJSON(CHARGE_POWER_LOG_EVERY_8H_HISTORY_INDEX, CHARGE_POWER_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("heavy_load_monitoring_detection_count", toHaxStringForJSON(HEAVY_LOAD_MONITORING_INDEX, HEAVY_LOAD_MONITORING_LENGTH));
            jsonObject.accumulate("hand_recovery_count", toHaxStringForJSON(HAND_RECOVERY_INDEX, HAND_RECOVERY_LENGTH));
            jsonObject.accumulate("sleep_count", toHaxStringForJSON(SLEEP_INDEX, SLEEP_LENGTH));
            jsonObject.accumulate("auto_time_adjustment_log", toHaxStringForJSON(AUTO_TIME_LOG_INDEX, AUTO_TIME_LOG_LENGTH));
            jsonObject.accumulate("manual_time_adjustment_log", toHaxStringForJSON(GET_TIME_LOG_INDEX, GET_TIME_LOG_LENGTH));
            jsonObject.accumulate("time_adjustment_result_log", toHaxStringForJSON(TIME_ADJUSTMENT_LOG_INDEX, TIME_ADJUSTMENT_LOG_LENGTH));
        }
    }

    /**
     * Compact layout holding a connection count, heavy load, an 18-byte 8-hour battery history,
     * sleep and on-watch correction counters. It keeps the base's null getBatteryLogLatest and
     * throws for the other week decoders.
     */
    public static class WatchGoogleAnalyticsInfoVer7 extends WatchGoogleAnalyticsInfoAfterVer2Base {

        private static final int SAVE_TIME_INDEX = 0;
        private static final int SAVE_TIME_LENGTH = 5;
        private static final int NORMAL_CONNECTION_INDEX = 5;
        private static final int NORMAL_CONNECTION_LENGTH = 2;
        private static final int HEAVY_LOAD_MONITORING_INDEX = 7;
        private static final int HEAVY_LOAD_MONITORING_LENGTH = 1;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_INDEX = 8;
        private static final int BATTERY_LOG_EVERY_8H_HISTORY_LENGTH = 18;
        private static final int SLEEP_INDEX = 26;
        private static final int SLEEP_LENGTH = 2;
        private static final int CORRECT_TIME_ON_WATCH_INDEX = 28;
        private static final int CORRECT_TIME_ON_WATCH_LENGTH = 1;
        private static final int CORRECT_CITY_ON_WATCH_INDEX = 29;
        private static final int CORRECT_CITY_ON_WATCH_LENGTH = 1;
        private static final int CORRECT_DST_ON_WATCH_INDEX = 30;
        private static final int CORRECT_DST_ON_WATCH_LENGTH = 1;
        private static final int SWAP_CITY_ON_WATCH_INDEX = 31;
        private static final int SWAP_CITY_ON_WATCH_LENGTH = 1;
        private static final int PHONE_FINDER_INDEX = 32;
        private static final int PHONE_FINDER_LENGTH = 2;

        public WatchGoogleAnalyticsInfoVer7(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // The lengths add up to 34 bytes, which is PHONE_FINDER_INDEX 32 plus 2.
            return mData.length == SAVE_TIME_LENGTH + NORMAL_CONNECTION_LENGTH + HEAVY_LOAD_MONITORING_LENGTH + BATTERY_LOG_EVERY_8H_HISTORY_LENGTH + SLEEP_LENGTH +
                    CORRECT_TIME_ON_WATCH_LENGTH + CORRECT_CITY_ON_WATCH_LENGTH + CORRECT_DST_ON_WATCH_LENGTH + SWAP_CITY_ON_WATCH_LENGTH + PHONE_FINDER_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return false;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH);
        }

        @Nullable
        @Override
        public int[] getSleepTime(long time) {
            // The sleep counter is the two little-endian bytes at 26 and 27, scaled by 10 in the
            // shared decoder; time is ignored.
            return new int[]{getSleepTime(getData(SLEEP_INDEX, SLEEP_LENGTH))};
        }

        @Override
        public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
            jsonObject.accumulate("last_connection_date", toHaxStringForJSON(SAVE_TIME_INDEX, SAVE_TIME_LENGTH));
            jsonObject.accumulate("key_connection_count", toHaxStringForJSON(NORMAL_CONNECTION_INDEX, NORMAL_CONNECTION_LENGTH));
            jsonObject.accumulate("heavy_load_monitoring_detection_count", toHaxStringForJSON(HEAVY_LOAD_MONITORING_INDEX, HEAVY_LOAD_MONITORING_LENGTH));
            jsonObject.accumulate("every_eight_hours_battery_log", toHaxStringForJSON(BATTERY_LOG_EVERY_8H_HISTORY_INDEX, BATTERY_LOG_EVERY_8H_HISTORY_LENGTH));
            jsonObject.accumulate("sleep_count", toHaxStringForJSON(SLEEP_INDEX, SLEEP_LENGTH));
            jsonObject.accumulate("correct_time_on_watch_count", toHaxStringForJSON(CORRECT_TIME_ON_WATCH_INDEX, CORRECT_TIME_ON_WATCH_LENGTH));
            jsonObject.accumulate("correct_city_on_watch_count", toHaxStringForJSON(CORRECT_CITY_ON_WATCH_INDEX, CORRECT_CITY_ON_WATCH_LENGTH));
            jsonObject.accumulate("correct_dst_on_watch_count", toHaxStringForJSON(CORRECT_DST_ON_WATCH_INDEX, CORRECT_DST_ON_WATCH_LENGTH));
            jsonObject.accumulate("swap_city_on_watch_count", toHaxStringForJSON(SWAP_CITY_ON_WATCH_INDEX, SWAP_CITY_ON_WATCH_LENGTH));
            jsonObject.accumulate("phone_finder", toHaxStringForJSON(PHONE_FINDER_INDEX, PHONE_FINDER_LENGTH));
        }
    }

    /**
     * Block layout made of 24 blocks of 16 bytes, each a 2-hour slot holding the same 16 one-byte
     * fields, followed by two 4-byte daily blocks and single fields. Per-slot fields are pulled
     * out with getTargetData, then grouped into days counting back from the import time, with
     * pastTime dropping slots already imported.
     */
    public static class WatchGoogleAnalyticsInfoVer8 extends WatchGoogleAnalyticsInfoAfterVer2Base {

        /**
         * 24 blocks of 16 bytes occupy bytes 0 to 383. The INDEX values that follow are offsets
         * within one block.
         */
        private static final int DATA_A_COUNT = 24;
        private static final int DATA_A_ONE_LENGTH = 16;

        /**
         * Each per-slot field is one byte per block, so getTargetData turns it into a 24-byte
         * array with slot 0 first.
         */
        private static final int SECOND_HAND_MOVEMENT_PULSE_RATE_INDEX = 0;
        private static final int SECOND_HAND_MOVEMENT_PULSE_RATE_LENGTH = 1;
        private static final int MINUTE_HAND_MOVEMENT_PULSE_RATE_INDEX = 1;
        private static final int MINUTE_HAND_MOVEMENT_PULSE_RATE_LENGTH = 1;
        private static final int SECOND_HAND_CORRECTION_PULSE_RATE_INDEX = 2;
        private static final int SECOND_HAND_CORRECTION_PULSE_RATE_LENGTH = 1;
        private static final int MINUTE_HAND_CORRECTION_PULSE_RATE_INDEX = 3;
        private static final int MINUTE_HAND_CORRECTION_PULSE_RATE_LENGTH = 1;
        private static final int FREQUENT_PULSE_CONTROLLER_LEVEL_LOG_INDEX = 4;
        private static final int FREQUENT_PULSE_CONTROLLER_LEVEL_LOG_LENGTH = 1;
        private static final int SLEEP_TIME_LOG_INDEX = 5;
        private static final int SLEEP_TIME_LOG_LENGTH = 1;
        private static final int EVERY_TWO_HOURS_BATTERY_LOG_INDEX = 6;
        private static final int EVERY_TWO_HOURS_BATTERY_LOG_LENGTH = 1;
        private static final int EVERY_TWO_HOURS_TEMPERATURE_LOG_INDEX = 7;
        private static final int EVERY_TWO_HOURS_TEMPERATURE_LOG_LENGTH = 1;
        private static final int EVERY_TWO_HOURS_POWER_GENERATION_LOG_INDEX = 8;
        private static final int EVERY_TWO_HOURS_POWER_GENERATION_LOG_LENGTH = 1;
        private static final int RECOVER_SYSTEM_LOG_INDEX = 9;
        private static final int RECOVER_SYSTEM_LOG_LENGTH = 1;
        private static final int BLE_SYSTEM_LOG_INDEX = 10;
        private static final int BLE_SYSTEM_LOG_LENGTH = 1;
        private static final int RADIO_WAVE_SYSTEM_LOG_INDEX = 11;
        private static final int RADIO_WAVE_SYSTEM_LOG_LENGTH = 1;
        private static final int SECOND_HAND_POSITION_AUTO_DETECTION_LOG_INDEX = 12;
        private static final int SECOND_HAND_POSITION_AUTO_DETECTION_LOG_LENGTH = 1;
        private static final int MINUTE_HAND_POSITION_AUTO_DETECTION_LOG_INDEX = 13;
        private static final int MINUTE_HAND_POSITION_AUTO_DETECTION_LOG_LENGTH = 1;
        private static final int HEAVY_LOAD_OPERATION_LOG_INDEX = 14;
        private static final int HEAVY_LOAD_OPERATION_LOG_LENGTH = 1;
        private static final int TIDE_SYSTEM_LOG_INDEX = 15;
        private static final int TIDE_SYSTEM_LOG_LENGTH = 1;

        /**
         * Two blocks of 4 bytes occupy 384 to 391. The B INDEX values are absolute offsets in the
         * first block, and getTargetData steps by 4 to reach the second.
         */
        private static final int DATA_B_COUNT = 2;
        private static final int DATA_B_ONE_LENGTH = 4;

        private static final int BLE_TIME_ADJUSTMENT_24HOUR_AFTER_LOG_INDEX = 384;
        private static final int BLE_TIME_ADJUSTMENT_24HOUR_AFTER_LOG_LENGTH = 1;
        private static final int BLE_TIME_ADJUSTMENT_24HOUR_BEFORE_LOG_INDEX = 385;
        private static final int BLE_TIME_ADJUSTMENT_24HOUR_BEFORE_LOG_LENGTH = 1;
        private static final int RADIO_WAVE_AUTO_TIME_ADJUSTMENT_LOG_INDEX = 386;
        private static final int RADIO_WAVE_AUTO_TIME_ADJUSTMENT_LOG_LENGTH = 1;
        private static final int DAILY_LOG_RESERVED_INDEX = 387;
        private static final int DAILY_LOG_RESERVED_LENGTH = 1;

        /**
         * Single fields resume at 392, right after the B blocks.
         */
        private static final int CROWN_ROTATION_COUNT_INDEX = 392;
        private static final int CROWN_ROTATION_COUNT_LENGTH = 2;

        private static final int LATEST_BATTERY_LOG_INDEX = 394;
        private static final int LATEST_BATTERY_LOG_LENGTH = 1;
        private static final int LATEST_TEMPERATURE_LOG_INDEX = 395;
        private static final int LATEST_TEMPERATURE_LOG_LENGTH = 1;
        private static final int LATEST_POWER_GENERATION_LOG_INDEX = 396;
        private static final int LATEST_POWER_GENERATION_LOG_LENGTH = 1;
        private static final int LATEST_POWER_GENERATION_LOG_RESERVED_INDEX = 397;
        private static final int LATEST_POWER_GENERATION_LOG_RESERVED_LENGTH = 1;

        private static final int EVERY_EIGHT_HOURS_BATTERY_LOG_INDEX = 398;
        private static final int EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH = 18;
        private static final int EVERY_EIGHT_HOURS_TEMPERATURE_LOG_INDEX = 416;
        private static final int EVERY_EIGHT_HOURS_TEMPERATURE_LOG_LENGTH = 18;
        private static final int EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX = 434;
        private static final int EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH = 18;

        public WatchGoogleAnalyticsInfoVer8(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // 384 + 8 + 2 + 4 + 54 = 452 bytes, which is
            // EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX 434 plus 18.
            return mData.length == DATA_A_ONE_LENGTH * DATA_A_COUNT + DATA_B_ONE_LENGTH * DATA_B_COUNT + CROWN_ROTATION_COUNT_LENGTH +
                    LATEST_BATTERY_LOG_LENGTH + LATEST_TEMPERATURE_LOG_LENGTH + LATEST_POWER_GENERATION_LOG_LENGTH + LATEST_POWER_GENERATION_LOG_RESERVED_LENGTH +
                    EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH + EVERY_EIGHT_HOURS_TEMPERATURE_LOG_LENGTH + EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return true;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(EVERY_EIGHT_HOURS_BATTERY_LOG_INDEX, EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(LATEST_BATTERY_LOG_INDEX, LATEST_BATTERY_LOG_LENGTH);
        }

        @Nullable
        @Override
        public int[] getBatteryPeakOnWeekLog(CasioLibUtil.DeviceType deviceType) {
            // The 2-hour battery and temperature arrays are 24 bytes each, one byte per block; the
            // shared decoder needs the 8-hour arrays to hold at least 18 bytes.
            return getBatteryPeakOnWeekLog(deviceType, getTargetData(EVERY_TWO_HOURS_BATTERY_LOG_INDEX, EVERY_TWO_HOURS_BATTERY_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT), getData(EVERY_EIGHT_HOURS_BATTERY_LOG_INDEX, EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH),
                    getTargetData(EVERY_TWO_HOURS_TEMPERATURE_LOG_INDEX, EVERY_TWO_HOURS_TEMPERATURE_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT), getData(EVERY_EIGHT_HOURS_TEMPERATURE_LOG_INDEX, EVERY_EIGHT_HOURS_TEMPERATURE_LOG_LENGTH));
        }

        @Nullable
        @Override
        public int[] getChargePowerOneWeekLog() {
            // Here each charge power sample is one compressed byte rather than a 16-bit pair. Both
            // series are therefore expanded byte by byte first and then averaged by the int[]
            // overload. Codes above 0x1C become -1 and are left out of the averages.
            byte[] twoHourData = getTargetData(EVERY_TWO_HOURS_POWER_GENERATION_LOG_INDEX, EVERY_TWO_HOURS_POWER_GENERATION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT);
            int[] twoHourIntData = new int[twoHourData.length];
            for (int i = 0; i < twoHourData.length; i++) {
                twoHourIntData[i] = convertChargePowerFromWatchData(twoHourData[i]);
            }
            byte[] eightHourData = getData(EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX, EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH);
            int[] eightHourIntData = new int[eightHourData.length];
            for (int i = 0; i < eightHourData.length; i++) {
                eightHourIntData[i] = convertChargePowerFromWatchData(eightHourData[i]);
            }
            return getChargePowerOneWeekLog(twoHourIntData, eightHourIntData);
        }

        @Nullable
        @Override
        public int[] getChargePowerTotalOneWeekLog(long time) {
            // The 18 single-byte codes become 18 values, three per 8-hour day, before the shared
            // totalling.
            byte[] data = getData(EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX, EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH);
            int[] intData = new int[data.length];
            for (int i = 0; i < intData.length; i++) {
                intData[i] = convertChargePowerFromWatchData(data[i]);
            }
            return getChargePowerTotalOneWeekLog(intData, time);
        }

        @Nullable
        @Override
        public int[] getSleepTime(long time) {
            return getSleepTime(getTargetData(SLEEP_TIME_LOG_INDEX, SLEEP_TIME_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT), time);
        }

        /**
         * Groups 2-hour sleep slots into days. Slot i sits at the import time rounded down to 2
         * hours, minus i * 2 hours; slots are taken newest first until one is older than time.
         * Each slot's low nibble times 10 is added to its day. ret[0] stays -1 when no slot falls
         * on index 0, while later entries are created as 0 by Arrays.copyOf and then added to.
         */
        @Nullable
        private int[] getSleepTime(@NonNull byte[] data, long time) {
            int[] ret = new int[]{-1};

            Log.d(Log.Tag.BLUETOOTH, "getSleepTime() data=" + CasioLibUtil.toHaxString(data));
            long twoHours = TimeUnit.HOURS.toMillis(2);
            // Rounds the import time down to a 2-hour boundary in epoch milliseconds. Epoch days
            // are whole multiples of 2 hours, so this is also a UTC 2-hour boundary.
            long timeTmp = getImportTime() / twoHours * twoHours;
            // addIndex is the number of whole 2-hour slots in the UTC day before the slot of the
            // import hour, from 0 to 11; for example, hour 5 gives 2.
            int addIndex = TimeCorrectInfo.getCommonCalendarUTC(getImportTime()).get(Calendar.HOUR_OF_DAY) / 2;
            int length;
            int index;
            for (int i = 0; i < data.length; i++) {
                // The loop stops at the first slot older than time; when time is earlier than
                // every slot, all 24 slots are taken.
                if (timeTmp >= time) {
                    // Day index of slot i. Example: an import at 05:30 UTC gives addIndex 2, so
                    // slots 0 and 1 give 10/12 and 11/12, both 0; slots 2 to 13 give 1; and slots
                    // 14 to 23 give 2. An import at 01:10 UTC gives addIndex 0, so slot 0 already
                    // maps to index 1 and index 0 keeps -1.
                    index = (i + 12 - addIndex) / 12;
                    length = data[i] & 0xF;
                    length *= 10;
                    // The array grows by at most one element per step, because the index rises by
                    // at most one as i increases. The new element is 0 from Arrays.copyOf, so the
                    // negative check below matters only for index 0.
                    if (ret.length < index + 1) {
                        ret = Arrays.copyOf(ret, index + 1);
                    }
                    if (ret[index] < 0) {
                        ret[index] = length;
                    } else {
                        ret[index] += length;
                    }
                    timeTmp -= twoHours;
                } else {
                    break;
                }
            }
            Log.d(Log.Tag.BLUETOOTH, "getSleepTime() ret=" + Arrays.toString(ret));
            return ret;
        }

        /**
         * This layout has no hand-position entries in the 6-byte format; its per-slot detection
         * bytes are decoded by getAutoHandSetSecondFormatLog instead.
         */
        @NonNull
        @Override
        public List<AutoHandSetInfo> getAutoHandsetLog() {
            return Collections.emptyList();
        }

        /**
         * Returning 0 makes updateWatchStatusAutoTimeLogData return early.
         */
        @Override
        public int getAutoTimeCountOtherBLE() {
            return 0;
        }

        /**
         * Takes the radio-wave system byte from each of the 24 blocks.
         */
        @NonNull
        @Override
        public List<GetTimeLogInfo> getGetTimeLogHistory() {
            return getGetTimeLogHistory(getTargetData(RADIO_WAVE_SYSTEM_LOG_INDEX, RADIO_WAVE_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
        }

        /**
         * Overrides the shared 6-byte entry parser with one entry per byte. Each entry is timed at
         * the import time rounded down to 2 hours, minus 2 hours per position, newest first, so
         * the get-time updater can stop at the first slot that is not newer than its stored time.
         * Every slot becomes an entry, including slots with a zero count.
         */
        @NonNull
        @Override
        protected List<GetTimeLogInfo> getGetTimeLogHistory(@NonNull byte[] data) {
            List<GetTimeLogInfo> list = new ArrayList<>();
            Log.d(Log.Tag.BLUETOOTH, "getGetTimeLogHistory() data=" + CasioLibUtil.toHaxString(data));
            long twoHours = TimeUnit.HOURS.toMillis(2);
            long timeTmp = getImportTime() / twoHours * twoHours;
            for (int i = 0; i < data.length; i++) {
                GetTimeLogInfo info = new GetTimeLogInfo();
                Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
                calendar.setTimeInMillis(timeTmp);
                info.mCalendar = calendar;
                // The low two bits give a radio count from 0 to 3. The GPS count stays 0, so for
                // this layout only the other-BLE set-time count changes.
                info.mRadioSignalCount = data[i] & 3;
                list.add(info);
                timeTmp -= twoHours;
            }
            return list;
        }

        /**
         * Combines the heavy load byte and the tide system byte of each block into per-day counts,
         * keeping only slots that are not older than time.
         */
        @Override
        public HeavyLoadOperationInfo[] getHeavyLoadOperationLog(long time) {
            return getHeavyLoadOperationLog(getTargetData(HEAVY_LOAD_OPERATION_LOG_INDEX, HEAVY_LOAD_OPERATION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT),
                    getTargetData(TIDE_SYSTEM_LOG_INDEX, TIDE_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT), time);
        }

        /**
         * Uses the same slot-to-day mapping and time cut-off as getSleepTime. Each day entry is a
         * new HeavyLoadOperationInfo with -1 counts; the first slot that reaches a count sets it,
         * and later slots add to it.
         */
        @NonNull
        private HeavyLoadOperationInfo[] getHeavyLoadOperationLog(@NonNull byte[] heavyLoadOpeData, @NonNull byte[] tideSystemData, long time) {
            // Starts with one day entry, so index 0 exists even when no slot passes the time
            // check.
            HeavyLoadOperationInfo[] ret = new HeavyLoadOperationInfo[]{new HeavyLoadOperationInfo()};

            Log.d(Log.Tag.BLUETOOTH, "getHeavyLoadOperationLog() heavyLoadOpeData=" + CasioLibUtil.toHaxString(heavyLoadOpeData));
            Log.d(Log.Tag.BLUETOOTH, "getHeavyLoadOperationLog() tideSystemData=" + CasioLibUtil.toHaxString(tideSystemData));
            long twoHours = TimeUnit.HOURS.toMillis(2);
            long timeTmp = getImportTime() / twoHours * twoHours;
            int addIndex = TimeCorrectInfo.getCommonCalendarUTC(getImportTime()).get(Calendar.HOUR_OF_DAY) / 2;
            int value;
            int index;
            // The loop runs over the longer array and checks each index separately, so arrays of
            // unequal length do not throw; both arrays are 24 bytes here.
            for (int i = 0, length = Math.max(heavyLoadOpeData.length, tideSystemData.length); i < length; i++) {
                if (timeTmp >= time) {
                    index = (i + 12 - addIndex) / 12;

                    if (ret.length < index + 1) {
                        ret = Arrays.copyOf(ret, index + 1);
                        ret[index] = new HeavyLoadOperationInfo();
                    }

                    if (i < heavyLoadOpeData.length) {
                        // The low nibble is the light count and the high nibble is the buzzer
                        // count, each from 0 to 15. Example: 0x21 gives light 1 and buzzer 2.
                        value = heavyLoadOpeData[i] & 0xFF;
                        int lightCount = value & 0xF;
                        int buzzerCount = (value >> 4) & 0xF;
                        HeavyLoadOperationInfo info = ret[index];
                        if (info.mLightCount < 0) {
                            info.mLightCount = lightCount;
                        } else {
                            info.mLightCount += lightCount;
                        }
                        if (info.mBuzzerCount < 0) {
                            info.mBuzzerCount = buzzerCount;
                        } else {
                            info.mBuzzerCount += buzzerCount;
                        }
                    }
                    if (i < tideSystemData.length) {
                        // Only the low nibble of the tide byte is counted.
                        int tideCalcCount = tideSystemData[i] & 0xF;
                        HeavyLoadOperationInfo info = ret[index];
                        if (info.mTideCalcCount < 0) {
                            info.mTideCalcCount = tideCalcCount;
                        } else {
                            info.mTideCalcCount += tideCalcCount;
                        }
                    }

                    timeTmp -= twoHours;
                } else {
                    break;
                }
            }
            return ret;
        }

        @Override
        public AutoHandSetSecondFormatInfo[] getAutoHandSetSecondFormatLog(long time) {
            return getAutoHandSetSecondFormatLog(getTargetData(SECOND_HAND_POSITION_AUTO_DETECTION_LOG_INDEX, SECOND_HAND_POSITION_AUTO_DETECTION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT),
                    getTargetData(MINUTE_HAND_POSITION_AUTO_DETECTION_LOG_INDEX, MINUTE_HAND_POSITION_AUTO_DETECTION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT),
                    getTargetData(SECOND_HAND_CORRECTION_PULSE_RATE_INDEX, SECOND_HAND_CORRECTION_PULSE_RATE_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT),
                    getTargetData(MINUTE_HAND_CORRECTION_PULSE_RATE_INDEX, MINUTE_HAND_CORRECTION_PULSE_RATE_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT),
                    getTargetData(FREQUENT_PULSE_CONTROLLER_LEVEL_LOG_INDEX, FREQUENT_PULSE_CONTROLLER_LEVEL_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT), time);
        }

        /**
         * Per-day summary of hand-position detection across 2-hour slots, using the same
         * slot-to-day mapping and pastTime cut-off as getSleepTime. Maximum values start at -1 and
         * keep the largest nibble seen, and error flags are ORed across the day's slots.
         */
        @NonNull
        private AutoHandSetSecondFormatInfo[] getAutoHandSetSecondFormatLog(@NonNull byte[] secondHandPositionAutoDetectionLogData, @NonNull byte[] minuteHandPositionAutoDetectionLogData,
                                                                            @NonNull byte[] secondHandCorrectionPulseRateData, @NonNull byte[] minuteHandCorrectionPulseRateData,
                                                                            @NonNull byte[] frequentPulseControllerLevelLogData, long time) {
            AutoHandSetSecondFormatInfo[] ret = new AutoHandSetSecondFormatInfo[]{new AutoHandSetSecondFormatInfo()};

            Log.d(Log.Tag.BLUETOOTH, "getAutoHandSetSecondFormatLog() secondHandPositionAutoDetectionLogData=" + CasioLibUtil.toHaxString(secondHandPositionAutoDetectionLogData));
            Log.d(Log.Tag.BLUETOOTH, "getAutoHandSetSecondFormatLog() minuteHandPositionAutoDetectionLogData=" + CasioLibUtil.toHaxString(minuteHandPositionAutoDetectionLogData));
            Log.d(Log.Tag.BLUETOOTH, "getAutoHandSetSecondFormatLog() secondHandCorrectionPulseRateData=" + CasioLibUtil.toHaxString(secondHandCorrectionPulseRateData));
            Log.d(Log.Tag.BLUETOOTH, "getAutoHandSetSecondFormatLog() minuteHandCorrectionPulseRateData=" + CasioLibUtil.toHaxString(minuteHandCorrectionPulseRateData));
            Log.d(Log.Tag.BLUETOOTH, "getAutoHandSetSecondFormatLog() frequentPulseControllerLevelLogData=" + CasioLibUtil.toHaxString(frequentPulseControllerLevelLogData));

            long twoHours = TimeUnit.HOURS.toMillis(2);
            long timeTmp = getImportTime() / twoHours * twoHours;
            int addIndex = TimeCorrectInfo.getCommonCalendarUTC(getImportTime()).get(Calendar.HOUR_OF_DAY) / 2;
            int secondHandPositionAutoDetectionValue;
            int minuteHandPositionAutoDetectionValue;
            boolean isPolarityError;
            boolean isSecondHandAutoDetectionGearError;
            boolean isMinuteHandAutoDetectionGearError;
            boolean isMinuteHandCorrectionGearError;
            boolean isControlError;
            int index;
            // Runs over the longest of the five arrays, and each use below checks its own bounds;
            // all five arrays are 24 bytes here.
            for (int i = 0, length = Math.max(Math.max(Math.max(Math.max(secondHandPositionAutoDetectionLogData.length, minuteHandPositionAutoDetectionLogData.length), secondHandCorrectionPulseRateData.length),
                    minuteHandCorrectionPulseRateData.length), frequentPulseControllerLevelLogData.length); i < length; i++) {
                if (timeTmp >= time) {
                    index = (i + 12 - addIndex) / 12;
                    if (ret.length < index + 1) {
                        ret = Arrays.copyOf(ret, index + 1);
                        ret[index] = new AutoHandSetSecondFormatInfo();
                    }

                    if (i < secondHandPositionAutoDetectionLogData.length) {
                        // In the second-hand byte, the low nibble is the detection value, bit 0x10
                        // the polarity error and bit 0x20 the gear error. Example: 0x23 gives
                        // value 3, no polarity error and a gear error.
                        int val = secondHandPositionAutoDetectionLogData[i] & 0xFF;
                        secondHandPositionAutoDetectionValue = val & 0xF;
                        isPolarityError = (val & 0x10) != 0;
                        isSecondHandAutoDetectionGearError = (val & 0x20) != 0;
                        AutoHandSetSecondFormatInfo info = ret[index];
                        if (info.mSecondHandPositionAutoDetectionMaxValue < secondHandPositionAutoDetectionValue) {
                            info.mSecondHandPositionAutoDetectionMaxValue = secondHandPositionAutoDetectionValue;
                        }
                        info.mSecondHandPositionAutoDetectionPolarityError |= isPolarityError;
                        info.mSecondHandPositionAutoDetectionGearError |= isSecondHandAutoDetectionGearError;
                    }
                    if (i < minuteHandPositionAutoDetectionLogData.length) {
                        int val = minuteHandPositionAutoDetectionLogData[i] & 0xFF;
                        // The minute-hand byte uses the same low nibble and 0x20 gear bit; its bit
                        // 0x10 is not read.
                        minuteHandPositionAutoDetectionValue = val & 0xF;
                        isMinuteHandAutoDetectionGearError = (val & 0x20) != 0;
                        AutoHandSetSecondFormatInfo info = ret[index];
                        if (info.mMinuteHandPositionAutoDetectionMaxValue < minuteHandPositionAutoDetectionValue) {
                            info.mMinuteHandPositionAutoDetectionMaxValue = minuteHandPositionAutoDetectionValue;
                        }
                        info.mMinuteHandPositionAutoDetectionGearError |= isMinuteHandAutoDetectionGearError;
                    }
                    // Second-hand pulse controller check. The low nibble of the controller level
                    // byte must be 0xB, the second-hand detection value must be 0, and the
                    // correction pulse byte must be between 0x5A and 0x64 inclusive. Example:
                    // level 0x0B, detection 0x00 and pulse 0x60 set mPulseControllerError.
                    if (i < secondHandPositionAutoDetectionLogData.length && i < secondHandCorrectionPulseRateData.length && i < frequentPulseControllerLevelLogData.length) {
                        int level = frequentPulseControllerLevelLogData[i] & 0xF;
                        int rate = secondHandPositionAutoDetectionLogData[i] & 0xF;
                        int pulse = secondHandCorrectionPulseRateData[i] & 0xFF;
                        isControlError = (level == 0xB && rate == 0 && 0x5A <= pulse && pulse <= 0x64);
                        AutoHandSetSecondFormatInfo info = ret[index];
                        info.mPulseControllerError |= isControlError;
                    }
                    // The minute-hand check is the same test, using the high nibble of the
                    // controller level byte and the minute-hand bytes; either hand can set
                    // mPulseControllerError.
                    if (i < minuteHandPositionAutoDetectionLogData.length && i < minuteHandCorrectionPulseRateData.length && i < frequentPulseControllerLevelLogData.length) {
                        int level = (frequentPulseControllerLevelLogData[i] >> 4) & 0xF;
                        int rate = minuteHandPositionAutoDetectionLogData[i] & 0xF;
                        int pulse = minuteHandCorrectionPulseRateData[i] & 0xFF;
                        isMinuteHandCorrectionGearError = (level == 0xB && rate == 0 && 0x5A <= pulse && pulse <= 0x64);
                        AutoHandSetSecondFormatInfo info = ret[index];
                        info.mPulseControllerError |= isMinuteHandCorrectionGearError;
                    }

                    timeTmp -= twoHours;
                } else {
                    break;
                }
            }
            return ret;
        }

        @Override
        public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
            // Per-slot fields are exported as 24-byte gathered strings in block order, labelled
            // A-1 to A-16 by their position inside a block.
            jsonObject.accumulate("[A-1] second_hand_movement_pulse_rate", toHaxStringForJSON(SECOND_HAND_MOVEMENT_PULSE_RATE_INDEX, SECOND_HAND_MOVEMENT_PULSE_RATE_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-2] minute_hand_movement_pulse_rate", toHaxStringForJSON(MINUTE_HAND_MOVEMENT_PULSE_RATE_INDEX, MINUTE_HAND_MOVEMENT_PULSE_RATE_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-3] second_hand_correction_pulse_rate", toHaxStringForJSON(SECOND_HAND_CORRECTION_PULSE_RATE_INDEX, SECOND_HAND_CORRECTION_PULSE_RATE_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-4] minute_hand_correction_pulse_rate", toHaxStringForJSON(MINUTE_HAND_CORRECTION_PULSE_RATE_INDEX, MINUTE_HAND_CORRECTION_PULSE_RATE_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-5] frequent_pulse_controller_level_log", toHaxStringForJSON(FREQUENT_PULSE_CONTROLLER_LEVEL_LOG_INDEX, FREQUENT_PULSE_CONTROLLER_LEVEL_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-6] sleep_time_log", toHaxStringForJSON(SLEEP_TIME_LOG_INDEX, SLEEP_TIME_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-7] every_two_hours_battery_log", toHaxStringForJSON(EVERY_TWO_HOURS_BATTERY_LOG_INDEX, EVERY_TWO_HOURS_BATTERY_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-8] every_two_hours_temperature_log", toHaxStringForJSON(EVERY_TWO_HOURS_TEMPERATURE_LOG_INDEX, EVERY_TWO_HOURS_TEMPERATURE_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-9] every_two_hours_power_generation_log", toHaxStringForJSON(EVERY_TWO_HOURS_POWER_GENERATION_LOG_INDEX, EVERY_TWO_HOURS_POWER_GENERATION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-10] recover_system_log", toHaxStringForJSON(RECOVER_SYSTEM_LOG_INDEX, RECOVER_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-11] ble_system_log", toHaxStringForJSON(BLE_SYSTEM_LOG_INDEX, BLE_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-12] radio_wave_system_log", toHaxStringForJSON(RADIO_WAVE_SYSTEM_LOG_INDEX, RADIO_WAVE_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-13] second_hand_position_auto_detection_log", toHaxStringForJSON(SECOND_HAND_POSITION_AUTO_DETECTION_LOG_INDEX, SECOND_HAND_POSITION_AUTO_DETECTION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-14] minute_hand_position_auto_detection_log", toHaxStringForJSON(MINUTE_HAND_POSITION_AUTO_DETECTION_LOG_INDEX, MINUTE_HAND_POSITION_AUTO_DETECTION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-15] heavy_load_operation_log", toHaxStringForJSON(HEAVY_LOAD_OPERATION_LOG_INDEX, HEAVY_LOAD_OPERATION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-16] tide_system_log", toHaxStringForJSON(TIDE_SYSTEM_LOG_INDEX, TIDE_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));

            // Daily fields are gathered from the two 4-byte B blocks, giving two bytes each; the
            // reserved byte is not exported.
            jsonObject.accumulate("[B-1] ble_time_adjustment_24hour_after_log", toHaxStringForJSON(BLE_TIME_ADJUSTMENT_24HOUR_AFTER_LOG_INDEX, BLE_TIME_ADJUSTMENT_24HOUR_AFTER_LOG_LENGTH, DATA_B_ONE_LENGTH, DATA_B_COUNT));
            jsonObject.accumulate("[B-2] ble_time_adjustment_24hour_before_log", toHaxStringForJSON(BLE_TIME_ADJUSTMENT_24HOUR_BEFORE_LOG_INDEX, BLE_TIME_ADJUSTMENT_24HOUR_BEFORE_LOG_LENGTH, DATA_B_ONE_LENGTH, DATA_B_COUNT));
            jsonObject.accumulate("[B-3] radio_wave_auto_time_adjustment_log", toHaxStringForJSON(RADIO_WAVE_AUTO_TIME_ADJUSTMENT_LOG_INDEX, RADIO_WAVE_AUTO_TIME_ADJUSTMENT_LOG_LENGTH, DATA_B_ONE_LENGTH, DATA_B_COUNT));

            // Single fields are read directly; the reserved byte after the latest power generation
            // log is not exported.
            jsonObject.accumulate("[C-1] crown_rotation_count", toHaxStringForJSON(CROWN_ROTATION_COUNT_INDEX, CROWN_ROTATION_COUNT_LENGTH));
            jsonObject.accumulate("[C-2] latest_battery_log", toHaxStringForJSON(LATEST_BATTERY_LOG_INDEX, LATEST_BATTERY_LOG_LENGTH));
            jsonObject.accumulate("[C-3] latest_temperature_log", toHaxStringForJSON(LATEST_TEMPERATURE_LOG_INDEX, LATEST_TEMPERATURE_LOG_LENGTH));
            jsonObject.accumulate("[C-4] latest_power_generation_log", toHaxStringForJSON(LATEST_POWER_GENERATION_LOG_INDEX, LATEST_POWER_GENERATION_LOG_LENGTH));
            jsonObject.accumulate("[C-5] every_eight_hours_battery_log", toHaxStringForJSON(EVERY_EIGHT_HOURS_BATTERY_LOG_INDEX, EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH));
            jsonObject.accumulate("[C-6] every_eight_hours_temperature_log", toHaxStringForJSON(EVERY_EIGHT_HOURS_TEMPERATURE_LOG_INDEX, EVERY_EIGHT_HOURS_TEMPERATURE_LOG_LENGTH));
            jsonObject.accumulate("[C-7] every_eight_hours_power_generation_log", toHaxStringForJSON(EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX, EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH));
        }

        // Expands the watch's compressed charge power code; -1 when out of range.
        private int convertChargePowerFromWatchData(byte originBData) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so codes at or above 0x80
            // fall into the -1 branch instead of being negative.
            int originData = originBData & 0x00FF;
            int convertData;

            // Three ranges give a continuous scale. Codes 0x00 to 0x09 map to 0 to 9, codes 0x0A
            // to 0x13 map to 10 to 100 in tens, and codes 0x14 to 0x1C map to 200 to 1000 in
            // hundreds. Example: 0x13 gives (19 - 9) * 10 = 100, and 0x14 gives (20 - 18) * 100 =
            // 200.
            if (originData <= 0x09) {
                convertData = originData * 1;
            } else if (originData <= 0x13) {
                convertData = (originData - 9) * 10;
            } else if (originData <= 0x1C) {
                convertData = (originData - 18) * 100;
            } else {
                convertData = -1;
            }

            return (convertData);
        }
    }

    /**
     * Reduced block layout: 24 blocks of 4 bytes, seven 2-byte daily blocks, then single fields,
     * 8-hour fields and two sleep fields. hasWatchStatusData is false. It provides the battery
     * byte accessors, the charge total decoder, an empty hand-position log, a zero auto-time count
     * and JSON export, and the remaining week decoders throw.
     */
    public static class WatchGoogleAnalyticsInfoVer9 extends WatchGoogleAnalyticsInfoAfterVer2Base {

        /**
         * 24 blocks of 4 bytes fill bytes 0 to 95; the INDEX values below are offsets within a
         * block.
         */
        private static final int DATA_A_COUNT = 24;
        private static final int DATA_A_ONE_LENGTH = 4;

        private static final int RECOVER_SYSTEM_LOG_INDEX = 0;
        private static final int RECOVER_SYSTEM_LOG_LENGTH = 1;
        private static final int BLE_SYSTEM_LOG_INDEX = 1;
        private static final int BLE_SYSTEM_LOG_LENGTH = 1;
        private static final int HEAVY_LOAD_OPERATION_LOG_INDEX = 2;
        private static final int HEAVY_LOAD_OPERATION_LOG_LENGTH = 1;
        private static final int TWO_HOURS_LOG_RESERVED_INDEX = 3;
        private static final int TWO_HOURS_LOG_RESERVED_LENGTH = 1;

        /**
         * Seven blocks of 2 bytes fill bytes 96 to 109; the B INDEX values are absolute offsets in
         * the first block.
         */
        private static final int DATA_B_COUNT = 7;
        private static final int DATA_B_ONE_LENGTH = 2;

        private static final int BLE_AUTOTIME_TRIAL_LOG_INDEX = 96;
        private static final int BLE_AUTOTIME_TRIAL_LOG_LENGTH = 1;
        private static final int DAILY_LOG_RESERVED_INDEX = 97;
        private static final int DAILY_LOG_RESERVED_LENGTH = 1;

        /**
         * Single fields resume at 110, right after the B blocks.
         */
        private static final int LATEST_BATTERY_LOG_INDEX = 110;
        private static final int LATEST_BATTERY_LOG_LENGTH = 1;
        private static final int LATEST_TEMPERATURE_LOG_INDEX = 111;
        private static final int LATEST_TEMPERATURE_LOG_LENGTH = 1;
        private static final int LATEST_POWER_GENERATION_LOG_INDEX = 112;
        private static final int LATEST_POWER_GENERATION_LOG_LENGTH = 1;
        private static final int LATEST_POWER_GENERATION_LOG_RESERVED_INDEX = 113;
        private static final int LATEST_POWER_GENERATION_LOG_RESERVED_LENGTH = 1;

        private static final int EVERY_EIGHT_HOURS_BATTERY_LOG_INDEX = 114;
        private static final int EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH = 18;
        private static final int EVERY_EIGHT_HOURS_TEMPERATURE_LOG_INDEX = 132;
        private static final int EVERY_EIGHT_HOURS_TEMPERATURE_LOG_LENGTH = 18;
        private static final int EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX = 150;
        private static final int EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH = 18;
        private static final int FIRST_SLEEP_TIME_LOG_INDEX = 168;
        private static final int FIRST_SLEEP_TIME_LOG_LENGTH = 2;
        private static final int SLEEP_TIME_LOG_INDEX = 170;
        private static final int SLEEP_TIME_LOG_LENGTH = 2;

        public WatchGoogleAnalyticsInfoVer9(long importTime, byte[] data) {
            super(importTime, data);
        }

        @Override
        public boolean isEnableDataSize() {
            // 96 + 14 + 4 + 54 + 2 + 2 = 172 bytes, which is SLEEP_TIME_LOG_INDEX 170 plus 2.
            return mData.length == DATA_A_ONE_LENGTH * DATA_A_COUNT + DATA_B_ONE_LENGTH * DATA_B_COUNT +
                    LATEST_BATTERY_LOG_LENGTH + LATEST_TEMPERATURE_LOG_LENGTH + LATEST_POWER_GENERATION_LOG_LENGTH + LATEST_POWER_GENERATION_LOG_RESERVED_LENGTH +
                    EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH + EVERY_EIGHT_HOURS_TEMPERATURE_LOG_LENGTH + EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH +
                    FIRST_SLEEP_TIME_LOG_LENGTH + SLEEP_TIME_LOG_LENGTH;
        }

        @Override
        public boolean hasWatchStatusData() {
            return false;
        }

        @Nullable
        @Override
        public byte[] getBatteryLogHistory() {
            return getData(EVERY_EIGHT_HOURS_BATTERY_LOG_INDEX, EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH);
        }

        @Nullable
        @Override
        public byte[] getBatteryLogLatest() {
            return getData(LATEST_BATTERY_LOG_INDEX, LATEST_BATTERY_LOG_LENGTH);
        }

        /**
         * Same single-byte expansion as Ver8: 18 codes become 18 values, three per 8-hour day.
         */
        @Nullable
        @Override
        public int[] getChargePowerTotalOneWeekLog(long time) {
            byte[] data = getData(EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX, EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH);
            int[] intData = new int[data.length];
            for (int i = 0; i < intData.length; i++) {
                intData[i] = convertChargePowerFromWatchData(data[i]);
            }
            return getChargePowerTotalOneWeekLog(intData, time);
        }

        @NonNull
        @Override
        public List<AutoHandSetInfo> getAutoHandsetLog() {
            return Collections.emptyList();
        }

        /**
         * The keys reuse the Ver8 labels for the same kinds of field. B-4 gathers one byte from
         * each of the seven B blocks.
         */
        @Override
        public void getJSONData(@NonNull JSONObject jsonObject) throws JSONException {
            jsonObject.accumulate("[A-10] recover_system_log", toHaxStringForJSON(RECOVER_SYSTEM_LOG_INDEX, RECOVER_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-11] ble_system_log", toHaxStringForJSON(BLE_SYSTEM_LOG_INDEX, BLE_SYSTEM_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[A-15] heavy_load_operation_log", toHaxStringForJSON(HEAVY_LOAD_OPERATION_LOG_INDEX, HEAVY_LOAD_OPERATION_LOG_LENGTH, DATA_A_ONE_LENGTH, DATA_A_COUNT));
            jsonObject.accumulate("[B-4] ble_autotime_trial_log", toHaxStringForJSON(BLE_AUTOTIME_TRIAL_LOG_INDEX, BLE_AUTOTIME_TRIAL_LOG_LENGTH, DATA_B_ONE_LENGTH, DATA_B_COUNT));
            jsonObject.accumulate("[C-2] latest_battery_log", toHaxStringForJSON(LATEST_BATTERY_LOG_INDEX, LATEST_BATTERY_LOG_LENGTH));
            jsonObject.accumulate("[C-3] latest_temperature_log", toHaxStringForJSON(LATEST_TEMPERATURE_LOG_INDEX, LATEST_TEMPERATURE_LOG_LENGTH));
            jsonObject.accumulate("[C-4] latest_power_generation_log", toHaxStringForJSON(LATEST_POWER_GENERATION_LOG_INDEX, LATEST_POWER_GENERATION_LOG_LENGTH));
            jsonObject.accumulate("[C-5] every_eight_hours_battery_log", toHaxStringForJSON(EVERY_EIGHT_HOURS_BATTERY_LOG_INDEX, EVERY_EIGHT_HOURS_BATTERY_LOG_LENGTH));
            jsonObject.accumulate("[C-6] every_eight_hours_temperature_log", toHaxStringForJSON(EVERY_EIGHT_HOURS_TEMPERATURE_LOG_INDEX, EVERY_EIGHT_HOURS_TEMPERATURE_LOG_LENGTH));
            jsonObject.accumulate("[C-7] every_eight_hours_power_generation_log", toHaxStringForJSON(EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_INDEX, EVERY_EIGHT_HOURS_POWER_GENERATION_LOG_LENGTH));
            jsonObject.accumulate("[C-8] first_sleep_time_log", toHaxStringForJSON(FIRST_SLEEP_TIME_LOG_INDEX, FIRST_SLEEP_TIME_LOG_LENGTH));
            jsonObject.accumulate("[C-9] sleep_time_log", toHaxStringForJSON(SLEEP_TIME_LOG_INDEX, SLEEP_TIME_LOG_LENGTH));
        }

        // Expands the watch's compressed charge power code; -1 when out of range.
        private int convertChargePowerFromWatchData(byte originBData) {
            // Identical to the Ver8 expansion: 0x0A gives 10, 0x1C gives 1000, and any code above
            // 0x1C gives -1.
            int originData = originBData & 0x00FF;
            int convertData;

            if (originData <= 0x09) {
                convertData = originData * 1;
            } else if (originData <= 0x13) {
                convertData = (originData - 9) * 10;
            } else if (originData <= 0x1C) {
                convertData = (originData - 18) * 100;
            } else {
                convertData = -1;
            }

            return (convertData);
        }

        /**
         * Zero makes the auto-time updater skip, although for this layout hasWatchStatusData
         * already stops updateWatchStatusData before that updater runs.
         */
        @Override
        public int getAutoTimeCountOtherBLE() {
            return 0;
        }
    }

    /**
     * Shared decoders for every layout except Ver1 and Ver4. Each decoder takes byte arrays
     * already sliced by the subclass, so one decoder serves layouts with different offsets.
     */
    private static abstract class WatchGoogleAnalyticsInfoAfterVer2Base extends WatchGoogleAnalyticsInfo {

        /**
         * 0xFF in the first byte of a 6-byte log entry, or in one of its checked bytes, ends
         * parsing of that log.
         */
        protected static final byte INVALID_VALUE = (byte) 0xFF;

        public WatchGoogleAnalyticsInfoAfterVer2Base(long importTime, byte[] data) {
            super(importTime, data);
        }

        /**
         * Seven daily battery peaks. Day 0 starts from the latest battery byte and is raised by
         * any larger valid 2-hour sample, and days 1 to 6 each take the largest valid sample among
         * three 8-hour bytes. A sample is valid when it is not 0xFF and, if temperature bytes are
         * given, deviceType accepts the temperature byte at the same position.
         */
        protected int[] getBatteryPeakOnWeekLog(CasioLibUtil.DeviceType deviceType, @NonNull byte[] twoHoursGetBatteryLogData, @NonNull byte[] eightHoursGetBatteryLogData, @Nullable byte[] twoHoursGetTemperatureLogData, @Nullable byte[] eightHoursGetTemperatureLogData) {
            int[] ret = new int[7];
            Arrays.fill(ret, -1);
            // This reads getBatteryLogLatest, and every layout that calls this method overrides
            // that accessor with a one-byte slice.
            ret[0] = getBatteryLogLatest()[0];

            int value;
            Log.d(Log.Tag.BLUETOOTH, "getBatteryPeakOnWeekLog() today data=" + CasioLibUtil.toHaxString(twoHoursGetBatteryLogData));
            for (int i = 0; i < twoHoursGetBatteryLogData.length; i++) {
                value = twoHoursGetBatteryLogData[i] & 0xFF;
                // Temperature bytes are read at the same index as battery bytes, so a temperature
                // array must be at least as long as its battery array.
                if ((twoHoursGetTemperatureLogData == null || deviceType.isEnabledBatteryDataOnGoogleAnalytics(twoHoursGetTemperatureLogData[i])) && value != 0xFF && ret[0] < value) {
                    ret[0] = value;
                }
            }

            Log.d(Log.Tag.BLUETOOTH, "getBatteryPeakOnWeekLog() before data=" + CasioLibUtil.toHaxString(eightHoursGetBatteryLogData));
            int startIndex;
            for (int i = 1; i < 7; i++) {
                // Day i uses bytes (i - 1) * 3 to (i - 1) * 3 + 2, so day 1 uses bytes 0 to 2 and
                // day 6 uses bytes 15 to 17; fewer than 18 bytes throws. Example: day 1 bytes
                // 0x20, 0xFF, 0x25 give ret[1] = 0x25, because 0xFF is skipped.
                startIndex = (i - 1) * 3;
                for (int j = startIndex; j < startIndex + 3; j++) {
                    value = eightHoursGetBatteryLogData[j] & 0xFF;
                    if ((eightHoursGetTemperatureLogData == null || deviceType.isEnabledBatteryDataOnGoogleAnalytics(eightHoursGetTemperatureLogData[j])) && value != 0xFF && ret[i] < value) {
                        ret[i] = value;
                    }
                }
            }
            Log.d(Log.Tag.BLUETOOTH, "getBatteryPeakOnWeekLog() ret=" + Arrays.toString(ret));

            return ret;
        }

        /**
         * Converts both histories from little-endian 16-bit pairs before averaging; for example,
         * bytes 0x34, 0x12 become 0x1234. Because the length is halved, an odd trailing byte is
         * ignored.
         */
        protected int[] getChargePowerOneWeekLog(@NonNull byte[] twoHourData, @NonNull byte[] eightHourData) {
            Log.d(Log.Tag.BLUETOOTH, "getChargePowerOneWeekLog() today data=" + CasioLibUtil.toHaxString(twoHourData));
            Log.d(Log.Tag.BLUETOOTH, "getChargePowerOneWeekLog() before data=" + CasioLibUtil.toHaxString(eightHourData));

            int[] twoHourIntData = new int[twoHourData.length / 2];
            for (int i = 0; i < twoHourIntData.length; i++) {
                twoHourIntData[i] = (twoHourData[i * 2] & 0xFF) | (twoHourData[i * 2 + 1] & 0xFF) << 8;
            }
            int[] eightHourIntData = new int[eightHourData.length / 2];
            for (int i = 0; i < eightHourIntData.length; i++) {
                eightHourIntData[i] = (eightHourData[i * 2] & 0xFF) | (eightHourData[i * 2 + 1] & 0xFF) << 8;
            }

            return getChargePowerOneWeekLog(twoHourIntData, eightHourIntData);
        }

        /**
         * Day 0 is the integer average of the valid 2-hour values, and days 1 to 6 each average
         * three 8-hour values, using the same (i - 1) * 3 grouping as the battery peaks. Negative
         * values, 0xFFFE and 0xFFFF are skipped, and a day with no value left stays -1.
         */
        protected int[] getChargePowerOneWeekLog(@NonNull int[] twoHourData, @NonNull int[] eightHourData) {
            int[] ret = new int[7];
            Arrays.fill(ret, -1);
            Log.d(Log.Tag.BLUETOOTH, "getChargePowerOneWeekLog() today data=" + Arrays.toString(twoHourData));

            int count = 0;
            for (int i = 0; i < twoHourData.length; i++) {
                // The first valid value turns the -1 placeholder into 0 before it is added.
                // Example: {100, 0xFFFF, 50} sums to 150 over a count of 2, giving 75.
                if (twoHourData[i] >= 0 && twoHourData[i] != 0xFFFE && twoHourData[i] != 0xFFFF) {
                    if (ret[0] < 0) {
                        ret[0] = 0;
                    }
                    ret[0] += twoHourData[i];
                    count++;
                }
            }

            // count is 0 only while ret[0] is still -1, so the division is skipped in that case
            // and no division by zero occurs.
            if (count > 0) {
                ret[0] /= count;
            }

            int start;
            Log.d(Log.Tag.BLUETOOTH, "getChargePowerOneWeekLog() before data=" + Arrays.toString(eightHourData));
            for (int i = 1; i < 7; i++) {
                start = (i - 1) * 3;
                count = 0;
                for (int j = start; j < start + 3; j++) {
                    if (eightHourData[j] >= 0 && eightHourData[j] != 0xFFFE && eightHourData[j] != 0xFFFF) {
                        if (ret[i] < 0) {
                            ret[i] = 0;
                        }
                        ret[i] += eightHourData[j];
                        count++;
                    }
                }
                if (count > 0) {
                    ret[i] /= count;
                }
            }
            Log.d(Log.Tag.BLUETOOTH, "getChargePowerOneWeekLog() ret=" + Arrays.toString(ret));
            return ret;
        }

        /**
         * Pairs the bytes into little-endian 16-bit values, so 36 bytes give 18 values, before
         * totalling.
         */
        protected int[] getChargePowerTotalOneWeekLog(@NonNull byte[] data, long time) {
            Log.d(Log.Tag.BLUETOOTH, "getChargePowerOneWeekLog() data=" + CasioLibUtil.toHaxString(data));

            int[] intData = new int[data.length / 2];
            for (int i = 0; i < intData.length; i++) {
                intData[i] = (data[i * 2] & 0xFF) | (data[i * 2 + 1] & 0xFF) << 8;
            }

            return getChargePowerTotalOneWeekLog(intData, time);
        }

        /**
         * Sums, rather than averages, three 8-hour values per day. timeIndex is how many 8-hour
         * blocks of time's UTC day have passed; the first timeIndex values go to day 0, and the
         * grouping for earlier days is shifted by timeIndex. Invalid values (negative, 0xFFFE,
         * 0xFFFF) are skipped, and a day with none left stays -1.
         */
        protected int[] getChargePowerTotalOneWeekLog(@NonNull int[] data, long time) {
            int[] ret = new int[7];
            Arrays.fill(ret, -1);

            Log.d(Log.Tag.BLUETOOTH, "getChargePowerTotalOneWeekLog() data=" + Arrays.toString(data));

            // Example: a time of 17:00 UTC gives timeIndex 2. Day 0 then sums values 0 and 1, day
            // 1 sums values 2 to 4 and day 5 sums values 14 to 16; day 6 would need values 17 to
            // 19, so with 18 values the loop stops and day 6 stays -1. At 05:00 UTC timeIndex is
            // 0, day 0 stays -1, and days 1 to 6 use values 0 to 17.
            int timeIndex = TimeCorrectInfo.getCommonCalendarUTC(time).get(Calendar.HOUR_OF_DAY) / 8;
            for (int i = 0; i < timeIndex; i++) {
                if (data[i] >= 0 && data[i] != 0xFFFE && data[i] != 0xFFFF) {
                    if (ret[0] < 0) {
                        ret[0] = 0;
                    }
                    ret[0] += data[i];
                }
            }

            int start;
            for (int i = 1; i < 7; i++) {
                start = (i - 1) * 3 + timeIndex;
                // Stops before reading past the end, so fewer than seven days may be filled.
                if (data.length < start + 3) {
                    break;
                }

                for (int j = start; j < start + 3; j++) {
                    if (data[j] >= 0 && data[j] != 0xFFFE && data[j] != 0xFFFF) {
                        if (ret[i] < 0) {
                            ret[i] = 0;
                        }
                        ret[i] += data[j];
                    }
                }
            }
            Log.d(Log.Tag.BLUETOOTH, "getChargePowerTotalOneWeekLog() ret=" + Arrays.toString(ret));
            return ret;
        }

        protected int getSleepTime(byte[] data) {
            Log.d(Log.Tag.BLUETOOTH, "getSleepTime() data=" + CasioLibUtil.toHaxString(data));

            // A little-endian 16-bit counter times 10; for example, bytes 0x0C, 0x00 give 12 * 10
            // = 120. At least two bytes are needed.
            return ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8)) * 10;
        }

        /**
         * Counts set flags: the six low bits of the first byte plus bits 0x10 and 0x20 of the
         * second byte, so the result is 0 to 8. Example: 0x05 and 0x30 give 2 + 2 = 4.
         */
        protected int getAutoTimeCountOtherBLE(@NonNull byte[] data) {
            Log.d(Log.Tag.BLUETOOTH, "getAutoTimeCountOtherBLE() data=" + CasioLibUtil.toHaxString(data));

            int count = 0;
            int value = data[0] & 0x3F;
            for (int i = 0; i < 6; i++) {
                if ((value >> i & 1) != 0) {
                    count++;
                }
            }
            value = data[1];
            if ((value & 0x10) != 0) {
                count++;
            }
            if ((value & 0x20) != 0) {
                count++;
            }
            return count;
        }

        /**
         * Parses 6-byte entries: a year offset from 2000, then month, day, hour and minute, each
         * through BleUtil.toIntFromBCD, then a flag byte. Parsing stops when fewer than six bytes
         * remain, when the first byte is INVALID_VALUE, or when any of the next four is. A 30-byte
         * log therefore yields at most five entries, kept in stored order.
         */
        @NonNull
        protected List<GetTimeLogInfo> getGetTimeLogHistory(@NonNull byte[] data) {
            List<GetTimeLogInfo> list = new ArrayList<>();
            Log.d(Log.Tag.BLUETOOTH, "getGetTimeLogHistory() data=" + CasioLibUtil.toHaxString(data));
            int value;
            for (int i = 0; i + 5 < data.length && data[i] != INVALID_VALUE; ) {
                if (data[i + 1] == INVALID_VALUE || data[i + 2] == INVALID_VALUE || data[i + 3] == INVALID_VALUE || data[i + 4] == INVALID_VALUE) {
                    break;
                }
                GetTimeLogInfo info = new GetTimeLogInfo();
                int year = 2000 + BleUtil.toIntFromBCD(data[i++]);
                int month = BleUtil.toIntFromBCD(data[i++]);
                int day = BleUtil.toIntFromBCD(data[i++]);
                int hour = BleUtil.toIntFromBCD(data[i++]);
                int minute = BleUtil.toIntFromBCD(data[i++]);
                value = data[i++] & 0xFF;
                Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
                // Clearing the calendar to 0 first leaves milliseconds at 0, because set() does
                // not touch them; the time is built in UTC.
                calendar.setTimeInMillis(0);
                calendar.set(year, month - 1, day, hour, minute, 0);
                info.mCalendar = calendar;

                info.mGpsTimePlaceCount = 0;
                // Bit 0x01 gates every count. With it set, bits 0x10 and 0x20 each add one GPS
                // count, and bit 0x40 adds one radio count. Example: 0x31 gives GPS 2 and radio 0,
                // while 0x30 gives nothing.
                if ((value & 0x10) != 0 && (value & 0x01) != 0) {
                    info.mGpsTimePlaceCount++;
                }
                if ((value & 0x20) != 0 && (value & 0x01) != 0) {
                    info.mGpsTimePlaceCount++;
                }
                info.mRadioSignalCount = 0;
                if ((value & 0x40) != 0 && (value & 0x01) != 0) {
                    info.mRadioSignalCount++;
                }

                list.add(info);
            }
            return list;
        }

        /**
         * Parses 6-byte entries of month, day and hour, two unused bytes, and a value byte.
         * Parsing stops when too few bytes remain or when byte 0, 1, 2 or 5 of an entry is
         * INVALID_VALUE.
         */
        @NonNull
        protected List<AutoHandSetInfo> getAutoHandsetLog(@NonNull byte[] data) {
            List<AutoHandSetInfo> list = new ArrayList<>();
            Log.d(Log.Tag.BLUETOOTH, "getAutoHandsetLog() data=" + CasioLibUtil.toHaxString(data));
            // The entries carry no year, so the year comes from the corrected current time.
            Calendar nowCalendar = TimeCorrectInfo.getCommonCalendarUTC(TimeCorrectInfo.getInstance().currentTimeMillis());
            int value;
            for (int i = 0; i + 5 < data.length && data[i] != INVALID_VALUE; ) {
                if (data[i + 1] == INVALID_VALUE || data[i + 2] == INVALID_VALUE || data[i + 5] == INVALID_VALUE) {
                    break;
                }
                AutoHandSetInfo info = new AutoHandSetInfo();
                int month = BleUtil.toIntFromBCD(data[i++]);
                int day = BleUtil.toIntFromBCD(data[i++]);
                int hour = BleUtil.toIntFromBCD(data[i++]);
                i += 2;
                value = data[i++] & 0xFF;
                Calendar calendar = TimeCorrectInfo.getCommonCalendarUTC();
                calendar.setTimeInMillis(0);
                calendar.set(nowCalendar.get(Calendar.YEAR), month - 1, day, hour, 0, 0);
                // A date later than now is taken to be from last year. Example: in January, a
                // December entry first lands eleven months ahead and is moved back one year.
                if (calendar.after(nowCalendar)) {
                    calendar.add(Calendar.YEAR, -1);
                }
                info.mCalendar = calendar;

                info.mAutoHandSetHands = 0;
                // A value of 0, 1 or 2 sets bit 0, 1 or 2 of the mask; any other value leaves the
                // mask at 0, which the updater skips.
                if (value == 0) {
                    info.mAutoHandSetHands |= 1 << 0;
                } else if (value == 1) {
                    info.mAutoHandSetHands |= 1 << 1;
                } else if (value == 2) {
                    info.mAutoHandSetHands |= 1 << 2;
                }

                list.add(info);
            }
            return list;
        }

        /**
         * Spaceless hex of a directly placed field; getData gives null when the field runs past
         * the end of the record.
         */
        protected String toHaxStringForJSON(int index, int length) {
            return CasioLibUtil.toHaxStringNoSpace(getData(index, length));
        }

        /**
         * Spaceless hex of a field gathered across repeated blocks, as used by the Ver8 and Ver9
         * JSON exports.
         */
        protected String toHaxStringForJSON(int index, int oneLength, int onceLength, int count) {
            return CasioLibUtil.toHaxStringNoSpace(getTargetData(index, oneLength, onceLength, count));
        }
    }

    /**
     * Callback for setOneWeekStatusInfo over object arrays. isEnableData chooses which days touch
     * a row, updateData merges the value, and isToday is true only for the first element.
     */
    private interface SetOneWeekStatusCollectionCallback<T> {
        boolean isEnableData(T data);

        void updateData(WatchInfo.StatusInfo statusInfo, T data, boolean isToday);
    }

    /**
     * Same contract for int arrays, where the updaters treat negative values as missing.
     */
    private interface SetOneWeekStatusCallback {
        boolean isEnableData(int data);

        void updateData(WatchInfo.StatusInfo statusInfo, int data, boolean isToday);
    }

    /**
     * One time-adjustment event. mCalendar is its UTC time, and the two counts default to 0 until
     * the parsers set them.
     */
    public static class GetTimeLogInfo {
        public Calendar mCalendar;
        public int mGpsTimePlaceCount;
        public int mRadioSignalCount;
    }

    /**
     * mAutoHandSetHands is a bit mask, with bits 0 to 2 standing for value bytes 0 to 2; it is
     * merged into rows with OR.
     */
    public static class AutoHandSetInfo {
        public Calendar mCalendar;
        public int mAutoHandSetHands;
    }

    /**
     * Per-day counts in which -1 means no slot contributed; the updater skips -1 counts.
     */
    public static class HeavyLoadOperationInfo {
        public int mLightCount = -1;
        public int mBuzzerCount = -1;
        public int mTideCalcCount = -1;
    }

    /**
     * Per-day hand detection summary: the maximum values start at -1, meaning no reading, and the
     * flags start at false. The decoder raises the maximum values and ORs the flags across slots.
     */
    public static class AutoHandSetSecondFormatInfo {
        public int mSecondHandPositionAutoDetectionMaxValue = -1;
        public boolean mSecondHandPositionAutoDetectionPolarityError = false;
        public boolean mSecondHandPositionAutoDetectionGearError = false;
        public int mMinuteHandPositionAutoDetectionMaxValue = -1;
        public boolean mMinuteHandPositionAutoDetectionGearError = false;
        public boolean mPulseControllerError = false;
    }
}
