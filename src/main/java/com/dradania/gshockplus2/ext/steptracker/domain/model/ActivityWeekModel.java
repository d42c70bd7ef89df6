/*
 * Summarises the days of one week. Its first day is found by moving back to day 1 of
 * Calendar.DAY_OF_WEEK (Sunday), and its last day is day 7 (Saturday). Totals, the largest daily
 * count, per-day rounded calories, counts of days with an interval or stopwatch, and the joined
 * lists are built by one pass over the days. Averages compare the reference time, truncated to
 * midnight, with the week's first and last day. Before the week they stay 0, on the first day they
 * equal the totals, on or after the last day they divide by the entry count, and in between they
 * divide by the days elapsed. The day bounds then drive the cylinder merge.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CylinderUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Activity week model
 *
 */
public class ActivityWeekModel {
    private final Calendar                       startDay;
    private final List<ActivityDayModel>         dayList;
    private final long                         stepCount;
    private final long                         maxStepCount;
    private final long                         averageStepCount;
    private final float                          calorieConsumed;
    private final int                            averageCalorieConsumed;
    private final int                            intervalCount;
    private final int                            stopWatchCount;
    private final List<Integer>                  listInterval;
    private final List<StopwatchModel>           listStopwatch;
    private       boolean                        interval;
    private       boolean                        stopwatch;
    private final List<LocationModel>            listLocation;
    private final ArrayList<MapCylinderModel>    listCylinder;

    // ===============================================================================================================
    // getter - setter
    // ===============================================================================================================

    public Calendar                   getStartDay()               { return startDay; }
    public List<ActivityDayModel>     getDayList()                { return dayList; }
    public long                       getStepCount()              { return stepCount; }
    public long                       getMaxStepCount()           { return maxStepCount; }
    public long                       getAverageStepCount()       { return averageStepCount; }
    public float                        getCalorieConsumed()        { return calorieConsumed; }
    public int                        getAverageCalorieConsumed() { return averageCalorieConsumed; }
    public int                        getIntervalCount()          { return intervalCount; }
    public int                        getStopWatchCount()         { return stopWatchCount; }
    public List<Integer>              getListInterval()           { return listInterval; }
    public List<StopwatchModel>       getListStopwatch()          { return listStopwatch; }
    public boolean                    isInterval()                { return interval; }
    public boolean                    isStopwatch()               { return stopwatch; }
    public List<LocationModel>        getListLocation()           { return listLocation; }

    public ArrayList<MapCylinderModel>  getListCylinder()           { return listCylinder; }

    // ===============================================================================================================
    // Public Methods
    // ===============================================================================================================
    
    /**
     * 
     * Constructor
     * 
     */
    public ActivityWeekModel(Calendar startDay, List<ActivityDayModel> dayList, long time) {
        // Normalised to the week's first day; the argument's time of day is kept.
        this.startDay = getStartDate(startDay);
        this.dayList  = new ArrayList<ActivityDayModel>();
        this.dayList.addAll(dayList);

        // Interval
        this.listInterval = new ArrayList<Integer>();

        // StopWatch
        this.listStopwatch = new ArrayList<StopwatchModel>();
        this.listLocation  = new ArrayList<LocationModel>();;

        // Location
        List<MapCylinderModel> listMapCylinderRaw = new ArrayList<>();

        long stepCount      = 0;
        long stepMaxCount   = 0;
        float  calorieConsumed  = 0;
        int    intervalCount  = 0;
        int    stopWatchCount = 0;

        double maxlat = -Double.MAX_VALUE;
        double maxlon = -Double.MAX_VALUE;
        double minlat = Double.MAX_VALUE;
        double minlon = Double.MAX_VALUE;

        for (ActivityDayModel day : this.dayList) {
            stepCount += day.getStepCount();

            if(day.getStepCount()> stepMaxCount){
                stepMaxCount = day.getStepCount();
            }

            // Rounding each day before adding makes the total a sum of whole-number days; for
            // example, 100.4 and 100.4 give 200.
            calorieConsumed += Float.parseFloat(String.format(Locale.US, "%.0f", day.getCalorieConsumed()));

            this.listInterval.addAll(day.getListInterval());

            this.listStopwatch.addAll(day.getListStopwatch());

            // intervalCount and stopWatchCount count the days that had them, not the entries in
            // the lists.
            if (day.isInterval()) {
                this.interval = true;
                intervalCount++;
            }

            if (day.isStopwatch()) {
                this.stopwatch = true;
                stopWatchCount++;
            }

            this.listLocation.addAll(day.getListLocation());

            listMapCylinderRaw.addAll(day.getRawListCylinder());

            // The bounds start at opposite extremes, so any day's values replace them. An empty
            // week passes the extremes on unchanged.
            if (minlat > day.getMinLat()) {
                minlat = day.getMinLat();
            }
            if (maxlat < day.getMaxLat()) {
                maxlat = day.getMaxLat();
            }
            if (minlon > day.getMinLon()) {
                minlon = day.getMinLon();
            }
            if (maxlon < day.getMaxLon()) {
                maxlon = day.getMaxLon();
            }
        }
        
        this.stepCount    = stepCount;
        this.maxStepCount = stepMaxCount;

        String averageStepCountStr = "0";
        String averageMetsStr = "0";

        // Cloned from startDay so it shares its time zone and settings, then truncated to midnight
        // of the reference day.
        Calendar target = (Calendar) startDay.clone();
        target.setTimeInMillis(time);
        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);

