package com.dradania.casiolib.ble.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.DSTCityInfo;
import com.dradania.testing.AppTestRunner;
import com.dradania.watchstandin.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(AppTestRunner.class)
public class CityReaderWriterTest {

    @Test
    public void writesTheWorldTimeCityAndReadsItBackFromTheWatch() {
        final BleHost host = new BleHost();
        final GattClientService service = host.start();
        final WatchStandIn watch = host.watch("00:11:22:33:44:58", "GBA-800");
        final ConnectWatchClient client = host.pair(watch);
        // Tokyo is taken from the app's DST city list, so its city number is whatever that list
        // holds.
        final CityInfo tokyo = CasioLib.getInstance().getAirData().getDstInfo().getCityInfoList().stream()
                .filter(c -> "TOKYO".equals(c.getCity())).findFirst().get();
        final List<Boolean> done = new CopyOnWriteArrayList<>();

        CityReaderWriter.writeWTCity(service, client, done::add, tokyo, DSTCityInfo.DSTSetting.AUTO);
        host.await(() -> done.size() == 1);
        CityReaderWriter.readWTCity(service, client, done::add);
        // The read starts only after the write has reported, because both steps use the same
        // client.
        host.await(() -> done.size() == 2);

        assertTrue(done.get(0) && done.get(1));
        // the watch's DST state now names Tokyo as its world time city
        final byte[] state = watch.get((byte) 0x1D);
        // The city number is stored little-endian in bytes 7 and 8: for example, number 0x0123
        // gives state[7] = 0x23 and state[8] = 0x01.
        assertEquals(tokyo.getCityNo(), (state[7] & 0xFF) | (state[8] & 0xFF) << 8);
        assertEquals(tokyo.getCityNo(), CityReaderWriter.getWTCity(client).getCityInfo().getCityNo());
    }
}
