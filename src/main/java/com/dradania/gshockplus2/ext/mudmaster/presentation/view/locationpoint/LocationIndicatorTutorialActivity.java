/*
 * Shows a one-screen tutorial for the location indicator. Its two buttons and the back key all
 * close the screen and tell MudMasterApplication whether to show the location indicator guide:
 * true only from the guide button, false from the close button or back. The watch name from the
 * intent extra picks the background image and the guide button height. Only "GR-B200" gets its own
 * image and a fixed button height. Any other value, including a missing extra, uses the GG-B100
 * image and leaves the button height as the layout sets it.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.BaseMudMasterActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;

public class LocationIndicatorTutorialActivity extends BaseMudMasterActivity {
    public static final String INTENT_EXTRA_WATCH_NAME = "watch_name";
    private static final String DEVICE_NAME_GR_B200 = "GR-B200";
    private static final String DEVICE_NAME_GG_B100 = "GG-B100";
    private static final String DIALOG_BG_IMG_GR_B200 = "qx_un5_dialogimg_location.png";
    private static final String DIALOG_BG_IMG_GG_B100 = "qx_sd9_dialogimg_location.png";
    /**
     * Kept as a field because setShowLocationIndicatorGuideBtnHeight resizes it after onCreate has
     * wired its click listener.
     */
    private Button mShowLocationIndicatorGuideBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class","LocationIndicatorTutorialActivity");
        setContentView(R.layout.mdw_activity_location_indicator__tutorial);
        findViewById(R.id.mdw_location_indicator_tutorial_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish() only asks for the activity to close and does not return early, so this
                // call still runs after it.
                MudMasterApplication.shouldShowLocationIndicatorGuide(false);
            }
        });
        mShowLocationIndicatorGuideBtn = (Button) findViewById(R.id.mdw_show_location_indicator_guide_btn);
        mShowLocationIndicatorGuideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MudMasterApplication.shouldShowLocationIndicatorGuide(true);
            }
        });
        ObbImageView lcdBgObbImgView = (ObbImageView) findViewById(R.id.view_dialogimg_location_bg);
        String watchName = getIntent().getStringExtra(INTENT_EXTRA_WATCH_NAME);
        // Calling equals on the constant means a null watchName, from a missing extra, safely
        // falls to the GG-B100 image.
        if (DEVICE_NAME_GR_B200.equals(watchName)) {
            lcdBgObbImgView.setImgFile(DIALOG_BG_IMG_GR_B200);
        } else {
            lcdBgObbImgView.setImgFile(DIALOG_BG_IMG_GG_B100);
        }
        setShowLocationIndicatorGuideBtnHeight(watchName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWLocationIndicatorGuide");
    }

    @Override
    public void onBackPressed() {
        // Only the back key sets a result; both buttons finish without setting one, so the caller
        // sees the default result from them.
        setResult(Activity.RESULT_FIRST_USER);
        finish();
        MudMasterApplication.shouldShowLocationIndicatorGuide(false);
    }

    private void setShowLocationIndicatorGuideBtnHeight(String watchName) {
        if (DEVICE_NAME_GR_B200.equals(watchName)) {
            float density = getResources().getDisplayMetrics().density;
            // Converts 50 dp to pixels and adds one pixel; for example, a density of 3.0 gives
            // (int) 150.0 + 1 = 151 px. This runs from onCreate, before the first layout pass.
            mShowLocationIndicatorGuideBtn.getLayoutParams().height = (int) (50 * density) + 1;
        }
    }
}
