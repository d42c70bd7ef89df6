/*
 * Hosts the notification guide fragment and closes itself at once when the fragment factory says
 * the guide no longer needs showing. Back presses go to the fragment when it is present, and each
 * resume reports the screen name to analytics.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

/**
 * MyActivity 通知記録在中 の案内ダイアログ
 */
public class MyactivityNotificationDialogActivity extends BaseStepTrackerActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MyactivityNotificationDialogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //まずは、必要があるかを確認
        MyactivityNotificationDialogFragment mainFragment = MyactivityNotificationDialogFragment.newInstance();
        // newInstance returns null when display is not needed. This check also runs on recreation,
        // so the screen closes then too.
        if (mainFragment == null) {
            //ダイアログを閉じる
            finish();
        } else if (savedInstanceState == null) {
            //フラグメントをすぐに表示
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, mainFragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag must match the one used when adding the fragment, or back presses fall through
        // to the default handling.
        Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
        if(fragment instanceof MyactivityNotificationDialogFragment) {
            MyactivityNotificationDialogFragment dialog = (MyactivityNotificationDialogFragment)fragment;
            dialog.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWFirstGuideDialog");
    }
}
