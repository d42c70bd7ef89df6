/*
 * Builds calendars and display strings in the home time zone. Every method takes a UTC-based zone
 * and replaces its raw offset with MDWHomeSettingSource.getTimeZoneMilliseconds(). It then either
 * sets calendar fields or formats a Date with a pattern from string resources. Because the zone is
 * UTC with only a raw offset, results follow that fixed offset with no daylight-saving shifts.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtil {
    /**
     * Calendarを月初に設定
     *
     * @param calYear  年設定
     * @param calMonth 月設定
     * @return 月初のCalendar
     */
    public static Calendar getMonthFirstDayCalendar(int calYear, int calMonth) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(tz);
        // calMonth is the zero-based Calendar.MONTH value. Calendar is lenient by default, so
        // calMonth 12 rolls over to January of calYear + 1.
        calendar.set(Calendar.YEAR, calYear);
        calendar.set(Calendar.MONTH, calMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Calendarを週の最初に設定
     *
     * @param calYear  年設定
     * @param calMonth 月設定
     * @param calday   日設定
     * @return 週の最初の日のCalendar
     */
    public static Calendar getWeekFirstDayCalendar(int calYear, int calMonth, int calday) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(tz);
        calendar.set(Calendar.YEAR, calYear);
        calendar.set(Calendar.MONTH, calMonth);
        calendar.set(Calendar.DAY_OF_MONTH, calday);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so adding 1 - DAY_OF_WEEK steps back
        // to that week's Sunday; a Wednesday (4) moves back 3 days. The get call also makes the
        // calendar recompute from the fields set just above, so the step starts from calday.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        // Time fields are cleared after the shift, so the result is midnight of that Sunday in the
        // offset zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 時間のインデックス取得
     *
     * @param gmtDate 時間
     * @return 時間のインデックス
     */
    public static int getHourIndex(Date gmtDate) {
        // カレンダ取得
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar calendar = Calendar.getInstance(tz);
        // getDiffTime() is subtracted from the instant before the hour is read. With a +9 h
        // offset, a difference of 0 and 00:30 UTC, the result is 9.
        calendar.setTimeInMillis(gmtDate.getTime() - MDWHomeSettingSource.getDiffTime());
        return getHourIndex(calendar);
    }

    /**
     * 時間のインデックス取得
     *
     * @param calendar カレンダ
     * @return 時間のインデックス
     */
    public static int getHourIndex(Calendar calendar) {
        // Returns 0 to 23 in the calendar's own zone, so the calendar must already be built in the
        // intended zone.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 時間の表示形式取得
     *
     * @param context Context
     * @param gmtDate 時間(gmt)
     * @return 表示用時間
     */
    public static CharSequence getActivityCalendarTitleDisplayDate(Context context, Date gmtDate) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        // Locale.US keeps month and weekday names in English whatever the device locale; only the
        // pattern comes from resources.
        DateFormat df = new SimpleDateFormat(context.getString(R.string.stw_activity_calendar_title_date), Locale.US);
        df.setTimeZone(tz);
        return df.format(gmtDate);
    }

    /**
     * 時間（アクティビティ詳細用）の表示形式取得
     *
     * @param context Context
     * @param gmtDate 時間(gmt)
     * @return 表示用時間
     */
    public static CharSequence getActivityDetailTitleDisplayDate(Context context, Date gmtDate) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        DateFormat df = new SimpleDateFormat(context.getString(R.string.mdw_activity_detail_title_date), Locale.US);
        df.setTimeZone(tz);
        return df.format(gmtDate);
    }

    /**
     * 日付（ロケーションポイント用）の表示形式取得
     *
     * @param context Context
     * @param gmtDate 時間(gmt)
     * @return 表示用日付（大文字）
     */
    public static CharSequence getLocationPointDateDisplayDate(Context context, Date gmtDate) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        DateFormat df = new SimpleDateFormat(context.getString(R.string.mdw_location_point_date_display_format), Locale.US);
        df.setTimeZone(tz);
        // Upper-casing happens after formatting, so English month or day names appear in capitals.
        return df.format(gmtDate).toUpperCase();
    }

    /**
     * 時間（ロケーションポイント用）の表示形式取得
     *
     * @param context Context
     * @param gmtDate 時間(gmt)
     * @return 表示用時間
     */
    public static CharSequence getLocationPointTimeDisplayDate(Context context, Date gmtDate) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        DateFormat df = new SimpleDateFormat(context.getString(R.string.mdw_location_point_time_display_format), Locale.US);
        df.setTimeZone(tz);
        return df.format(gmtDate);
    }

}
