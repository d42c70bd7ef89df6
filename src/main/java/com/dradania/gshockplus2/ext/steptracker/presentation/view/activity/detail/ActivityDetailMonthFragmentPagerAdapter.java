/*
 * Supplies month pages for the detail pager, creating a fresh ActivityDetailMonthFragment on each
 * getItem call rather than caching them. Conversion from position to month is left to static
 * methods of ActivityDetailMonthPresenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail.ActivityDetailMonthPresenter;

import java.util.Calendar;

public class ActivityDetailMonthFragmentPagerAdapter extends ActivityDetailBaseFragmentPagerAdapter {
    @Override
    public int getPage(Calendar calendar){
        return ActivityDetailMonthPresenter.getPage(calendar);
    };
    @Override
    public Calendar getCalendar(int position){
        return ActivityDetailMonthPresenter.getCalendar(position);
    };


    public ActivityDetailMonthFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        // The month reaches the fragment as an argument, so a fragment restored by the framework
        // keeps its month.
        return ActivityDetailMonthFragment.newInstance(getCalendar(position));
    }

    @Override
    public int getCount() {
        return 100 * 12; // 100年 = 100*12ヶ月分を持つ
    }
}
