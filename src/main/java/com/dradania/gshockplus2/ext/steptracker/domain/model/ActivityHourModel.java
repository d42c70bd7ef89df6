/*
 * Turns one hour of stored step data into a display model. Five step-count bands are copied from
 * the entity, the highest nonzero band becomes maxMets, a resolvable interval id is kept, and
 * CalorieUtil supplies the calorie figure. If that figure is zero, steps, maxMets, intervals and
 * flags are all reset so the hour reads as inactive. Stopwatches starting in the same hour index
 * are copied in. add merges two hours into a fresh instance: it sums counts and calories, joins
 * the lists, ORs the flags and keeps the larger maxMets, leaving both operands unchanged.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalorieUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * Activity hour model
 *
 */
public class ActivityHourModel {
    private       Date                    date;
    private       int                     hourIndex;
    private       int                     stepCount;
    /**
     * Step counts per band, index 0 to 4. The public constructor always allocates five, while add
     * sizes the array to the longer of its two operands.
     */
    private       long[]                  stepCounts;
    private       float                   calorieConsumed;
    private final List<Integer>           listInterval;
    private final List<StopwatchModel>    listStopwatch;
    private       boolean                 interval;
    private       boolean                 stopwatch;
    /**
     * One-based number of the highest band with a positive count, or 0 when there is none; for
     * example, bands {10, 0, 5, 0, 0} give 3.
     */
    private       int                     maxMets;
    private       boolean                 enable;

    // ===============================================================================================================
    // getter - setter
    // ===============================================================================================================

    public Date                      getDate()            { return date; }
    public int                       getHourIndex()       { return hourIndex; }
    public int                       getStepCount()       { return stepCount; }
    public long[]                    getStepCounts()      { return stepCounts; }
    public float                     getCalorieConsumed() { return calorieConsumed; }
    /**
     * Overwrites only the calorie figure. stepCount, maxMets and the flags keep the values fixed
     * at construction, even if this is set to zero.
     */
    public void setCalorieConsumed(float calorieConsumed) { this.calorieConsumed = calorieConsumed; }

    public List<Integer>             getListInterval()    { return listInterval; }

    public List<StopwatchModel>      getListStopwatch()   { return listStopwatch; }

    public boolean                   isInterval()         { return interval; }

    public boolean                   isStopwatch()        { return stopwatch; }

    public int getMaxMets() {
        return maxMets;
    }

    public boolean isEnable() {
        return enable;
    }

    // ===============================================================================================================
    // Public Methods
    // ===============================================================================================================

    /**
     *
     * Constructor
     *
     */
    public ActivityHourModel(Date date, int hourIndex, StepTrackerEntity entity, List<StopwatchModel> listStopwatch, float weight, float height, boolean enable, long maxMet) {
        // Keeps its own Date so that later changes to the caller's object do not shift this hour.
        this.date = new Date(date.getTime());
        this.hourIndex = hourIndex;
        this.enable = enable;

        this.stepCounts = new long[5];

        if (entity != null) {
            this.stepCounts[0] = entity.getStep1();
            // Each band is checked in ascending order and overwrites maxMets, so the last positive
            // band wins.
            if (this.stepCounts[0] > 0) {
                this.maxMets = 1;
            }
            this.stepCounts[1] = entity.getStep2();
            if (this.stepCounts[1] > 0) {
                this.maxMets = 2;
            }
            this.stepCounts[2] = entity.getStep3();
            if (this.stepCounts[2] > 0) {
                this.maxMets = 3;
            }
            this.stepCounts[3] = entity.getStep4();
            if (this.stepCounts[3] > 0) {
                this.maxMets = 4;
            }
            this.stepCounts[4] = entity.getStep5();
            if (this.stepCounts[4] > 0) {
                this.maxMets = 5;
            }

            this.listInterval = new ArrayList<>();

            int intervalId = entity.getIntervalId();
            // -1 marks no interval. An id is also dropped when IntervalSettingUseCase finds no
            // data for it, so the list holds at most one id.
            if (intervalId != -1 &&
                    IntervalSettingUseCase.getIntervalData(intervalId) != null) {
                this.listInterval.add(intervalId);
            }
            this.interval  = entity.isInterval();
            this.stopwatch = entity.isStopwatch();
        } else {
            this.stepCounts[0] = 0;
            this.stepCounts[1] = 0;
            this.stepCounts[2] = 0;
            this.stepCounts[3] = 0;
            this.stepCounts[4] = 0;

            this.maxMets = 0;

            this.listInterval = new ArrayList<>();

            this.interval  = false;
            this.stopwatch = false;
        }

        // The entity goes in unchanged, null included, together with the hour's start time in
        // milliseconds. maxMet is the caller's argument and is separate from the maxMets field
        // computed above.
        this.calorieConsumed = CalorieUtil.getCalorie(entity, weight, height, date.getTime(), maxMet);

        // No calorie consumed: treat the hour as having no activity
        if (this.calorieConsumed == 0) {
            this.stepCounts[0] = 0;
            this.stepCounts[1] = 0;
            this.stepCounts[2] = 0;
            this.stepCounts[3] = 0;
            this.stepCounts[4] = 0;

            this.maxMets = 0;

            // listInterval is final, so it is cleared in place rather than replaced.
            this.listInterval.clear();

            this.interval  = false;
            this.stopwatch = false;
        }

        // Summed after the reset above, so a zero-calorie hour always ends with stepCount 0. The
        // compound += narrows each long into the int total.
        int stepCountSum = 0;
        for (long aStepCount : this.stepCounts) {
            stepCountSum += aStepCount;
        }
        this.stepCount = stepCountSum;

        // Stopwatches
        this.listStopwatch = new ArrayList<>();

        // The listStopwatch argument must be non-null. Only entries whose start time maps to this
        // model's hourIndex through CalendarUtil are kept, each as a new StopwatchModel built from
        // the original.
        for (StopwatchModel stopwatch : listStopwatch) {
            if (CalendarUtil.getHourIndex(stopwatch.getStartTime()) == hourIndex) {
                this.listStopwatch.add(new StopwatchModel(stopwatch));
            }
        }
    }

