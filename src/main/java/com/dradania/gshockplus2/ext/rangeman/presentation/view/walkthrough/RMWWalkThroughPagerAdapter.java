/*
 * Supplies the walkthrough fragments to a view pager by position. The page count is taken from the
 * pager activity's NUM_PAGES.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The five walkthrough pages, in order; a new fragment is made on each getItem call.
 */
public class RMWWalkThroughPagerAdapter extends FragmentStatePagerAdapter {

    public RMWWalkThroughPagerAdapter(FragmentManager fm) {
        // The state adapter may destroy off-screen fragments and keep only their saved state,
        // which is why getItem builds a fresh instance on every call.
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0, and any position outside 1 to 4, falls to the default and gets the first
        // page. For example, if NUM_PAGES were raised to 6, position 5 would repeat the first
        // page.
        switch (position) {
            case 1:
                return new RMWWalkThroughSecondFragment();
            case 2:
                return new RMWWalkThroughThirdFragment();
            case 3:
                return new RMWWalkThroughFourthFragment();
            case 4:
                return new RMWWalkThroughFifthFragment();
            default:
                return new RMWWalkThroughFirstFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the indicator count set in the activity.
        return RMWWalkThroughPagerActivity.NUM_PAGES;
    }
}
