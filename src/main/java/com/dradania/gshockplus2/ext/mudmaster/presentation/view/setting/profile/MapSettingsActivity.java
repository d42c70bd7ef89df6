/*
 * Hosts the map settings screen: on first creation it places a MapSettingsFragment under the tag
 * "mud_main_fragment", and when the location permission dialog started by that fragment returns,
 * it finds the fragment by the same tag and tells it whether both location permissions are now
 * granted. The request code 501 links the fragment's permission request to this activity's
 * callback.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;

public class MapSettingsActivity extends BaseMudMasterActivity {

    public static final int REQUEST_PERMISSION_CODE_LOCATION = 501;


    /**
     * Builds the launch intent and passes the flag on to createBaseIntent unchanged.
     */
    public static Intent createIntent(Context packageContext, boolean isFromOtherScreen) {
        Intent intent = new Intent(packageContext, MapSettingsActivity.class);
        createBaseIntent(intent, isFromOtherScreen);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup content view
        setContentView(R.layout.mdw_activity_map_setting);

        // Add main fragment
        if (savedInstanceState == null) {
            // This runs only on first creation, because after recreation the fragment manager
            // restores the earlier fragment and adding another would leave two copies in the
            // container.
            final MapSettingsFragment fragment = MapSettingsFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_map_setting, fragment, "mud_main_fragment")
                    .commit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code other than REQUEST_PERMISSION_CODE_LOCATION is ignored.
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE_LOCATION: {
                // The grant results array is not read. The fragment re-checks both permissions
                // itself, so a partial grant is reported as false.
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag("mud_main_fragment");
                if (fragment instanceof MapSettingsFragment) {
                    MapSettingsFragment locationSettingsFragment = (MapSettingsFragment) fragment;
                    if (locationSettingsFragment.isEnablePermission(this)) {
                        locationSettingsFragment.requestPermissionResult(true);
                    } else {
                        locationSettingsFragment.requestPermissionResult(false);
                    }
                }
            }

            break;
        }
    }
}