    /**
     * Starting point for add: empty lists, zero totals, hourIndex -1, and a null stepCounts that
     * add replaces before returning.
     */
    private ActivityHourModel(Date date)
    {
        this.date = new Date(date.getTime());

        this.hourIndex = -1;

        this.stepCount   = 0;
        this.stepCounts  = null;
        this.calorieConsumed = 0;

        this.listInterval  = new ArrayList<Integer>();
        this.listStopwatch = new ArrayList<StopwatchModel>();

        this.interval  = false;
        this.stopwatch = false;

        this.maxMets = 0;
        this.enable = true;
    }

    /**
     * Returns a new hour for date and hourIndex that combines this one with hour, which must be
     * non-null. Example: bands {1, 2, 0, 0, 0} with maxMets 2 plus {0, 3, 4, 0, 0} with maxMets 3
     * give {1, 5, 4, 0, 0}, maxMets 3 and stepCount 15.
     */
    public ActivityHourModel add(Date date, int hourIndex, ActivityHourModel hour)
    {
        ActivityHourModel addedHour = new ActivityHourModel(date);

        addedHour.hourIndex = hourIndex;

        // Uses each side's cached total rather than re-summing the merged bands.
        addedHour.stepCount = stepCount + hour.stepCount;
        addedHour.enable = enable || hour.enable;


        // maxLength = max(stepLength, hourEntryLength)
        int stepLength = (stepCounts == null) ? 0 : stepCounts.length;
        // A null array counts as length 0, so lengths 5 and null give 5.
        int hourEntryLength = (hour.stepCounts == null || hour.stepCounts.length <= stepLength) ? stepLength : hour.stepCounts.length;

        // New long arrays start zero-filled, so positions past the end of the shorter operand
        // contribute nothing.
        addedHour.stepCounts = new long[hourEntryLength];

        if (stepCounts != null) {
            for (int i = 0; i < stepCounts.length; i++) {
                addedHour.stepCounts[i] = stepCounts[i];
            }
        }

        if (hour.stepCounts != null) {
            for (int i = 0; i < hour.stepCounts.length; i++) {
                addedHour.stepCounts[i] += hour.stepCounts[i];
            }
        }


        addedHour.calorieConsumed = calorieConsumed + hour.calorieConsumed;

        // Interval
        addedHour.listInterval.clear();
        // Duplicates are kept, and this hour's entries come first.
        if (listInterval != null) {
            addedHour.listInterval.addAll(listInterval);
        }

        if (hour.listInterval != null) {
            addedHour.listInterval.addAll(hour.listInterval);
        }

        // StopWatch
        addedHour.listStopwatch.clear();
        if (listStopwatch != null) {
            // These add the same StopwatchModel references the operands hold, unlike the public
            // constructor, which builds new ones.
            addedHour.listStopwatch.addAll(listStopwatch);
        }

        if (hour.listStopwatch != null) {
            addedHour.listStopwatch.addAll(hour.listStopwatch);
        }

        // interval / stopwatch flags
        addedHour.interval = (interval || hour.interval);
        addedHour.stopwatch = (stopwatch || hour.stopwatch);

        // maxMets
        if(this.maxMets < hour.maxMets){
            addedHour.maxMets = hour.maxMets;
        }else{
            addedHour.maxMets = this.maxMets;
        }

        return addedHour;
    }
}
