/*
 * Starts CEPServerCheckService once with its check action, then reads the alarm it booked from
 * Robolectric's shadow AlarmManager. The alarm is read straight after startCommand with no wait,
 * so the booking must be done by the time that call returns. Its time is checked in UTC for both
 * the hour band and the distance from now.
 */
package com.dradania.casiolib.airdata.cep;

import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.testing.AppTestRunner;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

/** GPS assist data is fetched daily, at a slot drawn between 01:00 and 03:59 UTC. */
@RunWith(AppTestRunner.class)
public class CEPServerCheckServiceTest {

    @Test
    public void firstCheckBooksADailySlotAtNight() throws Exception {
        Application app = TestCasioLib.start();
        Intent intent = new Intent(app, CEPServerCheckService.class)
                .setAction("com.dradania.casiolib.airdata.intent.action.ACTION_CHECK_ACCESS_TIME_CEP");
        Robolectric.buildService(CEPServerCheckService.class, intent).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm =
                Shadows.shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        Calendar slot = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        slot.setTimeInMillis(alarm.triggerAtTime);
        // HOUR_OF_DAY from 1 to 3 inclusive covers 01:00 to 03:59; the calendar must be in UTC, or
        // the device zone would shift the hour.
        assertTrue(slot.get(Calendar.HOUR_OF_DAY) >= 1 && slot.get(Calendar.HOUR_OF_DAY) <= 3);
        // The booked slot is the next one: strictly in the future and at most one day away.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
    }
}
