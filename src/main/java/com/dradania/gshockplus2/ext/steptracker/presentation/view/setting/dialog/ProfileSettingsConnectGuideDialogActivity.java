/*
 * Hosts the profile connect guide as its main fragment and lets that fragment handle the back key.
 * createIntent builds the launch intent. onCreate adds the guide fragment under the tag
 * main_fragment, and onBackPressed looks it up by that same tag to delegate.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

public class ProfileSettingsConnectGuideDialogActivity extends BaseStepTrackerActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ProfileSettingsConnectGuideDialogActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProfileSettingsConnectGuideDialogFragment fragment = ProfileSettingsConnectGuideDialogFragment.newInstance();
        // On recreation the fragment manager restores the earlier fragment itself, so adding it
        // again would stack a second copy. The instance built above then goes unused.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
        if(fragment instanceof ProfileSettingsConnectGuideDialogFragment) {
            ((ProfileSettingsConnectGuideDialogFragment) fragment).onBackPressed();
            // Returning skips the default handling, so the fragment's presenter decides whether
            // the screen closes.
            return;
        }
        super.onBackPressed();
    }
}
