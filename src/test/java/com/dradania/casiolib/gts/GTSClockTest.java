/*
 * Drives the accurate-time (GTS) flow inside GattClientService under Robolectric, where the
 * system's part must be played by hand. Receivers only queue started-service intents;
 * deliverGtsCommands drains that queue and feeds the GTS commands to the service. Each step ends
 * by polling the accurate-time log table in the database until it reaches the expected count. One
 * test checks that a time change adds a second log with the NTP provider. Another ages a log so
 * the log check sends it and checks that its time zone reaches the stored Firebase data. The last
 * only requires that creating and destroying the service with sync off does not throw.
 */
package com.dradania.casiolib.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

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

    /**
     * Gives the local servers an empty root folder, so no files are served and time sources must
     * answer by other means.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void timeChangeUpdatesTimeFromNtpAndLogsIt() throws Exception {
        Application app = TestCasioLib.start();
        // Clears any time state left by an earlier test on this singleton before the service
        // starts.
        TimeCorrectInfo.getInstance().reset(false);
        try (LocalServers servers = LocalServers.start(mFolder.newFolder())) {
            // Only create() is run; onStartCommand is reached solely through deliverGtsCommands or
            // an explicit startCommand.
            ServiceController<GattClientService> service = Robolectric.buildService(GattClientService.class).create();
            // the start's own update (INITIALIZE)
            deliverGtsCommands(app, service);
            // The first log comes from the INITIALIZE update; waiting for it makes the later count
            // of 2 belong to the time change alone.
            TestSupport.waitFor(() -> CasioLib.getInstance().getDBHelper().getAccurateTimeCollectLogList().size() == 1);

            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            // Idling the main looper runs the receivers for the broadcast, which queue the next
            // GTS command for deliverGtsCommands below.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            deliverGtsCommands(app, service);
            TestSupport.waitFor(() ->
                    CasioLib.getInstance().getDBHelper().getAccurateTimeCollectLogList().size() == 2);
        }
        assertEquals(TimeCorrectInfo.GtsTime.TimeProvider.NTP, TimeCorrectInfo.getInstance().currentTime().getTimeProvider());
    }

    @Test
    public void sentLogKeepsItsTimeZone() throws Exception {
        Application app = TestCasioLib.start();
        // With the mandatory privacy setting on, the log check goes on to send the logs; the test
        // depends on that branch.
        CasioLibPrefs.setEnablePrivacySettingMandatory(app, true);
        TimeCorrectInfo.getInstance().reset(false);
        ServiceController<GattClientService> service = Robolectric.buildService(GattClientService.class).create();
        deliverGtsCommands(app, service);
        CasioLibDBHelper db = CasioLib.getInstance().getDBHelper();
        TestSupport.waitFor(() -> db.getAccurateTimeCollectLogList().size() == 1);
        // a week-old log with a time zone, so that the log check sends the logs
        AccurateTimeCollectLogInfo log = db.getAccurateTimeCollectLogList().get(0);
        // Moving the time back 8 days puts the log past the one-week age that the log check waits
        // for.
        log.mGtsCurrentTimeMillis -= TimeUnit.DAYS.toMillis(8);
        log.mTimeZoneID = "Japan";
        // Inserted again with the changed time and zone ID; the assertion below expects the
        // original log to be gone from the list as well.
        db.insertAccurateTimeCollectLog(log);

        // the system's part: the log check's alarm goes off and its start reaches the service
        service.withIntent(new Intent().setType("private/gts_log")).startCommand(0, 1);
        // An empty table shows the logs were sent and then deleted.
        TestSupport.waitFor(() -> db.getAccurateTimeCollectLogList().isEmpty());
        File store = new File(app.getFilesDir(), FirebaseDatabase.STORE_FILE);
        // The zone ID has to come through as the v15 value in the Firebase store file; the raw
        // JSON text is searched.
        assertTrue(new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8).contains("\"v15\":\"Japan\""));
    }

    @Test
    public void serviceWithAccurateTimeOffIsDestroyed() throws Exception {
        Application app = TestCasioLib.start();
        // Sync is off before create(), so the service starts in the disabled state; the test
        // passes if neither call throws.
        CasioLibPrefs.setGlobalTimeSyncEnabled(app, false);
        Robolectric.buildService(GattClientService.class).create().destroy();
    }

    /** The system's part: the GTS commands the receivers start reach the service. */
    private static void deliverGtsCommands(Application aApp, ServiceController<GattClientService> aService) {
        Intent start;
        while ((start = Shadows.shadowOf(aApp).getNextStartedService()) != null) {
            if (GattClientService.ACTION_GTS_COMMAND.equals(start.getAction())) {
                aService.withIntent(start).startCommand(0, 1);
            }
        }
    }
}
