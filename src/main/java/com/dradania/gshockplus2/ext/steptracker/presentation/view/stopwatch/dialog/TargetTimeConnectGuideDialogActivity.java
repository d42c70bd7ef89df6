/*
 * Hosts the connect-guide fragment in its own activity and hands back-key presses to that
 * fragment. The fragment is added under the tag "main_fragment" on first creation, and
 * onBackPressed finds it again by that same tag, falling back to the default back handling when it
 * is absent.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

public class TargetTimeConnectGuideDialogActivity extends BaseStepTrackerActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TargetTimeConnectGuideDialogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fragment = TargetTimeConnectGuideDialogFragment.newInstance();
        // Only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if (fragment instanceof TargetTimeConnectGuideDialogFragment) {
            ((TargetTimeConnectGuideDialogFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
