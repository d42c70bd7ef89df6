/*
 * Runs ServerCheckService through its scheduling cycle using Robolectric's shadow AlarmManager.
 * check starts the service with the access-time action and waits until an alarm is booked. The
 * test then replays that alarm's saved intent against a server that answers. The failure count in
 * CasioLibPrefs links the two runs: the failed access sets it to 1, and the good one brings it
 * back to 0.
 */
package com.dradania.casiolib.airdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.ServerUtil;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** The scheduled air-data download: a failed access retries the next day, a good one books a monthly slot. */
@RunWith(AppTestRunner.class)
public class ServerCheckServiceTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void retriesNextDayAfterFailureThenBooksMonthlySlot() throws Exception {
        Context context = TestCasioLib.start();
        ShadowAlarmManager alarms = Shadows.shadowOf(context.getSystemService(AlarmManager.class));

        // no server answers: retry in a day
        System.setProperty(ServerUtil.PROPERTY_SERVER, "127.0.0.1:1");
        long before = System.currentTimeMillis();
        check(context, alarms);
        long retry = alarms.peekNextScheduledAlarm().triggerAtTime;
        // The retry must fall one day after the start, within a minute, allowing for the time
        // check takes.
        assertEquals(before + TimeUnit.DAYS.toMillis(1), retry, TimeUnit.MINUTES.toMillis(1));
        assertEquals(1, CasioLibPrefs.getAirDataServerAccessFailedCount(context));

        // the retry reaches the server: the next access is a slot on day 1..28 of a coming month
        File data = FileUploaderTest.serverData(mFolder);
        // Version 1 of the DST id data with a matching MD5, so this access succeeds.
        FileUploaderTest.publish(new File(data, "data6.example/dstid-5501"), 1, new byte[] {1}, new byte[] {1});
        try (LocalServers servers = LocalServers.start(data)) {
            // The alarm's PendingIntent holds the intent the service booked for itself; starting
            // with it, under start id 2, replays the retry as the alarm would.
            Robolectric.buildService(ServerCheckService.class,
                    Shadows.shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent()).create().startCommand(0, 2);
            // Waits inside the try so the servers stay up until the access has finished.
            TestSupport.waitFor(() -> CasioLibPrefs.getAirDataServerAccessFailedCount(context) == 0);
        }
        Calendar slot = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        slot.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(slot.getTimeInMillis() > System.currentTimeMillis());
        // Every month has a day 28, so a slot on day 1..28 never falls on a missing day.
        assertTrue(slot.get(Calendar.DAY_OF_MONTH) <= 28);
    }

    private static void check(Context aContext, ShadowAlarmManager aAlarms) throws InterruptedException {
        Intent intent = new Intent(aContext, ServerCheckService.class)
                .setAction("com.dradania.casiolib.airdata.intent.action.ACTION_CHECK_ACCESS_TIME");
        // Start id 1; waitFor covers work the service finishes after startCommand returns.
        Robolectric.buildService(ServerCheckService.class, intent).create().startCommand(0, 1);
        TestSupport.waitFor(() -> aAlarms.peekNextScheduledAlarm() != null);
    }
}
