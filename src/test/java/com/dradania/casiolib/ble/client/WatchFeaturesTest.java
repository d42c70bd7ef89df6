package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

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
}
