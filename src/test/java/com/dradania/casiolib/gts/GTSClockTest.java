package com.dradania.casiolib.gts;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** Accurate time in the service: a device time change is handed to GTS, which corrects the time by NTP and logs it. */
@RunWith(AppTestRunner.class)
public class GTSClockTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void timeChangeUpdatesTimeFromNtpAndLogsIt() throws Exception {
        Application app = TestCasioLib.start();
        // Clears the shared time-correction singleton, so state left by another test cannot decide
        // which provider ends up current.
        TimeCorrectInfo.getInstance().reset(false);
        try (LocalServers servers = LocalServers.start(mFolder.newFolder())) {
            ServiceController<GattClientService> service = Robolectric.buildService(GattClientService.class).create();
            // the start's own update (INITIALIZE)
            deliverGtsCommands(app, service);
            // The first row must exist before the broadcast, so the wait for two rows counts only
            // the update caused by the time change.
            TestSupport.waitFor(() -> CasioLib.getInstance().getDBHelper().getAccurateTimeCollectLogList().size() == 1);

            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            // Runs the receivers queued on the main looper; until then the service start they make
            // is not yet recorded for deliverGtsCommands to find.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            deliverGtsCommands(app, service);
            TestSupport.waitFor(() ->
                    CasioLib.getInstance().getDBHelper().getAccurateTimeCollectLogList().size() == 2);
        }
        // Checked after the servers have closed; the singleton still holds the provider of the
        // last correction.
        assertEquals(TimeCorrectInfo.GtsTime.TimeProvider.NTP, TimeCorrectInfo.getInstance().currentTime().getTimeProvider());
    }

    @Test
    public void serviceWithAccurateTimeOffIsDestroyed() throws Exception {
        Application app = TestCasioLib.start();
        CasioLibPrefs.setGlobalTimeSyncEnabled(app, false);
        Robolectric.buildService(GattClientService.class).create().destroy();
    }

    /** The system's part: the GTS commands the receivers start reach the service. */
    private static void deliverGtsCommands(Application aApp, ServiceController<GattClientService> aService) {
        Intent start;
        // Drains every pending started-service intent; intents with another action are dropped,
        // not kept for a later call.
        while ((start = Shadows.shadowOf(aApp).getNextStartedService()) != null) {
            if (GattClientService.ACTION_GTS_COMMAND.equals(start.getAction())) {
                // Each GTS intent goes to the one already-created service as a start command with
                // flags 0 and start id 1.
                aService.withIntent(start).startCommand(0, 1);
            }
        }
    }
}
