/*
 * Creates the walkthrough page fragments on demand for FragmentStatePagerAdapter. Position 0 is
 * the first page. Position 1 is the second page, with the watch name as an argument. Position 2 is
 * the third page, or the first page when the country code is "CN" or "99". getCount applies the
 * same country rule, giving 2 or 3 pages.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;

public class WalkThroughPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Starts as an empty string, but setWatchName stores the intent extra as given, which is null
	 * when the extra is absent.
	 */
	public String watchName = "";

	public WalkThroughPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Bundle bundle;
		switch (position) {
		case 0 :
			return new WalkThroughFirstFragment();

		case 1 :
			bundle = new Bundle();
			// The second page reads the name under the key "watchName". Its value is whatever
			// setWatchName last stored before this position was created.
			bundle.putString("watchName", watchName);
			Fragment fragment = new WalkThroughSecondFragment();
			fragment.setArguments(bundle);
			return fragment;

		case 2 :
            String country_code = CountryCodeDataSource.getAndRefreshCountryCode(false);
			if ("CN".equals(country_code) ||
                    "99".equals(country_code)) {
				return new WalkThroughFirstFragment();
			} else {
				return new WalkThroughThirdFragment();
			}

		default :
			return new WalkThroughFirstFragment();
		}
	}

	@Override
	public int getCount() {
        // The country code is read again on each call, so the count follows the current country
        // code instead of a value cached when the adapter was built.
        String country_code = CountryCodeDataSource.getAndRefreshCountryCode(false);
        if ("CN".equals(country_code) ||
                "99".equals(country_code)) {
            return WalkThroughPagerActivity.NUM_PAGES_CN;
        } else {
            return WalkThroughPagerActivity.NUM_PAGES;
        }
	}

	public void setWatchName(String name) {
		watchName = name;
	}
}
