/*
 * Builds and memoizes per-day activity models for whole months behind a lazily created singleton,
 * caching them by year and then by month. Each public getter reads the current profile (weight,
 * base calories, birth date) and delegates to an internal lookup. On a miss, createMonthData
 * builds the month day by day and asks the caller's observer for each day's hour list. Week
 * lookups reuse the month lookups and cross into the next month or year when needed. Cached months
 * are returned as built until clearCache evicts everything, so the profile values and cutoff time
 * used at build time stay in them.
 */
package com.dradania.gshockplus2.ext.steptracker.data.cache;

import android.util.LruCache;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityWeekModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.ProfileSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalorieUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ActivityDataCache {
    /**
     * Passed to LruCache without a sizeOf override, so it bounds the number of cached year entries
     * rather than bytes; each entry is one year's whole map of months.
     */
    private static final int CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * Subtracted in getCalorieCountLastTime, so the cutoff lies 1,800,000 ms before the adjusted
     * current time.
     */
    private static final long HALF_HOUR_MILLI_SEC = 30 * 60 * 1000L;

    private static ActivityDataCache sInstance;
    /**
     * Two-level cache: the outer key is the year as a decimal string, the inner HashMap key is the
     * month as a string (0–11, as the week logic treats it), and each list holds one
     * ActivityDayModel per day, with index 0 being day 1.
     */
    private LruCache<String, Map<String, List<ActivityDayModel>>> mActivityCache = new LruCache<>(CACHE_SIZE);

    private ActivityDataCache() { }

    /**
     * Evicts every cached year, so the next getter call rebuilds months through the observer; does
     * nothing if no getter has created the singleton yet.
     */
    public static synchronized void clearCache() {
        if (sInstance != null) {
            sInstance.clearCacheInternal();
        }
    }

    /**
     * Creates the singleton on first use and computes a fresh calorieCountLastTime.
     * Float.parseFloat throws NumberFormatException if the stored weight is not numeric. Only a
     * month that is not yet cached picks up the current profile values; a cached month is wrapped
     * as it is.
     */
    public static synchronized ActivityMonthModel getActivityMonthModel(
            int year, int month, ActivityCacheObserver observer) {
        if (sInstance == null) {
            sInstance = new ActivityDataCache();
        }
        ProfileEntity profile = ProfileSettingUseCase.getProfileData();
        float weight = Float.parseFloat(ProfileSettingUseCase.getWeightKg(profile));
        float halfHourBaseCal = CalorieUtil.getHalfHourBaseCalorie(profile, weight);
        float dayBaseCal = CalorieUtil.getDayBaseCalorie(profile, weight);
        Calendar calendarOfBirth = ProfileSettingUseCase.getCalendarOfBirth(profile.getBirthday());
        long calorieCountLastTime = getCalorieCountLastTime();
        return sInstance.getActivityMonthModelInternal(
                year, month, weight, halfHourBaseCal, dayBaseCal, profile,
                calendarOfBirth, calorieCountLastTime, observer);
    }

    /**
     * Same profile setup as the month getter; the result covers the seven days of the week
     * containing the given date.
     */
    public static synchronized ActivityWeekModel getActivityWeekModel(
            int year, int month, int day, ActivityCacheObserver observer) {
        if (sInstance == null) {
            sInstance = new ActivityDataCache();
        }
        ProfileEntity profile = ProfileSettingUseCase.getProfileData();
        float weight = Float.parseFloat(ProfileSettingUseCase.getWeightKg(profile));
        float halfHourBaseCal = CalorieUtil.getHalfHourBaseCalorie(profile, weight);
        float dayBaseCal = CalorieUtil.getDayBaseCalorie(profile, weight);
        Calendar calendarOfBirth = ProfileSettingUseCase.getCalendarOfBirth(profile.getBirthday());
        long calorieCountLastTime = getCalorieCountLastTime();
        return sInstance.getActivityWeekModelInternal(
                year, month, day, weight, halfHourBaseCal, dayBaseCal, profile,
                calendarOfBirth, calorieCountLastTime, observer);
    }

    /**
     * Unlike the month and week getters, the caller supplies calorieCountLastTime, and it only
     * affects a month that is not yet cached.
     */
    public static synchronized ActivityDayModel getActivityDayModel(
            int year, final int month, int day, long calorieCountLastTime,
            ActivityCacheObserver observer) {
        if (sInstance == null) {
            sInstance = new ActivityDataCache();
        }
        ProfileEntity profile = ProfileSettingUseCase.getProfileData();
        float weight = Float.parseFloat(ProfileSettingUseCase.getWeightKg(profile));
        float halfHourBaseCal = CalorieUtil.getHalfHourBaseCalorie(profile, weight);
        float dayBaseCal = CalorieUtil.getDayBaseCalorie(profile, weight);
        Calendar calendarOfBirth = ProfileSettingUseCase.getCalendarOfBirth(profile.getBirthday());
        return sInstance.getActivityDayModelInternal(
                year, month, day, weight, halfHourBaseCal, dayBaseCal, profile,
                calendarOfBirth, calorieCountLastTime, observer);
    }

    private void clearCacheInternal() {
        mActivityCache.evictAll();
    }

    /**
     * Returns the current time in milliseconds minus the difference stored in HomeSettingSource
     * and half an hour; with a difference of 0 the result is now minus 1,800,000. It reads no
     * instance state, so it is not synchronized.
     */
    public static long getCalorieCountLastTime() {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        return Calendar.getInstance(tz).getTimeInMillis()
                - HomeSettingSource.getDiffTime() - HALF_HOUR_MILLI_SEC;
    }

    private ActivityMonthModel getActivityMonthModelInternal(int year, int month,
            float weight, float halfHourBaseCal, float dayBaseCal,
            ProfileEntity profile, Calendar calendarOfBirth,
            long calorieCountLastTime, ActivityCacheObserver observer) {
        // LruCache.get also marks the year as most recently used, so when a month is added to an
        // existing yearMap in place, no second put is needed.
        Map<String, List<ActivityDayModel>> yearMap = mActivityCache.get(String.valueOf(year));
        List<ActivityDayModel> monthData;
        if (yearMap != null) {
            if (yearMap.containsKey(String.valueOf(month))) {
                monthData = yearMap.get(String.valueOf(month));
            } else {
                monthData = createMonthData(
                        year, month, weight, halfHourBaseCal, dayBaseCal, observer,
                        calorieCountLastTime, profile, calendarOfBirth);
                yearMap.put(String.valueOf(month), monthData);
            }
        } else {
            // A missing year gets a new inner map, which is put into the cache only after its
            // first month is added.
            yearMap = new HashMap<>();
            monthData = createMonthData(
                    year, month, weight, halfHourBaseCal, dayBaseCal, observer,
                    calorieCountLastTime, profile, calendarOfBirth);
            yearMap.put(String.valueOf(month), monthData);
            mActivityCache.put(String.valueOf(year), yearMap);
        }
        // Each call wraps the day list, cached or new, in a new month model with the current
        // cutoff.
        Calendar monthFirstDay = CalendarUtil.getMonthFirstDayCalendar(year, month);
        return new ActivityMonthModel(
                monthFirstDay, monthData, calorieCountLastTime);
    }

    private ActivityWeekModel getActivityWeekModelInternal(
            int year, int month, int day, float weight,
            float halfHourBaseCal, float dayBaseCal,
            ProfileEntity profile, Calendar calendarOfBirth, long calorieCountLastTime,
            ActivityCacheObserver observer) {
        // Starts from the first day of the week containing the date, which may fall in the
        // previous month or year.
        Calendar weekFirstDay = CalendarUtil.getWeekFirstDayCalendar(year, month, day);
        int targetYear = weekFirstDay.get(Calendar.YEAR);
        int targetMonth = weekFirstDay.get(Calendar.MONTH);
        ActivityMonthModel monthData = getActivityMonthModelInternal(
                targetYear, targetMonth, weight, halfHourBaseCal, dayBaseCal,
                profile, calendarOfBirth, calorieCountLastTime, observer);
        List<ActivityDayModel> dayList = new ArrayList<>();
        // Walks seven consecutive days. When the calendar crosses into a new month, targetMonth
        // advances by one, December (11) wraps to January (0) of the next year, and that month is
        // loaded. A week starting on 29 December takes days 29–31 from December and days 1–4 from
        // the following January.
        for (int i = 0; i < 7; i++) {
            if (targetMonth != weekFirstDay.get(Calendar.MONTH)) {
                targetMonth++;
                if (targetMonth > 11) {
                    targetYear++;
                    targetMonth = 0;
                }
                monthData = getActivityMonthModelInternal(
                        targetYear, targetMonth, weight, halfHourBaseCal, dayBaseCal,
                        profile, calendarOfBirth, calorieCountLastTime, observer);
            }
            int dayOfMonth = weekFirstDay.get(Calendar.DATE);
            // dayOfMonth is 1-based while the cached list is 0-based.
            dayList.add(monthData.getDayList().get(dayOfMonth - 1));
            weekFirstDay.add(Calendar.DATE, 1);
        }
        // After the loop the calendar is reset to the requested date, so the week model carries
        // that date rather than the week's first day.
        weekFirstDay.set(Calendar.YEAR, year);
        weekFirstDay.set(Calendar.MONTH, month);
        weekFirstDay.set(Calendar.DATE, day);
        return new ActivityWeekModel(weekFirstDay, dayList, calorieCountLastTime);
    }

    private ActivityDayModel getActivityDayModelInternal(
            int year, int month, int day, float weight, float halfHourBaseCal,
            float dayBaseCal, ProfileEntity profile, Calendar calendarOfBirth,
            long calorieCountLastTime, ActivityCacheObserver observer) {
        // Uses the same lookup-or-build logic as the month path, so asking for one day builds and
        // caches its whole month.
        Map<String, List<ActivityDayModel>> yearMap = mActivityCache.get(String.valueOf(year));
        List<ActivityDayModel> monthData;
        if (yearMap != null) {
            if (yearMap.containsKey(String.valueOf(month))) {
                monthData = yearMap.get(String.valueOf(month));
            } else {
                monthData = createMonthData(
                        year, month, weight, halfHourBaseCal, dayBaseCal, observer,
                        calorieCountLastTime, profile, calendarOfBirth);
                yearMap.put(String.valueOf(month), monthData);
            }
        } else {
            yearMap = new HashMap<>();
            monthData = createMonthData(
                    year, month, weight, halfHourBaseCal, dayBaseCal, observer,
                    calorieCountLastTime, profile, calendarOfBirth);
            yearMap.put(String.valueOf(month), monthData);
            mActivityCache.put(String.valueOf(year), yearMap);
        }
        // day is 1-based; a day beyond the month's length throws IndexOutOfBoundsException.
        return monthData.get(day - 1);
    }

    private List<ActivityDayModel> createMonthData(int year, int month,
            float weight, float halfHourBaseCal, float dayBaseCal,
            ActivityCacheObserver observer, long calorieCountLastTime,
            ProfileEntity profile, Calendar calendarOfBirth) {
        _Log.saveLog("createMonthData>" + year + "/" + month);
        List<ActivityDayModel> monthData = new ArrayList<>();
        // One Calendar instance is advanced day by day and is passed to the observer and to each
        // day model on every pass.
        final Calendar calendar = CalendarUtil.getMonthFirstDayCalendar(year, month);
        int targetMonth = 0;
        // Loops while the calendar is still in the requested month, so the list length equals the
        // month's day count, for example 28 for a non-leap February.
        while((calendar.get(Calendar.MONTH) + targetMonth) == month) {
            // The age complement is subtracted from the day base and, split over 48 half-hours,
            // from each half-hour base; a complement of 96 lowers each half-hour base by 2.
            float optionalCalorie = CalorieUtil.getAgeComplementCalorie(profile, calendar);
            float optionalHalfHourBaseCal = halfHourBaseCal - optionalCalorie / 48;
            float optionalDayBaseCal = dayBaseCal - optionalCalorie;
            // The observer builds the hour models synchronously while the class lock is held.
            List<ActivityHourModel> hourList = observer.createHourList(
                    calendar, weight, optionalHalfHourBaseCal, calorieCountLastTime);
            final ActivityDayModel dayData = new ActivityDayModel(
                    calendar, hourList, weight, optionalDayBaseCal, calendarOfBirth, calorieCountLastTime);
            monthData.add(dayData);
            _Log.saveLog("monthData.add(" + monthData.size() + ")/" + calendar.get(Calendar.DATE));
            calendar.add(Calendar.DATE, 1);
        }
        _Log.saveLog("createMonthData<");
        return monthData;
    }

    /**
     * Supplied by callers of the getters and invoked once per day only when a month is built,
     * never on a cache hit.
     */
    public interface ActivityCacheObserver {

        List<ActivityHourModel> createHourList(
                Calendar baseCal, float weight, float baseCalorie, long calorieCountLastTime);

    }

}
