/*
 * Hosts the walkthrough. When CountryCodeDataSource reports "CN" or "99", it shows a separate
 * panel whose only control is a close button, and stops there. Otherwise it sets up a ViewPager
 * with RMWWalkThroughPagerAdapter and an RMWWalkThroughIndicator of NUM_PAGES buttons. The two are
 * kept in step in both directions: page changes move the indicator, and indicator taps move the
 * pager. Back steps to the previous page and leaves the walkthrough from the first one.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

/**
 * Walkthrough screen using a ViewPager, its adapter and an indicator.
 */
public class RMWWalkThroughPagerActivity extends BaseRangemanActivity {

    /**
     * The number of indicator buttons to create.
     */
    protected static final int NUM_PAGES = 5;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    private RMWWalkThroughIndicator mIndicator;

    // China
    private Button closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.rm_activity_walk_through);

        // false is passed to both calls, and the same value is requested twice, once for each
        // comparison.
        if ("CN".equals(CountryCodeDataSource.getAndRefreshCountryCode(false)) || "99".equals(CountryCodeDataSource.getAndRefreshCountryCode(false))) {
            // China
            findViewById(R.id.rmw_walkthrough_area).setVisibility(View.GONE);
            findViewById(R.id.rmw_walkthrough_china).setVisibility(View.VISIBLE);

            findViewById(R.id.rmw_walkthrough_china_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Returning here leaves mPager and mIndicator null; onBackPressed checks for that
            // case.
            return;
        }
        else {
            findViewById(R.id.rmw_walkthrough_area).setVisibility(View.VISIBLE);
            findViewById(R.id.rmw_walkthrough_china).setVisibility(View.GONE);
        }

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.walkthrough_pager);
        mPagerAdapter = new RMWWalkThroughPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        mIndicator = (RMWWalkThroughIndicator)findViewById(R.id.walkthrough_indicator);
        // setCount resets the indicator to -1 without calling the callback, so setting the
        // callback afterwards loses nothing.
        mIndicator.setCount(NUM_PAGES);
        mIndicator.setCallback(new RMWWalkThroughIndicator.CurrentPositionCallback() {
            @Override
            public void setCurrentPosition(int position) {
                // The pager then fires onPageSelected, which updates the indicator in turn, so a
                // tap and a swipe end in the same state.
                mPager.setCurrentItem(position);
            }
        });

        // Keep the indicator in step with the selected page.
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Forwards the page index unchanged, so the indicator's stored position always
                // matches the pager.
                mIndicator.setCurrentPosition(position);
            }
        });

        // Send Google Analytics
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWWalkThrough");
    }

    @Override
    public void onBackPressed() {
        // mPager is null when onCreate took the China branch; the catch below also ends in finish.
        if (mPager == null) {
            super.finish();
        }
        try {
            // On page 0 back uses the default behaviour and closes; otherwise, for example, page 3
            // goes back to page 2.
            if (mPager.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                // Otherwise, select the previous step.
                mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        } catch (Exception e) {
            super.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
