package com.dradania.casiolib;

import com.dradania.casiolib.ble.client.GattClientService;
import com.dradania.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ScratchGattTest {
    @Test
    public void create() throws Exception {
        TestCasioLib.start();
        GattClientService s = Robolectric.buildService(GattClientService.class).create().get();
        System.out.println("SCRATCH serial getter=" + s.getWatchSerialGetter() + " loc=" + s.getLocationAndHeightManager());
    }
}
