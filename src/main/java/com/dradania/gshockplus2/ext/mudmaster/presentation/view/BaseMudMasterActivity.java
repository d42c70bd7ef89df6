/*
 * Base screen for the mud master screens. onCreate hides the title bar and runs library setup. On
 * a fresh start only, it also sets the map license, screen density, asset path and location
 * preference, and stops location collection when location is disabled. The enter and exit slide
 * animations come from an intent extra that createBaseIntent writes and that both onCreate and
 * finish read. The back key goes first to an optional callback, and result codes from child
 * screens turn into a back press or an error dialog.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.dradania.gshockplus2.ext.common.presentation.view.BaseCommonActivity;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.util.ObbUtil;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.Validation;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.Locale;

public class BaseMudMasterActivity extends BaseCommonActivity {

    // =================================================================================================
    // | Members
    // =================================================================================================
    protected MudMasterActivityCallback mudmasterActivityCallback;

    // =================================================================================================
    // | Constants
    // =================================================================================================
    /* Intent */
    protected static final String INTENT_EXTRA_KEY_TRANSITION = "transition";
    /**
     * Default when the intent has no transition extra; it leads to overridePendingTransition(0,
     * 0), meaning no animation.
     */
    protected static final int TRANSITION_TYPE_NONE = 0;
    private static final int TRANSITION_TYPE_SLIDE_LEFT_RIGHT = 1;
    private static final int TRANSITION_TYPE_SLIDE_UP_DOWN = 2;

    /**
     * Read once when the instance is built, so a later locale change does not update this value.
     */
    private String language = Locale.getDefault().getLanguage();

    /** resultCode of activity that pushes on the back button. */
    public static final int BACK_PRESS_ACTIVITY_RESULT_CODE = 1;
    /**
     * A child screen finishing with this code makes onActivityResult show the data-transfer error
     * dialog.
     */
    public static final int TRANSFER_FAILS_ACTIVITY_RESULT_CODE = 2;

    /* Fragment */
    public static final String MUD_FRAGMENT_TAG_MAIN = "mud_main_fragment";
    
    // =================================================================================================
    // | Static Methods
    // =================================================================================================
    public static Intent createBaseIntent(Intent intent, boolean slideUpDown) {
        // A null intent is replaced by a new one, so the result then carries only the transition
        // extra.
        if (intent == null) intent = new Intent();
        // Example: true stores 2, so onCreate slides the screen in from below and finish slides it
        // out downward; false stores 1 for left/right slides.
        if (slideUpDown) {
            intent.putExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_SLIDE_UP_DOWN);
        } else {
            intent.putExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_SLIDE_LEFT_RIGHT);
        }
        return intent;
    }

    // =================================================================================================
    // | Over ride Methods
    // =================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* Basic Settings */
        // Hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title-bar feature is requested before super.onCreate, so it is in place before any
        // content view is added.
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation, because library setup sits outside the
        // savedInstanceState check.
        initializeCommonApplication();

        // One-time setup and the entry animation run only on first creation, so recreating the
        // screen neither repeats them nor replays the slide.
        if (savedInstanceState == null) {
            // Initialize a couple utilities.
            ArcGISRuntimeEnvironment.setLicense(getResources().getString(R.string.gravitymaster_arcgis_license_key));
            /* init density */
            MapManager.getDensityDpi(this);
            ObbUtil.initializeAssetsPath(this);
            LocationPreferenceManager.setMudmaster();
            // When location is turned off, any running location collection is stopped as soon as a
            // mud master screen opens.
            if(!MDWLocationDataSource.isEnableLocation()){
            	LocationCollectionPresenter.stop();
            }
            // Show transition animation
            int type = getIntent().getIntExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_NONE);
            // Each value set by createBaseIntent has its own enter animation, and any other value
            // shows none.
            switch (type) {
                case TRANSITION_TYPE_SLIDE_LEFT_RIGHT:
                    overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
                    break;
                case TRANSITION_TYPE_SLIDE_UP_DOWN:
                    overridePendingTransition(R.anim.up_slide_in, R.anim.up_slide_out);
                    break;
                default:
                    overridePendingTransition(0, 0);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats library setup each time the screen comes back to the foreground, not only when
        // it is created.
        initializeCommonApplication();
    }

    private void initializeCommonApplication() {
        MudMasterApplication.setupLibrary(this);
    }

    /**
     * Close the Activity unless the callback handles the back key.
     */
    @Override
    public void onBackPressed() {
        // The key is consumed only when a callback is set and returns true; a null callback or a
        // false result finishes the screen.
        if ((mudmasterActivityCallback != null) && mudmasterActivityCallback.onBackPressed()) {
            return;
        }

        finish();
    }

    /**
     * Set up a delegate for processing of the Back key.
     * When the back key is pressed, the delegate set here is called.
     * If the delegate returns true, the current screen is kept;
     * otherwise the Activity is finished.
     *
     * @param delegate the back key delegate
     */
    public void setMudMasterActivityCallback(MudMasterActivityCallback delegate) {
        // Only one delegate is held, so a new one replaces the old, and null brings back plain
        // finishing.
        mudmasterActivityCallback = delegate;
    }

    @Override
    public void finish() {
        // Reads the same extra as onCreate, so the exit slide mirrors the entry slide.
        int type = getIntent().getIntExtra(INTENT_EXTRA_KEY_TRANSITION, TRANSITION_TYPE_NONE);
        // Also removes the task from the recents list; the exit animation set after this call
        // applies to this closing transition.
        finishAndRemoveTask(); //recent list no remain the activity.
        switch (type) {
            case TRANSITION_TYPE_SLIDE_LEFT_RIGHT:
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
                break;
            case TRANSITION_TYPE_SLIDE_UP_DOWN:
                overridePendingTransition(R.anim.down_slide_in, R.anim.down_slide_out);
                break;
            default:
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	_Log.d("resultCode:" + resultCode);
        // requestCode is ignored. A child returning 1 makes this screen handle back as well, so
        // one back press can close a chain of screens.
        if(resultCode == BACK_PRESS_ACTIVITY_RESULT_CODE){
            onBackPressed();
        } else if(resultCode == TRANSFER_FAILS_ACTIVITY_RESULT_CODE){
        	Validation.showErrorDialog(getFragmentManager(), R.string.mdw_failed_data_transfer);
        }
    }

    // =================================================================================================
    // | Nested Types
    // =================================================================================================

    public interface MudMasterActivityCallback {
        // return true if the event was handled.
        boolean onBackPressed();
        boolean onHomePressed();
    }
}
