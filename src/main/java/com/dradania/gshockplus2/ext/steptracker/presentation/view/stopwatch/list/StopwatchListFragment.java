/*
 * Main stopwatch list screen. The fragment creates a StopwatchListPresenter over its inflated
 * layout and passes itself in as the host, the click listener and the list item listener. Each
 * onResume re-initializes the views, reports the screen name to analytics and calls
 * keepConnection. Queries from the activity about edit mode, ending edit mode and confirming
 * deletion are passed through to the presenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list.StopwatchListPresenter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class StopwatchListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	private StopwatchListPresenter mPresenter = null;

	public static StopwatchListFragment newInstance() {
		Bundle bundle = new Bundle();
		StopwatchListFragment fragment = new StopwatchListFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	//---------------------------------------------------------
	//	Methods Override
	//---------------------------------------------------------
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.stw_fragment_stopwatch_list, null);

		// The fragment is passed three times because it implements both listener interfaces as
		// well as being the host.
		mPresenter = new StopwatchListPresenter(this, v, this, this);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.initializeViews();

		// Reported on every resume, so returning from another screen counts as a new view of this
		// screen.
		StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStopwatchList");
		StepTrackerApplication.keepConnection();
	}

	@Override
	public void onClick(View target) {
		mPresenter.selectItem(target, getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position identifies the tapped row, since the adapter gives every row the same id.
		mPresenter.selectListItem(getActivity(), view, position);
	}

	public boolean isEditing() {
		return mPresenter.isEditing();
	}

	public void editEnd() {
		// The fragment is passed so the presenter can act on the hosting screen when edit mode
		// ends.
		mPresenter.editEnd(this);
	}

	public void onConfirmDelete() {		
		mPresenter.onConfirmDelete(this);
	}
}
