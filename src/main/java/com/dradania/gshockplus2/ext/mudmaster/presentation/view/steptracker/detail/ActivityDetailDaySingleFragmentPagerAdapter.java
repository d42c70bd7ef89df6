/*
 * Maps pager positions to dates and back by delegating to ActivityDetailDaySinglePresenter, so the
 * adapter and the presenter agree on the page count and on the day arithmetic. getItem builds the
 * day fragment for a position, and getPage lets callers jump to the page of a given date.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.steptracker.detail.ActivityDetailDaySinglePresenter;

import java.util.Calendar;

/**
 * Pager of single-day detail pages, one per day from 2000-01-01.
 */
public class ActivityDetailDaySingleFragmentPagerAdapter extends ActivityDetailBaseFragmentPagerAdapter {

    public ActivityDetailDaySingleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on every call; the pager decides when to ask.
        return ActivityDetailDaySingleFragment.newInstance(getCalendar(position));
    }

    @Override
    public int getCount() {
        return ActivityDetailDaySinglePresenter.PAGES;
    }

    @Override
    public int getPage(Calendar calendar) {
        return ActivityDetailDaySinglePresenter.getPage(calendar);
    }

    @Override
    public Calendar getCalendar(int position) {
        return ActivityDetailDaySinglePresenter.getCalendar(position);
    }
}
