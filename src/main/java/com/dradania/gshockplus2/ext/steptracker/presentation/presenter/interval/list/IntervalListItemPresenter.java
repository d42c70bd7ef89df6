/*
 * Binds one interval entity to the views of one list row and opens that interval's detail screen
 * when the row is selected. The constructor looks up each child view once, sets fonts, and
 * attaches the click listener to the whole row. refreshView fills the row from an IntervalEntity
 * and stores that entity as the tag of the selection view. The static selectItem later reads the
 * tag back from a clicked row, so a row can only open a detail screen after it has been bound at
 * least once.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.list;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.IntervalPieChartView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail.IntervalDetailActivity;

public class IntervalListItemPresenter extends RecyclerView.ViewHolder {
	
	/**
	 * Holds the bound entity as its tag, and its selected state follows the entity's send-data
	 * flag. selectItem finds this view again by id inside the clicked row.
	 */
	private final View mSelector;
	private final IntervalPieChartView mPieChart;
	private final TextView mTitleTextView;
	private final TextView mTimeTextView;
	private final TextView mSetCountTextView;
	private final TextView mTotalTimeTextView;
	private final View mIconShare;
	private final View mIconWatch;
	
	/**
	 * Every id looked up here must exist in the row layout. The listener is set on the root view,
	 * so a tap anywhere in the row reaches it.
	 */
	public IntervalListItemPresenter(View view, View.OnClickListener onClickListener) {
		super(view);
		mSelector = view.findViewById(R.id.stw_view_interval_list_item_selection);
		mPieChart = view.findViewById(R.id.stw_view_interval_list_item_pie_chart);
		
		mTitleTextView = view.findViewById(R.id.stw_view_interval_list_item_title);
		mTimeTextView = view.findViewById(R.id.stw_view_interval_list_item_time);
		FontUtil.setFont(mTimeTextView, 1);
		mSetCountTextView = view.findViewById(R.id.stw_view_interval_list_item_set_count);
		FontUtil.setFont(mSetCountTextView, 1);
		FontUtil.setFont(view.findViewById(R.id.stw_view_interval_list_item_set_count_unit), 1);
		FontUtil.setFont(view.findViewById(R.id.stw_view_interval_list_item_total_label), 1);
		mTotalTimeTextView = view.findViewById(R.id.stw_view_interval_list_item_total_time);
		FontUtil.setFont(mTotalTimeTextView, 5);
		
		mIconShare = view.findViewById(R.id.stw_view_interval_list_item_icon_share);
		mIconWatch = view.findViewById(R.id.stw_view_interval_list_item_icon_watch);
		
		view.setOnClickListener(onClickListener);
	}
	
	public void refreshView(IntervalEntity intervalEntity) {
		// The tag has to be replaced on every bind because RecyclerView reuses holders. A stale
		// tag would open the entity that was bound to this holder before.
		mSelector.setTag(intervalEntity);
		
		// Item ids and item values are passed in matching slots one to five. Each value goes
		// through DataConverter.getTime before it reaches the chart.
		mPieChart.setIntervalData(intervalEntity.getItem1Id(), intervalEntity.getItem2Id(), intervalEntity.getItem3Id(),
				intervalEntity.getItem4Id(), intervalEntity.getItem5Id(), DataConverter.getTime(intervalEntity.getItem1Val()),
				DataConverter.getTime(intervalEntity.getItem2Val()), DataConverter.getTime(intervalEntity.getItem3Val()),
				DataConverter.getTime(intervalEntity.getItem4Val()), DataConverter.getTime(intervalEntity.getItem5Val()));
		mTitleTextView.setText(intervalEntity.getTitle());
		mTimeTextView.setText(intervalEntity.getTotalTime());
		mSetCountTextView.setText(String.valueOf(intervalEntity.getSetCount()));
		mTotalTimeTextView.setText(intervalEntity.getGrossTime());
		// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
		// between entities.
		if (intervalEntity.isCardFlag()) {
			mIconShare.setVisibility(View.VISIBLE);
		} else {
			mIconShare.setVisibility(View.INVISIBLE);
		}
		if (intervalEntity.isSendDataFlag()) {
			mIconWatch.setVisibility(View.VISIBLE);
			mSelector.setSelected(true);
		} else {
			mIconWatch.setVisibility(View.INVISIBLE);
			mSelector.setSelected(false);
		}
	}
	
	/**
	 * Does nothing if the row has no selection view, or if its tag is null or not an
	 * IntervalEntity, for example when the row was never bound.
	 */
	public static void selectItem(final FragmentActivity activity, View view) {
		View selectionView = view.findViewById(R.id.stw_view_interval_list_item_selection);
		if (selectionView != null) {
			Object tag = selectionView.getTag();
			if (tag instanceof IntervalEntity) {
				startIntervalDetail(activity, (IntervalEntity)tag);
			}
		}
	}
	
	private static void startIntervalDetail(FragmentActivity activity, IntervalEntity intervalEntity) {
		// If the lock is already held, nothing starts. Otherwise the lock is taken before
		// launching, so a second tap before it is released is ignored. The result comes back to
		// the activity under request code 101.
		if (LockUtil.isLocked()) {
			return;
		}
		LockUtil.lock();
		
		activity.startActivityForResult(IntervalDetailActivity.createIntent(activity, false, intervalEntity), 101);
	}

}
