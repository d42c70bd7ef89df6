/*
 * Hosts the interval-training import guide. createIntent puts an IntervalEntity in the intent,
 * onCreate hands it to a new IntervalTakeInGuideDialogFragment, and back presses are forwarded to
 * that fragment.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

/**
 * インターバルトレーニング取り込み案内用Activity
 */
public class IntervalTakeInGuideDialogActivity extends BaseStepTrackerActivity {

    /**
     * Intent用 key（IntervalData）
     */
    private static final String INTENT_EXTRA_KEY_INTERVAL_DATA = "interval_data";


    /**
     * インスタンス生成
     *
     * @param context
     * @param entity
     * @return
     */
    public static Intent createIntent(Context context, IntervalEntity entity) {
        Intent intent = new Intent(context, IntervalTakeInGuideDialogActivity.class);
        // The entity travels in the intent, so it is read again each time the activity is created.
        intent.putExtra(INTENT_EXTRA_KEY_INTERVAL_DATA, entity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The entity is read and a fragment built on every creation, but that fragment is added
        // only when there is no saved state. After recreation the restored fragment, with its own
        // arguments, is the one shown.
        Intent intent = getIntent();

        // Fragment
        IntervalTakeInGuideDialogFragment fragment = IntervalTakeInGuideDialogFragment.newInstance((IntervalEntity)intent.getSerializableExtra(INTENT_EXTRA_KEY_INTERVAL_DATA));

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

        // Back goes to the guide fragment, which passes it on to its presenter; default handling
        // runs only when no fragment carries the main_fragment tag.
        if (fragment instanceof IntervalTakeInGuideDialogFragment) {
            IntervalTakeInGuideDialogFragment takeInFragment = (IntervalTakeInGuideDialogFragment)fragment;
            takeInFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
