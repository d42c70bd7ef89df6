/*
 * Supplies the two onboarding pages to the ViewPager. It creates each page fragment on demand from
 * its position and the watch name set through setWatchName, and it records which page fragment is
 * currently primary.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.dialog;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class GVWReminderOnBoardingPagerAdapter extends FragmentStatePagerAdapter {

     private static final int PAGES = 2;

     private Fragment mCurrentFragment = null;
     public String nowWatchName;

    public GVWReminderOnBoardingPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
        // setWatchName must run before the pager asks for items, because the name is copied into
        // each new page's arguments when that page is created.
        return GVWReminderOnBoardingPageFragment.newInstance(position, nowWatchName);
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        final Fragment fragment = (Fragment) object;
        if (fragment != mCurrentFragment) {
            mCurrentFragment = fragment;
        }
    }

    public void setWatchName(String watchName) {
        this.nowWatchName = watchName;
    }
}
