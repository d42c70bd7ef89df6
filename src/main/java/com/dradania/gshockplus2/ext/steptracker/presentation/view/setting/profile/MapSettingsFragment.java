/*
 * Shows the location on/off switch and keeps it in step with the flag stored through
 * LocationDataSource and with the location permissions. When the view is built, the stored flag is
 * cleared if permission is missing, and the result is then shown on the switch. Turning the switch
 * on without both fine and coarse permission requests them instead of saving. MapSettingsActivity
 * receives the answer and calls requestPermissionResult, which sets both the switch and the stored
 * flag.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.dradania.gshockplus2.ext.steptracker.data.datasource.LocationDataSource;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

/**
 *  位置情報設定画面
 */
public class MapSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /** 位置情報ON/OFF */
    private ObbSwitchCompat mLocationOnOffView = null;

    public static MapSettingsFragment newInstance() {

        final Bundle args = new Bundle();
        final MapSettingsFragment fragment = new MapSettingsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        final View view = inflater.inflate(R.layout.stw_fragment_map_settings, null);

        // 位置情報のON/OFF
        mLocationOnOffView = (ObbSwitchCompat) view.findViewById(R.id.stw_fragment_map_settings_location_on_off_checkbox);
        mLocationOnOffView.setOnCheckedChangeListener(this);
        FontUtil.setFont(mLocationOnOffView, 5);
        // 前の画面へもどるボタン
        view.findViewById(R.id.stw_fragment_map_settings_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // 位置情報の権限が許可されていなければ自動的に無効にする処理
        if (LocationDataSource.isEnableLocation()){
            // Permission can be withdrawn outside the app while the flag stays true; clearing the
            // flag here stops the switch from showing on without permission.
            if (!isEnablePermission(getActivity())){
                LocationDataSource.setEnableLocation(false);
            }
        }

        // If this changes the switch state, the listener fires. Since the flag is true here only
        // when both permissions are held, that call just stores the same value again.
        mLocationOnOffView.setChecked(LocationDataSource.isEnableLocation());

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (compoundButton.getId() == R.id.stw_fragment_map_settings_location_on_off_checkbox) {
            // Requests permission only when switching on with either permission missing. The
            // switch stays on while the request is pending, and the stored flag is left unchanged
            // until requestPermissionResult. Switching off always stores false.
            if (isChecked && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        MapSettingsActivity.REQUEST_PERMISSION_CODE_LOCATION);
            } else {
                LocationDataSource.setEnableLocation(isChecked);
            }
        }
    }

    /**
     * 位置情報のパーミッションが許可されているかどうか
     *
     * @param activity
     * @return true 許諾済み false もしくは許諾されていない
     */
    public boolean isEnablePermission(FragmentActivity activity) {
        // True only when both fine and coarse are granted; holding one alone gives false, matching
        // the request above, which asks for both.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 権限リクエストの結果をフラグメントに完了通知
     *
     * @param permission 付与された場合はtrue 付与されなかった場合はfalse
     */
    public void requestPermissionResult(boolean permission) {
        // The listener is detached so that setChecked does not reach onCheckedChanged, which would
        // request permission again for true without a grant. It is reattached after the flag is
        // stored.
        mLocationOnOffView.setOnCheckedChangeListener(null);
        mLocationOnOffView.setChecked(permission);
        LocationDataSource.setEnableLocation(permission);
        mLocationOnOffView.setOnCheckedChangeListener(this);
    }
}
