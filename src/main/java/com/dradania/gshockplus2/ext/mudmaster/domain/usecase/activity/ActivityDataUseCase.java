/*
 * Builds the month and day models for the activity calendar and marks which days or hours an
 * activity log covers. Both flagged methods follow the same steps. They find the current time in
 * the home time zone and query the active device's logs over the requested period, widened by a
 * day on each side. Each log's start and end are shifted by the log's own stored offset, turned
 * into inclusive day or hour indexes, and flagged over that range. The model comes from
 * ActivityDataCache with a new ActivityDataCacheObserver, and the flags are set on it afterwards.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.activity;

import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityMonthModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * アクティビティのカレンダーのデータを扱うクラス。<br><br>
 */
public class ActivityDataUseCase {

    /** 最大日数。 */
    private static final int MAX_DAY_COUNT = 31;

    /** 最大時間数。 */
    private static final int MAX_HOUR_COUNT = 24;

    /**
     * アクティビティ記録フラグ付きの ActivityMonthModel の生成。<br><br>
     * アクティビティ記録のある日にフラグを設定する。<br>
     *
     * @param year   年
     * @param month  月
     * @return 生成ActivityMonthModelオブジェクト
     */
    public static ActivityMonthModel getActivityMonthModelWithMissionLogFlag(int year, int month) {
        // All calendar reads use UTC fields; zone offsets are applied by adding milliseconds, so
        // get() returns wall-clock fields for that offset instead of the JVM default zone's.
        final TimeZone gpsTimeZone = TimeZone.getTimeZone("UTC");
        gpsTimeZone.setRawOffset(0);
        final Calendar calendarFirst = Calendar.getInstance(gpsTimeZone);

        // 現在の日を取得
        calendarFirst.add(Calendar.MILLISECOND, (int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        // Today's day of the month in the home zone; only used when the requested month is the
        // current one.
        int lastDay = calendarFirst.get(Calendar.DAY_OF_MONTH);
        final boolean isThisMonth = calendarFirst.get(Calendar.YEAR) == year && calendarFirst.get(Calendar.MONTH) == month;

        // Search start: 00:00 on the day before the 1st. The extra day covers logs that each log's
        // own offset, applied below, moves across a day boundary.
        calendarFirst.set(year, month, 1, 0, 0, 0);
        calendarFirst.set(Calendar.MILLISECOND, 0);
        calendarFirst.add(Calendar.DAY_OF_MONTH, -1);

        final Date startForSearch = calendarFirst.getTime();

        // Search end: the 1st of the next month, minus 1 ms is the last millisecond of the
        // requested month, and plus one day is 23:59:59.999 on the 1st of the next month.
        calendarFirst.set(year, month, 1, 0, 0, 0);
        calendarFirst.add(Calendar.MONTH, 1);
        calendarFirst.set(Calendar.MILLISECOND, 0);
        calendarFirst.add(Calendar.MILLISECOND, -1);
        calendarFirst.add(Calendar.DAY_OF_MONTH, 1);

        final Date endForSearch = calendarFirst.getTime();

        List<MDWActivityEntity> logList = MDWActivitySource.getActivityLogStartToEnd(startForSearch, endForSearch,
                                                                                     MDWDeviceDataSource.getActiveDeviceId());

        // Index 0 is the 1st of the month; every entry stays false until a log covers that day.
        boolean[] activityFlag = new boolean[MAX_DAY_COUNT];

        Calendar calendar = Calendar.getInstance(gpsTimeZone);
        for (MDWActivityEntity activityEntity : logList) {
            int startHour;
            int endHour;
            // The log's start in its own local time: its stored offset in milliseconds is added
            // before the fields are read.
            calendar.setTime(activityEntity.getStart_time());
            calendar.add(Calendar.MILLISECOND, (int)activityEntity.getTimeZone());
            
            // A start inside the requested month gives index day minus 1; -1 marks a start outside
            // the month.
            if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {
                // モデルに保存するインデックス
                startHour = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            } else {
                startHour = -1;
            }

            // A log without an end time counts as running through today, or through the end of an
            // earlier month.
            if (activityEntity.getEnd_time() != null) {
                calendar.setTime(activityEntity.getEnd_time());
                calendar.add(Calendar.MILLISECOND, (int)activityEntity.getTimeZone());
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {
                    // モデルに保存するインデックス
                    endHour = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                } else {
                    endHour = -1;
                }
            } else {
                // Example: viewing the current month on the 10th gives index 9, so an ongoing log
                // is flagged no later than today.
                endHour = isThisMonth ? lastDay - 1 : MAX_DAY_COUNT - 1;
            }

            // どっちも今の日付の範囲にないとき
            if (startHour == -1 && endHour == -1) {
                continue;
            }

            // A log that began before the month is flagged from index 0; one that ends after it is
            // flagged through index 30.
            if (startHour == -1) {
                startHour = 0;

            } else if (endHour == -1) {
                endHour = MAX_DAY_COUNT - 1;
            }

            // Inclusive range: a log from the 3rd to the 5th sets indices 2, 3 and 4.
            for (int i = startHour; i <= endHour; i++) {
                activityFlag[i] = true;
            }

        }

        // A fresh observer is passed on each call, and the flags are set on the model after the
        // cache returns it.
        ActivityMonthModel result = ActivityDataCache.getActivityMonthModel(year, month, new ActivityDataCacheObserver());
        result.setActivityFlag(activityFlag);
        return result;
    }
    /**
     * アクティビティ記録フラグ付きの ActivityDayModel の生成。<br><br>
     * 記録のある日時リストを検索して見つかれば flag = true をつけています。<br>
     *
     * @param year   年
     * @param month  月
     * @param day    日
     * @return 生成ActivityDayModelオブジェクト
     */
    public static ActivityDayModel getActivityDayModelWithMissionLogFlag(int year, int month, int day) {

        // Same steps as the month method, at hour granularity within a single day.
        final TimeZone gpsTimeZone = TimeZone.getTimeZone("UTC");
        gpsTimeZone.setRawOffset(0);
        final Calendar calendarFirst = Calendar.getInstance(gpsTimeZone);

        // 現在の時を取得
        calendarFirst.add(Calendar.MILLISECOND, (int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        // This is the current hour in the home time zone. Logs without an end time are flagged up
        // to it when the requested day is today, and through hour 23 on other days.
        int lastHour = calendarFirst.get(Calendar.HOUR_OF_DAY);
        final boolean isToday = calendarFirst.get(Calendar.YEAR) == year && calendarFirst.get(Calendar.MONTH) == month
                && calendarFirst.get(Calendar.DAY_OF_MONTH) == day;

        // 日付作成
        calendarFirst.set(year, month, day, 0, 0, 0);
        calendarFirst.set(Calendar.MILLISECOND, 0);
        calendarFirst.add(Calendar.DAY_OF_MONTH, -1);
        final Date startForSearch = calendarFirst.getTime();

        // Search end: the next day minus 1 ms is 23:59:59.999 of the requested day, and one more
        // day reaches the end of the following day.
        calendarFirst.set(year, month, day, 0, 0, 0);
        calendarFirst.add(Calendar.DAY_OF_MONTH, 1);
        calendarFirst.set(Calendar.MILLISECOND, 0);
        calendarFirst.add(Calendar.MILLISECOND, -1);
        calendarFirst.add(Calendar.DAY_OF_MONTH, 1);
        final Date endForSearch = calendarFirst.getTime();

        List<MDWActivityEntity> logList = MDWActivitySource.getActivityLogStartToEnd(startForSearch, endForSearch,
                                                                                     MDWDeviceDataSource.getActiveDeviceId());

        // Index equals HOUR_OF_DAY, 0 to 23.
        boolean[] activityFlag = new boolean[MAX_HOUR_COUNT];
        Calendar calendar = Calendar.getInstance(gpsTimeZone);
        for (MDWActivityEntity activityEntity : logList) {
            int startHour;
            int endHour;
            calendar.setTime(activityEntity.getStart_time());
            calendar.add(Calendar.MILLISECOND, (int) activityEntity.getTimeZone());
            // The start hour counts only if the shifted start lies on the requested day.
            if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month
                    && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                startHour = calendar.get(Calendar.HOUR_OF_DAY);
            } else {
                startHour = -1;
            }

            if (activityEntity.getEnd_time() != null) {
                calendar.setTime(activityEntity.getEnd_time());
                calendar.add(Calendar.MILLISECOND, (int)activityEntity.getTimeZone());
                if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month
                        && calendar.get(Calendar.DAY_OF_MONTH) == day) {
                    endHour = calendar.get(Calendar.HOUR_OF_DAY);
                } else {
                    endHour = -1;
                }
            } else {
                endHour = isToday ? lastHour : MAX_HOUR_COUNT - 1;
            }

            // どちらも今の日付の範囲になかった
            if (startHour == -1 && endHour == -1) {
                continue;
            }

            // A log that began on an earlier day is flagged from hour 0; one that ends on a later
            // day is flagged through hour 23.
            if (startHour == -1) {
                startHour = 0;

            } else if (endHour == -1) {
                endHour = MAX_HOUR_COUNT - 1;
            }

            // Inclusive: a start at hour 9 and an end at hour 11 set hours 9, 10 and 11.
            for (int i = startHour; i <= endHour; i++) {
                activityFlag[i] = true;
            }

        }
        // The cache's last calorie-count time is read here and passed in together with a fresh
        // observer.
        ActivityDayModel result = ActivityDataCache.getActivityDayModel(year, month, day,
                ActivityDataCache.getCalorieCountLastTime(), new ActivityDataCacheObserver());

        result.setActivityFlag(activityFlag);
        return result;
    }

    /**
     * 指定された日の ActivityDayModel オブジェクトを取得する。<br><br>
     *
     * @param year 年
     * @param month 月
     * @param day 日
     * @return 生成された ActivityDayModel オブジェクト。
     */
    public static ActivityDayModel getActivityDayModel(int year, int month, int day) {
        // Returns the same cached model as the flagged version, with no activity flags computed.
        return ActivityDataCache.getActivityDayModel(year, month, day,
                ActivityDataCache.getCalorieCountLastTime(), new ActivityDataCacheObserver());
    }
}
