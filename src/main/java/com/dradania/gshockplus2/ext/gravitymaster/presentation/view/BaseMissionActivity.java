/*
 * Base screen for the mission screens. On creation it requests location and storage permissions,
 * makes sure the shared application object exists, and sets the map license and asset paths. It
 * then starts a country lookup whose callbacks set the static countryCode and isPrc flags. Static
 * fields are shared by every instance: isSlideUpDown picks vertical or horizontal open and close
 * animations and is cleared after a vertical close. A dialog broadcast receiver is built once in
 * onCreate, registered in onResume and unregistered in onPause, and it shows or dismisses the
 * connection message dialog.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view;

import android.Manifest;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.service.GeoDataPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.GeoDataInput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.ConnectMessageDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.util.GravitymasterApplication;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

public class BaseMissionActivity extends AppCompatActivity implements GeoDataInput, View.OnClickListener {
    /**
     * Created with the instance; getGeoData at the end of onCreate reports back through
     * onSuccessGetGeoData or onErrorGetGeoData.
     */
    final GeoDataPresenter geoDataPresenter = new GeoDataPresenter(this);
    public static final int REQUEST_CODE_PLEASE_GRANT_PERMISSION = 1;
    public static final String DEMO_MODE = "DemoMode";
    public static boolean isGroupReleased = false;
    public static boolean isPrc = false;
    /**
     * Holds "99" until a lookup succeeds; a failed lookup leaves the previous value in place.
     */
    public static String countryCode = "99";
    public static final String PRC_COUNTRY_CODE = "CN";
    public static boolean isSlideUpDown = false;
    protected Menu menu;
    protected Button btnActionCancel;
    /**
     * Built once in onCreate and reused by every onResume registration; its filter accepts only
     * the DIALOG_ACTION action.
     */
    DialogReceiver receiver;
    IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide app header
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before any content is set, which is why it comes ahead of
        // super.onCreate.
        super.onCreate(savedInstanceState);

        // A request is made when neither location permission is granted, or when storage write is
        // missing. For example, coarse granted, fine denied and write granted gives no request.
        // The request itself asks for fine location and write only.
        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE_PLEASE_GRANT_PERMISSION);
        }

        // Ensures the shared application object exists; onResume repeats the same check.
        checkGravitymasterApplication();

        ArcGISRuntimeEnvironment.setLicense(getResources().getString(R.string.gravitymaster_arcgis_license_key));
        MapManager.getDensityDpi(this);
        ObbUtil.initializeAssetsPath(this);

        receiver = new DialogReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("DIALOG_ACTION");

        // A true flag gives the vertical slide-in, otherwise the horizontal one; finish uses the
        // matching close animation.
        if(isSlideUpDown) {
            overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
        }else{
            overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
        }
        
        // The lookup starts last, after the rest of setup.
        geoDataPresenter.getGeoData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // A back tap the checker flags as too quick returns false without finishing; any
                // other item id falls through to true.
                if (QuickClickChecker.isQuickBackButtonClick()) {
                    return false;
                }
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Taps flagged as too quick are dropped, and only the cancel button reacts, by finishing.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }
        if (view.getId() == R.id.stamp_list_cancel) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkGravitymasterApplication();
        // The dialog broadcast comes from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with the registration in onResume.
        unregisterReceiver(receiver);
    }

    @Override
    public void onSuccessGetGeoData(String countryCode) {
        Log.d("onSuccessGetGeoData", "___countryCode:" + countryCode);
        BaseMissionActivity.countryCode = countryCode;
        // Only "CN" sets isPrc, and any other value, including null, clears it; calling equals on
        // the constant avoids a null dereference.
        if(PRC_COUNTRY_CODE.equals(countryCode)){
            BaseMissionActivity.isPrc = true;
        } else {
            BaseMissionActivity.isPrc = false;
        }
    }

    @Override
    public void onErrorGetGeoData(String error) {
        // A failed lookup clears isPrc but keeps countryCode unchanged.
        BaseMissionActivity.isPrc = false;
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so the close animation and task removal apply.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // A vertical close uses the down animation and resets the flag, so later screens slide
        // horizontally unless the flag is set again.
        if(isSlideUpDown){
            overridePendingTransition(R.anim.down_slide_in, R.anim.down_slide_out);
            isSlideUpDown = false;
        }else{
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        }
        // Finishes this screen; only as the root of its task does it also remove the task.
        finishAndRemoveTask();
    }

    /**
     * Unboxing a null argument throws NullPointerException; the same holds for setIsSlideUpDown.
     */
    public static void setIsGroupReleased(Boolean isGroupRelease){
        BaseMissionActivity.isGroupReleased = isGroupRelease;
    }

    public static void setIsSlideUpDown(Boolean isSlideUp){
        BaseMissionActivity.isSlideUpDown = isSlideUp;
    }
    
    public void checkGravitymasterApplication() {
        // Created once from the application context and kept in a static field shared through
        // WatchIFReceptor.
        if (WatchIFReceptor.gravitymasterApplication == null) {
            WatchIFReceptor.gravitymasterApplication = new GravitymasterApplication(getApplicationContext());
        }
    }

    public class DialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any dialog already shown under this tag is dismissed first, so at most one
            // connection dialog remains.
            DialogFragment dialog = (DialogFragment) getFragmentManager()
                .findFragmentByTag("comfirmConnect");
            if(dialog != null){
                dialog.dismiss();
            }
            // An isClose extra of true only dismisses; otherwise a new dialog is shown when
            // connectMessages is not null.
            if(intent != null && intent.getBooleanExtra("isClose",false)){
                    return;
            }
            if(intent != null && WatchIFReceptor.connectMessages != null){
                ConnectMessageDialogFragment fragment = ConnectMessageDialogFragment.newInstance();
                fragment.show(getFragmentManager(), "comfirmConnect");
            }
        }
    }
}