        // Built from the argument rather than this.startDay. Both lie in the same week, so the
        // result is the same Saturday.
        Calendar endDate = getEndDate(startDay);

        // Calendar.equals compares exact instants and settings, so these matches also need
        // startDay to be at midnight.
        if (target.equals(this.startDay)) {
            // On the first day only one day has elapsed, so the average is the total itself.
            averageStepCountStr = String.format(Locale.US, "%d", this.stepCount);
            averageMetsStr = String.format(Locale.US, "%.0f", calorieConsumed);
        } else if (target.equals(endDate)) {
            // dayList must be non-empty in this branch and the after-end branch, since 0/0 formats
            // as NaN and Long.parseLong rejects it.
            averageStepCountStr = String.format(Locale.US, "%.0f", (float)this.stepCount / dayList.size());
            averageMetsStr      = String.format(Locale.US, "%.0f", calorieConsumed / dayList.size());
        } else {
            if (target.before(this.startDay)) {
                // week lies in the future: averages stay 0
            } else if (target.after(endDate)) {
                averageStepCountStr = String.format(Locale.US, "%.0f", (float)this.stepCount / dayList.size());
                averageMetsStr      = String.format(Locale.US, "%.0f", calorieConsumed / dayList.size());
            } else {
                // count the days of the week up to the target day
                Calendar day = (Calendar) endDate.clone();
                // The loop walks back from Saturday one day at a time while the target is still
                // earlier. Example: a Tuesday target with seven entries steps through Friday,
                // Thursday, Wednesday and Tuesday, leaving diffDay 3 for Sunday to Tuesday. The
                // count equals the days elapsed only when dayList has seven entries.
                int diffDay = dayList.size();

                boolean isEnd = false;
                // The loop ends because this branch has a target no earlier than the week's first
                // day.
                while (!isEnd) {
                    if (target.before(day)) {
                        day.add(Calendar.DATE, -1);
                        diffDay--;
                    } else {
                        isEnd = true;
                    }
                }

                averageStepCountStr = String.format(Locale.US, "%.0f", (float)this.stepCount / diffDay);
                averageMetsStr      = String.format(Locale.US, "%.0f", calorieConsumed / diffDay);
            }
        }

        // Parsed back from the rounded strings, so averages are whole numbers; for example, 7000
        // steps over 3 days gives 2333.
        this.averageStepCount       = Long.parseLong(averageStepCountStr);
        this.calorieConsumed        = calorieConsumed;
        this.averageCalorieConsumed = Integer.parseInt(averageMetsStr);

        this.intervalCount  = intervalCount;
        this.stopWatchCount = stopWatchCount;

        double dist = LocationCollectionUseCase.getMovingDistance(minlat, minlon, maxlat, maxlon);
        this.listCylinder = CylinderUtil.combineCylinderList(listMapCylinderRaw, dist);
    }
    
    public Calendar getStartDate()
    {
        return getStartDate(startDay);
    }
    
    public Calendar getEndDate()
    {
        return getEndDate(startDay);
    }
    
    // ===============================================================================================================
    // Private Static Methods
    // ===============================================================================================================
    
    private static Calendar getStartDate(Calendar startDay)
    {
        Calendar startDate = (Calendar) startDay.clone();
        
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday (4) moves back 3
        // days to Sunday, whatever first day of week the calendar is set to.
        startDate.add(Calendar.DAY_OF_MONTH, 1 - startDate.get(Calendar.DAY_OF_WEEK));
        
        return startDate;
    }
    
    private static Calendar getEndDate(Calendar startDay)
    {
        Calendar endDate = (Calendar) startDay.clone();
        
        // A Wednesday (4) moves forward 3 days to Saturday.
        endDate.add(Calendar.DAY_OF_MONTH, 7 - endDate.get(Calendar.DAY_OF_WEEK));
        
        return endDate;
    }
}
