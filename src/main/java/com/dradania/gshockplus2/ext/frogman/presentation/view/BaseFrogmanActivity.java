/*
 * Base for the frogman screens. On creation it asks for location and storage permissions, sets the
 * ArcGIS license, prepares map and asset settings, stops location collection when location is
 * disabled, registers a dialog receiver and plays the entry animation. The static isSlideUpDown
 * flag, set before a screen starts, picks up/down or left/right slides for both entry and exit,
 * and finish clears it after an up/down exit. Back and home presses go first to an optional
 * FrogmanActivityCallback, which may consume them; otherwise the screen finishes.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.presentation.view.BaseCommonActivity;
import com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMLocationDataSource;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.DivingDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

public class BaseFrogmanActivity extends BaseCommonActivity implements View.OnClickListener{

    public final static int REQUEST_CODE_PLEASE_GRANT_PERMISSION = 1;
    public final static int BACK_PRESS_ACTIVITY_RESULT_CODE = 1;
    public final static int TRANSFER_FAILS_ACTIVITY_RESULT_CODE = 2;

    /**
     * Shared by all frogman screens and read in onCreate and finish.
     */
    public static boolean isSlideUpDown = false;

    DialogReceiver receiver;
    IntentFilter intentFilter;

    /**
     * createBaseIntent writes this extra as 1 for left/right or 2 for up/down.
     */
    protected static final String INTENT_EXTRA_KEY_TRANSITION = "transition";

    private static final int TRANSITION_TYPE_SLIDE_LEFT_RIGHT = 1;
    private static final int TRANSITION_TYPE_SLIDE_UP_DOWN = 2;

    public final static String MUD_FRAGMENT_TAG_MAIN = "frogman_main_fragment";

    protected Button btnActionCancel;

    protected FrogmanActivityCallback frogmanActivityCallback;
    protected DivingDetailActivity.DivingDetailCallback divingDetailCallback;

    protected void onCreate(Bundle savedInstanceState) {
        // Android needs window features requested before content is added, so this runs ahead of
        // the parent's onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // 位置情報またはストレージの権限が無ければ要求する
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // Asks when neither location permission is held or storage is not. For example, with
            // fine location granted and storage denied, it still asks for both fine location and
            // storage; coarse location is never in the request.
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PLEASE_GRANT_PERMISSION);
        }

        ArcGISRuntimeEnvironment.setLicense(getResources().getString(R.string.gravitymaster_arcgis_license_key));

        MapManager.getDensityDpi(this);

        ObbUtil.initializeAssetsPath(this);

        LocationPreferenceManager.setFrogman();

        if(!FMLocationDataSource.isEnableLocation()) {
            LocationCollectionPresenter.stop();
        }

        receiver = new DialogReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("DIALOG_ACTION");
        // Registered anew on every onCreate for "DIALOG_ACTION".
        // The broadcasts come from this app only (targets from API 34 on must say so).
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Up/down entry when the caller set the flag before starting this screen; left/right
        // otherwise.
        if (isSlideUpDown) {
            overridePendingTransition(R.anim.up_slide_in,R.anim.up_slide_out);
        }else{
            overridePendingTransition(R.anim.left_slide_in,R.anim.left_slide_out);
        }

    }

    @Override
    public void onClick(View v) {
        // Ignores a click that QuickClickChecker judges too soon after the previous one.
        if (QuickClickChecker.isQuickClick()) {
            return;
        }

        if (v.getId() == R.id.diving_list_cancel){
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();

        // Clearing the flag here means the next screen, unless its caller sets the flag, slides
        // left/right.
        if (isSlideUpDown) {
            overridePendingTransition(R.anim.down_slide_in,R.anim.down_slide_out);
            isSlideUpDown = false;
        }else{
            overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
        }
        // Finishes this screen; only as the root of its task does it also remove the task.
        finishAndRemoveTask();
    }

    public static void setIsSlideUpDown(Boolean isSliUpDown) {
        BaseFrogmanActivity.isSlideUpDown = isSliUpDown;
    }

    public void setFrogmanActivityCallback(FrogmanActivityCallback frogmanActivityCallback){
        this.frogmanActivityCallback = frogmanActivityCallback;
    }

    public void setFrogmanDivingCallback(DivingDetailActivity.DivingDetailCallback divingDetailCallback){
        this.divingDetailCallback = divingDetailCallback;
    }

    public class DialogReceiver  extends BroadcastReceiver {

        public DialogReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {


        }
    }

    public void onBackPressed() {
        // A missing callback, or one that returns false, finishes the screen.
        if (frogmanActivityCallback == null || !frogmanActivityCallback.onBackPressed()){
            finish();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A home press too soon after the last one returns false, leaving the screen open.
            if (QuickClickChecker.isQuickBackButtonClick()) {
                return false;
            }
            if (frogmanActivityCallback == null || !frogmanActivityCallback.onHomePressed()){
                finish();
            }
        }
        // Any other item, and a home press that was acted on, reports true.
        return true;
    }

    /**
     * When an intent is passed, that same intent gets the extra, so the caller's object changes
     * too; only null builds a new one. For example, isUpDown true stores transition = 2.
     */
    public static Intent createBaseIntent(Intent origIntent, boolean isUpDown){
        Intent newIntent;
        if (origIntent != null) {
            newIntent = origIntent;
        }else {
            newIntent = new Intent();
        }
        if (isUpDown) {
            newIntent.putExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_SLIDE_UP_DOWN);
        }else {
            newIntent.putExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_SLIDE_LEFT_RIGHT);
        }

        return newIntent;
    }

    /**
     * Each method returns true when the implementer handled the press and the screen should stay
     * open.
     */
    public interface FrogmanActivityCallback {
        boolean onHomePressed();
        boolean onBackPressed();
    }
}
