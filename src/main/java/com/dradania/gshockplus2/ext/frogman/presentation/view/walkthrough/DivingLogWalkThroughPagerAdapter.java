/*
 * Supplies walkthrough pages to a view pager and creates a new fragment each time the pager asks
 * for one.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The two pages of the diving log walkthrough, in order.
 */
public class DivingLogWalkThroughPagerAdapter extends FragmentStatePagerAdapter {

    public DivingLogWalkThroughPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 1 gets the second page. Position 0, and any other position, gets the first, so
        // a NUM_PAGES above 2 would repeat the first page.
        if (position == 1) {
            return new DivingLogWalkThroughSecondFragment();
        }
        return new DivingLogWalkThroughFirstFragment();
    }

    @Override
    public int getCount() {
        return DivingLogWalkThroughActivity.NUM_PAGES;
    }
}
