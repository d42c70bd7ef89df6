/*
 * Hosts MyactivityNotificationDialogFragment as its content and finishes at once when the fragment
 * factory returns null. The fragment is added only on first creation and is found again by tag to
 * receive back presses. Each resume sends a fixed screen name through StepTrackerApplication.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * マイアクティビティ通知ダイアログ
 */
public class MyactivityNotificationDialogActivity extends BaseStepTrackerActivity {

    /**
     * 画面表示用のIntentを返す
     *
     * @param c コンテキスト
     * @return Intent
     */
    public static Intent createIntent(Context c) {

        return new Intent(c, MyactivityNotificationDialogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final MyactivityNotificationDialogFragment fragment = MyactivityNotificationDialogFragment.newInstance();
        // newInstance returns null when FirstGuideDialogPresenter.isNeedDialog() is false; this
        // check runs on re-creation as well.
        if(fragment == null){
            finish();
            return;
        }

        // On re-creation the fragment manager restores the earlier fragment, so the new instance
        // is not added and a duplicate is avoided.
        if (savedInstanceState == null) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This tag must match the lookup in onBackPressed.
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        final Fragment fragment =
                getSupportFragmentManager().findFragmentByTag("main_fragment");

        // The fragment handles back itself; the default back behaviour runs only when the tagged
        // fragment is absent.
        if(fragment instanceof MyactivityNotificationDialogFragment){
            final MyactivityNotificationDialogFragment myFragment =
                    (MyactivityNotificationDialogFragment)fragment;
            myFragment.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWFirstGuideDialog");
    }
}
