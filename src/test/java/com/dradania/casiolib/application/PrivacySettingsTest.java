/*
 * Sets privacy answers through PrivacySettings.setSettings, which takes a created
 * GattClientService and reports through a callback, and checks what each answer leaves in prefs
 * and storage. The first call gives mandatory and analytics consent. The test then sets a fast
 * scan mode and creates a downloaded-data folder, so the second call, which refuses mandatory
 * consent, has something to reset and delete.
 */
package com.dradania.casiolib.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.le.ScanSettings;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Privacy consent: agreeing stores the answers; refusing the mandatory part wipes the library's data. */
@RunWith(AppTestRunner.class)
public class PrivacySettingsTest {

    @Test
    public void refusingMandatoryConsentDeletesLibraryData() throws Exception {
        Application app = TestCasioLib.start();
        // create() gives a created service without binding, which is what setSettings is passed.
        GattClientService service = Robolectric.buildService(GattClientService.class).create().get();

        PrivacySettings.Settings settings = new PrivacySettings.Settings();
        settings.mMandatory = true;
        // Analytics consent as well, which enables Firebase sending once the mandatory part is
        // agreed.
        settings.mOptionGoogleAnalytics = true;
        assertTrue(set(service, settings));
        assertTrue(PrivacySettings.getSettings(app).mIsAnswered);
        assertTrue(PrivacySettings.isEnableSendFirebase(app));

        CasioLibPrefs.setScanMode(app, ScanSettings.SCAN_MODE_LOW_LATENCY);
        File downloaded = new File(AirDataConfig.getLocalDir(app, false), "dstinfo");
        assertTrue(downloaded.mkdirs());

        // The same object with only mandatory turned off; the analytics option stays true, yet
        // Firebase sending must still go off.
        settings.mMandatory = false;
        assertTrue(set(service, settings));
        assertFalse(PrivacySettings.getSettings(app).mIsAnswered);
        assertFalse(PrivacySettings.isEnableSendFirebase(app));
        // The scan mode set above is reset to low power.
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, CasioLibPrefs.getScanMode(app));
        assertFalse(downloaded.exists());
    }

    private static boolean set(GattClientService aService, PrivacySettings.Settings aSettings) throws InterruptedException {
        // The callback's Boolean is the call's result; null means it has not arrived yet.
        AtomicReference<Boolean> result = new AtomicReference<>();
        PrivacySettings.setSettings(aService, aSettings, result::set);
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }
}
