/*
 * Runs the stopwatch history screen and its embedded edit mode. The constructor wires the back and
 * delete buttons and row clicks, and adds an EditStopwatchListFragment to a child container once
 * under the tag "edit". The container's visibility is the edit-mode state that isEditing reads.
 * initializeViews loads the list, delete shows the container, and editEnd reloads and hides it,
 * while onConfirmDelete forwards a confirmed delete to the child fragment found by tag.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list.EditStopwatchListFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list.StopwatchListAdapter;

import java.util.List;

public class StopwatchListPresenter {

	private final View mNoDataMessage;

	private ListView mStopwatchListView = null;

	private static final String FRAGMENT_TAG_EDIT = "edit";

	private final View mEditFragmentLayout;
	private final View mMenuDelete;

	public StopwatchListPresenter(Fragment fragment, View view, View.OnClickListener onClickListener, AdapterView.OnItemClickListener itemClickListener) {
		getTargetView(view, R.id.stw_fragment_stopwatch_list_action_back, onClickListener);
		mMenuDelete = getTargetView(view, R.id.stw_fragment_stopwatch_list_action_delete, onClickListener);

		// Views
		mStopwatchListView = view.findViewById(R.id.stw_fragment_stopwatch_list_list);
		mStopwatchListView.setOnItemClickListener(itemClickListener);
		mEditFragmentLayout = view.findViewById(R.id.stw_fragment_stopwatch_list_edit);
		mNoDataMessage = view.findViewById(R.id.stw_fragment_stopwatch_list_no_data_message);

		// 子として Fragment 追加
		EditStopwatchListFragment editFragment = EditStopwatchListFragment.newInstance();
		FragmentManager childFragmentManager = fragment.getChildFragmentManager();
		// A new instance is built on every construction but added only when no fragment with the
		// tag exists, so a child already held by the FragmentManager keeps its place and the extra
		// instance goes unused.
		if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDIT) == null) {
			FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.stw_fragment_stopwatch_list_edit, editFragment, FRAGMENT_TAG_EDIT);
			fragmentTransaction.commit();
		}
	}
	
	private static View getTargetView(View view, int id, View.OnClickListener onClickListener) {
		View targetView = view.findViewById(id);
		targetView.setOnClickListener(onClickListener);
		return targetView;
	}

	/**
	 * Same reuse pattern as the edit list: refill an existing StopwatchListAdapter, or create and
	 * attach a new one.
	 */
	public void initializeViews() {
		List<StopWatchEntity> stopwatchList = StopWatchUseCase.getStopwatchList();
		ListAdapter listAdapter = mStopwatchListView.getAdapter();
		if(listAdapter instanceof StopwatchListAdapter) {
			((StopwatchListAdapter)listAdapter).set(stopwatchList);
		} else {
			listAdapter = new StopwatchListAdapter(stopwatchList);
			mStopwatchListView.setAdapter(listAdapter);
		}
		// INVISIBLE rather than GONE keeps the delete button's space in the layout, while the
		// no-data message toggles between VISIBLE and GONE.
		if (stopwatchList.size() <= 0) {
			// 履歴が 0 件ならボタンを不可にする
			mMenuDelete.setVisibility(View.INVISIBLE);
			mNoDataMessage.setVisibility(View.VISIBLE);
		} else {
			mMenuDelete.setVisibility(View.VISIBLE);
			mNoDataMessage.setVisibility(View.GONE);
		}
	}

	public void selectItem(View view, FragmentActivity activity) {
		int id = view.getId();
		if (id == R.id.stw_fragment_stopwatch_list_action_back) {
			back(activity);
		} else if (id == R.id.stw_fragment_stopwatch_list_action_delete) {
			startEditStopwatchList();
		}
	}

	/**
	 * Relies on the row view's tag being its StopwatchListItemPresenter; the position argument is
	 * not used.
	 */
	public void selectListItem(FragmentActivity activity, View view, @SuppressWarnings("UnusedParameters") int position) {
		StopwatchListItemPresenter presenter = (StopwatchListItemPresenter) view.getTag();
		presenter.startStopwatchDetail(activity);
	}

	private void back(FragmentActivity activity) {
		activity.onBackPressed();
	}

	private void startEditStopwatchList() {
		// デモモード時は編集画面に遷移しない
		if (DemoDataSource.isDemoMode()) {
			return;
		}

		mEditFragmentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Edit mode has no flag of its own; the edit container's visibility is its only record.
	 */
	public boolean isEditing() {
		return mEditFragmentLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Reloads the data first, since rows may have been deleted in edit mode, then re-attaches the
	 * adapter so the list redraws, hides the container and resets the child's scroll. Does nothing
	 * if the tagged child is absent or of another type.
	 */
	public void editEnd(Fragment fragment) {
		FragmentManager childFragmentManager = fragment.getChildFragmentManager();
		Fragment editFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDIT);
		if (editFragment instanceof EditStopwatchListFragment) {
			initializeViews();
			ListAdapter listAdapter = mStopwatchListView.getAdapter();
			mStopwatchListView.setAdapter(listAdapter);
			mEditFragmentLayout.setVisibility(View.GONE);
			((EditStopwatchListFragment)editFragment).resetScroll();
		}
	}

	public void onConfirmDelete(Fragment fragment) {
		FragmentManager childFragmentManager = fragment.getChildFragmentManager();
		Fragment editFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDIT);
		if (editFragment instanceof EditStopwatchListFragment) {
			((EditStopwatchListFragment)editFragment).onConfirmDelete();
		}
	}
}
