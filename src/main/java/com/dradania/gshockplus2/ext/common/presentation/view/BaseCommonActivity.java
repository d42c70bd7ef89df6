/*
 * Base activity that removes the window title and passes itself to CommonApplication.initialize in
 * both onCreate and onResume, so subclasses get that setup at creation and again each time they
 * return to the foreground.
 */
package com.dradania.gshockplus2.ext.common.presentation.view;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;

public class BaseCommonActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        initializeCommonApplication();
    }

    @Override
    public void onResume() {
        super.onResume();

        initializeCommonApplication();
    }

    /**
     * Common Application Initialize
     */
    private void initializeCommonApplication() {
        CommonApplication.initialize(this);
    }
}
