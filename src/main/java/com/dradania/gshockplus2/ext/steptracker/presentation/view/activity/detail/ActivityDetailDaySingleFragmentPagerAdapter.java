/*
 * Backs a day-by-day pager with a fixed number of pages. Every day fragment is built once in the
 * constructor, and getItem hands back those same instances. Conversion between page and date, in
 * both directions, is delegated to static methods of ActivityDetailDaySinglePresenter, so that
 * presenter alone decides which date each position shows.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailDaySinglePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityDetailDaySingleFragmentPagerAdapter extends ActivityDetailBaseFragmentPagerAdapter {

    // 予め全ページ分のフラグメントを生成する
    public static final int PAGES = 36524;

    /**
     * Filled only by the constructor, where index i holds the fragment for getCalendar(i). getItem
     * relies on the list having exactly PAGES entries.
     */
    private List<ActivityDetailDaySingleFragment> mFragments = new ArrayList<>();

    @Override
    public int getPage(Calendar calendar){
        return ActivityDetailDaySinglePresenter.getPage(calendar);
    };
    @Override
    public Calendar getCalendar(int position){
        return ActivityDetailDaySinglePresenter.getCalendar(position);
    };

    public ActivityDetailDaySingleFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        for (int i=0; i < PAGES; i++) {
            Calendar calendar = getCalendar(i);
            Bundle args = new Bundle();
            args.putSerializable("calendar", calendar);
            ActivityDetailDaySingleFragment f = new ActivityDetailDaySingleFragment();
            f.setArguments(args);
            mFragments.add(f);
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
