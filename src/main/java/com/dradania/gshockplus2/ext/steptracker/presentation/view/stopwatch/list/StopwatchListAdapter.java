/*
 * Read-only adapter for the stopwatch list. It keeps its own list holding the same StopWatchEntity
 * references it is given, and renders each row through a StopwatchListItemPresenter that is cached
 * on the row view as a tag.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list.StopwatchListItemPresenter;

import java.util.ArrayList;
import java.util.List;

public class StopwatchListAdapter extends BaseAdapter {
	private List<StopWatchEntity> mList = new ArrayList<StopWatchEntity>();

	public StopwatchListAdapter(List<StopWatchEntity> list) {
		super();

		// Copies the references, so later changes to the caller's list do not affect the rows,
		// though the entity objects are shared.
		mList.addAll(list);
	}

	public void set(List<StopWatchEntity> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so only the position passed with a click identifies a row.
		return 0;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StopwatchListItemPresenter presenter = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.stw_view_stopwatch_list_item, parent, false);

			presenter = new StopwatchListItemPresenter(convertView);

			convertView.setTag(presenter);
		} else {
			presenter = (StopwatchListItemPresenter) convertView.getTag();
		}

		// Always re-bound, because a recycled view still shows its previous row.
		final StopWatchEntity entity = mList.get(position);
		presenter.refreshView(convertView.getContext(), entity);
		return convertView;
	}
}
