/*
 * Supplies PAGES week fragments to a ViewPager, converting between index and Calendar through the
 * static getPage and getCalendar of ActivityDetailWeekSinglePresenter. Every fragment is created
 * in the constructor, and getItem returns it from the list.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailWeekSinglePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * アクティビティ詳細画面の1週間スワイプ捲り対応のためのPagerAdapter
 */
public class ActivityDetailWeekSingleFragmentPagerAdapter extends ActivityDetailBaseFragmentPagerAdapter {

    /**
     * Initialised before the constructor body runs, so the loop can fill it. It holds one fragment
     * per page index.
     */
    private List<ActivityDetailWeekSingleFragment> mFragments = new ArrayList<>();

    public final static int PAGES = 5219;

    @Override
    public int getPage(Calendar calendar) {
        return ActivityDetailWeekSinglePresenter.getPage(calendar);
    }

    @Override
    public Calendar getCalendar(int page) {
        return ActivityDetailWeekSinglePresenter.getCalendar(page);
    }

    public ActivityDetailWeekSingleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);

        for (int page = 0; page < PAGES; page++) {

            // The Calendar for this index is stored under "calendar", the key
            // ActivityDetailWeekSingleFragment reads in onCreateView.
            Calendar calendar = getCalendar(page);

            Bundle bundle = new Bundle();
            bundle.putSerializable("calendar", calendar);

            ActivityDetailWeekSingleFragment fragment = new ActivityDetailWeekSingleFragment();
            fragment.setArguments(bundle);

            mFragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return PAGES;
    }
}
