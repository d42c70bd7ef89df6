/*
 * A RecyclerView view holder that renders one stopwatch history row and opens its detail screen.
 * The constructor looks up the four value views and applies fonts to them and their labels.
 * refreshView fills them from a StopWatchEntity and keeps that entity, and startStopwatchDetail
 * later launches the detail activity for it with request code 101, guarded by LockUtil.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.setting.UnitSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail.StopwatchDetailActivity;

import java.util.Date;

public class StopwatchListItemPresenter extends RecyclerView.ViewHolder {

	private final TextView mStartTimeView;
	private final TextView mLapView;
	private final TextView mDistanceView;
	private final TextView mGoalTimeView;

	/**
	 * Set by refreshView; startStopwatchDetail uses whichever entity was bound last.
	 */
	private StopWatchEntity mEntity = null;

	public StopwatchListItemPresenter(View view) {
		super(view);

		FontUtil.setFont(view.findViewById(R.id.stw_view_stopwatch_list_item_start_time_label), 4);
		mStartTimeView = view.findViewById(R.id.stw_view_stopwatch_list_item_start_time);
		FontUtil.setFont(mStartTimeView, 4);

		FontUtil.setFont(view.findViewById(R.id.stw_view_stopwatch_list_item_lap_label), 5);
		mLapView = view.findViewById(R.id.stw_view_stopwatch_list_item_lap);
		FontUtil.setFont(mLapView, 5);

		FontUtil.setFont(view.findViewById(R.id.stw_view_stopwatch_list_item_distance_label), 5);
		mDistanceView = view.findViewById(R.id.stw_view_stopwatch_list_item_distance);
		FontUtil.setFont(mDistanceView, 5);

		FontUtil.setFont(view.findViewById(R.id.stw_view_stopwatch_list_item_goal_time_label), 5);
		mGoalTimeView = view.findViewById(R.id.stw_view_stopwatch_list_item_goal_time);
		FontUtil.setFont(mGoalTimeView, 5);
	}

	public void refreshView(Context context, StopWatchEntity entity) {
		mEntity = entity;

		CharSequence stopwatchStartTime = CalendarUtil.getStopwatchStartTime(context, entity.getStartTime());
		mStartTimeView.setText(stopwatchStartTime);

		mLapView.setText(String.valueOf(entity.getLapCount()));

		// The end-time string is both shown as the goal time and parsed into a duration in
		// milliseconds, and the distance is taken from the start to start plus that duration, e.g.
		// a parsed 30000 ends the window 30 seconds after the start.
		long stopwatchTime = DataConverter.getStopwatchTime(entity.getEndTime());
		Date startTime = entity.getStartTime();
		String distance = LocationCollectionUseCase.getMovingDistance(startTime, new Date(startTime.getTime() + stopwatchTime));
		String unitString;
		// Only "Miles" selects the mile suffix; "Km" and every other value fall through to km.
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

		mGoalTimeView.setText(entity.getEndTime());
	}

	/**
	 * Package-private so the list presenter can call it through the row's tag. If the lock is
	 * already held the tap is dropped, so a quick double tap cannot start two detail activities
	 * while the lock stays held.
	 */
	void startStopwatchDetail(FragmentActivity activity) {
		if(LockUtil.isLocked()) {
			return;
		}
		LockUtil.lock();

		Intent intent = StopwatchDetailActivity.createIntent(activity, false, mEntity);
		activity.startActivityForResult(intent, 101);
	}
}
