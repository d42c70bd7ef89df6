/*
 * Drives the activity detail screen's single ViewPager, which shows day, week or month pages. The
 * constructor finds the back button, the page arrows and the three tabs, wires them all to the
 * caller's click listener, builds one pager adapter per period and opens the tab picked by
 * tabType. The caller routes clicks into selectItem and page changes into onPageSelected. Each tab
 * method returns its display type at once but swaps the pager's adapter 200 ms later on the main
 * thread, so the pager, its adapter and the arrow visibility are shared state changed from both
 * paths.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.ActivityContents;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailBaseFragmentPagerAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailDaySingleFragmentPagerAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailMonthSingleFragmentPagerAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailWeekSingleFragmentPagerAdapter;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.Calendar;

public class ActivityDetailPresenter {

	/**
	 * Button.
	 */
	private final View mBackPageButton;
	/**
	 * The previous and next arrows are made INVISIBLE rather than GONE at the first or last page,
	 * so the layout keeps their space.
	 */
	private final View mNextPageButton;
	/**
	 * Exactly one of the three tab views is left selected after any tab method runs; that selected
	 * flag is the only visual mark of the current period.
	 */
	private final View mTabDay;
	private final View mTabWeek;
	private final View mTabMonth;

	/**
	 * Adapter.
	 */
	private ActivityDetailDaySingleFragmentPagerAdapter mActivityDetailDaySingleFragmentPagerAdapter;
	/**
	 * All three adapters are created once in the constructor and reused; switching tabs changes
	 * which one the pager holds rather than building a new one.
	 */
	private ActivityDetailWeekSingleFragmentPagerAdapter mActivityDetailWeekSingleFragmentPagerAdapter;
	private ActivityDetailMonthSingleFragmentPagerAdapter mActivityDetailMonthSingleFragmentPagerAdapter;

	/**
	 * ViewPager.
	 */
	private ViewPager mViewPager = null;

	/**
	 * Selected tab.
	 */
	private int mSelectedTab = -1;

	/**
	 * For delay.
	 */
	private Handler delayHandler = new Handler(Looper.getMainLooper());

	/**
	 * tabType picks the starting tab: DISPLAY_TYPE_WEEK or DISPLAY_TYPE_DAY, and any other value
	 * falls through to the month tab. The calendar picks the page that tab opens on once its
	 * delayed update runs.
	 */
	public ActivityDetailPresenter(
		View view,
		int tabType,
		final Calendar calendar,
		FragmentManager supportFragmentManager,
		final View.OnClickListener onClickListener,
		ViewPager.OnPageChangeListener onPageChangeListener) {

		/**
		 * タイトルバー
		 */
		getTargetView(view, R.id.stw_fragment_activity_detail_back, onClickListener);

		/**
		 * Fragment
		 */
		mViewPager = (ViewPager) view.findViewById(R.id.stw_fragment_activity_detail_pager);
		// The pager object is kept for the presenter's lifetime, so this listener stays attached
		// across every later adapter swap.
		mViewPager.addOnPageChangeListener(onPageChangeListener);

		/**
		 * ページ送り
		 */
		mBackPageButton = getTargetView(view, R.id.stw_fragment_activity_detail_page_back, onClickListener);
		mNextPageButton = getTargetView(view, R.id.stw_fragment_activity_detail_page_next, onClickListener);

		/**
		 * タブ
		 */
		mTabDay = getTargetView(view, R.id.stw_fragment_activity_detail_tab_type_day, onClickListener);
		mTabWeek = getTargetView(view, R.id.stw_fragment_activity_detail_tab_type_week, onClickListener);
		mTabMonth = getTargetView(view, R.id.stw_fragment_activity_detail_tab_type_month, onClickListener);

		/**
		 * 文字
		 */
		{
			FontUtil.setFont(view.findViewById(R.id.stw_fragment_activity_detail_tab_type_day_text), 5);

			FontUtil.setFont(view.findViewById(R.id.stw_fragment_activity_detail_tab_type_week_text), 5);

			FontUtil.setFont(view.findViewById(R.id.stw_fragment_activity_detail_tab_type_month_text), 5);
		}
		{
			// Every adapter shares the same fragment manager, and none is recreated after this
			// point.
			mActivityDetailDaySingleFragmentPagerAdapter = new ActivityDetailDaySingleFragmentPagerAdapter(supportFragmentManager);
			mActivityDetailWeekSingleFragmentPagerAdapter = new ActivityDetailWeekSingleFragmentPagerAdapter(supportFragmentManager);
			mActivityDetailMonthSingleFragmentPagerAdapter = new ActivityDetailMonthSingleFragmentPagerAdapter(supportFragmentManager);
		}

		// Only the day tab is opened with isFirst true, so only it sets the arrow visibility when
		// the screen first appears; week and month leave the arrows unchanged until onPageSelected
		// runs.
		switch (tabType) {
			case ActivityContents.DISPLAY_TYPE_WEEK: {
				showWeekTab(supportFragmentManager, calendar);
				break;
			}
			case ActivityContents.DISPLAY_TYPE_DAY: {
				showDayTab(supportFragmentManager, calendar, true);
				break;
			}
			default: {
				showMonthTab(supportFragmentManager, calendar);
				break;
			}
		}
	}

	/**
	 * Dispatches a click by view id. Returns the new display type when a tab was pressed and -1
	 * for the back button, the page arrows or any other view. Tab clicks pass isFirst false, so
	 * the day tab does not touch the arrows here.
	 */
	public int selectItem(View view, FragmentActivity fragmentActivity, FragmentManager supportFragmentManager, Calendar calendar) {
		int id = view.getId();
		if (id == R.id.stw_fragment_activity_detail_back) {
			back(fragmentActivity);
		} else if (id == R.id.stw_fragment_activity_detail_page_back) {
			pageBack();
		} else if (id == R.id.stw_fragment_activity_detail_page_next) {
			pageNext();
		} else if (id == R.id.stw_fragment_activity_detail_tab_type_day) {
			return showDayTab(supportFragmentManager, calendar, false);
		} else if (id == R.id.stw_fragment_activity_detail_tab_type_week) {
			return showWeekTab(supportFragmentManager, calendar);
		} else if (id == R.id.stw_fragment_activity_detail_tab_type_month) {
			return showMonthTab(supportFragmentManager, calendar);
		}
		return -1;
	}

	/**
	 * Refreshes both arrows for the new position, then returns that page's calendar only when
	 * selectedTab equals the tab seen on the previous call; a call with a new tab just records it
	 * and returns null. mSelectedTab starts at -1, so the first call returns null for any real
	 * tab. Example: with 10 pages, position 0 hides the back arrow and position 9 hides the next
	 * arrow.
	 */
	public Calendar onPageSelected(int position, int selectedTab) {
		/**
		 * Button visible
		 */
		{
			// 先頭
			if (position <= 0) {
				mBackPageButton.setVisibility(View.INVISIBLE);
			} else {
				mBackPageButton.setVisibility(View.VISIBLE);
			}
			// 最終
			int pages = mViewPager.getAdapter().getCount();
			if (position >= pages - 1) {
				mNextPageButton.setVisibility(View.INVISIBLE);
			} else {
				mNextPageButton.setVisibility(View.VISIBLE);
			}
		}
		// 選択されたタブが変更になった
		if (mSelectedTab != selectedTab) {
			mSelectedTab = selectedTab;
		}
		// 選択されたタブが変更になっていない
		else {
			PagerAdapter adapter = mViewPager.getAdapter();
			// Any other adapter type also yields null.
			if (adapter instanceof ActivityDetailBaseFragmentPagerAdapter) {
				// カレンダー
				return ((ActivityDetailBaseFragmentPagerAdapter) adapter).getCalendar(position);
			}
		}
		return null;
	}

	/**
	 * Finds a child by id and attaches the shared click listener; the id must exist in the layout,
	 * because the listener is set on the result directly.
	 */
	private static View getTargetView(View view, int id, View.OnClickListener onClickListener) {
		View target = view.findViewById(id);
		target.setOnClickListener(onClickListener);
		return target;
	}

	/**
	 * 日ボタン押下
	 */
	private int showDayTab(final FragmentManager supportFragmentManager, final Calendar calendar, final boolean isFirst) {
		// 選択
		mTabDay.setSelected(true);
		// After marking the tab, a task runs 200 ms later on the main looper that reports the
		// screen name, keeps the connection and rebuilds the pager on the day adapter. The
		// calendar object is read only when that task runs, so changes made to it in the meantime
		// move the target page.
		mTabWeek.setSelected(false);
		mTabMonth.setSelected(false);
		// 表示更新
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// アナリティクス
				StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerActivityDetailDay");
				StepTrackerApplication.keepConnection();
				// リセット
				mViewPager.removeAllViews();
				// Dropping the old views and adapter first clears the previous tab's pages before
				// the new adapter is attached.
				mViewPager.setAdapter(null);
				// 現在のページ
				int position = mActivityDetailDaySingleFragmentPagerAdapter.getPage(calendar);
				{
					mViewPager.setAdapter(mActivityDetailDaySingleFragmentPagerAdapter);
					// The position is set only after the adapter is attached, so it is measured
					// against this adapter's page count.
					mViewPager.setCurrentItem(position);
					mViewPager.getAdapter().notifyDataSetChanged();
				}
				/**
				 * ボタンを更新
				 */
				if (isFirst) {
					// Same arrow rule as onPageSelected, applied to the page the pager actually
					// settled on.
					int currentPosition = mViewPager.getCurrentItem();
					// 先頭
					if (currentPosition <= 0) {
						mBackPageButton.setVisibility(View.INVISIBLE);
					} else {
						mBackPageButton.setVisibility(View.VISIBLE);
					}
					// 最終
					int pages = mViewPager.getAdapter().getCount();
					if (currentPosition >= pages - 1) {
						mNextPageButton.setVisibility(View.INVISIBLE);
					} else {
						mNextPageButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}, 200L);
		return ActivityContents.DISPLAY_TYPE_DAY;
	}

	/**
	 * 週ボタン押下
	 */
	private int showWeekTab(final FragmentManager supportFragmentManager, final Calendar calendar) {
		// 選択
		mTabDay.setSelected(false);
		// Same delayed rebuild as the day tab, but with the week adapter and no arrow update.
		mTabWeek.setSelected(true);
		mTabMonth.setSelected(false);
		// 表示更新
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// アナリティクス
				StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerActivityDetailWeek");
				StepTrackerApplication.keepConnection();
				// リセット
				mViewPager.removeAllViews();
				mViewPager.setAdapter(null);
				// 現在のページ
				int position = mActivityDetailWeekSingleFragmentPagerAdapter.getPage(calendar);
				{
					mViewPager.setAdapter(mActivityDetailWeekSingleFragmentPagerAdapter);
					mViewPager.setCurrentItem(position);
					mViewPager.getAdapter().notifyDataSetChanged();
				}
				/**
				 * ボタンを更新しない
				 */
			}
		}, 200L);
		return ActivityContents.DISPLAY_TYPE_WEEK;
	}

	/**
	 * 月ボタン押下
	 */
	private int showMonthTab(final FragmentManager supportFragmentManager, final Calendar calendar) {
		// 選択
		mTabDay.setSelected(false);
		// Same delayed rebuild as the day tab, but with the month adapter and no arrow update.
		mTabWeek.setSelected(false);
		mTabMonth.setSelected(true);
		// 表示更新
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// アナリティクス
				StepTrackerApplication.sendGoogleAnalyticsScreenName("STWStepTrackerActivityDetailMonth");
				StepTrackerApplication.keepConnection();
				// リセット
				mViewPager.removeAllViews();
				mViewPager.setAdapter(null);
				// 現在のページ
				int position = mActivityDetailMonthSingleFragmentPagerAdapter.getPage(calendar);
				{
					mViewPager.setAdapter(mActivityDetailMonthSingleFragmentPagerAdapter);
					mViewPager.setCurrentItem(position);
					mViewPager.getAdapter().notifyDataSetChanged();
				}
				/**
				 * ボタンを更新しない
				 */
			}
		}, 200L);
		return ActivityContents.DISPLAY_TYPE_MONTH;
	}

	/**
	 * Delegates to the activity's own back handling.
	 */
	private void back(FragmentActivity fragmentActivity) {
		// 戻る
		fragmentActivity.onBackPressed();
	}

	private void pageBack() {
		int position = mViewPager.getCurrentItem() - 1;
		// No smooth scroll; ViewPager clamps a position below 0 or past the last page, so pressing
		// an arrow at an edge has no effect.
		mViewPager.setCurrentItem(position, false);
	}

	private void pageNext() {
		int position = mViewPager.getCurrentItem() + 1;
		mViewPager.setCurrentItem(position, false);
	}
}
