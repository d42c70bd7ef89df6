/*
 * Hosts ShareGuideDialogFragment in its own activity for share types whose guide is needed.
 * createIntent returns null when no guide is needed, so callers must check the result. onCreate
 * builds the fragment from the type extra and finishes at once if none is produced.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

public class ShareGuideDialogActivity extends BaseStepTrackerActivity {

    // region Constants
    private static final String INTENT_EXTRA_KEY_TYPE = "type";
    // endregion

    // region Primary Method
    public static Intent createIntent(Context context, int type) {

        if(!ShareGuideDialogFragment.isNeedDialog(type)) {
            return null;
        }

        Intent intent = new Intent(context, ShareGuideDialogActivity.class);
        intent.putExtra(INTENT_EXTRA_KEY_TYPE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // defaults to type 1 (step tracker)
        int type = intent.getIntExtra(INTENT_EXTRA_KEY_TYPE, 1);
        ShareGuideDialogFragment fragment = ShareGuideDialogFragment.newInstance(type);

        // newInstance gives null for a type that needs no guide, so the activity closes with
        // nothing shown.
        if (null == fragment) {
            finish();
        }
        else if (savedInstanceState == null) {
            // Added only on a fresh start; after recreation the fragment manager restores the
            // existing fragment, and adding it again would stack a second copy.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            fragmentTransaction.commit();
        }

    }

    // endregion

}
