/*
 * Static entry points for month, week and day activity models. Each one forwards to
 * ActivityDataCache and passes a new ActivityDataCacheObserver, which supplies the half-hour slot
 * lists through createHourList.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity;

import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityWeekModel;

public class ActivityDataUseCase {
  /**
   * Activity Month Model を取得
   */
  public static ActivityMonthModel getActivityMonthModel(int year, int month) {

    // A new observer is made on every call; it holds no fields, so instances are interchangeable.
    return ActivityDataCache.getActivityMonthModel(
        year,
        month,
        new ActivityDataCacheObserver());
  }

  /**
   * Activity WeekModel を取得
   */
  public static ActivityWeekModel getActivityWeekModel(int year, int month, int week) {

    return ActivityDataCache.getActivityWeekModel(
        year,
        month,
        week,
        new ActivityDataCacheObserver());
  }

  /**
   * Activity DayModel を取得
   */
  public static ActivityDayModel getActivityDayModel(int year, int month, int day) {

    // The last calorie count is read from the cache at call time and passed with the day query.
    return ActivityDataCache.getActivityDayModel(
        year,
        month,
        day,
        ActivityDataCache.getCalorieCountLastTime(),
        new ActivityDataCacheObserver());
  }

}
