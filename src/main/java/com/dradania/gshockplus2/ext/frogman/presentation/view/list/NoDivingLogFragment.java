/*
 * Placeholder shown while there are no diving logs. Each resume checks LogListSource again, and
 * once logs exist it asks the host activity to show the list fragment.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class NoDivingLogFragment extends DivingLogListBaseFragment {
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fm_fragment_no_log_data, container, false);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Relies on the host captured in the base onAttach. If it is missing, this line throws.
		if (LogListSource.count() > 0) {
			divingLogListActivity.startDivingLogFragment();
		}
	}

}
