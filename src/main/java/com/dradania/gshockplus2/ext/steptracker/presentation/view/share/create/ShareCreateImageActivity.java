/*
 * Screen that builds a shareable image from either a step-tracker record or an interval record and
 * shows it in a ShareCreateImageSingleFragment. Each createIntent overload writes a type code, 1
 * for a step-tracker record and 4 for an interval, together with the data that type needs.
 * onCreate first asks for any missing storage or media permissions, then reads the type back and
 * adds the matching fragment under the tag "main_fragment". That tag is how onWindowFocusChanged
 * and onBackPressed find the fragment again, to start its animations and to close its extra view
 * before the screen is left.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareCreateImageActivity extends BaseStepTrackerActivity {

    /**
     * Extra keys shared by both createIntent overloads and read back in onCreate; the type extra
     * decides which of the others are present.
     */
    private static final String INTENT_EXTRA_KEY_TYPE = "type";
    private static final String INTENT_EXTRA_KEY_TITLE = "title";
    private static final String INTENT_EXTRA_KEY_STEP_COUNT = "step_count";
    private static final String INTENT_EXTRA_KEY_LOCATION = "location";
    private static final String INTENT_EXTRA_KEY_SHARED_MODEL = "shared_model";
    private static final String INTENT_EXTRA_KEY_INTERVAL = "interval";

    /*--------------------------------------------------------------------------------*
     * Create method
     *--------------------------------------------------------------------------------*/

    public static Intent createIntent(Context context, String title, int stepCount, ArrayList<LocationModel> locationList, SharedStepTrackerModel sharedModel, boolean isActive) {
        Intent intent = new Intent(context, ShareCreateImageActivity.class);
        createBaseIntent(intent, isActive);
        // Type 1 marks a step-tracker share; onCreate reads the title, step count, locations and
        // shared model only for this code.
        intent.putExtra(INTENT_EXTRA_KEY_TYPE, 1);
        intent.putExtra(INTENT_EXTRA_KEY_TITLE, title);
        intent.putExtra(INTENT_EXTRA_KEY_STEP_COUNT, stepCount);
        intent.putExtra(INTENT_EXTRA_KEY_LOCATION, locationList);
        intent.putExtra(INTENT_EXTRA_KEY_SHARED_MODEL, sharedModel);

        return intent;
    }

    public static Intent createIntent(Context context, IntervalEntity interval, boolean isActive) {
        Intent intent = new Intent(context, ShareCreateImageActivity.class);
        createBaseIntent(intent, isActive);
        // Type 4 marks an interval share, for which only the interval extra is set.
        intent.putExtra(INTENT_EXTRA_KEY_TYPE, 4);
        intent.putExtra(INTENT_EXTRA_KEY_INTERVAL, interval);

        return intent;
    }

    /*--------------------------------------------------------------------------------*
     * Life cycle method
     *--------------------------------------------------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<String> permissions = new ArrayList<>();
        // The two legacy storage permissions are added as a pair whenever either is missing, so
        // write granted but read denied still requests both.
        if (ContextCompat.checkSelfPermission(ShareCreateImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ShareCreateImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // On Android 13 and later, each missing media permission joins the same single request,
        // since only one request can be pending. It uses code 1, and onCreate goes on to build the
        // fragment without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(ShareCreateImageActivity.this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(ShareCreateImageActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (ContextCompat.checkSelfPermission(ShareCreateImageActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        }
        // With everything already granted, no request is made.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }

        Intent intent = getIntent();
        // -1 is the default for an intent without a type, and it falls through to the default
        // case.
        int type = intent.getIntExtra(INTENT_EXTRA_KEY_TYPE, -1);
        ShareCreateImageSingleFragment fragment = null;

        switch (type) {
            case 1:
                String title = intent.getStringExtra(INTENT_EXTRA_KEY_TITLE);
                int stepCount = intent.getIntExtra(INTENT_EXTRA_KEY_STEP_COUNT, 0);
                // The list was stored as a Serializable extra, so it comes back as the ArrayList
                // that createIntent put in.
                ArrayList<LocationModel> locationList = (ArrayList<LocationModel>) intent.getSerializableExtra(INTENT_EXTRA_KEY_LOCATION);
                SharedStepTrackerModel sharedModel = (SharedStepTrackerModel) intent.getSerializableExtra(INTENT_EXTRA_KEY_SHARED_MODEL);
                fragment = ShareCreateImageSingleFragment.newInstance(title, stepCount, locationList, sharedModel);

                break;

            case 4:
                IntervalEntity interval = (IntervalEntity) intent.getSerializableExtra(INTENT_EXTRA_KEY_INTERVAL);
                fragment = ShareCreateImageSingleFragment.newInstance(interval);

                break;

            // An unknown type returns before any fragment is added, which leaves the screen
            // without content.
            default:
                return;
        }

        // After recreation the fragment manager restores the fragment under its tag, so the new
        // instance is added only on first creation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(FRAGMENT_ID_MAIN, fragment, "main_fragment");
            transaction.commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        FragmentManager manager = getSupportFragmentManager();
        // Focus gains and losses both reach the fragment; the instanceof check also skips a null
        // lookup made before the fragment is added.
        Fragment fragment = manager.findFragmentByTag("main_fragment");

        if (fragment instanceof ShareCreateImageSingleFragment) {
            ((ShareCreateImageSingleFragment) fragment).onWindowFocusChanged();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        int backStackEntryCount = manager.getBackStackEntryCount();
        Fragment fragment = manager.findFragmentByTag("main_fragment");

        // When entries are on the back stack, back pops one and then calls onResume directly on
        // the fragment tagged main_fragment.
        if (backStackEntryCount > 0) {
            manager.popBackStack();

            manager.findFragmentByTag("main_fragment").onResume();
        } else {
            if (fragment instanceof ShareCreateImageSingleFragment) {

                ShareCreateImageSingleFragment fragmentSub = (ShareCreateImageSingleFragment) fragment;
                // With an empty back stack, an open extra view is closed first; only a later back
                // press with it closed leaves the screen.
                if (fragmentSub.isExtraView()) {
                    fragmentSub.extraEnd();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }

    }

}
