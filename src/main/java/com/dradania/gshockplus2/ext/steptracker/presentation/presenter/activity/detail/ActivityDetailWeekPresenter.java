/*
 * Shows one week of activity data: a title with the week's start and end dates above a list built
 * from that week's model. initializeViews loads the model for a calendar date and installs a fresh
 * list adapter on each call. The static getPage and getCalendar convert between a date and a pager
 * position, counting Sunday-start weeks from 1 January 2000, with position 0 holding that first
 * one-day week.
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
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityWeekModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity.ActivityDataUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailFragmentItemListener;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailWeekListAdapter;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class
ActivityDetailWeekPresenter {

	/**
	 * Pages count.
	 */
	public final static int	PAGES = 5219;

	/**
	 * タイトル.
	 */
	private final TextView mTitleView;

	/**
	 * RecyclerView.
	 */
	private final RecyclerView mRecyclerView;

	public ActivityDetailWeekPresenter(View view) {
		/**
		 * タイトル
		 */
		mTitleView = (TextView) view.findViewById(R.id.stw_fragment_activity_detail_common_title);
		FontUtil.setFont(mTitleView, 5);
		/**
		 * 一覧
		 */
		{
			mRecyclerView = (RecyclerView) view.findViewById(R.id.stw_fragment_activity_detail_common_list);
			// On every scroll the holder of the first attached child is checked. mNextMapRefresh
			// becomes true once a non-map row is first; the next time a map row is first again,
			// item 0 is redrawn once and the flag is cleared. A map row at the top is not redrawn
			// until the list has scrolled past it.
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				private boolean mNextMapRefresh = false;

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
					// マップ
					if (viewHolder instanceof ActivityDetailItemWeekPresenter.MapItemViewHolder) {
						if (mNextMapRefresh) {
							mNextMapRefresh = false;
							// 先頭のマップ項目を再描画
							recyclerView.getAdapter().notifyItemChanged(0);
						}
					} else {
						mNextMapRefresh = true;
					}
				}
			});
		}
	}

	public void clearItem() {
		// Scrolls back to the top and redraws the first row; nothing happens when the list view
		// was not found.
		if (mRecyclerView != null) {
			mRecyclerView.scrollToPosition(0);
			mRecyclerView.getAdapter().notifyItemChanged(0);
		}
	}

	/**
	 * 初期化
	 */
	public void initializeViews(
		Context context,
		Calendar calendar,
		ActivityDetailFragmentItemListener fragmentItemListener,
		ChinaCheckListener chinaCheckListener,
		Handler handler) {
		// データ取得
		ActivityWeekModel model = getActivityModel(calendar);
		{
			// The same title string goes to the header and into the list adapter; each call
			// replaces any layout manager and adapter set by an earlier call.
			String dateString = getTitle(context, model);
			// タイトル
			mTitleView.setText(dateString);
			// リスト
			mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
			// リストのAdapterを所得
			ActivityDetailWeekListAdapter adapter = ActivityDetailWeekListAdapter.newInstance(
				context, dateString, model, fragmentItemListener, chinaCheckListener, handler);
			mRecyclerView.setAdapter(adapter);
		}
	}

	/**
	 * タイトルを取得
	 */
	public static String getTitle(Context context, ActivityWeekModel model) {
		// toCal holds the start date and fills the first format argument; fromCal holds the end
		// date and fills the second.
		Calendar toCal = model.getStartDate();
		Calendar fromCal = model.getEndDate();
		CharSequence fromDayString = CalendarUtil.getActivityDetailTitleDisplayDate(context, toCal.getTime());
		CharSequence toDayString = CalendarUtil.getActivityDetailTitleDisplayDate(context, fromCal.getTime());
		return String.format(Locale.US,
			context.getResources().getString(R.string.stw_activity_detail_title_date_to_date),
			fromDayString,
			toDayString);
	}

	/**
	 * 週のデータを取得.
	 */
	private static ActivityWeekModel getActivityModel(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);	// 年
		// Calendar.MONTH is zero-based and is passed on unchanged, so January arrives as 0.
		int month = calendar.get(Calendar.MONTH);	// 月
		int day = calendar.get(Calendar.DATE);	// 日
		return ActivityDataUseCase.getActivityWeekModel(year, month, day);
	}

	/**
	 * Maps a date to its week page. day becomes the number of days since 1 January 2000:
	 * (year-2000)*365, plus one per leap year from 2004 up to the year before via (year-1)/4, plus
	 * one for 2000 itself when the year is later. For 2000, (-1)/4 truncates to 0. Example:
	 * 2005-01-01 gives 0 + 1825 + 1 + 1 = 1827. Day 0 is page 0; other days map to (day-1)/7+1, so
	 * 2 to 8 January 2000 are page 1 and 9 January is page 2.
	 */
	public static int getPage(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int day = calendar.get(Calendar.DAY_OF_YEAR) - 1;
		// うるう年補正
		{
			year -= 2000; // 2000年を0に
			int leap = (year - 1) / 4;
			day += year * 365 + leap;
			if (calendar.get(Calendar.YEAR) > 2000) {
				day += 1;
			}
		}
		if (day == 0) { // 0年0日
			return 0;
		}
		day -= 1; // 0～数
		return (day / 7) + 1;
	}

	/**
	 * Inverse of getPage. Position 0 starts 0 days after 1 January 2000 and any other position
	 * starts (position-1)*7+1 days after it; the date is then moved back to the Sunday of its
	 * week. Example: position 2 adds 8 days to reach 9 January 2000, already a Sunday; position 0
	 * stays on 1 January, a Saturday, and moves back 6 days to 26 December 1999.
	 */
	public static Calendar getCalendar(int position) {
		int week = 0;
		if (position != 0) {
			week = (((position - 1) * 7) + 1);
		}
		Calendar calendar = getMinimumCalendar();
		calendar.add(Calendar.DAY_OF_YEAR, week);
		// SUNDAY is the smallest DAY_OF_WEEK value, so this offset is zero or negative and never
		// moves the date forward.
		calendar.add(Calendar.DATE, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
		return calendar;
	}

	/**
	 * Builds the base date in a zone named UTC whose raw offset is replaced by the stored
	 * time-zone offset, so week boundaries follow that setting rather than the device zone.
	 */
	private static Calendar getMinimumCalendar() {

		// UTC時間のタイムゾーンを取得
		TimeZone timeZone = TimeZone.getTimeZone("UTC");

		// タイムゾーンの差分
		timeZone.setRawOffset((int) HomeSettingSource.getTimeZoneMilliseconds());

		// UTC時間のカレンダーを取得
		Calendar calendar = Calendar.getInstance(timeZone);

		// 年,月,日を設定
		calendar.set(Calendar.YEAR, 2000);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DATE, 1);

		// チューンした日付を戻す
		return calendar;
	}
}
