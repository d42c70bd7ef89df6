/*
 * Shows a two-page diving log walk-through in a ViewPager with a dot indicator, keeping the two in
 * step. Selecting a page checks the matching dot, and the indicator's callback moves the pager.
 * Leaving by the close button, or by pressing back on the first page, calls
 * WatchIFReceptor.shouldShowLocationIndicatorGuide(false) before the activity closes. Pressing
 * back on a later page moves to the previous page instead.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class DivingLogWalkThroughActivity extends BaseFrogmanActivity {

    private ViewPager mPager;
    private DivingLogWalkThroughPagerAdapter mPagerAdapter;
    private WalkThroughIndicator mIndicator;
    private ObbButton closeBtn;

    protected static final int NUM_PAGES = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diving_log_walk_through);

        this.mPager = this.findViewById(R.id.walkthrough_pager);
        this.mPagerAdapter = new DivingLogWalkThroughPagerAdapter(getSupportFragmentManager());
        this.mPager.setAdapter(mPagerAdapter);

        this.mIndicator = this.findViewById(R.id.walkthrough_indicator);
        // setCount builds the dots and checks the first one before any page has been selected.
        this.mIndicator.setCount(NUM_PAGES);
        // A dot tap calls setCurrentItem. That fires onPageSelected below, which then checks the
        // matching dot.
        this.mIndicator.setCallback(new WalkThroughIndicator.CurrentPositionCallback() {
            @Override
            public void setCurrentPosition(int position) {
                mPager.setCurrentItem(position);
            }
        });

        this.closeBtn = (ObbButton) findViewById(R.id.walkthrough_close);

        this.mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // This keeps the indicator in step with swipes as well as with dot taps.
                mIndicator.setCurrentPosition(position);
            }
        });
        this.closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WatchIFReceptor.shouldShowLocationIndicatorGuide(false);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On page 1, back moves to page 0. A second back then clears the guide flag and closes.
        if (this.mPager.getCurrentItem() == 0) {
            WatchIFReceptor.shouldShowLocationIndicatorGuide(false);
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            this.mPager.setCurrentItem(this.mPager.getCurrentItem() - 1);
        }
    }
}
