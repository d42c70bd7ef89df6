/*
 * Drives the activity detail screen: a close button, previous and next page buttons, and a
 * ViewPager of day pages. The constructor registers the caller's click and page-change listeners,
 * sets the adapter, jumps without animation to the page for baseCalendar, and shows or hides the
 * arrows. The caller then routes clicks to selectItem and page changes to onPageSelected.
 * onPageSelected redoes the arrow visibility and returns the Calendar of the newly shown page.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailDaySingleFragmentPagerAdapter;

import java.util.Calendar;

public class ActivityDetailPresenter {

    private final View mBackPageButton;
    private final View mNextPageButton;
    private ViewPager mViewPager;

    public ActivityDetailPresenter(View view, Calendar baseCalendar
            , FragmentManager fragmentManager
            , View.OnClickListener clicklistener
            , ViewPager.OnPageChangeListener pageChangeListener) {
        // The close button only needs its listener, so it is not stored.
        getTargetView(view, R.id.mdw_fragment_activity_detail_back, clicklistener);
        mViewPager = (ViewPager) view.findViewById(R.id.mdw_fragment_activity_detail_pager);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mBackPageButton = getTargetView(view, R.id.mdw_fragment_activity_detail_page_back, clicklistener);
        mNextPageButton = getTargetView(view, R.id.mdw_fragment_activity_detail_page_next, clicklistener);
        ActivityDetailDaySingleFragmentPagerAdapter pagerAdapter = new ActivityDetailDaySingleFragmentPagerAdapter(fragmentManager);
        // The page index comes from the adapter before it is attached to the pager.
        int index = pagerAdapter.getPage(baseCalendar);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(index, false);
        // The index is read back because ViewPager clamps setCurrentItem to its page range.
        index = mViewPager.getCurrentItem();
        // An arrow is hidden on the first or last page, so the arrows never ask for a page past
        // either end.
        if (index <= 0) {
            mBackPageButton.setVisibility(View.INVISIBLE);
        } else {
            mBackPageButton.setVisibility(View.VISIBLE);
        }
        if (index >= mViewPager.getAdapter().getCount() - 1) {
            mNextPageButton.setVisibility(View.INVISIBLE);
        } else {
            mNextPageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the clicked view's id and always returns -1, whichever button was pressed.
     */
    public int selectItem(View view, FragmentActivity fragmentActivity, FragmentManager fragmentManager, Calendar calendar) {
        int id = view.getId();
        if (id == R.id.mdw_fragment_activity_detail_back) {
            back(fragmentActivity);
        } else if (id == R.id.mdw_fragment_activity_detail_page_back) {
            pageBack();
        } else if (id == R.id.mdw_fragment_activity_detail_page_next) {
            pageNext();
        }
        return -1;
    }

    /**
     * Returns null when the adapter is not the day-page adapter.
     */
    public Calendar onPageSelected(int position) {
        if (position <= 0) {
            mBackPageButton.setVisibility(View.INVISIBLE);
        } else {
            mBackPageButton.setVisibility(View.VISIBLE);
        }
        if (position >= mViewPager.getAdapter().getCount() - 1) {
            mNextPageButton.setVisibility(View.INVISIBLE);
        } else {
            mNextPageButton.setVisibility(View.VISIBLE);
        }
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        if (pagerAdapter instanceof ActivityDetailDaySingleFragmentPagerAdapter) {
            return ((ActivityDetailDaySingleFragmentPagerAdapter) pagerAdapter).getCalendar(position);
        }
        return null;
    }

    /**
     * Looks up a view by id, sets the listener on it, and returns the view.
     */
    private static View getTargetView(View view, int id, View.OnClickListener listener) {
        View targetView = view.findViewById(id);
        targetView.setOnClickListener(listener);
        return targetView;
    }

    private void back(FragmentActivity activity) {
        activity.onBackPressed();
    }

    /**
     * Animated move back one page. ViewPager clamps the target, so page 0 stays at 0.
     */
    private void pageBack() {
        int current = mViewPager.getCurrentItem();
        current = current - 1;
        mViewPager.setCurrentItem(current, true);
    }

    private void pageNext() {
        int current = mViewPager.getCurrentItem();
        current = current + 1;
        mViewPager.setCurrentItem(current, true);
    }
}
