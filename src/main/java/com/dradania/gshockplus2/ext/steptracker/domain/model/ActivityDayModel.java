/*
 * Builds one day's activity summary from that day's hour models: it loads the day's locations,
 * finds their bounding box, groups them into half-hour cylinders, and sums steps, per-slot step
 * arrays, calories, intervals and stopwatches. The constructor picks one of two paths by comparing
 * cal with nowCal. When cal is before nowCal it keeps blank copies of the hours and zeros every
 * total. Otherwise it aggregates the hours and then lets a stored daily record replace the summed
 * steps and calories. All fields are set in the constructor, and the class has no setters.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StepTrackerDailyDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalorieUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CylinderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ActivityDayModel {
    // 日
    public Calendar getDay() {
        return day;
    }

    /**
     * A clone of the calendar passed in, so later changes to the caller's calendar don't move it.
     */
    private final Calendar day;

    // 24時間分のデータ
    public List<ActivityHourModel> getHourDataList() {
        return hourDataList;
    }

    private final List<ActivityHourModel> hourDataList;
    // 歩数
    public long getStepCount() {
        return stepCount;
    }

    private final long stepCount;
    // 各時間帯の歩数
    public int[] getStepCounts() {
        return stepCounts;
    }

    /**
     * Slot-by-slot sum of each hour's stepCounts array, as long as the longest one seen; an empty
     * array when there is no hour data or cal is before nowCal.
     */
    private final int[] stepCounts;

    // 消費カロリー
    public float getCalorieConsumed() {
        return calorieConsumed;
    }

    private final float calorieConsumed;
    // インターバルタイマー一覧
    public List<Integer> getListInterval() {
        return listInterval;
    }

    private final List<Integer> listInterval;
    // ストップウォッチ一覧
    public List<StopwatchModel> getListStopwatch() {
        return listStopwatch;
    }

    private final List<StopwatchModel> listStopwatch;
    // インターバルタイマー計測されたか
    public boolean isInterval() {
        return interval;
    }

    private boolean interval;
    // ストップウォッチ計測されたか
    public boolean isStopwatch() {
        return stopwatch;
    }

    private boolean stopwatch;

    // 位置情報一覧
    public List<LocationModel> getListLocation() {
        return listLocation;
    }

    private final List<LocationModel> listLocation;

    // 30分単位の位置情報のリスト
    public ArrayList<MapCylinderModel> getListCylinder() {
        return listCylinder;
    }

    /**
     * Result of CylinderUtil.combineCylinderList applied to rawListCylinder with the bounding-box
     * distance; empty on both no-data paths.
     */
    private final ArrayList<MapCylinderModel> listCylinder;

    // 30分単位の位置情報のリスト
    public ArrayList<MapCylinderModel> getRawListCylinder() {
        return rawListCylinder;
    }

    /**
     * One cylinder per half-hour group that has locations and whose paired hour model reaches a
     * maxMets of 2 or more, before any combining.
     */
    private final ArrayList<MapCylinderModel> rawListCylinder;

    public double getMinLat() {
        return minLat;
    }

    /**
     * Bounding box of listLocation; 0 on the no-data paths, but if hours exist and there are no
     * locations the minima stay at Double.MAX_VALUE and the maxima at -Double.MAX_VALUE.
     */
    private double minLat;
    public double getMinLon() {
        return minLon;
    }

    private double minLon;
    public double getMaxLat() {
        return maxLat;
    }

    private double maxLat;
    public double getMaxLon() {
        return maxLon;
    }

    private double maxLon;

    /**
     * fWeight and fHeight are used only to recompute calories from a stored daily record, and
     * tzOffset is passed only to the blank hour copies made when cal is before nowCal.
     */
    public ActivityDayModel(Calendar cal, List<ActivityHourModel> hourDataList, float fWeight, float fHeight, Calendar nowCal, long tzOffset) {
        _Log.saveLog("ActivityDayModel>" + cal.getTime().toString() + "(" + cal.getTimeZone().getRawOffset() + ")");
        // カレンダの時間を0時0分0秒に設定
        final Calendar startCal = (Calendar) cal.clone();
        // Works on a clone so cal keeps its time of day; the fields are zeroed to midnight before
        // any instant is read.
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        // The zone is replaced before getTime(), so the date and 00:00:00.000 set above resolve
        // against a UTC zone carrying the offset from HomeSettingSource rather than cal's own
        // zone.
        startCal.setTimeZone(tz);
        final Date startDate = startCal.getTime();

        // Adding one day and subtracting one millisecond gives the last instant of the same day,
        // 00:00:00.000 becoming 23:59:59.999, so the location query covers the whole day without
        // reaching into the next.
        startCal.add(Calendar.DAY_OF_MONTH, 1);
        startCal.add(Calendar.MILLISECOND, -1);
        final Date endDate = startCal.getTime();

        this.day = (Calendar) cal.clone();
        // Fetched before the branch, so both paths keep the day's locations even when the totals
        // are zeroed.
        listLocation = LocationCollectionUseCase.getLocationList(startDate, endDate, hourDataList);
        // When cal is strictly before nowCal, hours become blank copies and every total, bound and
        // cylinder list is zero or empty.
        if (cal.before(nowCal)) {
            this.hourDataList = new ArrayList<>();
            if (hourDataList != null) {
                for (ActivityHourModel hourModel : hourDataList) {
                    // Each copy keeps the date, hour index and enable flag, but carries null and
                    // empty data, zero counts and the given tzOffset.
                    this.hourDataList.add(
                            new ActivityHourModel(hourModel.getDate(),
                                    hourModel.getHourIndex(),
                                    null,
                                    new ArrayList<>(),
                                    0,
                                    0,
                                    hourModel.isEnable(),
                                    tzOffset
                            )
                    );
                }
            }
            this.listInterval = new ArrayList<>();
            this.listStopwatch = new ArrayList<>();
            this.minLat = 0.0D;
            this.minLon = 0.0D;
            this.maxLat = 0.0D;
            this.maxLon = 0.0D;
            this.rawListCylinder = new ArrayList<>();
            this.listCylinder = new ArrayList<>();

            this.stepCounts = new int[0];
            this.stepCount = 0L;
            this.calorieConsumed = 0.0f;
            this.interval = false;
            this.stopwatch = false;
        } else {
            this.hourDataList = new ArrayList<>();
            this.listInterval = new ArrayList<>();
            this.listStopwatch = new ArrayList<>();

            // 歩数でカウント
            int[] stepCounts = new int[0];
            boolean hasInterval = false;
            boolean hasStopwatch = false;
            float calorie = 0.0f;
            long stepCount = 0L;
            if (hourDataList != null) {
                // Starting at the extremes lets the first location set all four bounds;
                // Double.MIN_VALUE is positive, so -Double.MAX_VALUE is used for the maxima.
                this.minLat = Double.MAX_VALUE;
                this.minLon = Double.MAX_VALUE;
                this.maxLat = -Double.MAX_VALUE;
                this.maxLon = -Double.MAX_VALUE;
                for (LocationModel locationModel : listLocation) {
                    if (this.minLat > locationModel.getLatitude()) {
                        this.minLat = locationModel.getLatitude();
                    }
                    if (this.maxLat < locationModel.getLatitude()) {
                        this.maxLat = locationModel.getLatitude();
                    }
                    if (this.minLon > locationModel.getLongitude()) {
                        this.minLon = locationModel.getLongitude();
                    }
                    if (this.maxLon < locationModel.getLongitude()) {
                        this.maxLon = locationModel.getLongitude();
                    }
                }
                // Distance between the two corners of the box, passed to the combine step below
                // along with the raw cylinders.
                final double meterDistance = LocationCollectionUseCase.getMovingDistance(this.minLat, this.minLon, this.maxLat, this.maxLon);
                this.rawListCylinder = createHalfHourCylinderList(startDate, hourDataList, listLocation);
                // 同じ場所を除去
                this.listCylinder = CylinderUtil.combineCylinderList(this.rawListCylinder, meterDistance);

                // Adds the caller's hour model references to this list; the models themselves are
                // not rebuilt.
                this.hourDataList.addAll(hourDataList);

                for (ActivityHourModel hourModel : hourDataList) {
                    stepCount += hourModel.getStepCount();
                    long[] stepCountsHourly = hourModel.getStepCounts();
                    if (stepCountsHourly != null) {
                        // Grows the running array when an hour brings a longer one: with a running
                        // length of 0 and an hour array of 4, a zero-filled array of 4 is made and
                        // the old values are copied in; a shorter hour array adds only into its
                        // leading slots.
                        if (stepCounts.length < stepCountsHourly.length) {
                            int newStepCounts[] = new int[stepCountsHourly.length];
                            Arrays.fill(newStepCounts, 0);
                            System.arraycopy(stepCounts, 0, newStepCounts, 0, stepCounts.length);
                            stepCounts = newStepCounts;
                        }
                        for (int i = 0; i < stepCountsHourly.length; ++i) {
                            stepCounts[i] += stepCountsHourly[i];
                        }
                    }
                    calorie += hourModel.getCalorieConsumed();

                    // Both addAll calls need each hour's interval and stopwatch lists to be
                    // non-null.
                    listInterval.addAll(hourModel.getListInterval());
                    listStopwatch.addAll(hourModel.getListStopwatch());

                    if (hourModel.isInterval()) {
                        hasInterval = true;
                    }
                    if (hourModel.isStopwatch()) {
                        hasStopwatch = true;
                    }
                }
                // The daily key is midnight UTC with zero offset, built from cal's year, month and
                // date as read in cal's own zone, so it does not depend on the configured offset.
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                timeZone.setRawOffset(0);
                Calendar dailyCal = Calendar.getInstance(timeZone);
                dailyCal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                dailyCal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                dailyCal.set(Calendar.DATE, cal.get(Calendar.DATE));
                dailyCal.set(Calendar.HOUR_OF_DAY, 0);
                dailyCal.set(Calendar.MINUTE, 0);
                dailyCal.set(Calendar.SECOND, 0);
                dailyCal.set(Calendar.MILLISECOND, 0);
                _Log.saveLog("Daily" + dailyCal.getTime().toString() + "(" + dailyCal.getTimeZone().getRawOffset() + ")");
                StepTrackerDailyEntity daily = StepTrackerDailyDataSource.getStepTrackerDailyData(dailyCal.getTime());
                if (daily != null) {
                    long dailySteps = daily.getSteps();
                    _Log.saveLog("dailySteps=" + dailySteps);
                    // A negative stored step count is ignored and the hourly sum is kept; zero or
                    // more replaces the sum.
                    if (dailySteps >= 0) {
                        stepCount = dailySteps;
                    }
                    // A negative exValue likewise keeps the summed hourly calories; otherwise
                    // calories are recomputed from it using weight and height.
                    if (daily.getExValue() >= 0) {
                        calorie = CalorieUtil.getDayCalorie(daily.getExValue(), fWeight, fHeight);
                    }
                }
            } else {
                // With no hour list, the bounds are zero and both cylinder lists are empty, while
                // the totals keep their zero starting values.
                this.minLat = 0.0D;
                this.minLon = 0.0D;
                this.maxLat = 0.0D;
                this.maxLon = 0.0D;
                this.rawListCylinder = new ArrayList<>();
                this.listCylinder = new ArrayList<>();
            }

            this.stepCounts = stepCounts;
            this.stepCount = stepCount;
            this.calorieConsumed = calorie;
            this.interval = hasInterval;
            this.stopwatch = hasStopwatch;
            _Log.saveLog("ActivityDayModel<");
        }
    }

    /**
     * Walks the locations in list order through 30-minute windows that start at midnight of time's
     * date in the configured offset. Whenever a location lies after the current window end, the
     * gathered locations are closed into a cylinder. nIndex moves once per closed window, so the
     * window starting n half-hours after midnight is paired with element n of listData. A location
     * at 01:10 that follows points in the first window closes windows 0 and 1 and starts window 2;
     * the empty window 1 yields no cylinder.
     */
    private static ArrayList<MapCylinderModel> createHalfHourCylinderList(Date time, List<ActivityHourModel> listData, List<LocationModel> listLocation) {
        int nIndex = 0;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
        Calendar calLocStart = Calendar.getInstance(tz);
        Calendar calLocEnd = Calendar.getInstance(tz);
        Calendar calData = Calendar.getInstance(tz);
        calLocStart.setTime(time);
        calLocStart.set(Calendar.HOUR_OF_DAY, 0);
        calLocStart.set(Calendar.MINUTE, 0);
        calLocStart.set(Calendar.SECOND, 0);
        calLocStart.set(Calendar.MILLISECOND, 0);
        calLocEnd.setTime(calLocStart.getTime());
        calLocEnd.add(Calendar.MINUTE, 30);
        ArrayList<MapCylinderModel> listCylinder = new ArrayList<>();
        List<LocationModel> listLocations = new ArrayList<>();
        int nDate = calLocStart.get(Calendar.DATE);
        ActivityHourModel hourModel;
        for (LocationModel locationModel : listLocation) {
            calData.setTime(locationModel.getDate());
            // after() is strict, so a location exactly on the window end still joins the current
            // window.
            while (calData.after(calLocEnd) && (nIndex < listData.size())) {
                hourModel = listData.get(nIndex);
                MapCylinderModel mapCylinderModel = createHalfHourCylinder(listLocations, hourModel);
                if (mapCylinderModel != null) {
                    listCylinder.add(mapCylinderModel);
                }
                ++nIndex;
                // Windows advance only while the end is still on the starting date and listData
                // has more elements; otherwise the loop breaks without clearing the gathered
                // locations or moving the end.
                if (nDate == calLocEnd.get(Calendar.DATE) && nIndex < listData.size()) {
                    listLocations.clear();
                    calLocEnd.add(Calendar.MINUTE, 30);
                } else {
                    break;
                }
            }
            // The current location joins the open window only after any earlier windows have been
            // closed.
            listLocations.add(locationModel);
        }
        // 最後の位置
        if (listLocations.size() > 0) {
            // The trailing group is paired with the hour model at the current index.
            hourModel = listData.get(nIndex);
            MapCylinderModel mapCylinderModel = createHalfHourCylinder(listLocations, hourModel);
            if (mapCylinderModel != null) {
                listCylinder.add(mapCylinderModel);
            }
        }
        return listCylinder;
    }

    /**
     * Yields a cylinder only for a non-empty group whose hour model has a maxMets of 2 or more, so
     * a maxMets of 1.5 gives null; the caller skips nulls, so low-activity windows leave no
     * cylinder.
     */
    private static MapCylinderModel createHalfHourCylinder(List<LocationModel> listLocations, ActivityHourModel hourModel) {
        if (listLocations.size() > 0) {
            if (hourModel.getMaxMets() >= 2) {
                return new MapCylinderModel(listLocations, hourModel);
            }
        }
        return null;
    }
}
