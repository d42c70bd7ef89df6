/*
 * Hosts the stopwatch list. On first creation it adds a StopwatchListFragment under the tag
 * "main_fragment", then routes back presses, confirm-dialog results and results from the detail
 * screen to that fragment, or finishes. A back press first pops the fragment back stack, then
 * leaves edit mode, and only then falls through to the default behaviour. Confirming the dialog
 * starts deletion in the list fragment.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.ConfirmDialogFragment;

public class StopwatchListActivity extends BaseStepTrackerActivity
		implements ConfirmDialogFragment.ConfirmDialogListener{

	//---------------------------------------------------------
	//	Constants
	//---------------------------------------------------------
	public static final int START_ACTIVITY_TYPE_DETAIL = 101;
	/**
	 * Result extra key; when a detail result carries true under it, this activity finishes as
	 * well.
	 */
	public static final String RESULT_FINISH = "result_finish";

	//---------------------------------------------------------
	//	Fragment Implements
	//---------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fragment is built on every onCreate but added only on a fresh start; after recreation
		// the fragment restored by the FragmentManager stays under the same tag.
		StopwatchListFragment fragment = StopwatchListFragment.newInstance();

		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
			transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
			transaction.commit();
		}
	}

	//---------------------------------------------------------
	//	Static Methods
	//---------------------------------------------------------
	public static Intent createIntent(Context context, boolean hasHistory) {
		Intent intent = new Intent(context, StopwatchListActivity.class);

		createBaseIntent(intent, hasHistory);

		return intent;
	}

	//---------------------------------------------------------
	//	Methods Override
	//---------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reacts only to an OK result from the detail request that carries data; a missing extra
		// counts as false.
		if (requestCode == START_ACTIVITY_TYPE_DETAIL && resultCode == RESULT_OK && data != null) {
			boolean isFinish = data.getBooleanExtra(RESULT_FINISH, false);
			if (isFinish) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		int count = fragmentManager.getBackStackEntryCount();
		Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");

		// After popping, onResume is called directly on the main fragment so it re-initializes its
		// views; this line assumes that fragment exists.
		if (count > 0) {
			fragmentManager.popBackStack();
			fragmentManager.findFragmentByTag("main_fragment").onResume();
		} else if (fragment instanceof StopwatchListFragment) {
			StopwatchListFragment f = (StopwatchListFragment)fragment;
			// While editing, back only ends edit mode and keeps the activity open.
			if (f.isEditing()) {
				f.editEnd();
			} else {	
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfirmDialogOk() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
		
		// instanceof is also false when no fragment has the tag, so a confirmation with no list
		// fragment does nothing.
		if (fragment instanceof StopwatchListFragment) {
			StopwatchListFragment f = (StopwatchListFragment)fragment;
			f.onConfirmDelete();
		}
	}

	/**
	 * Cancelling the confirm dialog leaves the list unchanged.
	 */
	@Override
	public void onConfirmDialogCancel() {
	}
}
