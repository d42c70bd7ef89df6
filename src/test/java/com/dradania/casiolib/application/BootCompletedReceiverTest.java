/*
 * Feeds BootCompletedReceiver a boot-completed broadcast and checks that it starts
 * GattClientService with the boot action passed on. The starts that init made are drained first,
 * so the start read afterwards comes from the receiver.
 */
package com.dradania.casiolib.application;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** After a boot the watch link service starts with the boot action. */
@RunWith(AppTestRunner.class)
public class BootCompletedReceiverTest {

    @Test
    public void bootStartsGattClientService() throws Exception {
        Application app = TestCasioLib.start();
        // Each call removes one recorded start until none are left.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // drop the services started by init
        }
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(GattClientService.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, started.getAction());
    }
}
