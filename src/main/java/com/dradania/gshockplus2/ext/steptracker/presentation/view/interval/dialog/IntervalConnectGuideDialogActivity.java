/*
 * Shows the interval connect guide as its own activity. onCreate adds the guide fragment under the
 * tag "main_fragment" into the FRAGMENT_ID_MAIN container, but only on a fresh start.
 * onBackPressed finds that fragment by the same tag and hands the back key to it. It falls back to
 * the default back handling only when no such fragment is found.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

public class IntervalConnectGuideDialogActivity extends BaseStepTrackerActivity {

    /**
     * Intent 作成
     * @param context コンテキスト
     * @return Intent
     */
    public static Intent createIntent(Context context){
        return new Intent(context, IntervalConnectGuideDialogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面表示用のフラグメントを生成
        IntervalConnectGuideDialogFragment fragment = IntervalConnectGuideDialogFragment.newInstance();

        // フラグメントを表示
        if (savedInstanceState == null) {
            // Adding only when there is no saved state prevents a second copy, because after
            // recreation the fragment manager restores the earlier fragment on its own.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The tag must match the one used in onCreate; if they differ, the lookup fails and the
        // back key always falls through to super.
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (mainFragment instanceof IntervalConnectGuideDialogFragment){
            IntervalConnectGuideDialogFragment intervalConnectGuideDialogFragment = (IntervalConnectGuideDialogFragment) mainFragment;
            // super.onBackPressed is not called on this branch, so whether the activity closes is
            // left to the fragment's presenter.
            intervalConnectGuideDialogFragment.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }
}
