package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dradania.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class GattClientServiceTest {

    @Test
    public void hostStartsAndBindsTheServiceWhichWaitsInTheForeground() {
        final BleHost host = new BleHost();
        final GattClientService service = host.start();
        // the system hands this binder to whoever binds the service
        shadowOf(host.app).setComponentNameAndServiceForBindService(
                new ComponentName(host.app, GattClientService.class), service.onBind(null));
        final AtomicReference<GattClientService> bound = new AtomicReference<>();

        GattClientService.bindService(host.app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound.set(((GattClientService.LocalBinder) binder).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        host.await(() -> bound.get() != null);

        assertSame(service, bound.get());
        // bindService also started it, so it outlives the binding
        Intent started;
        do {
            started = shadowOf(host.app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(GattClientService.class.getName()));
        final Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("Waiting for connection", shadowOf(foreground).getContentText());
    }
}
