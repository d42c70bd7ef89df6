/*
 * Screen that hosts the unit-settings fragment and passes it an on-board flag taken from the
 * launching intent. createIntent packs the base extras plus that flag, and onCreate unpacks the
 * flag and adds the fragment on first creation. onActivityResult closes this screen with RESULT_OK
 * once a child started with START_REQUEST_PROFILE reports success.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.unit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

public class UnitSettingsActivity extends BaseStepTrackerActivity {

    /**
     * Request code a child screen must be started with for its success to also close this screen;
     * see onActivityResult.
     */
    public static final int START_REQUEST_PROFILE = 0;

    private static final String INTENT_EXTRA_KEY_ON_BORD = "on_bord";

    /*--------------------------------------------------------------------------------*
     * Life cycle method
     *--------------------------------------------------------------------------------*/

    public static Intent createIntent(Context context, boolean onBord, boolean isActive) {
        Intent intent = new Intent(context, UnitSettingsActivity.class);
        // createBaseIntent receives isActive and fills in the base class's part of the intent
        // before the flag is added, so one intent carries both.
        createBaseIntent(intent, isActive);
        intent.putExtra(INTENT_EXTRA_KEY_ON_BORD, onBord);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as false, so an intent not built by createIntent still opens the
        // screen.
        boolean onBord = getIntent().getBooleanExtra(INTENT_EXTRA_KEY_ON_BORD, false);

        UnitSettingsFragment fragment = UnitSettingsFragment.newInstance(onBord);
        // On recreation the fragment manager restores the earlier fragment, so adding only when
        // there is no saved state keeps a single copy; the instance built above is then not added.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        StepTrackerApplication.sendGoogleAnalyticsScreenName("STWUnitSettings");
    }

    /*--------------------------------------------------------------------------------*
     * Override method
     *--------------------------------------------------------------------------------*/

    /**
     * @see BaseStepTrackerActivity#onActivityResult(int, int, Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case START_REQUEST_PROFILE:
                // Only success is passed on: a cancelled child leaves this screen open, while
                // RESULT_OK is passed up and this screen finishes too, so OK from the profile step
                // closes both screens.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
