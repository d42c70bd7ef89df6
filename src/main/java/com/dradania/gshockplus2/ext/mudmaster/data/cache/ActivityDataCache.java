/*
 * Builds per-day activity and calorie models for a month and keeps them in an LRU cache keyed by
 * year, with a map from month to day list inside each year entry. Each static entry point reads
 * the user profile and derives weight and base calories from it. The caller's
 * ActivityCacheObserver then produces the hourly lists. A month is built once and reused until
 * clearCache evicts it. All entry points are static synchronized and share one lazily created
 * instance, so cached lists are built and read under the class lock.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.cache;

import android.util.LruCache;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalorieUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ActivityDataCache {
    /**
     * With no sizeOf override, LruCache counts each entry as 1. This value therefore limits the
     * number of year entries, not bytes.
     */
    private static final int CACHE_SIZE = 1024 * 1024 * 5;
    private static final int CALORIE_SLICE_NUM = 24;
    /**
     * One hour in milliseconds, subtracted in getCalorieCountLastTime.
     */
    private static final long HOUR_MILLI_SEC = 3600000l;
    private static ActivityDataCache sInstance;
    private LruCache<String, Map<String, List<ActivityDayModel>>> mActivityCache;

    /**
     * Supplied by the caller to build one day's hourly models. It receives the day's calendar, the
     * weight, the age-adjusted hourly base calorie and the cut-off time.
     */
    public interface ActivityCacheObserver {
        List<ActivityHourModel> createHourList(Calendar calendar, final float weight, final float baseCalorie, final long lastTime);
    }

    public static synchronized void clearCache() {
        if (null != sInstance) {
            sInstance.clearCacheInternal();
        }
    }

    public static synchronized ActivityMonthModel getActivityMonthModel(final int year, final int month, final ActivityCacheObserver observer) {
        if (null == sInstance) {
            sInstance = new ActivityDataCache();
        }
        MDWProfileEntity profile = MDWProfileSettingUseCase.getProfileData();
        // The weight comes back as text; a non-numeric value throws NumberFormatException out of
        // this method.
        float weight = Float.parseFloat(MDWProfileSettingUseCase.getWeightKg(profile));
        float hourBaseCalorie = CalorieUtil.getHourBaseCalorie(profile, weight);
        float dayBaseCalorie = CalorieUtil.getDayBaseCalorie(profile, weight);
        Calendar dateOfBirth = MDWProfileSettingUseCase.getCalendarOfBirth(profile.getBirthday());
        // Month models use the current cut-off time, while getActivityDayModel takes its cut-off
        // from the caller as baseTime.
        long lastTime = getCalorieCountLastTime();
        return sInstance.getActivityMonthModelInternal(year, month, weight, hourBaseCalorie, dayBaseCalorie, profile, dateOfBirth, lastTime, observer);
    }

    public static synchronized ActivityDayModel getActivityDayModel(final int year, final int month, final int day, final long baseTime, final ActivityCacheObserver observer) {
        if (null == sInstance) {
            sInstance = new ActivityDataCache();
        }
        MDWProfileEntity profile = MDWProfileSettingUseCase.getProfileData();
        float weight = Float.parseFloat(MDWProfileSettingUseCase.getWeightKg(profile));
        float hourBaseCalorie = CalorieUtil.getHourBaseCalorie(profile, weight);
        float dayBaseCalorie = CalorieUtil.getDayBaseCalorie(profile, weight);
        Calendar dateOfBirth = MDWProfileSettingUseCase.getCalendarOfBirth(profile.getBirthday());
        // baseTime is passed on as lastTime. If this call builds the month, that time is baked
        // into the cached days, and later month requests reuse those days unchanged.
        return sInstance.getActivityDayModelInternal(year, month, day, weight, hourBaseCalorie, dayBaseCalorie, profile, dateOfBirth, baseTime, observer);
    }

    private void clearCacheInternal() {
        // Drops every year entry. Cached days keep the weight and calories they were built with,
        // so profile changes show only after this runs.
        mActivityCache.evictAll();
    }

    public static long getCalorieCountLastTime() {
        // getTimeZone returns its own instance, so setting its raw offset does not alter other UTC
        // lookups. getTimeInMillis is epoch time whatever the zone. The stored diff and one hour
        // are then subtracted: with now at 10,000,000 ms and a diff of 600,000, the result is
        // 10,000,000 - 600,000 - 3,600,000 = 5,800,000.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        timeZone.setRawOffset((int) MDWHomeSettingSource.getTimeZoneMilliseconds());
        Calendar cal = Calendar.getInstance(timeZone);

        // 差分時間を補正した現在時刻の1時間前
        return ( cal.getTimeInMillis() - MDWHomeSettingSource.getDiffTime() ) - HOUR_MILLI_SEC;
    }

    private ActivityDataCache() {
        mActivityCache = new LruCache<>(CACHE_SIZE);
    }

    private ActivityMonthModel getActivityMonthModelInternal(final int year, final int month, final float weight, final float hourBaseCalorie,
                                                             final float dayBaseCalorie, final MDWProfileEntity profile,
                                                             final Calendar dateOfBirth, final long lastTime, final ActivityCacheObserver observer) {
        List<ActivityDayModel> monthData;
        // There are three cases. Year and month are both cached; the year is cached but the month
        // is missing, so it is built and added into the existing map object held by the cache; or
        // the year is missing, so a new map is put under the year key.
        Map<String, List<ActivityDayModel>> yearData = mActivityCache.get(String.valueOf(year));
        if (null != yearData) {
            if (yearData.containsKey(String.valueOf(month))) {
                monthData = yearData.get(String.valueOf(month));
            } else {
                monthData = createMonthData(year, month, weight, hourBaseCalorie, dayBaseCalorie, observer, lastTime, profile, dateOfBirth);
                yearData.put(String.valueOf(month), monthData);
            }
        } else {
            yearData = new HashMap<>();
            monthData = createMonthData(year, month, weight, hourBaseCalorie, dayBaseCalorie, observer, lastTime, profile, dateOfBirth);
            yearData.put(String.valueOf(month), monthData);
            mActivityCache.put(String.valueOf(year), yearData);
        }
        Calendar calendar = CalendarUtil.getMonthFirstDayCalendar(year, month);
        return new ActivityMonthModel(calendar, monthData, lastTime);
    }

    private ActivityDayModel getActivityDayModelInternal(final int year, final int month, final int day, final float weight,
                                                         final float hourBaseCalorie, final float dayBaseCalorie, final MDWProfileEntity profile,
                                                         final Calendar dateOfBirth, final long lastTime, final ActivityCacheObserver observer) {
        List<ActivityDayModel> monthData;
        Map<String, List<ActivityDayModel>> yearData = mActivityCache.get(String.valueOf(year));
        if (null != yearData) {
            if (yearData.containsKey(String.valueOf(month))) {
                monthData = yearData.get(String.valueOf(month));
            } else {
                monthData = createMonthData(year, month, weight, hourBaseCalorie, dayBaseCalorie, observer, lastTime, profile, dateOfBirth);
                yearData.put(String.valueOf(month), monthData);
            }
        } else {
            yearData = new HashMap<>();
            monthData = createMonthData(year, month, weight, hourBaseCalorie, dayBaseCalorie, observer, lastTime, profile, dateOfBirth);
            yearData.put(String.valueOf(month), monthData);
            mActivityCache.put(String.valueOf(year), yearData);
        }
        // day is 1-based. Day 0, a day past the month's length, or any day when the month list is
        // empty throws IndexOutOfBoundsException.
        return monthData.get(day - 1);
    }

    private List<ActivityDayModel> createMonthData(final int year, final int month, final float weight,
                                                   final float hourBaseCalorie, final float dayBaseCalorie, final ActivityCacheObserver observer,
                                                   final long lastTime, final MDWProfileEntity profile, final Calendar dateOfBirth) {
        _Log.saveLog("createMonthData>" + year + "/" + month);
        List<ActivityDayModel> monthData = new ArrayList<>();
        Calendar firstDayCalendar = CalendarUtil.getMonthFirstDayCalendar(year, month);
        int monthIndex = 0;

        // monthIndex stays 0, so the loop runs while the calendar's MONTH field equals month,
        // adding one day per pass until the calendar rolls into the next month. If the first-day
        // calendar's MONTH differs from month, the list stays empty.
        while (firstDayCalendar.get(Calendar.MONTH) + monthIndex == month) {
            // 1日分のカロリー取得
            float ageComplementCalorie = CalorieUtil.getAgeComplementCalorie(profile, firstDayCalendar);
            // The age correction is spread evenly over 24 slices. An hourly base of 60 and an age
            // correction of 48 give 60 - 48/24 = 58 per hour, while the day base loses the full
            // 48.
            float hourBaseCalorieByAge = hourBaseCalorie - (ageComplementCalorie / CALORIE_SLICE_NUM);
            // This calendar instance is advanced at the end of each pass, so any reference to it
            // kept by the observer or by ActivityDayModel would see later dates.
            List<ActivityHourModel> hourActivityData = observer.createHourList(firstDayCalendar, weight, hourBaseCalorieByAge, lastTime);
            float dayBaseCalorieByAge = dayBaseCalorie - ageComplementCalorie;
            ActivityDayModel dayData = new ActivityDayModel(firstDayCalendar, hourActivityData, weight, dayBaseCalorieByAge, dateOfBirth, lastTime);
            monthData.add(dayData);
            _Log.saveLog("monthData.add(" + monthData.size() + ")/" + firstDayCalendar.get(Calendar.DAY_OF_MONTH));

            firstDayCalendar.add(Calendar.DATE, 1);
        }
        _Log.saveLog("createMonthData<");
        return monthData;
    }

}
