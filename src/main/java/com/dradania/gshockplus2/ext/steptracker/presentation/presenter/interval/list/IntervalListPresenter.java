/*
 * Drives the interval list screen. It wires the back, edit and add buttons, fills the list from
 * IntervalSettingUseCase, and switches between list and edit modes. The constructor adds an edit
 * fragment to a child container under a fixed tag. Edit mode is just that container being visible:
 * startEditIntervalList shows it, and editEnd saves the fragment's changes, reloads the list and
 * hides it. Clicks on any view are routed through selectItem by view id.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail.EditIntervalDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.EditIntervalListFragment;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.IntervalListAdapter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.List;

public class IntervalListPresenter {
	
	/**
	 * The edit fragment is added under this tag, and editEnd and onConfirmDelete look it up by the
	 * same tag. If the tag changes in only one place, those lookups find nothing and both methods
	 * do nothing.
	 */
	private static final String FRAGMENT_TAG_EDIT = "edit";

	private final View mMenuEdit;
	private final View mNoDataMessage;
	private final View mNoDataPop;
	/**
	 * Its visibility is the editing state reported by isEditing.
	 */
	private final View mEditFragmentLayout;
	private ListView mIntervalListView = null;
	
	public IntervalListPresenter(Fragment fragment, View parentView, View.OnClickListener onClickListener) {
		// Only the listener matters for the back and add buttons, so their views are not kept.
		// Each id must exist in parentView, or setOnClickListener fails on a null view.
		getTargetView(parentView, R.id.stw_fragment_interval_list_action_back, onClickListener);
		mMenuEdit = getTargetView(parentView, R.id.stw_fragment_interval_list_action_edit, onClickListener);
		getTargetView(parentView, R.id.stw_fragment_interval_list_action_add, onClickListener);
		mIntervalListView = parentView.findViewById(R.id.stw_fragment_interval_list_list);
		mEditFragmentLayout = parentView.findViewById(R.id.stw_fragment_interval_list_edit);
		mNoDataMessage = parentView.findViewById(R.id.stw_fragment_interval_list_no_data_message);
		mNoDataPop = parentView.findViewById(R.id.stw_fragment_interval_list_no_data_pop);
		
		// A new edit fragment is added every time this constructor runs. It stays inside the
		// container whose visibility decides whether edit mode shows.
		EditIntervalListFragment editIntervalListFragment = EditIntervalListFragment.newInstance();
		FragmentManager fManager = fragment.getChildFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.add(R.id.stw_fragment_interval_list_edit, editIntervalListFragment, FRAGMENT_TAG_EDIT);
		transaction.commit();
	}
	
	public void initializeViews(final View.OnClickListener onClickListener) {
		List<IntervalEntity> intervalList = IntervalSettingUseCase.getIntervalList();
		ListAdapter adapter = mIntervalListView.getAdapter();
		// When an adapter already exists, it is given the new list and onClickListener is not
		// used. A different listener passed on a later call has no effect.
		if (adapter instanceof IntervalListAdapter) {
			((IntervalListAdapter)adapter).set(intervalList);
		} else {
			IntervalListAdapter intervalListAdapter = new IntervalListAdapter(intervalList, onClickListener);
			mIntervalListView.setAdapter(intervalListAdapter);
		}
		// An empty list hides the edit button but keeps its space, and shows the no-data message
		// and pop. Any non-empty list removes both of those from the layout.
		if (intervalList.size() <= 0) {
			mMenuEdit.setVisibility(View.INVISIBLE);
			mNoDataMessage.setVisibility(View.VISIBLE);
			mNoDataPop.setVisibility(View.VISIBLE);
		} else {
			mMenuEdit.setVisibility(View.VISIBLE);
			mNoDataMessage.setVisibility(View.GONE);
			mNoDataPop.setVisibility(View.GONE);
		}
	}

	public boolean isEditing() {
		return mEditFragmentLayout.getVisibility() == View.VISIBLE;
	}
	
	public void editEnd(Fragment fragment, View.OnClickListener onClickListener) {
		FragmentManager fManager = fragment.getChildFragmentManager();
		Fragment editFragment = fManager.findFragmentByTag(FRAGMENT_TAG_EDIT);
		if (editFragment instanceof EditIntervalListFragment) {
			EditIntervalListFragment editIntervalListFragment = (EditIntervalListFragment)editFragment;
			//データベースの内容を更新
			editIntervalListFragment.refreshDataBase();
			initializeViews(onClickListener);
			
			// Setting the same adapter again makes the ListView rebuild its rows from it.
			ListAdapter adapter = mIntervalListView.getAdapter();
			mIntervalListView.setAdapter(adapter);
			mEditFragmentLayout.setVisibility(View.GONE);
			// If no edit fragment is found, nothing happens, and the edit container also stays
			// visible.
			editIntervalListFragment.resetScroll();
		}
	}
	
	public void onConfirmDelete(Fragment fragment) {
		FragmentManager fManager = fragment.getChildFragmentManager();
		Fragment editFragment = fManager.findFragmentByTag(FRAGMENT_TAG_EDIT);
		if (editFragment instanceof EditIntervalListFragment) {
			EditIntervalListFragment editIntervalListFragment = (EditIntervalListFragment)editFragment;
			editIntervalListFragment.onConfirmDelete();
		}
	}
	
	public void selectItem(View view, FragmentActivity activity) {
		int id = view.getId();
		if (id == R.id.stw_fragment_interval_list_action_back) {
			back(activity);
		} else if (id == R.id.stw_fragment_interval_list_action_edit) {
			startEditIntervalList();
		} else if (id == R.id.stw_fragment_interval_list_action_add) {
			startAddIntervalData(activity);
		} else {
			// Any view other than the three buttons, such as a list row, goes to the adapter's
			// click handling.
			IntervalListAdapter.onClick(activity, view);
		}
	}
	
	private static View getTargetView(View parentView, int id, View.OnClickListener onClickListener) {
		View view = parentView.findViewById(id);
		view.setOnClickListener(onClickListener);
		return view;
	}
	
	private void back(FragmentActivity activity) {
		activity.onBackPressed();
	}
	
	private void startEditIntervalList() {
		// In demo mode, editing never starts and the container stays as it is.
		if (DemoDataSource.isDemoMode()) {
			return;
		}

		StepTrackerApplication.sendGoogleAnalyticsScreenName("STWIntervalListEdit");
		StepTrackerApplication.keepConnection();
		mEditFragmentLayout.setVisibility(View.VISIBLE);
	}
	
	private void startAddIntervalData(FragmentActivity activity) {
		if (DemoDataSource.isDemoMode()) {
			return;
		}

		// The same lock guard used for opening a detail screen also blocks a second add while the
		// lock is held.
		if (LockUtil.isLocked()) {
			return;
		}

		LockUtil.lock();
		
		StepTrackerApplication.sendGoogleAnalyticsScreenName("STWIntervalDetailCreate");

		// Started without a result request, unlike the detail screen opened from a row.
		activity.startActivity(EditIntervalDetailActivity.createIntent(activity, false));
	}
}
