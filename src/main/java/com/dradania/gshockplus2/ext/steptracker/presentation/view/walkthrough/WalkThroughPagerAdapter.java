/*
 * Feeds the walkthrough pager with one WalkThroughPageFragment per position. The page count
 * depends on the country code: 4 pages for "CN" or "99", otherwise 5. setPrimaryItem records the
 * fragment the pager currently treats as primary.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;

public class WalkThroughPagerAdapter extends FragmentStatePagerAdapter {

    private static final int PAGES = 5;
    private static final int PAGES_CN = 4;
    /**
     * Holds the object last passed to setPrimaryItem, cast to Fragment.
     */
    private Fragment mCurrentFragment = null;

    public WalkThroughPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager position becomes the page index, so positions 0 to 4 map to pages 0 to 4.
        return WalkThroughPageFragment.newInstance(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentFragment) {
            mCurrentFragment = fragment;
        }
    }

    @Override
    public int getCount() {
        int pageNum = PAGES;

        // The country code is fetched again each time the pager asks for the count, passing true.
        String countryCode = CountryCodeDataSource.getAndRefreshCountryCode(true);
        // For example, "CN" gives 4 pages, so positions 0 to 3, while any other code, or null,
        // keeps 5.
        if ("CN".equals(countryCode) || "99".equals(countryCode)) {
            // 中国（および国コード"99"）ではページ数を減らす
            pageNum = PAGES_CN;
        }
        return pageNum;
    }
}
