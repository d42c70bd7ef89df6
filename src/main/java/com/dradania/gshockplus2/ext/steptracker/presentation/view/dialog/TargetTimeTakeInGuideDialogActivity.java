/*
 * Hosts the target-time take-in guide as a single fragment. createIntent puts a TargetTimeEntity
 * into the intent, and onCreate reads it back and hands it to the fragment. The fragment is added
 * under the tag "main_fragment", which onBackPressed later uses to find it again, so both places
 * must use the same tag.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

/**
 * 目標時間取り込みガイドダイアログの画面.
 */
public class TargetTimeTakeInGuideDialogActivity extends BaseStepTrackerActivity {
    /**
     * The same key is used to write the extra in createIntent and to read it in onCreate.
     */
    private static final String INTENT_EXTRA_KEY_TARGET_TIME_DATA = "target_time_data";

    public static Intent createIntent(Context context, TargetTimeEntity data) {
        Intent intent = new Intent(context, TargetTimeTakeInGuideDialogActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_TARGET_TIME_DATA, data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TargetTimeEntity data = (TargetTimeEntity) intent.getSerializableExtra(INTENT_EXTRA_KEY_TARGET_TIME_DATA);
        Fragment fragment = TargetTimeTakeInGuideDialogFragment.newInstance(data);
        // On recreation the FragmentManager restores the fragment it already holds, so adding only
        // on first creation keeps a second copy from being stacked.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("main_fragment");
        // A missing fragment makes instanceof false as well, so the default back handling runs.
        if (fragment instanceof TargetTimeTakeInGuideDialogFragment) {
            ((TargetTimeTakeInGuideDialogFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
