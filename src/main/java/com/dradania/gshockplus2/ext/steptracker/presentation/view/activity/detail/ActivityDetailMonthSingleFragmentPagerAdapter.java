/*
 * Supplies a fixed PAGES count of ActivityDetailMonthSingleFragment pages to a ViewPager. It maps
 * between page index and Calendar through the static getPage and getCalendar of
 * ActivityDetailMonthSinglePresenter. All fragments are built up front in the constructor and
 * reused by getItem.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailMonthSinglePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * アクティビティ詳細画面の1日の歩数スワイプ捲り対応のためのPagerAdapter
 */
public class ActivityDetailMonthSingleFragmentPagerAdapter extends ActivityDetailBaseFragmentPagerAdapter {

    public final static int PAGES = 1200;

    private List<ActivityDetailMonthSingleFragment> mFragments = new ArrayList<>();

    @Override
    public int getPage(Calendar calendar) {
        return ActivityDetailMonthSinglePresenter.getPage(calendar);
    }

    @Override
    public Calendar getCalendar(int page) {
        return ActivityDetailMonthSinglePresenter.getCalendar(page);
    }

    public ActivityDetailMonthSingleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);

        // Each page gets its own fragment whose "calendar" argument is the Calendar for that
        // index, under the key the fragment reads in onCreateView.
        for (int page = 0; page < PAGES; page++) {

            Calendar calendar = getCalendar(page);

            Bundle bundle = new Bundle();
            bundle.putSerializable("calendar", calendar);

            ActivityDetailMonthSingleFragment fragment = new ActivityDetailMonthSingleFragment();
            fragment.setArguments(bundle);

            mFragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the cached instance, so a position outside 0 to PAGES - 1 throws
        // IndexOutOfBoundsException.
        return mFragments.get(position);
    }
    @Override
    public int getCount() {
        return PAGES;
    }
}
