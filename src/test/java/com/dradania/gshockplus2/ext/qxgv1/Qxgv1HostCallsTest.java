/*
 * Drives qxgv1's WatchIFReceptor as the host app would, against a fresh Qxgv1Host for each test,
 * and checks both what the module stores and what it calls back on the host. Points go in through
 * sendPoints plus a simulated GPS fix, are counted per device through GVWDeviceSource and
 * GVWPointSource, and are read back through the home-menu call. Other tests cover the demo seed,
 * the zone offset, the display check, the unknown-data fix and how watch status reaches its
 * listeners.
 */
package com.dradania.gshockplus2.ext.qxgv1;

import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWDeviceSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWWatchStatusListener;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host calls of qxgv1's WatchIFReceptor and the results that come back through it. */
@RunWith(RobolectricTestRunner.class)
public class Qxgv1HostCallsTest {

    private Application context;
    private Qxgv1Host host;
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = Qxgv1Host.start(context);
    }

    /**
     * Counts the points stored under the device entity found by this name.
     */
    private int points(String device) {
        return GVWPointSource.count(new GVWDeviceSource().getDevice(device));
    }

    /** The watch hands over its times; the phone takes one fix for them. */
    private void sendPointsAt(List<Date> dates, double lat, double lng) throws InterruptedException {
        // Location permissions and the GPS provider are set up before sendPoints is called. The
        // points are stored only after the fix below is delivered, which waitFor then polls for.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Request type 1 is the type that stores points.
        receptor.sendPoints(dates, Qxgv1Host.DEVICE, 1, context);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // Duplicate dates collapse into one point, so [first, second, second] waits for two stored
        // points.
        waitFor(() -> points(Qxgv1Host.DEVICE) == new java.util.HashSet<>(dates).size());
    }

    @Test
    public void libraryInitializeSeedsTheDemoPointsOnce() {
        // The demo device already holds its seeded points after start, and a second
        // libraryInitialize must not add more.
        int demo = points(WatchIFReceptor.DEMO_DEVICE_ID);
        assertTrue(demo > 0);
        receptor.libraryInitialize(null, context);
        assertEquals(demo, points(WatchIFReceptor.DEMO_DEVICE_ID));
        // a null observer keeps the one handed in before
        assertEquals(host, Qxgv1Application.getInstance().getEXTQxgv1WatchIFObserver());
    }

    @Test
    public void sentPointsShareOneFixAndTheHomeMenuReportsTheNewest() throws Exception {
        Date first = new Date(1700000000000L);
        Date second = new Date(1700003600000L);
        // The two dates are one hour apart, and the second one is sent twice.
        sendPointsAt(Arrays.asList(first, second, second), 35.68, 139.69);

        receptor.execHomeMenuOnTP(Qxgv1Host.DEVICE, "GW-B5600");
        // The home menu reports zero unknowns, the newest date, and the single fix's coordinates.
        assertEquals(Arrays.asList(0, second, 35.68, 139.69), Arrays.asList(host.homeMenu));
        assertEquals("JP", receptor.execHomeMenuOnTPCountryCode(Qxgv1Host.DEVICE));
        assertEquals("GW-B5600", WatchIFReceptor.nowWatchName);
    }

    @Test
    public void pointsInChinaAreStoredInItsCoordinates() throws Exception {
        host.country = "CN";
        sendPointsAt(Arrays.asList(new Date(1700000000000L)), 39.90, 116.40);
        // findLast gives the point just stored. Its longitude is moved away from the raw 116.40,
        // but by less than 0.02 degrees.
        GVWPointEntity point = GVWPointSource.findLast();
        assertEquals("CN", point.getCountryCode());
        assertNotEquals(116.40, point.getLng(), 1e-6);
        assertEquals(116.40, point.getLng(), 0.02);
    }

    @Test
    public void pointsOfOtherRequestTypesAreIgnored() {
        // Types 2 and 3 store nothing, not even a device entity for the name.
        receptor.sendPoints(Arrays.asList(new Date()), "OTHER DEVICE", 2, context);
        receptor.sendPoints(Arrays.asList(new Date()), "OTHER DEVICE", 3, context);
        assertNull(new GVWDeviceSource().getDevice("OTHER DEVICE"));
    }

    @Test
    public void homeMenuWithoutPointsReportsNothingStoredAndNeedsAnObserver() throws Exception {
        receptor.execHomeMenuOnTP(Qxgv1Host.DEVICE, "GW-B5600");
        // With nothing stored, the home menu still answers: zero unknowns, no date and 0.0
        // coordinates, with no country code.
        assertEquals(Arrays.asList(0, null, 0.0, 0.0), Arrays.asList(host.homeMenu));
        assertNull(receptor.execHomeMenuOnTPCountryCode(Qxgv1Host.DEVICE));
    }

    @Test
    public void demoHomeMenuShowsATitledPointOnlyForTheGstB400() {
        // With WATCHNAME_GST_B400 the newest demo point carries a title; with any other watch name
        // the same point's title is empty.
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, WatchIFReceptor.WATCHNAME_GST_B400);
        assertNotEquals("", GVWPointSource.findLast().getTitle());
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600");
        assertEquals("", GVWPointSource.findLast().getTitle());
    }

    @Test
    public void appDateKeepsWholeMinutesOfTheZone() {
        // 330.5 minutes keeps its 330 whole minutes, 330 × 60000 = 19,800,000 ms. The following
        // null date leaves that stored offset untouched.
        receptor.sendAppDate(new Date(), 330.5);
        assertEquals(330L * 60000, GVWSettingSource.getInstance().getTimeZoneMilliseconds());
        receptor.sendAppDate(null, 540);
        assertEquals(330L * 60000, GVWSettingSource.getInstance().getTimeZoneMilliseconds());
    }

    @Test
    public void displayIsRefusedInChinaOnly() throws Exception {
        receptor.requestIsDisplay();
        waitFor(() -> host.displayed != null);
        assertTrue(host.displayed);
        // Cleared between requests so the second waitFor sees that round's answer: true for JP,
        // false once the country is CN.
        host.displayed = null;
        host.country = "CN";
        receptor.requestIsDisplay();
        waitFor(() -> host.displayed != null);
        assertFalse(host.displayed);
    }

    @Test
    public void unknownDataFixReportsItsResult() {
        receptor.updateUnknownData();
        // The call log is the failure message, so a miss shows everything the host received.
        assertTrue(host.calls.toString(), host.calls.stream().anyMatch(c -> c.startsWith("onUnknownDataResults:")));
    }

    @Test
    public void watchStatusReachesTheListenersPastOneThatThrows() {
        List<Boolean> got = new ArrayList<>();
        GVWWatchStatusListener good = got::add;
        // The throwing listener is added first, so good receives statuses only if delivery carries
        // on past the exception. Status 2 maps to true and 1 maps to false.
        GVWWatchStatusListener bad = connected -> { throw new IllegalStateException(); };
        Qxgv1Application.getInstance().addWatchStatusListener(bad);
        Qxgv1Application.getInstance().addWatchStatusListener(good);
        receptor.onWatchStatusResults(2, Qxgv1Host.DEVICE);
        receptor.onWatchStatusResults(1, Qxgv1Host.DEVICE);
        assertEquals(Arrays.asList(true, false), got);
        Qxgv1Application.getInstance().removeWatchStatusListener(good);
    }
}
