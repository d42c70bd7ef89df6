/*
 * Builds calendar boundaries and half-hour slot indexes at the time zone offset that
 * HomeSettingSource reports, and formats dates into display strings using patterns taken from
 * Android string resources. The calendar and index methods apply
 * HomeSettingSource.getTimeZoneMilliseconds() as the raw offset. The stopwatch formatters use a
 * zero offset, so a date prints exactly as stored. Every formatter uses Locale.US, so weekday
 * names come out in English, and all of them except the calendar-title formatter pass their text
 * through replaceWeekUpper. No state is kept between calls: each method builds its own TimeZone,
 * Calendar or SimpleDateFormat.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付ユーティリティクラス
 */
public class CalendarUtil {
    /** 曜日（英語：大文字変換前） */
    final private static String[] WEEKS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /** 曜日（英語） */
    final private static String[] WEEKS_CAMEL = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * カレンダーの各月の月初日を取得
     *
     * @param year  年
     * @param month 月
     * @return 月初日カレンダー
     */
    public static Calendar getMonthFirstDayCalendar(int year, int month) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Keeps the UTC zone ID but applies the home-setting offset, so the fields set below are
        // read as wall-clock values at that offset; the long offset is narrowed to int first.
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, year);
        // month is a Calendar.MONTH value and so is zero-based: 0 is January and 11 is December.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar.getInstance starts from the current moment, so every time-of-day field has to
        // be cleared to reach midnight of the first day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 指定日を含む週の初日（日曜日）を取得
     *
     * @param year  年
     * @param month 月
     * @param dayOfMonth 日
     * @return 週初日カレンダー
     */
    public static Calendar getWeekFirstDayCalendar(int year, int month, int dayOfMonth) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // The add below moves back by DAY_OF_WEEK minus SUNDAY days. For a Wednesday (DAY_OF_WEEK
        // 4) it moves back 3 days. For Tuesday the 2nd it moves back 2 days into the previous
        // month, and add carries the month and year across.
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        //週の日曜日まで日付を戻す
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        // The time fields are zeroed after the shift, which gives midnight of that Sunday at the
        // home offset.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 日付→時間インデクス取得
     *
     * @param date 日付
     * @return 時間インデクス
     */
    public static int getHourIndex(final Date date) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(timeZone);
        // The instant is moved back by HomeSettingSource.getDiffTime() before its hour and minute
        // are read, so the slot comes from the adjusted time rather than the raw Date.
        calendar.setTimeInMillis(date.getTime() - HomeSettingSource.getDiffTime());
        return getHourIndex(calendar);
    }

    /**
     * Maps the calendar's time of day, in its own zone, to one of 48 half-hour slots numbered 0 to
     * 47. For example, 13:45 gives 13 * 2 = 26, plus 1 because the minutes are 30 or more, so 27;
     * 00:10 gives 0.
     */
    public static int getHourIndex(final Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int index = hour * 2;
        if (minute >= 30) index = index + 1;
        return index;
    }

    /**
     * ストップウォッチ一覧の開始年月日を取得
     *
     * @param context アクティビティ
     * @param startDate ストップウォッチ開始日付
     * @return 取得した開始年月日
     */
    public static CharSequence getStopwatchStartTime(final Context context, final Date startDate) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // A zero offset makes the formatter print the instant's UTC fields unchanged, unlike the
        // calendar methods, which apply the home offset.
        timeZone.setRawOffset(0);

        // ストップウォッチ一覧の開始年月日の表示形式を取得する
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                context.getString(R.string.stw_stopwatch_list_item_start_time_format), Locale.US);
        // Without this call SimpleDateFormat would use the device's default zone instead of the
        // zero offset.
        simpleDateFormat.setTimeZone(timeZone);

        // ストップウォッチ一覧の開始年月日を取得する
        return replaceWeekUpper(simpleDateFormat.format(startDate));
    }

    /**
     * ストップウォッチ一覧の開催詳細年月日（年月）を取得
     * @param context アクティビティ
     * @param startDate ストップウォッチ開始時間
     * @return 取得ストップウォッチ開催詳細年月日
     */
    public static CharSequence getStopwatchDetailStartTime(final Context context, final Date startDate) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Uses the same zero offset and uppercasing as getStopwatchStartTime; only the resource
        // pattern differs.
        timeZone.setRawOffset(0);

        // ストップウォッチ一覧の開催年月日の表示形式を取得する
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                context.getString(R.string.stw_stopwatch_list_item_detail_start_time_format), Locale.US);
        simpleDateFormat.setTimeZone(timeZone);

        // ストップウォッチ一覧の開催年月日を取得する
        return replaceWeekUpper(simpleDateFormat.format(startDate));
    }

    /**
     * ストップウォッチ詳細時の開催年月日を取得
     * @param context アクティビティ
     * @param startDate ストップウォッチ開始時間
     * @return 取得ストップウォッチ詳細時開始年月日
     */
    public static CharSequence getActivityDetailStopwatchStartTime(final Context context, final Date startDate) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset(0);

        // ストップウォッチ詳細の開催年月日の表示形式を取得する
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                context.getString(R.string.stw_activity_detail_stopwatch_start_time_format), Locale.US);
        simpleDateFormat.setTimeZone(timeZone);

        // ストップウォッチ詳細の開催年月日を取得する
        return replaceWeekUpper(simpleDateFormat.format(startDate));
    }

    /**
     * カレンダータイトルの開催年月日を取得
     * @param context アクティビティ
     * @param startDate 表示日付
     * @return 取得カレンダータイトル開始年月日
     */
    public static CharSequence getActivityCalendarTitleDisplayDate(final Context context, final Date startDate) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Unlike the stopwatch formatters, this title uses the home offset, and its result skips
        // replaceWeekUpper, so weekday names keep whatever case the pattern produces.
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        // カレンダータイトルの開催年月日の表示形式を取得する
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                context.getString(R.string.stw_activity_calendar_title_date), Locale.US);
        simpleDateFormat.setTimeZone(timeZone);

        // カレンダータイトルの開催年月日を取得する
        return simpleDateFormat.format(startDate);
    }

    /**
     * アクティビティ詳細タイトルの開催年月日を取得
     * @param context アクティビティ
     * @param startDate 表示日付
     * @return 取得アクティビティ詳細タイトル開始年月日
     */
    public static CharSequence getActivityDetailTitleDisplayDate(final Context context, final Date startDate) {
        // UTCのタイムゾーンを取得する
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // Uses the home offset like the calendar title, but capitalises weekday names like the
        // stopwatch formatters.
        timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

        // アクティビティ詳細タイトルの開催年月日の表示形式を取得する
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                context.getString(R.string.stw_activity_detail_title_date), Locale.US);
        simpleDateFormat.setTimeZone(timeZone);

        // アクティビティ詳細タイトルの開催年月日を取得する
        return replaceWeekUpper(simpleDateFormat.format(startDate));
    }

    /**
     * 日付文字列中の曜日を大文字に変換
     *
     * @param text 変換前曜日文字列
     * @return 変換後曜日文字列
     */
    public static CharSequence replaceWeekUpper(final CharSequence text) {
        // The CharSequence is turned into a String so that String.replaceAll can run on it.
        String replace = text.toString();
        for (int i = 0; i < WEEKS.length; i++) {
            // Applies each pair at the same index in WEEKS and WEEKS_CAMEL. The match is
            // case-sensitive and replaces the three letters wherever they appear, so "Mon, Jan 5"
            // becomes "MON, Jan 5"; the patterns hold no regex metacharacters.
            replace = replace.replaceAll(WEEKS[i], WEEKS_CAMEL[i]);
        }
        return replace;
    }
}
