package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;

import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.notification.CasioLibNotificationListenerService;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class WatchFeaturesTest {

    @Test
    public void writesReadsAndHearsWatchFeaturesThroughTheListeners() {
        final BleHost host = new BleHost();
        host.start();
        final WatchStandIn watch = host.watch("00:11:22:33:44:56", "GBA-800");
        final RemoteCasioWatchFeaturesService features = host.pair(watch).getCasioWatchFeaturesService();
        final List<Object> heard = new CopyOnWriteArrayList<>();
        features.addListener(new RemoteCasioWatchFeaturesService.RemoteWatchFeatureServiceListenerBase() {
            @Override
            public void onWriteSettingForBasic(int status) {
                heard.add(status);
            }

            @Override
            public void onReadSettingForBasic(int status, byte[] data) {
                heard.add(data);
            }

            @Override
            public void onChangedWatchCondition(byte[] value) {
                heard.add(value);
            }
        });
        final byte[] setting = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

        features.writeCasioSettingForBasic(setting);
        host.await(() -> heard.size() == 1);
        features.readCasioSettingForBasic();
        host.await(() -> heard.size() == 2);
        // the watch tells of a new condition (battery, temperature) on its own
        watch.notify(GattUuid.CASIO_ALL_FEATURES, new byte[]{0x28, 40, 21, 0, 0});
        host.await(() -> heard.size() == 3);

        assertEquals(0, heard.get(0));
        assertArrayEquals(setting, (byte[]) heard.get(1));
        assertEquals(40, RemoteCasioWatchFeaturesService.getWatchConditionBatteryLevel((byte[]) heard.get(2)));
    }

    @Test
    public void forwardsAPhoneNotificationToTheWatchThatShowsThem() {
        final BleHost host = new BleHost();
        final GattClientService service = host.start();
        final WatchStandIn watch = host.watch("00:11:22:33:44:62", "GBD-H1000");
        host.pair(watch);
        // the system connects the notification listener, which binds GattClientService
        shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, GattClientService.class),
                service.onBind(null));
        final CasioLibNotificationListenerService listener =
                Robolectric.buildService(CasioLibNotificationListenerService.class).create().get();
        // the user turns notifications on at the watch (start; shown; app name, title, subtitle, message up to 32 bytes)
        watch.notify(GattUuid.CASIO_ALL_FEATURES, new byte[]{0x3D, 0, 0, 0, 0, 0, 0, 0, 0x0F, 32, 0, 32, 0, 32, 0, 32, 0});
        host.await(() -> service.getConnectWatchClient(watch.getDevice()).getNotificationManagerServer().isEnableNotification());

        // a message comes in on the phone, sent at 2026-12-15 09:41:27.512
        final Calendar sent = Calendar.getInstance();
        sent.set(2026, Calendar.DECEMBER, 15, 9, 41, 27);
        sent.set(Calendar.MILLISECOND, 512);
        final Notification message = new Notification.Builder(host.app, "chat").setContentTitle("Lunch")
                .setContentText("at noon").setWhen(sent.getTimeInMillis()).build();
        shadowOf(listener).addActiveNotification(host.app.getPackageName(), 1, message);
        listener.onNotificationPosted(listener.getActiveNotifications()[0]);
        host.await(() -> text(watch.written(GattUuid.CASIO_NOTIFICATION)).contains("at noon"));

        assertTrue(text(watch.written(GattUuid.CASIO_NOTIFICATION)).contains("Lunch"));
        // the watch reads the time as year, month, day, 'T', hours, minutes and seconds
        assertTrue(text(watch.written(GattUuid.CASIO_NOTIFICATION)).contains("20261215T094127"));
    }

    /** What the watch reads from the notification frames (sent bit-inverted). */
    private static String text(List<byte[]> frames) {
        final ByteArrayOutputStream all = new ByteArrayOutputStream();
        frames.forEach(frame -> {
            for (byte b : frame) {
                all.write(~b);
            }
        });
        return all.toString(StandardCharsets.UTF_8);
    }
}
