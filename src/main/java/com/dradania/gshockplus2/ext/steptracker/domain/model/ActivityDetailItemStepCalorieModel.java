/*
 * Step and calorie item of the activity detail list, holding totals, averages, a maximum, interval
 * and stopwatch counts, an item count and the day models. The three constructors differ in what
 * they receive. The full one takes itemCount, the second fixes it at 1, and the totals-only one
 * fills every other count with -1 and leaves dayList null. Each rounds the float calorie total to
 * a whole int the same way.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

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

    private final long averageStepCount;

    public long getMaxStepCount() {
        return maxStepCount;
    }

    private final long maxStepCount;

    public int getTotalCalorieConsumed() {
        return totalCalorieConsumed;
    }

    private final int totalCalorieConsumed;

    public int getAverageCalorieConsumed() {
        return averageCalorieConsumed;
    }

    private final int averageCalorieConsumed;

    public int getIntervalCount() {
        return intervalCount;
    }

    private final int intervalCount;

    public int getStopwatchCount() {
        return stopwatchCount;
    }

    private final int stopwatchCount;

    public int getItemCount() {
        return itemCount;
    }

    private final int itemCount;

    public List<ActivityDayModel> getDayList() {
        return dayList;
    }

    private final List<ActivityDayModel> dayList;

    public ActivityDetailItemStepCalorieModel(int type, long totalStepCount, long averageStepCount, long maxStepCount, float totalCalorieConsumed, int averageCalorieConsumed, int intervalCount, int stopwatchCount, int itemCount, List<ActivityDayModel> dayList) {
        super(type);
        this.totalStepCount = totalStepCount;
        this.averageStepCount = averageStepCount;
        this.maxStepCount = maxStepCount;
        // "%.0f" rounds half up to a whole number, so 1234.6 gives "1235" and 2.5 gives "3".
        // Locale.US keeps the digits and sign parseable by parseInt, and a total outside the int
        // range would make parseInt throw.
        this.totalCalorieConsumed = Integer.parseInt(String.format(Locale.US, "%.0f", totalCalorieConsumed));
        this.averageCalorieConsumed = averageCalorieConsumed;
        this.intervalCount = intervalCount;
        this.stopwatchCount = stopwatchCount;
        this.itemCount = itemCount;
        // dayList is stored by reference, unlike the copied lists of the other detail items.
        this.dayList = dayList;
    }

    public ActivityDetailItemStepCalorieModel(int type, long totalStepCount, long averageStepCount, long maxStepCount, float totalCalorieConsumed, int averageCalorieConsumed, int intervalCount, int stopwatchCount, List<ActivityDayModel> dayList) {
        super(type);
        this.totalStepCount = totalStepCount;
        this.averageStepCount = averageStepCount;
        this.maxStepCount = maxStepCount;
        this.totalCalorieConsumed = Integer.parseInt(String.format(Locale.US, "%.0f", totalCalorieConsumed));
        this.averageCalorieConsumed = averageCalorieConsumed;
        this.intervalCount = intervalCount;
        this.stopwatchCount = stopwatchCount;
        // This constructor has no itemCount parameter, so the count is fixed at 1.
        this.itemCount = 1;
        this.dayList = dayList;
    }

    public ActivityDetailItemStepCalorieModel(int type, long totalStepCount, float totalCalorieConsumed) {
        super(type);
        this.totalStepCount = totalStepCount;
        this.totalCalorieConsumed = Integer.parseInt(String.format(Locale.US, "%.0f", totalCalorieConsumed));
        // These values are set to -1 because this constructor receives no data for them; readers
        // should test for -1 before showing them.
        this.averageStepCount = -1;
        this.maxStepCount = -1;
        this.averageCalorieConsumed = -1;
        this.intervalCount = -1;
        this.stopwatchCount = -1;
        this.itemCount = 1;
        this.dayList = null;
    }
}
