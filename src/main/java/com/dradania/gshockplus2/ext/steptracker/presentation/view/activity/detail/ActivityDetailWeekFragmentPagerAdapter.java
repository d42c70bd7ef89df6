/*
 * Feeds a ViewPager with week pages, converting between index and Calendar through the static
 * mappings of ActivityDetailWeekPresenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailWeekPresenter;

import java.util.Calendar;

/**
 * アクティビティ詳細画面の1週間スワイプ捲り対応のためのPagerAdapter
 */
public class ActivityDetailWeekFragmentPagerAdapter extends ActivityDetailBaseFragmentPagerAdapter {

    @Override
    public int getPage(Calendar calendar) {
        return ActivityDetailWeekPresenter.getPage(calendar);
    }

    @Override
    public Calendar getCalendar(int page) {
        return ActivityDetailWeekPresenter.getCalendar(page);
    }

    public ActivityDetailWeekFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike the single-page adapters, this creates a new fragment on every call instead of
        // caching one per position.
        return ActivityDetailWeekFragment.newInstance(getCalendar(position));
    }
    @Override
    public int getCount() {
        // A fixed page count, the same value as
        // ActivityDetailWeekSingleFragmentPagerAdapter.PAGES.
        return 5219;
    }
}
