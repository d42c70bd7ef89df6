/*
 * Moves one Robolectric activity through start and stop and reads the connect and scan settings
 * that casiolib's lifecycle callbacks write into CasioLibPrefs. Automatic connect-mode switching
 * is enabled first so the callbacks update those settings.
 */
package com.dradania.casiolib.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** In the foreground the watch link scans fast and connects directly; in the background the reverse. */
@RunWith(AppTestRunner.class)
public class CasioLibActivityLifecycleCallbacksTest {

    @Test
    public void foregroundAndBackgroundSwitchConnectAndScanModes() throws Exception {
        Context context = TestCasioLib.start();
        // The asserted switches below depend on this being enabled.
        CasioLibPrefs.setEnableAutoUpdateConnectMode(context, true);

        // create and start put one activity, and so the app, in the foreground.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(CasioLib.getInstance().getActivityLifecycleCallbacks().isApplicationInForeground());
        assertFalse(CasioLibPrefs.isUseAutoConnect(context));
        assertEquals(ScanSettings.SCAN_MODE_LOW_LATENCY, CasioLibPrefs.getScanMode(context));

        // Stopping the only started activity puts the app in the background.
        activity.stop();
        assertTrue(CasioLibPrefs.isUseAutoConnect(context));
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, CasioLibPrefs.getScanMode(context));
    }
}
