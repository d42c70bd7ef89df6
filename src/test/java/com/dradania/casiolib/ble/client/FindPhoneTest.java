package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class FindPhoneTest {

    @Test
    public void aWatchLookingForThePhoneMakesItRing() {
        final BleHost host = new BleHost();
        host.start();
        final WatchStandIn watch = host.watch("00:11:22:33:44:5B", "GBA-800");
        host.pair(watch);
        // the phone's media player plays any sound (a 2-second one)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2_000, 0));
        final List<Boolean> ringing = new CopyOnWriteArrayList<>();
        CasioLib.getInstance().getFindMeHandler().addListener(ringing::add);
        host.drop(watch);

        // the user starts "find phone" on the watch: it reports the find-me kind and advertises 0x1802
        watch.set(0x10, 0, 0, 0, 0, 0, 0, 0, 2);
        host.fire("private/scan");
        host.advertise(watch, true);
        host.await(() -> host.reached(watch.getDevice(), ConnectWatchClient.ConnectionState.CONNECTED));
        // then raises its alert level
        watch.notify(GattUuid.CASIO_ALL_FEATURES, new byte[]{0x0A, 0x02});

        host.await(() -> !ringing.isEmpty());
        assertEquals(true, ringing.get(0));
    }
}
