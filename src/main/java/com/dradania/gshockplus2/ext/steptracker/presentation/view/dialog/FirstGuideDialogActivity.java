/*
 * Hosts the first-launch guide fragment. It closes at once when
 * FirstGuideDialogFragment.newInstance reports the guide is not needed, sends back presses to that
 * fragment, and logs a screen view on each resume.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * 初回起動時案内用Activity
 */
public class FirstGuideDialogActivity extends BaseStepTrackerActivity {


    public static Intent createIntent(Context context) {
        return new Intent(context, FirstGuideDialogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Fragment
        FirstGuideDialogFragment fragment = FirstGuideDialogFragment.newInstance();
        // A null fragment means the guide is not needed. The check also runs on recreation, so in
        // that case the activity ends without showing anything.
        if(fragment == null) {
            finish();
            return;
        }

        // On recreation the fragment manager restores the fragment tagged main_fragment, so the
        // new instance is added only on first creation.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction preferenceFragmentTransaction = manager.beginTransaction();
            preferenceFragmentTransaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            preferenceFragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");

        // The tag lookup finds the fragment added in onCreate; default back handling runs only
        // when it is absent.
        if (fragment instanceof FirstGuideDialogFragment) {
            FirstGuideDialogFragment firstGuideFragment = (FirstGuideDialogFragment)fragment;
            firstGuideFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 画面遷移の発生した画面名について、Google Analytics のスクリーンビューにログを残す
     * onResume()内に実装
     */
    @Override
    public void onResume() {
        super.onResume();

        //GoogleAnalytics
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWFirstGuideDialog");
    }
}
