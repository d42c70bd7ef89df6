/*
 * Hosts the map settings screen, which holds a single settings fragment, and passes
 * location-permission results on to that fragment. The fragment is added once under the tag
 * "frogman_main_fragment", and the permission callback finds it again by the same tag. When
 * permissions come back, the activity checks both location permissions again through the fragment
 * rather than reading grantResults.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dradania.gshockplus2.ext.frogman.presentation.view.BaseFrogmanActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class MapSettingsActivity extends BaseFrogmanActivity {

    /**
     * Request code shared with MapSettingsFragment, which uses it when it asks for location
     * permission, so onRequestPermissionsResult can tell its own requests apart.
     */
    public static final int REQUEST_PERMISSION_CODE_LOCATION = 501;

    public static Intent createIntent(Context context, boolean isLandscape) {
        Intent intent = new Intent(context, MapSettingsActivity.class);
        // createBaseIntent receives the landscape flag, so every launch of this screen goes
        // through the base activity's intent setup.
        createBaseIntent(intent, isLandscape);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_activity_map_setting);
        // On recreation the fragment manager restores the fragment itself, so adding it here again
        // would stack a second copy under the same tag.
        if (savedInstanceState == null) {
            MapSettingsFragment mapSettingsFragment = MapSettingsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_map_setting, mapSettingsFragment, "frogman_main_fragment").commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE_LOCATION) {
            // Uses the tag from onCreate, so both places must use the same tag string for this
            // lookup to find the fragment.
            MapSettingsFragment fragment = (MapSettingsFragment) getSupportFragmentManager().findFragmentByTag("frogman_main_fragment");
            if (fragment.isEnablePermission(this)) {
                fragment.requestPermissionResult(true);
            } else {
                fragment.requestPermissionResult(false);
            }
        }
    }
}
