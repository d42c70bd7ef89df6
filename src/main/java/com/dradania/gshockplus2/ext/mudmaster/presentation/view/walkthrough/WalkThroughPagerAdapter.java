/*
 * Supplies the walk-through pages to a ViewPager and creates a new WalkThroughPageFragment for
 * each position. The page count depends on the watch name given to the constructor.
 * FragmentStatePagerAdapter may destroy pages that are off screen, so each page is rebuilt from
 * its index argument.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class WalkThroughPagerAdapter extends FragmentStatePagerAdapter {
    private static final int PAGES = 3;
    private static final int PAGES_UN5 = 4;
    /**
     * This is updated in setPrimaryItem whenever the pager makes a different page its current one.
     */
    private Fragment mCurrentFragment = null;

    private String mWatchName = "" ;

    public WalkThroughPagerAdapter(final FragmentManager fm, String watchName) {
        super(fm);
        // 腕時計のタイプを設定
        mWatchName = watchName;
    }

    @Override
    public Fragment getItem(int position) {
        return WalkThroughPageFragment.newInstance(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        final Fragment fragment = (Fragment)object;
        if (fragment != mCurrentFragment) {
            mCurrentFragment = fragment;
        }
    }

    @Override
    public int getCount() {
        // UN-05の場合は4ページ目を加える
        if (WalkThroughActivity.DEVICE_NAME_GR_B200.equals(mWatchName)) {
            // A GR-B200 gets positions 0 to 3; every other watch name, including null, gets
            // positions 0 to 2.
            return PAGES_UN5;
        }
        return PAGES;
    }
}
