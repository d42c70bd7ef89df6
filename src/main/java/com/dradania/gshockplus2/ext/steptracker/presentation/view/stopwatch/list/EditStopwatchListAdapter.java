/*
 * Backs the stopwatch edit list. Each StopWatchEntity passed in is wrapped in an
 * EditStopWatchEntity that carries a checked flag. Rows are drawn by an
 * EditStopwatchListItemPresenter, which is cached on each row view and receives this adapter when
 * it is created. Checkbox toggles are forwarded to a static presenter method. removeCheckedItems
 * asks the presenter to remove the stored data for every checked record, then drops those rows and
 * refreshes the list.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.list.EditStopwatchListItemPresenter;

import java.util.ArrayList;
import java.util.List;

public class EditStopwatchListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Pairs one stopwatch record with the checked state of its row in the edit list.
	 */
	public static class EditStopWatchEntity {
		EditStopWatchEntity(StopWatchEntity entity) {
			// Builds a new StopWatchEntity from the given one, so the row holds its own instance
			// rather than the caller's object; every row starts unchecked.
			this.entity = new StopWatchEntity(entity);
			this.checked = false;
		}
		
		public StopWatchEntity getEntity() {
			return entity;
		}
		
		public void setEntity(StopWatchEntity entity) {
			this.entity = entity;
		}
		
		public boolean isChecked() {
			return checked;
		}
		
		public void setChecked(boolean isChecked) {
			this.checked = isChecked;
		}
		
		private StopWatchEntity entity;
		private boolean checked;
	}

	/**
	 * Wrapped rows in display order; an index in this list is both the row position and the item
	 * id.
	 */
	private List<EditStopWatchEntity> mList = new ArrayList<EditStopWatchEntity>();

	public EditStopwatchListAdapter(List<StopWatchEntity> list) {
		super();

		for (StopWatchEntity entity: list) {
			mList.add(new EditStopWatchEntity(entity));
		}
	}
	
	/**
	 * Replaces every row with fresh wrappers, so all checked states are reset to false.
	 */
	public void set(List<StopWatchEntity> list) {
		mList.clear();
		for (StopWatchEntity entity : list) {
			mList.add(new EditStopWatchEntity(entity));
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live list, so edits made through it change the rows without calling
	 * notifyDataSetChanged.
	 */
	public List<EditStopWatchEntity> getList() {
		return mList;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift down after checked rows are removed.
		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public EditStopWatchEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditStopwatchListItemPresenter presenter = null;

		// A recycled view is assumed to carry its presenter as a tag, which holds only because
		// every row view is first inflated here.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.stw_view_edit_stopwatch_list_item, parent, false);

			presenter = new EditStopwatchListItemPresenter(convertView, this);

			convertView.setTag(presenter);
		} else {
			presenter = (EditStopwatchListItemPresenter) convertView.getTag();
		}

		EditStopWatchEntity entity = getItem(position);
		// Always refreshed, because a recycled view still shows the data of the row it last
		// displayed.
		presenter.refreshView(convertView.getContext(), entity);

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton target, boolean isChecked) {
		EditStopwatchListItemPresenter.onCheckedChanged(target, isChecked);
	}
	
	public void removeCheckedItems() {
		// indices are stored in descending order so removal does not shift pending ones
		List<Integer> removes = new ArrayList<Integer>();
		for (int i = 0; i < mList.size(); i++) {
			EditStopWatchEntity e = mList.get(i);
			if (e.isChecked()) {
				StopWatchEntity s = e.getEntity();
				EditStopwatchListItemPresenter.removeStopwatchData(s);
				// Inserting at the front reverses the order: checked rows 1 and 3 give [3, 1], so
				// removing 3 first leaves index 1 still pointing at the intended row.
				removes.add(0, i);
			}
		}
		
		// The list is only notified when at least one row was removed.
		if (removes.size()>0) {
			for (int i : removes) {
				// The unboxed int selects remove(int index), not remove(Object), so rows are
				// removed by position.
				mList.remove(i);	
			}
			notifyDataSetChanged();
		}
	}
}
