/*
 * Summarises the days of one month: total steps, the largest single-day count, calories summed
 * from per-day rounded values, how many days had an interval or a stopwatch, and the days'
 * interval, stopwatch and location lists joined in order. Averages depend on where the reference
 * time falls. In the same month they divide by its day of month, for an earlier month by the
 * number of day entries, and for a later month they stay 0. The days' combined latitude and
 * longitude bounds give a distance that CylinderUtil uses when combining the days' raw cylinders.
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
 * Activity month model
 *
 */
public class ActivityMonthModel {
    private final Calendar                       month;
    private final List<ActivityDayModel>         dayList;
    /**
     * Total steps over all days; maxStepCount holds the largest single day.
     */
    private final int                            stepCount;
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

    public Calendar                   getMonth()                  { return month; }
    public List<ActivityDayModel>     getDayList()                { return dayList; }
    public int                        getStepCount()              { return stepCount; }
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
    public ActivityMonthModel(Calendar month, List<ActivityDayModel> dayList, long time) {
        // Clones the calendar and copies the list so that later changes to the caller's objects do
        // not reach this model; the day objects themselves are shared.
        this.month   = (Calendar) month.clone();
        this.dayList = new ArrayList<ActivityDayModel>();
        this.dayList.addAll(dayList);

        // Interval
        this.listInterval = new ArrayList<Integer>();

        // StopWatch
        this.listStopwatch = new ArrayList<StopwatchModel>();
        this.listLocation  = new ArrayList<LocationModel>();;

        // Location
        List<MapCylinderModel> listMapCylinderRaw = new ArrayList<>();

        // Running total of steps. The local named stepCount below holds the largest daily count,
        // not the total.
        int    stepCountDate  = 0;
        long stepCount      = 0;
        float  calorieConsumed  = 0;
        int    intervalCount  = 0;
        int    stopWatchCount = 0;

        // These start at the opposite extremes so that the first day's bounds replace them. With
        // no days, they reach getMovingDistance unchanged.
        double maxlat = -Double.MAX_VALUE;
        double maxlon = -Double.MAX_VALUE;
        double minlat = Double.MAX_VALUE;
        double minlon = Double.MAX_VALUE;

        // get sum
        for (ActivityDayModel day : dayList) {
            stepCountDate += day.getStepCount();

            // largest daily step count
            if (day.getStepCount() > stepCount) {
                stepCount = day.getStepCount();
            }

            // Each day is rounded to a whole number before adding, so 100.4 and 100.4 add up to
            // 200 rather than the 201 that rounding the 200.8 sum would give.
            calorieConsumed += Float.parseFloat(String.format(Locale.US, "%.0f", day.getCalorieConsumed()));

            // Counts days, not intervals; one day may add several ids to listInterval.
            if (day.isInterval()) {
                this.interval = true;
                intervalCount++;
            }

            if (day.isStopwatch()) {
                this.stopwatch = true;
                stopWatchCount++;
            }

            this.listInterval.addAll(day.getListInterval());

            this.listStopwatch.addAll(day.getListStopwatch());

            this.listLocation.addAll(day.getListLocation());

            listMapCylinderRaw.addAll(day.getRawListCylinder());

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
        this.stepCount       = stepCountDate;
        this.maxStepCount    = stepCount;

        int dayIndex = 0;

        String averageStepCountStr = "0";
        String averageMetsStr = "0";

        // Cloned from month so it shares the same time zone and settings before being moved to
        // time.
        Calendar target = (Calendar) month.clone();
        target.setTimeInMillis(time);

        // current month: average over the days elapsed so far
        if (month.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
            month.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
            // For example, a time on the 10th with 9000 steps so far gives 900 per day, whatever
            // the number of entries in dayList.
            dayIndex = target.get(Calendar.DAY_OF_MONTH);

            averageStepCountStr = String.format(Locale.US, "%.0f", (float) this.stepCount / dayIndex);
            averageMetsStr      = String.format(Locale.US, "%.0f", calorieConsumed / dayIndex);
        } else if (month.get(Calendar.YEAR) < target.get(Calendar.YEAR)) { // month of an earlier year
            // Past months divide by the number of entries, so dayList must be non-empty here: 0/0
            // formats as NaN, which Long.parseLong rejects.
            dayIndex = dayList.size();
            averageStepCountStr = String.format(Locale.US, "%.0f", (float) this.stepCount / dayIndex);
            averageMetsStr      = String.format(Locale.US, "%.0f", calorieConsumed / dayIndex);
        } else if (month.get(Calendar.YEAR) <= target.get(Calendar.YEAR) &&
                month.get(Calendar.MONTH) <= target.get(Calendar.MONTH)) { // earlier month of the same year
            // Reached only for an earlier month of the same year, since the first two branches
            // took the current month and earlier years. A later month falls through and keeps "0".
            dayIndex = dayList.size();
            averageStepCountStr = String.format(Locale.US, "%.0f", (float) this.stepCount / dayIndex);
            averageMetsStr      = String.format(Locale.US, "%.0f", calorieConsumed / dayIndex);
        }

        // The rounded strings are parsed back, so averages are whole numbers; for example, 7000
        // steps over 3 days gives 2333.
        this.averageStepCount       = Long.parseLong(averageStepCountStr);
        this.calorieConsumed        = calorieConsumed;
        this.averageCalorieConsumed = Integer.parseInt(averageMetsStr);

        this.intervalCount  = intervalCount;
        this.stopWatchCount = stopWatchCount;

        // The span between the extreme corners, as measured by LocationCollectionUseCase, becomes
        // the distance argument for combining the raw cylinders.
        double dist = LocationCollectionUseCase.getMovingDistance(minlat, minlon, maxlat, maxlon);
        this.listCylinder = CylinderUtil.combineCylinderList(listMapCylinderRaw, dist);
    }
    
    /**
     * Returns a new calendar on day 1 of the month that keeps month's time of day.
     */
    public Calendar getStartDate()
    {
        return getStartDate(month);
    }
    
    public Calendar getEndDate()
    {
        return getEndDate(month);
    }
    
    // ===============================================================================================================
    // Private Static Methods
    // ===============================================================================================================
    
    private static Calendar getStartDate(Calendar month)
    {
        Calendar startDate = (Calendar) month.clone();
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        return startDate;
    }
    
    private static Calendar getEndDate(Calendar month)
    {
        Calendar endDate = (Calendar) month.clone();
        
        // Moving to day 1 first stops the month step from clamping. From 31 January it goes to 1
        // January, then 1 February, then back to 31 January, whereas adding a month directly would
        // land at the end of February.
        endDate.set(Calendar.DAY_OF_MONTH, 1);
        endDate.add(Calendar.MONTH, 1);
        endDate.add(Calendar.DAY_OF_MONTH, -1);
        
        return endDate;
    }
}
