/*
 * Hosts the reminder onboarding walkthrough. It reads the watch name from the launch intent and
 * puts one GVWReminderOnBoardingFragment, carrying that name as an argument, into the container.
 * It reports its screen name on each resume, and it sends back presses to that fragment so the
 * fragment can page backward before closing.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.dialog;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;

public class GVWReminderOnBoardingActivity extends BaseQxgv1Activity {


    private static final String FRAGMENT_TAG_MAIN = "FRAGMENT_TAG_MAIN";

    private String nowWatchName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // This is null when the extra is absent, and it is passed on unchanged to the fragment.
        nowWatchName = intent.getStringExtra(WATCH_NAME);
        setContentView(R.layout.gvw_activity_reminder_on_boarding);
        setFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        GVWWatchIFReceptorPresenter.sendGoogleAnalyticsScreenName("QXGV1ReminderOnBoarding");
    }

    private void setFragment() {
        GVWReminderOnBoardingFragment reminderOnBoardingFragment = new GVWReminderOnBoardingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WATCH_NAME, nowWatchName);
        reminderOnBoardingFragment.setArguments(bundle);
        // A fixed tag lets onBackPressed find the fragment again; because onCreate calls this
        // every time, a recreated activity commits a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, reminderOnBoardingFragment, FRAGMENT_TAG_MAIN).commit();
    }

    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MAIN);
        // instanceof is also false for a missing fragment (null), which falls back to the base
        // back handling.
        if (fragment instanceof GVWReminderOnBoardingFragment) {
            ((GVWReminderOnBoardingFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
