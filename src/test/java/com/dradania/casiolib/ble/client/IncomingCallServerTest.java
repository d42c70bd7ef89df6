package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowTelephonyManager;

/** casiolib's call server on a paired watch: a ringing call is shown on the watch, which can mute it once. */
@RunWith(AppTestRunner.class)
public class IncomingCallServerTest {

    @Test
    public void ringingCallIsAlertedAndTheWatchMutesItOnce() {
        BleHost host = new BleHost();
        host.start();
        WatchStandIn watch = host.watch("00:11:22:33:44:61", "GB-6900B");
        host.pair(watch);
        AudioManager audio = host.app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

        ShadowTelephonyManager telephony = shadowOf(host.app.getSystemService(TelephonyManager.class));
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "0312345678");
        host.await(() -> !watch.written(GattUuid.NEW_ALERT).isEmpty());
        byte[] alert = watch.written(GattUuid.NEW_ALERT).get(0);
        assertEquals(3, alert[0]);
        assertArrayEquals("0312345678".getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(alert, 2, alert.length));

        watch.notify(GattUuid.RINGER_CONTROL_POINT, new byte[] {2});
        host.await(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        host.await(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }
}
