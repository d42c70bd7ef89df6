/*
 * Hosts the location setting screen: it builds its launch intent, puts one MapSettingsFragment
 * under the tag "main_fragment" on first creation, and passes the answer to the location
 * permission request back to that fragment. The fragment asks for permissions through this
 * activity with REQUEST_PERMISSION_CODE_LOCATION. The request code and the tag must therefore
 * match between the two classes.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.BaseStepTrackerActivity;

public class MapSettingsActivity extends BaseStepTrackerActivity {

    /**
     * Request code shared with MapSettingsFragment, which passes it to
     * ActivityCompat.requestPermissions; onRequestPermissionsResult reacts only to this value.
     */
    public static final int REQUEST_PERMISSION_CODE_LOCATION = 501;

    /**
     * {@link MapSettingsActivity} を起動するためのIntentを生成します.
     */
    public static Intent createIntent(final Context context, boolean isConnected) {

        final Intent intent = new Intent(context, MapSettingsActivity.class);

        createBaseIntent(intent, isConnected);

        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stw_activity_map_setting);
        final Fragment fragment = MapSettingsFragment.newInstance();
        // Added only on first creation: after a restore the fragment manager brings back the
        // earlier fragment under the same tag, so adding here would put a second one into the
        // container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_map_setting, fragment, "main_fragment")
                    .commit();
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_PERMISSION_CODE_LOCATION:
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag("main_fragment");
                if (fragment instanceof MapSettingsFragment) {
                    final MapSettingsFragment mapSettingsFragment = (MapSettingsFragment) fragment;
                    // The grant arrays are not read; the result is taken again from the current
                    // permission state, so true needs both fine and coarse location to be granted.
                    if (mapSettingsFragment.isEnablePermission(this)) {
                        mapSettingsFragment.requestPermissionResult(true);
                    } else {
                        mapSettingsFragment.requestPermissionResult(false);
                    }
                }
                break;
        }
    }
}
