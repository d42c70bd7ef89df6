package com.dradania.gshockplus2.ext.mudmaster.domain.model;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.CalorieUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class ActivityHourModel.
 */
public class ActivityHourModel {

	/** The date. */
	private Date date;

	/** The hour index. */
	private int hourIndex;

	/** The step count. */
	private long stepCount;

	/** The calorie consumed. */
	private float calorieConsumed;

	/** The list activity. */
	private final List<Integer> listActivity;

	/** The activity. */
	private boolean activity;

	/** The enable. */
	private boolean enable;

	/**
	 * Gets the date.
	 *
	 * @return date.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Gets the hour index.
	 *
	 * @return hourIndex.
	 */
	public int getHourIndex() {
		return hourIndex;
	}

	/**
	 * Gets the step count.
	 *
	 * @return stepCount.
	 */
	public long getStepCount() {
		return stepCount;
	}

	/**
	 * Gets the calorie consumed.
	 *
	 * @return calorieConsumed.
	 */
	public float getCalorieConsumed() {
		return this.calorieConsumed;
	}

	/**
	 * Sets the calorie consumed.
	 *
	 * @param calorieConsumed the new calorie consumed
	 */
	public void setCalorieConsumed(final float calorieConsumed) {
		this.calorieConsumed = calorieConsumed;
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
	 * Sets the activity.
	 *
	 * @param activity the activity to set
	 */
	public void setActivity(boolean activity) {
		this.activity = activity;
	}

	/**
	 * Checks if is activity.
	 *
	 * @return activity.
	 */
	public boolean isActivity() {
		return activity;
	}

	/**
	 * Checks if is enable.
	 *
	 * @return the enable
	 */
	public boolean isEnable() {
		return enable;
	}

	/**
	 * Instantiates a new activity hour model.
	 *
	 * @param date the date
	 * @param hourIndex the hour index
	 * @param stepTracker the step tracker
	 * @param weightUnit the weight unit
	 * @param heightUnit the height unit
	 * @param enable the enable
	 * @param startTime the start time
	 */
	public ActivityHourModel(Date date, int hourIndex, MDWStepTrackerEntity stepTracker, float weightUnit, float heightUnit, boolean enable, long startTime) {
		// Copies the caller's Date, so later changes to that object do not alter this hour. A null
		// date throws here.
		this.date = new Date(date.getTime());
		this.hourIndex = hourIndex;
		this.enable = enable;

		// This constructor never adds to the list, so it starts empty.
		this.listActivity = new ArrayList<>();
		// With no tracker record, the hour has zero steps and no activity.
		if (stepTracker != null) {
			stepCount = stepTracker.getStep();
			this.activity = stepTracker.isActivityLog();
		} else {
			stepCount = 0;
			this.activity = false;
		}
		calorieConsumed = CalorieUtil.getCalorie(stepTracker, weightUnit, heightUnit, date.getTime(), startTime);
		// A zero calorie result overrides the tracker: steps are reset to 0 and activity to false,
		// so the hour shows as empty even if steps were recorded.
		if (calorieConsumed == 0f) {
			stepCount = 0;
			listActivity.clear();
			this.activity = false;
		}

	}
}
