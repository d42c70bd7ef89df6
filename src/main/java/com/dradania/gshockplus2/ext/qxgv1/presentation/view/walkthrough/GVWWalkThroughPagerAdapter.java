/*
 * Supplies three walkthrough pages, each created fresh by position with the stored watch name.
 * setWatchName must be called before the pager requests pages, since getItem reads the field at
 * that moment. It also remembers the fragment most recently made primary.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.walkthrough;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class GVWWalkThroughPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Matches the three page layouts and the three radio indicators.
     */
    private static final int PAGES = 3;
    private Fragment mCurrentFragment = null;
    public String nowWatchName;

    public GVWWalkThroughPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment per call; the state adapter handles saving and restoring page state.
        return GVWWalkThroughPageFragment.newInstance(position, nowWatchName);
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is the fragment that getItem returned for this position.
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentFragment) {
            mCurrentFragment = fragment;
        }
    }

    public void setWatchName(String watchname) {
        nowWatchName = watchname;
    }
}
