package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The Class ActivityMonthModel.
 */
public class ActivityMonthModel {

	/** The month. */
	private final Calendar month;

	/** The day list. */
	private final List<ActivityDayModel> dayList;

	/** The step count. */
	private final int stepCount;

	/** The max step count. */
	private final long maxStepCount;

	/** The average step count. */
	private final long averageStepCount;

	/** The calorie consumed. */
	private final float calorieConsumed;

	/** The average calorie consumed. */
	private final int averageCalorieConsumed;

	/** The activity count. */
	private final int activityCount;

	/** The list activity. */
	private final List<Integer> listActivity;

	/** The activity. */
	private boolean activity;

	/**
	 * Gets the month.
	 *
	 * @return month.
	 */
	public Calendar getMonth() {
		return month;
	}

	/**
	 * Gets the day list.
	 *
	 * @return dayList.
	 */
	public List<ActivityDayModel> getDayList() {
		return dayList;
	}

	/**
	 * Gets the step count.
	 *
	 * @return stepCount.
	 */
	public int getStepCount() {
		return stepCount;
	}

	/**
	 * Gets the max step count.
	 *
	 * @return maxStepCount.
	 */
	public long getMaxStepCount() {
		return maxStepCount;
	}

	/**
	 * Gets the average step count.
	 *
	 * @return averageStepCount.
	 */
	public long getAverageStepCount() {
		return averageStepCount;
	}

	/**
	 * Gets the calorie consumed.
	 *
	 * @return calorieConsumed.
	 */
	public float getCalorieConsumed() {
		return calorieConsumed;
	}

	/**
	 * Gets the average calorie consumed.
	 *
	 * @return averageCalorieConsumed.
	 */
	public int getAverageCalorieConsumed() {
		return averageCalorieConsumed;
	}

	/**
	 * Gets the activity count.
	 *
	 * @return activityCount.
	 */
	public int getActivityCount() {
		return activityCount;
	}

	/**
	 * Gets the list activity.
	 *
	 * @return the listActivity
	 */
	public List<Integer> getListActivity() {
		return this.listActivity;
	}

	/**
	 * Checks if is activity.
	 *
	 * @return activity.
	 */
	public boolean isActivity() {
		return activity;
	}

	/***
	 * Initialize ActivityMonthModel with day models
	 * @param month
	 * @param dayList
	 * @param startTime
	 */
	public ActivityMonthModel(Calendar month, List<ActivityDayModel> dayList, long startTime) {
		float calorie = 0f;
		// Works on clones, so the caller's Calendar is never changed by this model.
		Calendar cal = (Calendar) month.clone();

		this.month = (Calendar) month.clone();
		this.dayList = new ArrayList<>();
		// The list is copied, but the day objects are shared; setActivityFlag changes them in
		// place.
		this.dayList.addAll(dayList);
		listActivity = new ArrayList<>();

		int activityCount = 0;
		int stepCount = 0;
		long maxStepCount = 0;
		for (ActivityDayModel day : dayList) {
			final long daySteps = day.getStepCount();
			stepCount += daySteps;
			if (daySteps > maxStepCount) {
				maxStepCount = daySteps;
			}
			// Each day is rounded half-up to a whole value before summing, so the total matches
			// the shown daily figures. For example, 10.4 + 10.4 gives 20, not 21. Locale.US keeps
			// a '.' decimal point so parseFloat accepts the text.
			calorie += Float.parseFloat(String.format(Locale.US, "%.0f", day.getCalorieConsumed()));
			if (day.isActivity()) {
				activity = true;
				activityCount++;
			}
			listActivity.addAll(day.getListActivity());
		}
		this.stepCount = stepCount;
		this.maxStepCount = maxStepCount;

		String strAverageCalorie = "0", strAverageStepCount = "0";
		Calendar currentMonth = (Calendar) cal.clone();
		currentMonth.setTimeInMillis(startTime);
		// For the month that contains startTime, averages divide by that day of the month, which
		// is the number of days so far. For example, 3000 steps with startTime on the 10th gives
		// 300.
		if (cal.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH)) {
			int divisor = currentMonth.get(Calendar.DATE);
			strAverageCalorie = String.format(Locale.US, "%.0f", calorie / divisor);
			strAverageStepCount = String.format(Locale.US, "%.0f", this.stepCount / (float) divisor);

		} else if (cal.get(Calendar.YEAR) < currentMonth.get(Calendar.YEAR)) {
			strAverageCalorie = String.format(Locale.US, "%.0f", calorie / dayList.size());
			strAverageStepCount = String.format(Locale.US, "%.0f", this.stepCount / (float) dayList.size());
		} else if (cal.get(Calendar.YEAR) <= currentMonth.get(Calendar.YEAR) && cal.get(Calendar.MONTH) <= currentMonth.get(Calendar.MONTH)) {
			strAverageCalorie = String.format(Locale.US, "%.0f", calorie / dayList.size());
			strAverageStepCount = String.format(Locale.US, "%.0f", this.stepCount / (float) dayList.size());
		}

		// round values
		this.averageStepCount = Long.parseLong(strAverageStepCount);
		// The total is already whole, because each day was rounded.
		this.calorieConsumed = calorie;
		this.averageCalorieConsumed = Integer.parseInt(strAverageCalorie);
		this.activityCount = activityCount;
	}

	/**
	 * Gets the start date of the month.
	 *
	 * @return the start date
	 */
	public Calendar getStartDate() {
		return getStartDate(month);
	}

	/**
	 * Gets the end date of the month.
	 *
	 * @return the end date
	 */
	public Calendar getEndDate() {
		return getEndDate(month);
	}


	private static Calendar getStartDate(Calendar calendar) {
		calendar = (Calendar) calendar.clone();
		calendar.set(Calendar.DATE, 1);
		return calendar;
	}

	/**
	 * Sets day 1 before adding a month, so a 31st does not clamp into the next month. For example,
	 * Feb 2024 goes Feb 1, then Mar 1, then Feb 29.
	 */
	private static Calendar getEndDate(Calendar calendar) {
		calendar = (Calendar) calendar.clone();
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		return calendar;
	}

	/**
	 * Sets the activity flag.
	 *
	 * @param activityFlag the new activity flag
	 */
	public void setActivityFlag(final boolean[] activityFlag) {
		// The array is indexed by day of month minus 1, so it needs an entry for the highest day
		// in dayList, or access throws. This replaces the activity set by the constructor and
		// leaves activityCount unchanged.
		boolean activityFlagDayOnly = false;
		for (int i = 0; i < dayList.size(); i++) {
			final boolean activityFlgForDay = activityFlag[dayList.get(i).getDay().get(Calendar.DATE) - 1];
			dayList.get(i).setActivityDayOnly(activityFlgForDay);
			if (activityFlgForDay) {
				activityFlagDayOnly = true;
			}
		}
		this.activity = activityFlagDayOnly;
	}
}
