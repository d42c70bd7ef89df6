/*
 * Checks that TimeChangeReceiver answers a time-changed broadcast by starting ServerCheckService
 * with the action that checks the air-data access time. The starts that init made are drained
 * first, so the next started service can only come from the receiver.
 */
package com.dradania.casiolib.airdata;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

/** A change of the device time reschedules the air-data access. */
@RunWith(AppTestRunner.class)
public class TimeChangeReceiverTest {

    @Test
    public void timeChangeChecksTheAccessSchedule() throws Exception {
        Application app = TestCasioLib.start();
        // Each call pops one recorded start, so the loop ends with the queue empty.
        while (Shadows.shadowOf(app).getNextStartedService() != null) {
            // drop the services started by init
        }
        new TimeChangeReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));

        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ServerCheckService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.dradania.casiolib.airdata.intent.action.ACTION_CHECK_ACCESS_TIME", started.getAction());
    }
}
