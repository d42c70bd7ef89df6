/*
 * Sets up a month page of the activity detail screen as a RecyclerView list. The constructor finds
 * the title and list views and attaches a scroll listener. initializeViews then loads the month's
 * ActivityMonthModel, writes its date-range title and installs a fresh adapter built from that
 * model. The static helpers map between a month and a pager page index counted from January 2000,
 * so getPage and getCalendar reverse each other for pages 0 to PAGES - 1.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityMonthModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailFragmentItemListener;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailMonthListAdapter;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityDetailMonthPresenter {

	private final TextView mTitleView;
    private final RecyclerView mRecyclerView;	// for Month Map,Graph,StepCount List

	// One page per month, 100 years starting from 2000
	public static final int PAGES = 1200;

    public ActivityDetailMonthPresenter(View view) {
    	mTitleView = view.findViewById(R.id.stw_fragment_activity_detail_common_title);
    	FontUtil.setFont(mTitleView, 5);

    	mRecyclerView = view.findViewById(R.id.stw_fragment_activity_detail_common_list);

		// Refresh the map item when it scrolls back to the top after having left it
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// This listener's own flag is set once the top visible row is no longer the map
			// holder, so the map row is rebound only once on its return rather than on every
			// scroll event.
			private boolean mNextMapRefresh = false;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (recyclerView.getChildViewHolder(recyclerView.getChildAt(0))
						instanceof ActivityDetailItemMonthPresenter.MapItemViewHolder) {
					if (mNextMapRefresh) {
						mNextMapRefresh = false;
						// Rebinding position 0 relies on the map row being the list's first item.
						recyclerView.getAdapter().notifyItemChanged(0);
					}
				} else {
					mNextMapRefresh = true;
				}
			}
		});
	}

    public void clearItem() {
    	// 跳回最上面
		if (mRecyclerView != null) {
			// Scrolling to the top and then rebinding position 0 redraws the map row, as the
			// scroll listener does when the map returns to the top.
			mRecyclerView.scrollToPosition(0);
			mRecyclerView.getAdapter().notifyItemChanged(0);
		}
    }

    public void initializeViews(Context context, Calendar calendar, ActivityDetailFragmentItemListener listener, ChinaCheckListener chinaCheckListener, Handler handler) {
		ActivityMonthModel activity = getActivityModel(calendar);

		String title = getTitle(context, activity);
		mTitleView.setText(title);

		// A new layout manager and adapter are set on each call, so earlier items are replaced
		// rather than updated.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		ActivityDetailMonthListAdapter adapter = ActivityDetailMonthListAdapter.newInstance(context, title, activity, listener, chinaCheckListener, handler);
		mRecyclerView.setAdapter(adapter);
    }

	public static String getTitle(Context context, ActivityMonthModel activity) {
		Calendar startDate = activity.getStartDate();
		Calendar endDate = activity.getEndDate();

		CharSequence dateFromAsString = CalendarUtil.getActivityDetailTitleDisplayDate(context, startDate.getTime());
		CharSequence dateToAsString = CalendarUtil.getActivityDetailTitleDisplayDate(context, endDate.getTime());

		// Both dates are formatted by CalendarUtil and inserted into the resource pattern, and
		// Locale.US fixes how the pattern is filled whatever the device locale.
		return String.format(Locale.US, context.getResources().getString(R.string.stw_activity_detail_title_date_to_date),
				dateFromAsString, dateToAsString);
	}

	private static ActivityMonthModel getActivityModel(Calendar calendar) {
		// The month is passed as Calendar.MONTH gives it, from 0 for January to 11 for December.
		return ActivityDataUseCase.getActivityMonthModel(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}

	public static int getPage(Calendar calendar) {
		int offset = calendar.get(Calendar.YEAR) - 2000;
		// Example: March 2024 gives offset 24 and month 2, so page 24 * 12 + 2 = 290.
		return (offset * 12) + calendar.get(Calendar.MONTH);
	}

	public static Calendar getCalendar(int page) {
		// Reverses getPage: page 290 gives year 24 and month 2, so March 2024.
		int year = page / 12;
		int month = page % 12;
		return getMonthCalendar(year + 2000, month);
	}

	private static Calendar getMonthCalendar(int year, int month) {
		// Starts from the UTC zone and replaces its raw offset with the one HomeSettingSource
		// holds, so the fields are read in that offset. Only year, month and day are set, and the
		// time of day keeps its value from when the instance was created.
		TimeZone tz = TimeZone.getTimeZone("UTC");
		tz.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());
		Calendar calendar = Calendar.getInstance(tz);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar;
	}
}
