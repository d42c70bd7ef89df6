/*
 * Hosts the stopwatch edit screen. It inflates the layout and hands it to an
 * EditStopwatchListPresenter, and every click and host call is delegated to that presenter. The
 * presenter only exists after onCreateView has run, and onResume re-initializes its views each
 * time the fragment returns to the front.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list.EditStopwatchListPresenter;

public class EditStopwatchListFragment extends Fragment implements View.OnClickListener {
	private EditStopwatchListPresenter mPresenter = null;

	public static EditStopwatchListFragment newInstance() {
		Bundle bundle = new Bundle();
		EditStopwatchListFragment fragment = new EditStopwatchListFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters on the root are not resolved against the
		// container.
		View v = inflater.inflate(R.layout.stw_fragment_edit_stopwatch_list, null);

		mPresenter = new EditStopwatchListPresenter(v, this);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.initializeViews();
	}

	@Override
	public void onClick(View target) {
		mPresenter.selectItem(target, getActivity());
	}

	public void resetScroll(){
		mPresenter.resetScroll();
	}
	
	public void onConfirmDelete() {		
		mPresenter.onConfirmDelete(getActivity());
	}
}
