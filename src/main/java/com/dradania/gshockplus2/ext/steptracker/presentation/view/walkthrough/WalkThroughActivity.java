/*
 * Runs the step tracker walkthrough screen. On first creation it adds a WalkThroughFragment under
 * a tag, and onBackPressed later finds it by that tag to hand it back presses. skip() reads the
 * nextFinish extra set by createIntent: it either finishes at once or opens unit settings for a
 * result. It finishes itself only when that result is RESULT_OK.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.unit.UnitSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.util.STGA;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class WalkThroughActivity extends BaseStepTrackerActivity {

    /**
     * Request code used when starting unit settings, and matched again in onActivityResult.
     */
    private static final int START_REQUEST_TYPE_UNIT = 0;
    private static final String INTENT_EXTRA_KEY_NEXT_FINISH = "next_finish";
    private static final String TAG_FRAGMENT_MAIN = "main_fragment";

    /**
     * @param context context
     * @param finish passed on to createBaseIntent.
     * @param nextFinish whether skip() finishes this Activity instead of opening the unit settings.
     * @return Intent
     */
    public static Intent createIntent(Context context, boolean finish, boolean nextFinish) {
        Intent intent = new Intent(context, WalkThroughActivity.class);
        createBaseIntent(intent, finish);
        intent.putExtra(INTENT_EXTRA_KEY_NEXT_FINISH, nextFinish);
        return intent;
    }

    /* ------------------------------------------------------------------ *\
    |* Override: BaseStepTrackerActivity
    \* ------------------------------------------------------------------ */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is built on every onCreate but added only when there is no saved state. On
        // recreation the fragment manager restores the earlier one, so adding this one too would
        // stack a second copy.
        WalkThroughFragment itemFragment = WalkThroughFragment.newInstance();

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag is what onBackPressed uses to look the fragment up again.
            ft.add(FRAGMENT_ID_MAIN, itemFragment, TAG_FRAGMENT_MAIN);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_MAIN);
        // If no fragment carries the tag, findFragmentByTag gives null, instanceof is false, and
        // the default back handling runs.
        if (fragment instanceof WalkThroughFragment) {
            ((WalkThroughFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void skip() {
        // While LockUtil.isLocked() is true, skip does nothing at all; otherwise it calls lock()
        // before navigating.
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();
        // A missing extra reads as false, which means opening unit settings rather than finishing.
        if (getIntent().getBooleanExtra(INTENT_EXTRA_KEY_NEXT_FINISH, false)) {
            finish();
        } else {
            Intent intent = UnitSettingsActivity.createIntent(this, true, false);
            startActivityForResult(intent, START_REQUEST_TYPE_UNIT);
        }
    }

    /* ------------------------------------------------------------------ *\
    |* Override: Activity
    \* ------------------------------------------------------------------ */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case START_REQUEST_TYPE_UNIT:
                // Only RESULT_OK closes the walkthrough; any other result leaves it on screen.
                if (resultCode == RESULT_OK) {
                    finish();
                }

                break;

            default:
                // Request codes not started here go to the default handling.
                super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends GA_MSG001 on every resume, so returning from unit settings reports the screen
        // again.
        StepTrackerApplication.sendGoogleAnalyticsScreenName(STGA.GA_MSG001);
    }

}
