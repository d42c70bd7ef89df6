/*
 * Wires up the activity calendar screen: the back button, the previous and next month arrows, and
 * the month ViewPager. The constructor looks up the views and attaches the caller's listeners, so
 * it must run before anything else. initializeViews then installs the month adapter and jumps to
 * the page for a given date. The host forwards clicks to selectItem and page changes to
 * onPageSelected, which dims whichever arrow has no page beyond it. Long-pressing an arrow jumps
 * straight to the first or last month.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.calendar;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar.ActivityMonthPagerAdapter;

import java.util.Calendar;

/**
 * Presenter for activity calendar activity.
 */
public class ActivityCalendarPresenter {

	/**
	 * Dimming is only visual; the arrows stay clickable, and ViewPager clamps out-of-range pages,
	 * so a click at either end does nothing.
	 */
	private static final float ENABLE_PAGE_BUTTON_ALPHA = 1.0f;
	private static final float DISABLE_PAGE_BUTTON_ALPHA = 0.45f;

	/**
	 * Set in the constructor, but its adapter is only set in initializeViews; the long-press
	 * handlers and onPageSelected read the adapter, so initializeViews must run first.
	 */
	private ViewPager mViewPager = null;
	private View mMonthBackButton = null;
	private View mMonthNextButton = null;

	public ActivityCalendarPresenter(View baseView, View.OnClickListener onClickListener, ViewPager.OnPageChangeListener onPageChangeListener) {

		//Set listener,font for views
		TextView textTitle = baseView.findViewById(R.id.stw_activity_calendar_title);
		FontUtil.setFont(textTitle, 1);
		getTargetView(baseView, R.id.stw_activity_calendar_back, onClickListener);
		mViewPager = (ViewPager)baseView.findViewById(R.id.stw_activity_calendar_pager);
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		mMonthBackButton = getTargetView(baseView, R.id.stw_calendar_month_back, onClickListener);
		mMonthNextButton = getTargetView(baseView, R.id.stw_calendar_month_next, onClickListener);
		mMonthBackButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				mViewPager.setCurrentItem(0, false);
				return true;
			}
		});
		mMonthNextButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// The last page is count - 1; passing false jumps there without a scroll
				// animation.
				mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1, false);
				return true;
			}
		});

	}

	public void initializeViews(FragmentManager fragmentManager, Calendar date) {
		final ActivityMonthPagerAdapter fragmentPagerAdapter = new ActivityMonthPagerAdapter(fragmentManager);
		// The adapter maps a date to its month's page index.
		int currentPageIndex = ActivityMonthPagerAdapter.getPage(date);
		// The adapter is set before setCurrentItem because the page index is bounded by the
		// adapter's count.
		mViewPager.setAdapter(fragmentPagerAdapter);
		mViewPager.setCurrentItem(currentPageIndex, false);

		// Applies the same arrow rule as onPageSelected, here for the starting page.
		if (currentPageIndex <= 0) {
			mMonthBackButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
		} else {
			mMonthBackButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
		}
		if (currentPageIndex >= fragmentPagerAdapter.getCount() - 1) {
			mMonthNextButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
		} else {
			mMonthNextButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
		}
	}

	/**
	 * Dispatches by view ID; a view with any other ID is ignored.
	 */
	public void selectItem(View v, FragmentActivity activity) {
		int id = v.getId();
		if (id == R.id.stw_activity_calendar_back) {
			this.back(activity);
		} else if (id == R.id.stw_calendar_month_back) {
			this.pageBack();
		} else if (id == R.id.stw_calendar_month_next) {
			this.pageNext();
		}
	}

	/**
	 * Compares only the month field, not the year, so a day matches the displayed page whenever
	 * their months are equal.
	 */
	public boolean onClickCalendarDay(ActivityDayModel day) {
		return ActivityMonthPagerAdapter.getCalendar(mViewPager.getCurrentItem()).get(Calendar.MONTH) == day.getDay().get(Calendar.MONTH);
	}

	/**
	 * For example, with 12 pages, position 11 dims the next arrow and keeps the back arrow at full
	 * alpha.
	 */
	public void onPageSelected(int position) {
		if (position <= 0) {
			mMonthBackButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
		} else {
			mMonthBackButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
		}
		if (position >= mViewPager.getAdapter().getCount() - 1) {
			mMonthNextButton.setAlpha(DISABLE_PAGE_BUTTON_ALPHA);
		} else {
			mMonthNextButton.setAlpha(ENABLE_PAGE_BUTTON_ALPHA);
		}
	}

	/**
	 * Returns the view so that callers can keep it; the result for the screen back button is
	 * discarded.
	 */
	private static View getTargetView(View baseView, int targetId, View.OnClickListener onClickListener) {
		View targetView = baseView.findViewById(targetId);
		targetView.setOnClickListener(onClickListener);
		return targetView;
	}

	private void back(FragmentActivity activity) {
		activity.onBackPressed();
	}

	private void pageBack() {
		// On page 0 this asks for -1, which ViewPager clamps to 0, leaving the page unchanged.
		int currentItem = mViewPager.getCurrentItem() - 1;
		mViewPager.setCurrentItem(currentItem, true);
	}

	private void pageNext() {
		// On the last page this asks for count, which ViewPager clamps back to count - 1.
		int currentItem = mViewPager.getCurrentItem() + 1;
		mViewPager.setCurrentItem(currentItem, true);
	}
}
