package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class TimeAdjustmentTest {
    private final BleHost host = new BleHost();
    private final GattClientService service = host.start();

    @Test
    public void writesTheTimeAgainWhenThePhoneClockIsSet() {
        final WatchStandIn watch = host.alwaysConnectedWatch("00:11:22:33:44:66", "GB-5600A");
        final int listening = clockListeners();
        host.pair(watch);
        // the watch asked for the time once while pairing; then the phone listens for its clock being set
        assertEquals(1, watch.written(GattUuid.CURRENT_TIME).size());
        host.await(() -> clockListeners() == listening + 1);

        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        host.await(() -> watch.written(GattUuid.CURRENT_TIME).size() == 2);
    }

    private int clockListeners() {
        return (int) shadowOf(host.app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.intentFilter.hasAction(Intent.ACTION_TIME_CHANGED)).count();
    }
}
