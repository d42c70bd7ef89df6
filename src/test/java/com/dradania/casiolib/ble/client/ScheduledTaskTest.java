package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.dradania.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.CountDownLatch;

@RunWith(AppTestRunner.class)
public class ScheduledTaskTest {
    private final BleHost host = new BleHost();
    private final GattClientService service = host.start();

    @Test
    public void runsATaskWhenItsExactAlarmGoesOff() {
        final CountDownLatch ran = new CountDownLatch(1);
        service.schedule("private/host_check", ran::countDown, 60_000);
        assertTrue(service.hasTask("private/host_check"));

        host.fire("private/host_check");
        host.await(() -> ran.getCount() == 0);
        assertFalse(service.hasTask("private/host_check"));
    }

    @Test
    public void setsNoAlarmWithoutTheExactAlarmPermission() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
        final int before = alarms.getScheduledAlarms().size();

        service.schedule("private/host_check", () -> { }, 60_000);

        assertTrue(service.hasTask("private/host_check"));
        assertTrue(alarms.getScheduledAlarms().size() == before);
    }
}
