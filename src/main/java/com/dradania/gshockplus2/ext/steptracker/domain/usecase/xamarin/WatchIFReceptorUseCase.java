/*
 * Converts between stored app data and the WatchIFReceptor structures exchanged with the watch.
 * The get methods build the weekly step and calorie summary, the interval timer payload and the
 * stopwatch target payload, rewriting time strings with getItemVal and getTotalVal. The send
 * methods store what the watch reports. sendAppDate saves the clock difference and the time zone
 * offset in HomeSettingSource. getHomeWatchStepTrackerData and sendStepTrackerDataResults read
 * those values to place data on watch-local days, so their dates depend on sendAppDate having been
 * called. isEqualWatch compares a prepared payload with the last stored watch data.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.xamarin;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StepTrackerDailyDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StepTrackerDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.TargetTimeDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WatchIFReceptorUseCase {
    // StepTrackerオプション：ストップウォッチ設定
    private static final int STEP_TRACKER_OPTION_STOPWATCH = 1;
    // StepTrackerオプション：インターバルタイマー設定
    private static final int STEP_TRACKER_OPTION_INTERVAL = 2;

    /**
     * デモモードの設定を行う
     * @param enable 有効にする場合 true
     */
    public void setDemoMode(boolean enable) {
        DemoDataSource.setDemoMode(enable);
    }

    /**
     * デモデータの初期化を行う
     */
    public void initializeDemoData() {
        DemoDataSource.initializeDemoData();
    }

    /**
     * 腕時計へ送信する週間データを取得する
     * @return 週間データ
     */
    public static WatchIFReceptor.StepTrackerData getHomeWatchStepTrackerData(Date dummyDate) {
        // アプリ・腕時計間の時差を反映する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // The offset saved by sendAppDate, in milliseconds, replaces the zone's raw offset, so the
        // calendar's date fields follow the watch's local day. For example, +9 hours is
        // 32,400,000, which fits in an int.
        long timeMillis = HomeSettingSource.getTimeZoneMilliseconds();
        timeZone.setRawOffset((int)timeMillis);

        Calendar calendarSend = Calendar.getInstance(timeZone);
        calendarSend.setTime(dummyDate);
        // 7日前の0時から集計する
        calendarSend.add(Calendar.DATE, -7);
        // After stepping back seven days, the time is cut to midnight: a reference of the 10th at
        // 15:20 becomes the 3rd at 00:00.
        calendarSend.set(Calendar.HOUR_OF_DAY, 0);
        calendarSend.set(Calendar.MINUTE, 0);
        calendarSend.set(Calendar.SECOND, 0);
        calendarSend.set(Calendar.MILLISECOND, 0);

        // offset stays 0, so the month passed on is Calendar's zero-based MONTH value unchanged.
        int offset = 0;

        List<WatchIFReceptor.WeeklyCalenderData> listWeeklyCalenderDatas = new ArrayList<>();
        // Each pass reads one day, from seven days back to the day before the reference, then
        // advances one day. After the loop the calendar sits on the reference date's midnight.
        for (int i = 0; i < 7; i++) {
            int year = calendarSend.get(Calendar.YEAR);
            int month = calendarSend.get(Calendar.MONTH) - offset;
            int day = calendarSend.get(Calendar.DATE);

            // 対象日の歩数とカロリーを取得して送信
            ActivityDayModel activityDayModel = ActivityDataUseCase.getActivityDayModel(year, month, day);
            WatchIFReceptor.WeeklyCalenderData data = new WatchIFReceptor.WeeklyCalenderData();
            // The entry's date is the midnight instant of that watch-local day.
            data.date = new Date(calendarSend.getTimeInMillis());
            data.steps = (int)activityDayModel.getStepCount();
            // "%.0f" rounds half up, so 123.5 kcal becomes "124". Locale.US keeps the text free of
            // locale-specific digits or separators so parseInt can read it.
            String strCalorie = String.format(Locale.US, "%.0f", activityDayModel.getCalorieConsumed());
            data.kcal += Integer.parseInt(strCalorie);

            // Inserting at the front leaves the list newest first: index 0 is the day before the
            // reference and index 6 is seven days back.
            listWeeklyCalenderDatas.add(0, data);
            calendarSend.add(Calendar.DATE, 1);

            _Log.d(data.date.toString() + "[" + data.steps + ", " + data.kcal + "]");
        }

        WatchIFReceptor.StepTrackerData stepTrackerData = new WatchIFReceptor.StepTrackerData();
        stepTrackerData.data = listWeeklyCalenderDatas;
        // 最終日の歩数とカロリーを取得して送信
        int year = calendarSend.get(Calendar.YEAR);
        // With the calendar now on the reference day, that day's totals are read separately from
        // the weekly list.
        int month = calendarSend.get(Calendar.MONTH) - offset;
        int day = calendarSend.get(Calendar.DATE);
        ActivityDayModel activityDayModel = ActivityDataUseCase.getActivityDayModel(year, month, day);
        stepTrackerData.steps = (int)activityDayModel.getStepCount();
        String strCalorie = String.format(Locale.US, "%.0f", activityDayModel.getCalorieConsumed());
        stepTrackerData.kcal += Integer.parseInt(strCalorie);

        // 歩数目標値を送信
        stepTrackerData.goalSteps = ProfileSettingUseCase.getProfileData().getTargetSteps();

        // 最終更新日時を送信
        stepTrackerData.lastUpdate = DeviceDataSource.getLastUpdate();

        _Log.d("[" + stepTrackerData.steps + ", " + stepTrackerData.kcal + "," + stepTrackerData.goalSteps + "]");

        return stepTrackerData;
    }

    /**
     * 腕時計へ送信するインターバルタイマーデータを取得する
     * @return インターバルタイマーデータ
     */
    public static WatchIFReceptor.IntervalData getHomeWatchIntervalData() {
        IntervalEntity intervalEntity = IntervalSettingUseCase.getSendData();
        // No interval data to send yields null instead of a payload.
        if (intervalEntity == null) {
            return null;
        }

        WatchIFReceptor.IntervalData intervalData = new WatchIFReceptor.IntervalData();
        intervalData.title = intervalEntity.getTitle();
        intervalData.setCount = intervalEntity.getSetCount();
        // 0始まりに
        intervalData.item1Id = intervalEntity.getItem1Id() - 1;
        // As with item1Id, each stored id is shifted from 1-based to 0-based, so 3 becomes 2.
        intervalData.item2Id = intervalEntity.getItem2Id() - 1;
        intervalData.item3Id = intervalEntity.getItem3Id() - 1;
        intervalData.item4Id = intervalEntity.getItem4Id() - 1;
        intervalData.item5Id = intervalEntity.getItem5Id() - 1;
        // タイム値のフォーマット(H:mm:ss.sss)にあわせる
        intervalData.item1Val = getItemVal(intervalEntity.getItem1Val());
        intervalData.item2Val = getItemVal(intervalEntity.getItem2Val());
        intervalData.item3Val = getItemVal(intervalEntity.getItem3Val());
        intervalData.item4Val = getItemVal(intervalEntity.getItem4Val());
        intervalData.item5Val = getItemVal(intervalEntity.getItem5Val());

        // Total and gross times use ' and " as separators. Converting them to ':' first lets
        // getTotalVal drop the trailing one: "0:05'00\"" becomes "0:05:00:", then "0:05:00", then
        // "05:00".
        intervalData.totalTime = getTotalVal(intervalEntity.getTotalTime().replaceAll("'", ":").replaceAll("\"", ":"));
        intervalData.grossTime = getTotalVal(intervalEntity.getGrossTime().replaceAll("'", ":").replaceAll("\"", ":"));

        _Log.d("lap[" + intervalData.title + ","
            + intervalData.setCount + ","
            + intervalData.item1Id + ","
            + intervalData.item2Id + ","
            + intervalData.item3Id + ","
            + intervalData.item4Id + ","
            + intervalData.item5Id + ","
            + intervalData.item1Val + ","
            + intervalData.item2Val + ","
            + intervalData.item3Val + ","
            + intervalData.item4Val + ","
            + intervalData.item5Val + ","
            + intervalData.totalTime + ","
            + intervalData.grossTime
            + "]");

        return intervalData;
    }

    /**
     * Drops a single leading "0:" hour field and turns ' and " into ':'. A trailing separator is
     * kept: "0:01'30\"" becomes "01:30:". "00:" is not treated as a zero hour.
     */
    private static String getItemVal(String val) {
        String returnVal = val;
        if (val.startsWith("0:")) {
            returnVal = returnVal.substring(2);
        }
        returnVal = returnVal.replaceAll("'", ":");
        returnVal = returnVal.replaceAll("\"", ":");

        return returnVal;
    }

    private static String getTotalVal(String val) {
        String returnVal = val;
        // Only one trailing colon is removed, so "1:30::" becomes "1:30:" before getItemVal runs.
        if (val.endsWith(":")) {
            returnVal = returnVal.substring(0, returnVal.length()-1);
        }

        return getItemVal(returnVal); // ここでもう一度チェック
    }


    /**
     * 腕時計へ送信するストップウォッチデータを取得する
     * @return ストップウォッチデータ
     */
    public static WatchIFReceptor.StopWatchData getHomeWatchStopWatchData() {
        TargetTimeEntity targetTimeEntity = TargetTimeDataSource.getTargetTime();
        boolean isUpdate = targetTimeEntity.isEditDataFlag();
        // Without the edit flag set, nothing is sent and null is returned.
        if (!isUpdate) return null;

        WatchIFReceptor.StopWatchData stopWatchData = new WatchIFReceptor.StopWatchData();
        // 目標時間を吸いだして送信
        stopWatchData.item1Val = getItemVal(targetTimeEntity.getItem1Val());
        stopWatchData.item2Val = getItemVal(targetTimeEntity.getItem2Val());
        stopWatchData.item3Val = getItemVal(targetTimeEntity.getItem3Val());
        stopWatchData.item4Val = getItemVal(targetTimeEntity.getItem4Val());
        stopWatchData.item5Val = getItemVal(targetTimeEntity.getItem5Val());
        stopWatchData.item6Val = getItemVal(targetTimeEntity.getItem6Val());
        stopWatchData.item7Val = getItemVal(targetTimeEntity.getItem7Val());
        stopWatchData.item8Val = getItemVal(targetTimeEntity.getItem8Val());
        stopWatchData.item9Val = getItemVal(targetTimeEntity.getItem9Val());
        stopWatchData.item10Val = getItemVal(targetTimeEntity.getItem10Val());

        // The total goes through getItemVal only, so unlike the interval totals its trailing
        // separator stays.
        stopWatchData.totalTime = getItemVal(targetTimeEntity.getTotalTime());

        // 目標時間なしでない場合に有効とする
        stopWatchData.enable = !targetTimeEntity.isTargetNothing();
        // enable is false when the entity reports no target time, even though the item values are
        // still filled in.
        return stopWatchData;
    }

    /**
     * 腕時計のインターバルタイマーデータとの差分をチェックする
     * @return 差分が有れば true
     */
    public static boolean isEqualWatch(WatchIFReceptor.IntervalData intervalData) {
        // Returns true only when stored watch data exists and equals() reports it differs from the
        // argument. With nothing stored it returns false.
        WatchIntervalData watchData = WatchDataSource.getIntervalData();

        boolean retVal = false;

        if (watchData != null) {
            if (!watchData.equals(intervalData)) retVal = true;
        }

        return retVal;
    }

    /**
     * 腕時計のストップウォッチデータとの差分をチェックする
     * @return 差分が有れば true
     */
    public static boolean isEqualWatch(WatchIFReceptor.StopWatchData stopWatchData) {
        WatchStopWatchData watchData = WatchDataSource.getStopWatchData();

        boolean retVal = false;

        // Same rule as the interval overload: no stored stopwatch data means false.
        if (watchData != null) {
            if (!watchData.equals(stopWatchData)) retVal = true;
        }

        return retVal;
    }

    /**
     * アプリ・腕時計間の時差を設定する
     * @param calendarAndroid 腕時計の日時
     * @param timeZoneMinutes タイムゾーンオフセット(分)
     */
    public void sendAppDate(Date calendarAndroid, double timeZoneMinutes) {
        // android・腕時計間の時差を保存する
        HomeSettingSource.setDiffTime(calendarAndroid);

        // android・腕時計間のTimeZoneOffsetを保存する
        HomeSettingSource.setTimeZoneMilliseconds((long)timeZoneMinutes * 60 * 1000);
    }

    /**
     * 設定したインターバルタイマーデータを保存する
     * @param intervalData 設定したインターバルタイマーデータ
     */
    public static void sendIntervalTimerData(WatchIFReceptor.IntervalData intervalData) {
        WatchDataSource.setIntervalData(intervalData);
    }

    /**
     * 送受信された歩数・運動データを保存する
     * @param listHourLog 歩数・運動データ(時間単位)
     * @param listDailyLog 歩数・運動データ(日単位)
     */
    public static void sendStepTrackerDataResults(List<WatchIFReceptor.ExerciseHourLog> listHourLog,
                                           List<WatchIFReceptor.ExerciseDailyLog> listDailyLog) {
        // The current time is read once and reused for the last-update stamp, the hourly slots and
        // the daily dates.
        long systemTime = System.currentTimeMillis();
        long diffTime = HomeSettingSource.getDiffTime();
        long timeZoneOffset = HomeSettingSource.getTimeZoneMilliseconds();
        _Log.saveLog("sendStepTrackerDataResults[" + new Date(systemTime).toString() + "][" + diffTime + "," + timeZoneOffset + "]");

        // 時間単位のデータを保存
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // With a zero offset the calendar fields read as plain UTC for the hourly records.
        timeZone.setRawOffset(0);

        Calendar calendar = Calendar.getInstance(timeZone);
        // Shifting by the saved difference moves the phone's time onto the watch's clock before
        // any slot is computed.
        systemTime -= diffTime; // android・腕時計間の時差を考慮する
        calendar.setTimeInMillis(systemTime);

        // The last-update time is recorded before rounding to a slot.
        DeviceDataSource.setLastUpdate(calendar.getTime());

        // 直前の30分区切りの時刻にする (30分以降は同じ時の0分、30分未満は前の時の30分)
        int minute = calendar.get(Calendar.MINUTE);
        // Picks the start of the latest fully elapsed half-hour slot: 10:17 gives 09:30 and 10:45
        // gives 10:00.
        if (minute < 30) {
            calendar.add(Calendar.HOUR_OF_DAY, -1);
            calendar.set(Calendar.MINUTE, 30);
        } else {
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Hour logs are taken newest first, and each one gets a slot 30 minutes earlier than the
        // one before.
        for (WatchIFReceptor.ExerciseHourLog hourLog : listHourLog) {
            StepTrackerEntity stepTrackerData = StepTrackerDataSource.createDefaultData();
            stepTrackerData.setMeasureDate(new Date(calendar.getTimeInMillis()));
            long ignoreMinute = calendar.get(Calendar.MINUTE);
            if (ignoreMinute != 0 && ignoreMinute != 30) {
                _Log.d("#####" + ignoreMinute + "#####");
            }
            _Log.saveLog(stepTrackerData.getMeasureDate().toString() + "[" + hourLog.step0 + "," + hourLog.step1 + "," + hourLog.step2 + "," + hourLog.step3 + "," + hourLog.step4 + "," + hourLog.exercise + "," + hourLog.option + "]");

            // Watch fields step0 to step4 fill step1 to step5. Zero or negative counts are stored
            // as 0.
            if (hourLog.step0 > 0) { // 0以下は無しとする
                stepTrackerData.setStep1(hourLog.step0);
            } else {
                stepTrackerData.setStep1(0);
            }

            if (hourLog.step1 > 0) { // 0以下は無しとする
                stepTrackerData.setStep2(hourLog.step1);
            } else {
                stepTrackerData.setStep2(0);
            }

            if (hourLog.step2 > 0) { // 0以下は無しとする
                stepTrackerData.setStep3(hourLog.step2);
            } else {
                stepTrackerData.setStep3(0);
            }

            if (hourLog.step3 > 0) { // 0以下は無しとする
                stepTrackerData.setStep4(hourLog.step3);
            } else {
                stepTrackerData.setStep4(0);
            }

            if (hourLog.step4 > 0) { // 0以下は無しとする
                stepTrackerData.setStep5(hourLog.step4);
            } else {
                stepTrackerData.setStep5(0);
            }

            if (hourLog.exercise > 0) { // 0以下は無しとする
                stepTrackerData.setExValue(hourLog.exercise);
            } else {
                stepTrackerData.setExValue(0);
            }

            // Bit 1 marks stopwatch use and bit 2 interval use, so option 3 sets both. A value of
            // 0 or less leaves both flags as createDefaultData set them.
            if (hourLog.option > 0) { //0以下は無しとする
                if ((hourLog.option & STEP_TRACKER_OPTION_STOPWATCH) != 0) {
                    stepTrackerData.setStopwatch(true);
                } else {
                    stepTrackerData.setStopwatch(false);
                }
                if ((hourLog.option & STEP_TRACKER_OPTION_INTERVAL) != 0) {
                    stepTrackerData.setInterval(true);
                } else {
                    stepTrackerData.setInterval(false);
                }
            }
            // Each hour log is saved as its own record before the calendar steps back.
            StepTrackerDataSource.setStepTrackerData(stepTrackerData);

            calendar.add(Calendar.MINUTE, -30);
        }

        // 日単位のデータを保存
        calendar.setTime(new Date(systemTime + timeZoneOffset));
        _Log.saveLog("calendar.setTime:" + calendar.getTime().toString());
        // The time zone offset was added to the instant, so these UTC fields show the watch's
        // local time, and cutting to midnight gives the start of the watch-local day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Daily logs begin with yesterday and move one day further back per entry.
        calendar.add(Calendar.DATE, -1); // 前日から開始する

        for (WatchIFReceptor.ExerciseDailyLog dailyLog : listDailyLog) {
            _Log.saveLog(calendar.getTime().toString() + "[" + dailyLog.stepDaily + "," + dailyLog.exerciseDaily + "]");

            // A day is skipped only when both values are negative, e.g. (-1, -1). If either value
            // is non-negative, both are stored as received, including a negative one.
            if (dailyLog.stepDaily >= 0 || dailyLog.exerciseDaily >= 0) {
                StepTrackerDailyEntity stepTrackerDailyData = StepTrackerDailyDataSource.createDefaultData();
                stepTrackerDailyData.setMeasureDate(new Date(calendar.getTimeInMillis()));
                stepTrackerDailyData.setSteps(dailyLog.stepDaily);
                stepTrackerDailyData.setExValue(dailyLog.exerciseDaily);
                StepTrackerDailyDataSource.setStepTrackerDailyData(stepTrackerDailyData);
            }

            calendar.add(Calendar.DATE, -1);
        }
    }

    /**
     * 設定したストップウォッチデータを保存する
     * @param stopWatchData 設定したストップウォッチデータ
     */
    public static void sendStopWatchData(WatchIFReceptor.StopWatchData stopWatchData) {
        WatchDataSource.setStopWatchData(stopWatchData);
    }

    /**
     * ストップウォッチのログデータを保存する
     * @param listStopWatchLog ストップウォッチのログデータ
     */
    public static void sendStopWatchLogData(List<WatchIFReceptor.StopWatchLog> listStopWatchLog) {
        WatchDataSource.saveStopWatchLog(listStopWatchLog);
    }
}
