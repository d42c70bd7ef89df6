/*
 * Shows one on/off switch for location use and keeps it in step with the flag stored in
 * MDWLocationDataSource and with the two location permissions. Turning the switch on without both
 * permissions asks the system for them through the host activity and stores nothing yet. The host
 * activity then calls requestPermissionResult, which sets the switch and the flag together. When
 * the view is created, a stored "on" flag without permission is cleared first, so the switch does
 * not start checked while access is missing.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbSwitchCompat;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;

public class MapSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public static MapSettingsFragment newInstance() {
        final Bundle arguments = new Bundle();
        final MapSettingsFragment fragment = new MapSettingsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * This is assigned in onCreateView, and requestPermissionResult relies on it, so that method
     * has to run after the view exists.
     */
    private ObbSwitchCompat mLocationOnOffView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mdw_fragment_map_settings, null);

        // Configure location switch view
        mLocationOnOffView = (ObbSwitchCompat) view.findViewById(R.id.mdw_fragment_map_settings_location_on_off_checkbox);
        mLocationOnOffView.setOnCheckedChangeListener(this);

        // Configure action handler
        view.findViewById(R.id.mdw_fragment_map_settings_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Example: the flag was left on but a permission was later revoked, so the flag is reset
        // to off before the switch reads it.
        if (MDWLocationDataSource.isEnableLocation() && !isEnablePermission(getActivity())) {
            MDWLocationDataSource.setEnableLocation(false);
        }
        // The listener is already attached, so a change here goes through onCheckedChanged. A true
        // value passes its permission check, because the line above has cleared the flag whenever
        // permission is missing.
        mLocationOnOffView.setChecked(MDWLocationDataSource.isEnableLocation());

        return view;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("onCheckedChanged", "onCheckedChangedonCheckedChanged:" + isChecked);
        if (buttonView.getId() == R.id.mdw_fragment_map_settings_location_on_off_checkbox) {
            if (isChecked) {
                // If either permission is missing, both are requested. Returning here leaves the
                // stored flag unchanged while the switch shows on until the result arrives.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MapSettingsActivity.REQUEST_PERMISSION_CODE_LOCATION);
                    return;
                }
            }
            // Reached when switching off, or when switching on with both permissions already held.
            MDWLocationDataSource.setEnableLocation(isChecked);
        }
    }


    /**
     * Returns true only when both fine and coarse location are granted, which is the exact
     * opposite of the request condition in onCheckedChanged.
     */
    public boolean isEnablePermission(FragmentActivity activity) {
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermissionResult(boolean isPermissionGranted) {
        // The listener is detached so that setting the switch here does not re-enter
        // onCheckedChanged. The flag is stored directly instead, and the listener is attached
        // again afterwards.
        mLocationOnOffView.setOnCheckedChangeListener(null);
        mLocationOnOffView.setChecked(isPermissionGranted);
        MDWLocationDataSource.setEnableLocation(isPermissionGranted);
        mLocationOnOffView.setOnCheckedChangeListener(this);
    }
}
