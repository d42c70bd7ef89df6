/*
 * Gives a watch a module id, writes a warranty registry file where the local servers read their
 * data, and asks the serial getter for that watch's serial. Deleting the personal data for that
 * module id must succeed, and after it the same lookup must answer "NG". Both calls report through
 * callbacks, so each is awaited by polling its holder.
 */
package com.dradania.casiolib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Warranty lookup of a watch by its module id, and deletion of that personal data. */
@RunWith(AppTestRunner.class)
public class WatchSerialGetterTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void serialFromWarrantyServerUntilDeleted() throws Exception {
        Application app = TestCasioLib.start();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        GattClientService service = Robolectric.buildService(GattClientService.class).create().get();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The registry line below is keyed by this same module id.
        service.getWatchInfo(device).setModuleId("MOD0123");

        File data = mFolder.newFolder("server");
        // Written before LocalServers.start, so the registry is in place when the servers start
        // from this folder.
        File registry = new File(data, "api.watchmaker.example/warranty.properties");
        registry.getParentFile().mkdirs();
        // One registry line: the module id as key, then comma-separated values, of which the test
        // checks only the first, the serial.
        Files.write(registry.toPath(), "MOD0123=SN0042,GW-0042,20250101,24\n".getBytes());
        try (LocalServers servers = LocalServers.start(data)) {
            WatchSerialGetter getter = service.getWatchSerialGetter();
            assertEquals("SN0042", request(getter, device).mGetSerial);

            AtomicReference<Boolean> deleted = new AtomicReference<>();
            getter.requestDeletePersonalInfo("MOD0123", deleted::set);
            TestSupport.waitFor(() -> deleted.get() != null);
            assertTrue(deleted.get());
            // the server no longer knows the watch
            assertEquals("NG", request(getter, device).mGetSerial);
        }
    }

    /**
     * Sends one serial request and blocks until its callback fires; a new holder each call means
     * an earlier response cannot end this wait.
     */
    private static WatchSerialGetter.GetSerialResponse request(WatchSerialGetter aGetter, BluetoothDevice aDevice)
            throws InterruptedException {
        AtomicReference<WatchSerialGetter.GetSerialResponse> response = new AtomicReference<>();
        aGetter.request(aDevice, response::set);
        TestSupport.waitFor(() -> response.get() != null);
        return response.get();
    }
}
