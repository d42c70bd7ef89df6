/*
 * Carries a detail item's step and calorie statistics, interval and stopwatch counts, an item
 * count and the day models behind them. The full constructor takes every value. The second fixes
 * itemCount at 1. The totals-only one also fixes itemCount at 1, sets the average, maximum and
 * counts to -1 and leaves dayList null, so readers must check for those values. Each constructor
 * rounds the float calorie total to an int by formatting it and parsing the text back.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import java.util.List;
import java.util.Locale;

public class ActivityDetailItemStepCalorieModel extends ActivityDetailItemBaseModel {
    public long getTotalStepCount() {
        return totalStepCount;
    }

    private final long totalStepCount;

    public long getAverageStepCount() {
        return averageStepCount;
    }

    public long getMaxStepCount() {
        return maxStepCount;
    }

    private final long averageStepCount;
    private final long maxStepCount;

    public int getTotalCalorieConsumed() {
        return totalCalorieConsumed;
    }

    public int getAverageCalorieConsumed() {
        return averageCalorieConsumed;
    }

    private final int totalCalorieConsumed;
    private final int averageCalorieConsumed;

    public int getIntervalCount() {
        return intervalCount;
    }

    public int getStopwatchCount() {
        return stopwatchCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    private final int intervalCount;
    private final int stopwatchCount;

    private final int itemCount;

    private final List<ActivityDayModel> dayList;


    public List<ActivityDayModel> getDayList() {
        return dayList;
    }

    public ActivityDetailItemStepCalorieModel(
            int type,
            long totalStepCount,
            long averageStepCount,
            long maxStepCount,
            float totalCalorieConsumed,
            int averageCalorieConsumed,
            int intervalCount,
            int stopwatchCount,
            int itemCount,
            List<ActivityDayModel> allActivityList) {
        super(type);
        this.totalStepCount = totalStepCount;
        this.averageStepCount = averageStepCount;
        this.maxStepCount = maxStepCount;
        // Example: 123.5f formats as "124", because Formatter rounds half up, and is stored as
        // 124. Locale.US keeps the digits plain so Integer.parseInt accepts them. NaN, infinity or
        // a value beyond the int range makes parseInt throw NumberFormatException.
        this.totalCalorieConsumed = (Integer.parseInt(
                String.format(Locale.US, "%.0f", totalCalorieConsumed)));
        this.averageCalorieConsumed = averageCalorieConsumed;
        this.intervalCount = intervalCount;
        this.stopwatchCount = stopwatchCount;
        this.itemCount = itemCount;
        // The day list is stored by reference, not copied, so changes to the caller's list show
        // through getDayList.
        this.dayList = allActivityList;
    }

    public ActivityDetailItemStepCalorieModel(
            int type,
            long totalStepCount,
            long averageStepCount,
            long maxStepCount,
            float totalCalorieConsumed,
            int averageCalorieConsumed,
            int intervalCount,
            int stopwatchCount,
            List<ActivityDayModel> allActivityList) {
        super(type);
        this.totalStepCount = totalStepCount;
        this.averageStepCount = averageStepCount;
        this.maxStepCount = maxStepCount;
        this.totalCalorieConsumed = (Integer.parseInt(
                String.format(Locale.US, "%.0f", totalCalorieConsumed)));
        this.averageCalorieConsumed = averageCalorieConsumed;
        this.intervalCount = intervalCount;
        this.stopwatchCount = stopwatchCount;
        this.itemCount = 1;
        this.dayList = allActivityList;
    }

    public ActivityDetailItemStepCalorieModel(
            int type,
            long totalStepCount,
            float totalCalorieConsumed
    ) {
        super(type);
        this.totalStepCount = totalStepCount;
        this.totalCalorieConsumed = (Integer.parseInt(
                String.format(Locale.US, "%.0f", totalCalorieConsumed)));
        // -1 fills the statistics that this constructor does not take.
        this.averageStepCount = -1;
        this.maxStepCount = -1;
        this.averageCalorieConsumed = -1;
        this.intervalCount = -1;
        this.stopwatchCount = -1;
        this.itemCount = 1;
        this.dayList = null;
    }
}
