/*
 * Hosts the walkthrough ViewPager and its dot indicator, both sized to 2 pages for country code
 * "CN" or "99" and to 3 pages otherwise. Page swipes update the indicator through onPageSelected,
 * and dot clicks move the pager through the indicator callback. The "WatchName" intent extra goes
 * to the adapter for the second page. The close button finishes the activity, and back steps to
 * the previous page before leaving.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.view.ObbButton;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

public class WalkThroughPagerActivity extends BaseMissionActivity {

  /**
   * WalkThroughPagerAdapter.getCount reads these same constants, so the indicator and the adapter
   * agree on the page count.
   */
  protected static final int NUM_PAGES = 3;
  protected static final int NUM_PAGES_CN = 2;
  private ViewPager mPager;
  private WalkThroughPagerAdapter mPagerAdapter;
  private WalkThroughIndicator mIndicator;
  private ObbButton closeBtn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    //Intentを取得する
    Intent intent = getIntent();
    String watchName = intent.getStringExtra("WatchName");

    setContentView(R.layout.activity_walk_through);
    mPager = (ViewPager) findViewById(R.id.walkthrough_pager);
    mPagerAdapter = new WalkThroughPagerAdapter(getSupportFragmentManager());
    // The watch name is set before setAdapter so that it is already present when the adapter
    // creates the page at position 1.
    mPagerAdapter.setWatchName(watchName);
    mPager.setAdapter(mPagerAdapter);
    mIndicator = (WalkThroughIndicator) findViewById(R.id.walkthrough_indicator);

    // This repeats the country test from WalkThroughPagerAdapter.getCount; if the two tests
    // differ, the dots and the pages would no longer match.
    String country_code = CountryCodeDataSource.getAndRefreshCountryCode(false);
    if ("CN".equals(country_code) ||
            "99".equals(country_code)) {
      mIndicator.setCount(NUM_PAGES_CN);
    } else {
      mIndicator.setCount(NUM_PAGES);
    }

    mIndicator.setCallback(new WalkThroughIndicator.CurrentPositionCallback() {
      @Override
      public void setCurrentPosition(int position) {
        mPager.setCurrentItem(position);
      }
    });

    closeBtn = (ObbButton) findViewById(R.id.walkthrough_close);

    // ViewPager Change Event
    mPager.setOnPageChangeListener(
            new ViewPager.SimpleOnPageChangeListener() {
              @Override
              public void onPageSelected(int position) {
                super.onPageSelected(position);
                mIndicator.setCurrentPosition(position);
              }
            }
    );

    // ---------------
    // Set Button OnClickListener.
    // ---------------
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Back leaves only from the first page; on page 2, for example, it goes to page 1 instead.
    if (mPager.getCurrentItem() == 0) {
      super.onBackPressed();
    } else {
      mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Analytics screen name.
    WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogWalkThrough");
  }

}
