/*
 * Calls CasioLib init directly on the Robolectric application with its loaded config, then checks
 * what init leaves behind. That is DST data whose UTC city is number 0, a database helper, a
 * find-me handler, the DST auto setting enabled for 9 * 60, and service starts for both server
 * checks. It does not go through TestCasioLib.start, so neither Firebase nor the singleton's
 * fields are prepared first.
 */
package com.dradania.casiolib.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.dradania.casiolib.airdata.ServerCheckService;
import com.dradania.casiolib.airdata.cep.CEPServerCheckService;
import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.testing.AppTestRunner;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

@RunWith(AppTestRunner.class)
public class CasioLibStartTest {

    @Test
    public void initLoadsConfigDstDataAndSchedulesServerChecks() {
        Application app = RuntimeEnvironment.getApplication();
        CasioLibConfig config = CasioLibConfig.load(app);
        CasioLib.getInstance().init(app, config);

        CityInfo utc = CasioLib.getInstance().getAirData().getDstInfo().getUtcCityInfo();
        assertEquals(0, utc.getCityNo());
        assertNotNull(CasioLib.getInstance().getDBHelper());
        assertNotNull(CasioLib.getInstance().getFindMeHandler());
        assertTrue(CasioLib.getInstance().getDstAutoRepEnable().isEnableAutoSetting(9 * 60));
        // the air-data and GPS-assist schedules are started
        Set<String> services = new HashSet<>();
        Intent intent;
        // Drains every recorded start, keeping only component class names; the set ignores
        // duplicates and order.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            services.add(intent.getComponent().getClassName());
        }
        // Only presence is checked, so other services that init starts are allowed.
        assertTrue(services.contains(ServerCheckService.class.getName()));
        assertTrue(services.contains(CEPServerCheckService.class.getName()));
    }
}
