/*
 * Shows a switch that turns location use on or off and keeps the stored flag in
 * FMLocationDataSource in step with the runtime location permissions. Turning the switch on
 * without both fine and coarse permission asks the host activity for them, using
 * MapSettingsActivity's request code, and leaves the flag unchanged. The activity then calls
 * requestPermissionResult with the result of a fresh permission check. When the view is built, a
 * stored "enabled" flag is reset to false if permission has since been withdrawn, so the switch
 * never shows on without permission.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.setting;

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
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMLocationDataSource;
import com.dradania.gshockplus2.ext.gravitymaster.R;

public class MapSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private ObbSwitchCompat mLocationOnOffView;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MapSettingsFragment.
     */
    public static MapSettingsFragment newInstance() {
        Bundle args = new Bundle();
        MapSettingsFragment fragment = new MapSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fm_fragment_map_settings, null);
        /*
        * GPS on off btn
        */
        mLocationOnOffView = rootView.findViewById(R.id.fm_fragment_map_settings_location_on_off_checkbox);
        mLocationOnOffView.setOnCheckedChangeListener(this);

        /*
        * Back action
        */
        View backView = rootView.findViewById(R.id.fm_fragment_map_settings_action_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // If permission was revoked outside the app, the flag is cleared here before the switch
        // reads it.
        if (FMLocationDataSource.isEnableLocation()) {
            if (!isEnablePermission(getActivity())) {
                FMLocationDataSource.setEnableLocation(false);
            }
        }

        // The listener is already attached, so if this changes the switch state it runs
        // onCheckedChanged. By this point the flag is true only when both permissions are granted,
        // so that call just stores the same value again without a prompt.
        mLocationOnOffView.setChecked(FMLocationDataSource.isEnableLocation());

        return rootView;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        Log.i("onCheckedChanged", "onCheckedChangedonCheckedChanged:" + isChecked);

        if (buttonView.getId() == R.id.fm_fragment_map_settings_location_on_off_checkbox) {

            if (isChecked) {
                // Missing either permission is enough to ask for both together.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MapSettingsActivity.REQUEST_PERMISSION_CODE_LOCATION);
                    // Returning early leaves the stored flag unchanged until the activity reports
                    // the outcome through requestPermissionResult.
                    return;
                }
            }
            FMLocationDataSource.setEnableLocation(isChecked);
        }
    }

    /**
     * True only when both fine and coarse location are granted. Having just one of them counts as
     * no permission.
     */
    public boolean isEnablePermission(FragmentActivity act) {
        return ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    public void requestPermissionResult(boolean isResult) {
        // The listener is removed while the switch is set from code, so this change does not go
        // back through onCheckedChanged and request permission again. The flag is written directly
        // on the next lines instead.
        mLocationOnOffView.setOnCheckedChangeListener(null);
        mLocationOnOffView.setChecked(isResult);
        FMLocationDataSource.setEnableLocation(isResult);
        mLocationOnOffView.setOnCheckedChangeListener(this);
    }
}
