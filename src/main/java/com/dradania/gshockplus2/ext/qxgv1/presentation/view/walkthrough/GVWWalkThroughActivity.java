/*
 * Hosts the walkthrough screen. It reads the watch name from the launching intent and hands it to
 * a single GVWWalkThroughFragment registered under a fixed tag. It also reports the screen name to
 * analytics. Back presses are routed to that fragment, so back steps through pages before leaving.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.walkthrough;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;

public class GVWWalkThroughActivity extends BaseQxgv1Activity {

    /**
     * The same tag is used to add the fragment and to find it again in onBackPressed.
     */
    private static final String FRAGMENT_TAG_MAIN = "FRAGMENT_TAG_MAIN";
    /**
     * Replaced in onCreate by the "WatchName" extra, which is null if the intent lacks it.
     */
    String nowWatchName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //時計名を取得する
        Intent intent = getIntent();
        nowWatchName = intent.getStringExtra("WatchName");

        setContentView(R.layout.gvw_activity_walk_through);
        // Must follow setContentView, because the fragment container lives in that layout. Since
        // it runs on every onCreate, a recreated activity gets a fresh fragment starting at page
        // 0.
        setFragment();

        //GoogleAnalyticsのトラッキング
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceWalkThrough");
    }

    private void setFragment() {
        final GVWWalkThroughFragment fragment = new GVWWalkThroughFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WatchName", nowWatchName);
        fragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment, FRAGMENT_TAG_MAIN)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // If the tagged fragment is missing or of another type, the default back behaviour
        // applies.
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MAIN);
        if (mainFragment instanceof GVWWalkThroughFragment) {
            ((GVWWalkThroughFragment) mainFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
