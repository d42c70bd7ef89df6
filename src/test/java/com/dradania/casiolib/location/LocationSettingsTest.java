/*
 * Registers a listener on the service's location settings, then writes the secure LOCATION_MODE
 * setting three times and broadcasts MODE_CHANGED_ACTION after each write. The second
 * high-accuracy write is a repeat and must not give a second notice, so the host sees exactly true
 * and then false.
 */
package com.dradania.casiolib.location;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.testing.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The host hears when location is switched on or off, once per change. */
@RunWith(AppTestRunner.class)
public class LocationSettingsTest {

    @Test
    public void locationModeChangesReachTheHostOnce() throws Exception {
        Application app = TestCasioLib.start();
        GattClientService service = Robolectric.buildService(GattClientService.class).create().get();
        List<Boolean> states = new ArrayList<>();
        service.getLocationSettings().addListener(states::add);

        setMode(app, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // A repeat of the same mode must be dropped, which is why the list holds two entries
        // rather than three.
        setMode(app, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        setMode(app, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals(List.of(true, false), states);
    }

    private static void setMode(Application aApp, int aMode) {
        Settings.Secure.putInt(aApp.getContentResolver(), Settings.Secure.LOCATION_MODE, aMode);
        aApp.sendBroadcast(new Intent(LocationManager.MODE_CHANGED_ACTION));
        // Idling runs the receiver for this broadcast before the next write, so each broadcast is
        // handled while the setting still holds the mode just written.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
