/*
 * Builds one day's activity summary from hourly ActivityHourModel entries. For a day before
 * currentTime, each hour is rebuilt with zero steps and calories and the day is marked inactive.
 * Otherwise the hours are kept and their steps, calories and activity lists are summed, and a
 * stored daily record from MDWStepTrackerDailyDataSource can replace the step and calorie totals.
 * setActivityFlag can later rewrite hourly activity from a flag array and recompute the day flag.
 */
package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWStepTrackerDailyDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalorieUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ActivityDayModel {
    private final Calendar day;

    private final long stepCount;

    private final float calorieConsumed;

    private final List<Integer> listActivity;

    private boolean activity;

    private final List<ActivityHourModel> hourDataList;

    public Calendar getDay() {
        return day;
    }

    public List<ActivityHourModel> getHourDataList() {
        return hourDataList;
    }

    public long getStepCount() {
        return stepCount;
    }

    public float getCalorieConsumed() {
        return calorieConsumed;
    }

    public List<Integer> getListActivity() {
        return listActivity;
    }

    public boolean isActivity() {
        return activity;
    }

    public ActivityDayModel(
            Calendar day,
            List<ActivityHourModel> hourDataList,
            float userHeight,
            float userWeight,
            Calendar  currentTime,
            long miOffset) {
        _Log.saveLog("ActivityDayModel>"+ day.getTime().toString() + "(" + day.getTimeZone().getRawOffset() +")");

        Calendar tmpDay = (Calendar) day.clone();
        tmpDay.set(Calendar.HOUR_OF_DAY,0);
        tmpDay.set(Calendar.MINUTE,0);
        tmpDay.set(Calendar.SECOND,0);
        tmpDay.set(Calendar.MILLISECOND,0);
        TimeZone mydTimeZone = TimeZone.getTimeZone("UTC");
        mydTimeZone.setRawOffset((int)MDWHomeSettingSource.getTimeZoneMilliseconds());
        tmpDay.setTimeZone(mydTimeZone);
        tmpDay.add(Calendar.DATE,1);
        tmpDay.add(Calendar.MILLISECOND,-1);
        // Stores a clone, so later changes to the caller's Calendar do not change this model's
        // day.
        this.day = (Calendar) day.clone();
        // This branch keeps each hour's date, hour index and enable flag. Each hour is rebuilt
        // with a null third argument and zero steps and calories, and the day totals and activity
        // list stay empty.
        if (day.before(currentTime)) {

            this.hourDataList = new ArrayList<>();
            if (null != hourDataList) {
                for (ActivityHourModel data : hourDataList) {
                    ActivityHourModel activityHourModel = new ActivityHourModel(data.getDate(), data.getHourIndex(), null, 0, 0, data.isEnable(), miOffset);
                    this.hourDataList.add(activityHourModel);
                }
            }

            this.listActivity = new ArrayList<>();

            this.stepCount = 0;
            this.calorieConsumed = 0;
            this.activity = false;

        } else {
            this.hourDataList = new ArrayList<>();

            this.listActivity = new ArrayList<>();

            if (null != hourDataList) {
                // The hours go into a new list, so later edits to the caller's list do not reach
                // this one. The hour objects themselves are shared.
                this.hourDataList.addAll(hourDataList);

                long stepCount = 0;
                float calorieConsumed = 0.f;
                boolean activity = false;

                // Example: two hours with 100 and 250 steps sum to 350 unless the daily record
                // overrides that total. The day is active if any one hour is active.
                for (ActivityHourModel data : hourDataList) {
                    stepCount += data.getStepCount();
                    calorieConsumed += data.getCalorieConsumed();
                    listActivity.addAll(data.getListActivity());
                    if (data.isActivity()) {
                        activity = true;
                    }
                }

                // Builds midnight UTC on day's year, month and day-of-month, read in day's own
                // zone, as the lookup key for the daily record. This keeps the calendar date even
                // when day's zone differs from UTC.
                TimeZone gmtDate = TimeZone.getTimeZone("UTC");
                gmtDate.setRawOffset(0);
                Calendar fromDate = Calendar.getInstance(gmtDate);
                fromDate.set(Calendar.YEAR,day.get(Calendar.YEAR));
                fromDate.set(Calendar.MONTH,day.get(Calendar.MONTH));
                fromDate.set(Calendar.DAY_OF_MONTH,day.get(Calendar.DAY_OF_MONTH));
                fromDate.set(Calendar.HOUR_OF_DAY,0);
                fromDate.set(Calendar.MINUTE,0);
                fromDate.set(Calendar.SECOND,0);
                fromDate.set(Calendar.MILLISECOND,0);
                _Log.saveLog("Daily"+fromDate.getTime().toString() + "(" + fromDate.getTimeZone().getRawOffset() +")");
                MDWStepTrackerDailyEntity stepTrackerDailyEntity = MDWStepTrackerDailyDataSource.getStepTrackerDailyData(fromDate.getTime());
                if (stepTrackerDailyEntity != null) {
                    long steps = stepTrackerDailyEntity.getSteps();
                    _Log.saveLog("dailySteps="+steps);
                    // A negative step count in the record leaves the hourly sum in place, while
                    // zero or more replaces it. A non-negative ex value likewise replaces the
                    // summed calories with the result of CalorieUtil.getDayCalorie.
                    if (steps >= 0) {
                        stepCount = steps;
                    }
                    if (stepTrackerDailyEntity.getExValue() >= 0) {
                        calorieConsumed = CalorieUtil.getDayCalorie(
                                stepTrackerDailyEntity.getExValue(),
                                userHeight,
                                userWeight,
                                miOffset,
                                day.getTimeInMillis());
                    }
                }
                this.stepCount = stepCount;
                this.calorieConsumed = calorieConsumed;
                this.activity = activity;
            } else {
                this.stepCount = 0;
                this.calorieConsumed = 0;
                this.activity = false;
            }
        }
        _Log.saveLog("ActivityDayModel<");
    }

    /**
     * activityFlag is indexed by each hour's getHourIndex, so its length must exceed the largest
     * index or an ArrayIndexOutOfBoundsException is thrown. Example: flags true only at index 5
     * mark only the hour with index 5 as active, and the day becomes active. With an empty hour
     * list the day becomes inactive.
     */
    public void setActivityFlag(boolean[] activityFlag){
        boolean anyHourActive = false;
        for(int i=0;i<hourDataList.size();i++){
            boolean hourActive = activityFlag[hourDataList.get(i).getHourIndex()];
            hourDataList.get(i).setActivity(hourActive);
            if(hourActive){
                anyHourActive = true;
            }
        }
        this.activity = anyHourActive;
    }

    /**
     * Changes only the day flag, so it can disagree with the hourly flags set by setActivityFlag.
     */
    public void setActivityDayOnly(boolean flg){
        this.activity = flg;
    }
}
