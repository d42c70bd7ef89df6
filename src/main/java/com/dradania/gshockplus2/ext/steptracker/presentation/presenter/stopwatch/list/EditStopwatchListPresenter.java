/*
 * Runs the edit screen of the stopwatch list: three action buttons share one click listener that
 * selectItem routes, and the list view holds an EditStopwatchListAdapter loaded from
 * StopWatchUseCase. Delete only opens a confirm dialog, and the removal runs later in
 * onConfirmDelete, which drops the checked rows and leaves the screen through onBackPressed when
 * none remain. Back and complete both end with onBackPressed.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list.EditStopwatchListAdapter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.List;

public class EditStopwatchListPresenter {

	private ListView mStopwatchListView = null;

	private EditStopwatchListAdapter mListAdapter = null;

	public EditStopwatchListPresenter(View view, View.OnClickListener onClickListener) {
		getTargetView(view, R.id.stw_fragment_edit_stopwatch_list_action_back, onClickListener);
		getTargetView(view, R.id.stw_fragment_edit_stopwatch_list_action_complete, onClickListener);
		getTargetView(view, R.id.stw_fragment_edit_stopwatch_list_action_delete, onClickListener);

		// Views
		mStopwatchListView = view.findViewById(R.id.stw_fragment_edit_stopwatch_list_list);
	}

	private static View getTargetView(View view, int id, View.OnClickListener onClickListener) {
		View targetView = view.findViewById(id);
		targetView.setOnClickListener(onClickListener);
		return targetView;
	}

	/**
	 * Reuses the adapter already on the list when there is one, refilling it with set, and
	 * otherwise creates and attaches a new one; mListAdapter tracks whichever is in use.
	 */
	public void initializeViews() {
		List<StopWatchEntity> linkingTrainingEntityList = StopWatchUseCase.getStopwatchList();
		ListAdapter listAdapter = mStopwatchListView.getAdapter();
		if (listAdapter instanceof EditStopwatchListAdapter) {
			mListAdapter = (EditStopwatchListAdapter) listAdapter;
			mListAdapter.set(linkingTrainingEntityList);
		} else {
			mListAdapter = new EditStopwatchListAdapter(linkingTrainingEntityList);
			mStopwatchListView.setAdapter(mListAdapter);
		}
	}

	/**
	 * Re-attaching the adapter makes the ListView lay out again from its first row; mListAdapter
	 * stays null until initializeViews has run.
	 */
	public void resetScroll() {
		mStopwatchListView.setAdapter(mListAdapter);
	}

	public void selectItem(View view, FragmentActivity activity) {
		int id = view.getId();
		if (id == R.id.stw_fragment_edit_stopwatch_list_action_back) {
			back(activity);
		} else if (id == R.id.stw_fragment_edit_stopwatch_list_action_complete) {
			completeEditStopwatchList(activity);
		} else if (id == R.id.stw_fragment_edit_stopwatch_list_action_delete) {
			StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStopwatchListDelete");
			StepTrackerApplication.keepConnection();
			removeStopwatchData(activity);
		}
	}

	private void back(FragmentActivity activity) {
		activity.onBackPressed();
	}

	private void completeEditStopwatchList(FragmentActivity activity) {
		activity.onBackPressed();
	}

	/**
	 * Only shows the confirm dialog under the tag "dialog"; nothing is deleted here, and the
	 * deletion itself happens in onConfirmDelete.
	 */
	private void removeStopwatchData(FragmentActivity activity) {
		ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newDeleteConfirmDialogInstance(activity);
		dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
	}


	/**
	 * Reads the adapter from the list rather than from mListAdapter. If nothing is left after the
	 * checked items are removed, e.g. a list of 2 with both checked gives a count of 0, the screen
	 * closes as if complete were tapped.
	 */
	public void onConfirmDelete(FragmentActivity activity) {
		ListAdapter listAdapter = mStopwatchListView.getAdapter();

		if(listAdapter instanceof EditStopwatchListAdapter) {
			EditStopwatchListAdapter stopwatchListAdapter = (EditStopwatchListAdapter)listAdapter;
			stopwatchListAdapter.removeCheckedItems();

			if(stopwatchListAdapter.getCount() <= 0) {
				completeEditStopwatchList(activity);
			}
		}
	}
}
