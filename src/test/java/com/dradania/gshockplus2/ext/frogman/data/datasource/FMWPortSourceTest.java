/*
 * Checks FMWPortSource queries against the default Realm, filled in setUp with three ports linked
 * to one device and one port linked to another. The st values, coordinates and transferred flags
 * are chosen so that each query picks out a different port. The Realm opened in setUp stays open
 * through the test and is closed in tearDown.
 */
package com.dradania.gshockplus2.ext.frogman.data.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;

import io.realm.Realm;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tide screen's stored ports: per device (a linked field), newest first, found by port or by point. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FMWPortSourceTest {
    private Realm realm;
    private FMDeviceEntity watch;

    @Before
    public void setUp() {
        CommonApplication.initialize(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
        // Clearing and creating the rows take place in a single transaction, since createObject
        // must run inside one.
        realm.beginTransaction();
        realm.delete(FMWPortEntity.class);
        realm.delete(FMDeviceEntity.class);
        watch = device(1);
        FMDeviceEntity other = device(2);
        // The update times are 100, 50 and 60, yet the list expects ports 0, 11 and 10, the
        // reverse of the order they are created here.
        port(watch, 10, 3, 2, 100, 0, 0, false);
        port(watch, 11, 3, 5, 50, 0, 0, true);
        // Port 0 is a user point: both ids are 0 and its coordinates are set.
        port(watch, 0, 0, 5, 60, 35.25, 139.5, false);
        // Port 12 is transferred but belongs to the other device, so lookups for watch never
        // return it.
        port(other, 12, 3, 9, 10, 0, 0, true);
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        realm.close();
    }

    @Test
    public void listHoldsOnlyTheDevicesPortsNewestFirst() {
        List<FMWPortEntity> ports = FMWPortSource.list(watch);

        assertEquals(3, ports.size());
        assertEquals(0, ports.get(0).getPortId());
        assertEquals(11, ports.get(1).getPortId());
        assertEquals(10, ports.get(2).getPortId());
    }

    @Test
    public void portsAreFoundByListIdOrByTheUsersPoint() {
        assertEquals(11, FMWPortSource.find(watch, 11, 3).getPortId());
        assertNull(FMWPortSource.find(watch, 12, 3));
        // A point match with port id 0 ignores list id 99 and finds the point by its coordinates.
        // A longitude off by 0.1 finds nothing.
        assertEquals(35.25, FMWPortSource.find(watch, 0, 99, 35.25, 139.5).getLatitude(), 0);
        assertNull(FMWPortSource.find(watch, 0, 0, 35.25, 139.6));
        // find by st 2 gives port 10, and find by the transferred flag gives 11, not the other
        // device's 12.
        assertEquals(10, FMWPortSource.find(watch, 2).getPortId());
        assertEquals(11, FMWPortSource.find(watch, true).getPortId());
    }

    private FMDeviceEntity device(int deviceId) {
        // The device is created with deviceId as its primary key.
        FMDeviceEntity device = realm.createObject(FMDeviceEntity.class, deviceId);
        device.setName("watch" + deviceId);
        device.setCreated(new Date());
        device.setUpdated(new Date());
        return device;
    }

    private void port(FMDeviceEntity device, int portId, int portListId, int st, long updated,
                      double latitude, double longitude, boolean transferred) {
        FMWPortEntity port = realm.createObject(FMWPortEntity.class);
        port.setDevice(device);
        port.setPortId(portId);
        port.setPortListId(portListId);
        port.setSt(st);
        port.setUpdateDatetime(new Date(updated));
        port.setLatitude(latitude);
        port.setLongitude(longitude);
        port.setTransferred(transferred);
    }
}
