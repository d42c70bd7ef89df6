/*
 * Binds one row of the editable stopwatch list: a checkbox plus start time, lap count, moved
 * distance and goal time, read from a StopWatchEntity wrapped in the adapter's
 * EditStopWatchEntity. The constructor finds the views and applies fonts once, and refreshView
 * runs on each bind and stores the wrapper in mData. The checkbox carries this presenter as its
 * tag, so the static onCheckedChanged can find the row and write the new state back to the
 * wrapper. This keeps check marks with the data when rows are reused.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.UnitSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list.EditStopwatchListAdapter;

import java.util.Date;

public class EditStopwatchListItemPresenter {

	private final CheckBox mCheckBox;

	private final TextView mStartTimeView;
	private final TextView mLapView;
	private final TextView mDistanceView;
	private final TextView mGoalTimeView;

	/**
	 * Wrapper of the row currently bound; null until the first refreshView and replaced on each
	 * rebind.
	 */
	private EditStopwatchListAdapter.EditStopWatchEntity mData = null;

	public EditStopwatchListItemPresenter(View view, CompoundButton.OnCheckedChangeListener listener) {
		mCheckBox = view.findViewById(R.id.stw_view_edit_stopwatch_list_item_edit_check);
		mCheckBox.setOnCheckedChangeListener(listener);

		FontUtil.setFont(view.findViewById(R.id.stw_view_edit_stopwatch_list_item_start_time_label), 4);
		mStartTimeView = view.findViewById(R.id.stw_view_edit_stopwatch_list_item_start_time);
		FontUtil.setFont(mStartTimeView, 4);

		FontUtil.setFont(view.findViewById(R.id.stw_view_edit_stopwatch_list_item_lap_label), 5);
		mLapView = view.findViewById(R.id.stw_view_edit_stopwatch_list_item_lap);
		FontUtil.setFont(mLapView, 5);

		FontUtil.setFont(view.findViewById(R.id.stw_view_edit_stopwatch_list_item_distance_label), 5);
		mDistanceView = view.findViewById(R.id.stw_view_edit_stopwatch_list_item_distance);
		FontUtil.setFont(mDistanceView, 5);

		FontUtil.setFont(view.findViewById(R.id.stw_view_edit_stopwatch_list_item_goal_time_label), 5);
		mGoalTimeView = view.findViewById(R.id.stw_view_edit_stopwatch_list_item_goal_time);
		FontUtil.setFont(mGoalTimeView, 5);

		// A tap anywhere on the row flips the checkbox, which fires the same change listener as a
		// direct checkbox tap.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckBox.setChecked(!mCheckBox.isChecked());
			}
		});
	}

	public void refreshView(Context context, EditStopwatchListAdapter.EditStopWatchEntity entity) {
		StopWatchEntity stopWatchEntity = entity.getEntity();
		mData = entity;

		Date startTime = stopWatchEntity.getStartTime();

		CharSequence stopwatchStartTime = CalendarUtil.getStopwatchStartTime(context, startTime);
		mStartTimeView.setText(stopwatchStartTime);

		mLapView.setText(String.valueOf(stopWatchEntity.getLapCount()));

		// The distance window runs from the start time to start plus the duration parsed from the
		// end-time string in milliseconds, e.g. a start at 10:00:00 and a parsed 90000 gives a
		// window ending at 10:01:30.
		long stopwatchTime = DataConverter.getStopwatchTime(stopWatchEntity.getEndTime());
		String distance = LocationCollectionUseCase.getMovingDistance(startTime, new Date(startTime.getTime() + stopwatchTime));
		String unitString;
		// Any measure other than "Miles", including "Km" and unknown values, gets the km suffix.
		switch(UnitSettingUseCase.getUnitData().getMeasure()) {
			case "Miles":
				unitString = context.getString(R.string.stw_stopwatch_list_item_unit_mi);
				break;
			case "Km":
			default:
				unitString = context.getString(R.string.stw_stopwatch_list_item_unit_km);
				break;
		}
		mDistanceView.setText(distance + unitString);

		mGoalTimeView.setText(stopWatchEntity.getEndTime());

		// The tag must be set before setChecked, because a state change fires the listener and
		// onCheckedChanged finds this row through the tag; driving the box from mData re-applies
		// the saved state to a reused checkbox.
		mCheckBox.setTag(this);
		if (mData.isChecked()) {
			mCheckBox.setChecked(true);
		}
		else {
			mCheckBox.setChecked(false);
		}
	}

	/**
	 * Called from the change listener with the checkbox; views whose tag is not this presenter
	 * type are ignored.
	 */
	public static void onCheckedChanged(View view, boolean isChecked) {
		Object tag = view.getTag();
		if (tag instanceof EditStopwatchListItemPresenter) {
			((EditStopwatchListItemPresenter)tag).mData.setChecked(isChecked);
		}
	}

	public static boolean removeStopwatchData(StopWatchEntity stopWatchEntity) {
		return StopWatchUseCase.deleteStopwatchData(stopWatchEntity);
	}
}
