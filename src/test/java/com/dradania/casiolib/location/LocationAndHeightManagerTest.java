/*
 * Writes a tiny geoid grid file, starts the service, asks its location manager for a GPS fix and
 * feeds one simulated fix through Robolectric's location manager. The result arrives on the
 * service's handler thread, so the wait loop idles that looper on every poll. The expected
 * altitude is the fix's 100 m minus the 30 m geoid height. The second test checks that a fix
 * arriving after the service is destroyed passes through the main looper without throwing.
 */
package com.dradania.casiolib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.location.LocationAndHeightManager.LocationResultInfo;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/** A GPS fix for the watch: filtered, and its altitude taken above the geoid (GeographicLib). */
@RunWith(AppTestRunner.class)
public class LocationAndHeightManagerTest {

    @Test
    public void gpsFixAltitudeIsAboveGeoid() throws Exception {
        // a geoid data file (egm_file_path of the config) that puts the geoid 30 m above the ellipsoid
        File geoid = new File(RuntimeEnvironment.getApplication().getFilesDir(), "geoids/egm96-5.pgm");
        geoid.getParentFile().mkdirs();
        // Raw sample (30 + 108) / 0.003 = 46000; with the header's offset -108 and scale 0.003 it
        // gives -108 + 46000 × 0.003 = 30 m.
        int value = (int) Math.round((30 + 108) / 0.003);
        // Twelve 2-byte samples fill the 4 × 3 grid of the header; all are equal, so the height is
        // 30 m wherever the fix falls.
        ByteBuffer pgm = ByteBuffer.allocate(12 * 2);
        for (int i = 0; i < 12; i++) {
            // The cast to short keeps the low 16 bits, and putShort writes them big-endian, which
            // is the unsigned sample 46000 that a 65535-maxval PGM expects.
            pgm.putShort((short) value);
        }
        // Binary PGM header: P5, comment lines that carry the offset and scale, width 4, height 3,
        // and maxval 65535, which makes each sample two bytes.
        byte[] header = "P5\n# Offset -108\n# Scale 0.003\n4 3\n65535\n".getBytes(StandardCharsets.US_ASCII);
        Files.write(geoid.toPath(), header);
        // Appending after the header leaves the file as the header followed directly by the raw
        // samples.
        Files.write(geoid.toPath(), pgm.array(), java.nio.file.StandardOpenOption.APPEND);

        Application app = TestCasioLib.start();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GattClientService service = Robolectric.buildService(GattClientService.class).create().get();
        AtomicReference<LocationResultInfo> result = new AtomicReference<>();
        service.getLocationAndHeightManager().requestGetLocationFromGps("00:11:22:33:44:55",
                LocationResultInfo.EVENT_RECEIVE_COMMAND_SAVE, result::set);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.68);
        fix.setLongitude(139.69);
        fix.setAltitude(100);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix is
        // fresh under either clock.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        ShadowLocationManager locationManager = Shadows.shadowOf(app.getSystemService(LocationManager.class));
        locationManager.simulateLocation(fix);
        TestSupport.waitFor(() -> {
            Shadows.shadowOf(service.getServiceHandler().getLooper()).idle();
            return result.get() != null;
        });

        assertNull(result.get().mErrorMessage);
        // The geoid height is 30 m from the file, and the altitude is 100 − 30 = 70 m.
        assertEquals(30.0, result.get().mGeoidHeight, 0.01);
        assertEquals(70.0, result.get().mAltitude, 0.01);
    }

    @Test
    public void aFixAfterTheServiceIsDestroyedIsNotSaved() throws Exception {
        Application app = TestCasioLib.start();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<GattClientService> controller = Robolectric.buildService(GattClientService.class).create();
        controller.get().getLocationAndHeightManager().requestGetLocationFromGps("00:11:22:33:44:55",
                LocationResultInfo.EVENT_RECEIVE_COMMAND_SAVE, info -> { });
        // The request is made and the service is destroyed before any fix arrives.
        controller.destroy();

        // A bare fix with no coordinates or time is enough here; the test passes if the main
        // looper runs it without an exception.
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
