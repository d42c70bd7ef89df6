/*
 * Base screen for the Rangeman activities. On creation it requests missing permissions,
 * initialises the application, the map licence and asset paths, and plays an entry animation
 * chosen by a static slide flag and the device language. While resumed it refreshes the country
 * code, listens for "DIALOG_ACTION" broadcasts that replace the connection dialog, and asks for
 * setting data. Back, home and result codes all lead to finish, which plays the mirrored exit
 * animation. Subclasses react through an optional callback and the onChangeCountryCode hook.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view;

import android.Manifest;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.presentation.view.BaseCommonActivity;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GeoDataSourceOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.dialog.ConnectMessageDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.GeoDataSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.xamarin.WatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.rangeman.util.RMError;
import com.dradania.gshockplus2.ext.rangeman.util.RangemanApplication;
import com.dradania.gshockplus2.ext.rangeman.util.Validation;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseRangemanActivity extends BaseCommonActivity implements GeoDataSourceOutput {

    /**
     * Read once when the instance is built, so a language change while the activity lives does not
     * change its animations.
     */
    private String language = Locale.getDefault().getLanguage();

    public static final int REQUEST_CODE_PLEASE_GRANT_PERMISSION = 1;

    public static final String DEMO_MODE = "DemoMode";

    public static final int BACK_PRESS_ACTIVITY_RESULT_CODE = 1;

    public static final int TRANSFER_FAILS_ACTIVITY_RESULT_CODE = 2;

    /**
     * Shared by every Rangeman activity. Set it before starting a screen to make that screen slide
     * vertically; finish clears it after one use.
     */
    public static boolean isSlideUpDown = false;

    protected Menu menu;


    /**
     * In both methods, returning true means the press was handled and the activity stays open.
     * Returning false, or leaving the callback unset, lets the activity finish.
     */
    public interface RangemanActivityCallback {

        boolean onBackPressed();

        boolean onHomePressed();
    }

    protected RangemanActivityCallback rangemanActivityCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        //permission setting
        List<String> permissions = new ArrayList<>();
        // The group of three is added when both location permissions are missing, or when either
        // storage permission is missing. Example: fine location granted, coarse missing and both
        // storage permissions granted adds nothing here.
        if (((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // From Android 13, each missing media permission joins the same single request, under
        // code 1, since only one request can be pending at a time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }

            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }

            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        }
        // A request is made only when at least one permission is missing.
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_CODE_PLEASE_GRANT_PERMISSION);
        }

        initializeCommonApplication();

        ArcGISRuntimeEnvironment.setLicense(getResources().getString(R.string.gravitymaster_arcgis_license_key));
        MapManager.getDensityDpi(this);
        ObbUtil.initializeAssetsPath(this);

        // Built here because onResume registers this receiver and filter each time the screen
        // comes forward.
        receiver = new DialogReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("DIALOG_ACTION");

        // The entry slides vertically when the flag is set, and otherwise horizontally, mirrored
        // for Arabic so screens enter from the opposite side.
        if (isSlideUpDown){
            overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
        }else{
            if (language.equals(("ar"))){
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }else{
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int itemId = item.getItemId();
        if (itemId == android.R.id.home){
            // A second home tap in quick succession is ignored and reported as unhandled.
            if (QuickClickChecker.isQuickBackButtonClick()) {
                return false;
            }

            if ((rangemanActivityCallback != null) && (rangemanActivityCallback.onHomePressed())) {
                return true;
            } else {
                finish();
            }
        }
        // Any item other than home is reported as handled without any action.
        return true;
    }

    IntentFilter intentFilter;

    DialogReceiver receiver;

    @Override
    public void onResume(){
        super.onResume();
        GeoDataSource.getGeoData(this);
        initializeCommonApplication();
        // Not exported, so only broadcasts from within the app reach it.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        WatchIFReceptorPresenter.getSettingData();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(receiver);
    }

    @Override
    public void onSuccessGetGeoData(String countryCode) {
        String localConfigCountryCode = RMWSettingSource.getInstance().getLocationCountryCode();
        // The stored code is replaced, and the hook is fired, only on a change. Example: stored
        // "JP" and lookup "US" stores "US" and calls onChangeCountryCode, while a second "US" does
        // nothing.
        if (!countryCode.equals(localConfigCountryCode)) {
            RMWSettingSource.getInstance().setLocationCountryCode(countryCode);
            onChangeCountryCode();
        }
    }

    @Override
    public void onErrorGetGeoData(String countryCode) {
        // The error path also carries a country code and is handled the same way as success.
        String localConfigCountryCode = RMWSettingSource.getInstance().getLocationCountryCode();
        if (!countryCode.equals(localConfigCountryCode)){
            RMWSettingSource.getInstance().setLocationCountryCode(countryCode);
            onChangeCountryCode();
        }
    }

    /**
     * Empty by default; subclasses override it to react to a new country code.
     */
    public void onChangeCountryCode() {
    }

    @Override
    public void onBackPressed() {
        if ((rangemanActivityCallback == null) || (!rangemanActivityCallback.onBackPressed())) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit reverses the entry: vertical screens leave downward, and horizontal ones slide
        // the opposite way from onCreate.
        if (isSlideUpDown){
            overridePendingTransition(R.anim.down_slide_in, R.anim.down_slide_out);
            // Cleared so the next screen opens with horizontal slides unless the flag is set
            // again.
            isSlideUpDown = false;
        }else{
            if (language.equals(("ar"))){
                overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
            }else{
                overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
            }
        }
        // When this is the root activity of its task, the task is removed from recents as well.
        finishAndRemoveTask();
    }

    public static void setIsSlideUpDown(Boolean isSlideUpDown){
        BaseRangemanActivity.isSlideUpDown = isSlideUpDown;
    }

    private void initializeCommonApplication() {
        RangemanApplication.initialize(this);
    }

    public void setRangemanActivityCallback(RangemanActivityCallback rangemanActivityCallback) {
        this.rangemanActivityCallback = rangemanActivityCallback;
    }

    /**
     * Handles the result codes returned by started activities.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        _Log.d("resultCode:" + resultCode);
        // Result code 1 repeats the back press here, so backing out can cascade through several
        // screens. Code 2 shows the ERR200_002 error dialog. The request code is ignored, and any
        // other code does nothing, including RESULT_OK (-1) and RESULT_CANCELED (0).
        if (resultCode == BACK_PRESS_ACTIVITY_RESULT_CODE) {
            onBackPressed();
        } else if (resultCode == TRANSFER_FAILS_ACTIVITY_RESULT_CODE) {
            Validation.showErrorDialog(getFragmentManager(), RMError.ERR200_002);
        }
    }

    /**
     * Each broadcast first dismisses any dialog tagged "comfirmConnect", so at most one dialog
     * stays shown under that tag.
     */
    public class DialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
                DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("comfirmConnect");
                if (fragment != null){
                    fragment.dismiss();
                }

                // An "isClose" extra of true only closes the dialog.
                if (intent != null && intent.getBooleanExtra("isClose", false)){
                    return;
                }
                // A new dialog is shown only when there are connection messages to display.
                if (intent == null || WatchIFReceptor.connectMessages == null){
                    return;
                }
                DialogFragment newFragment = ConnectMessageDialogFragment.newInstance();
                newFragment.show(getFragmentManager(), "comfirmConnect");
        }
    }
}
