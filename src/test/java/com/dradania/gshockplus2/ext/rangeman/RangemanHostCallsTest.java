/*
 * Drives the rangeman WatchIFReceptor with the answers a watch would give, and checks what lands
 * in Realm, in RMWSettingSource, in broadcasts and in the calls that RangemanHost records. Every
 * test starts from start, which empties the tables and seeds the demo device. Results that the
 * receptor broadcasts are caught by receivers that listen registers. Answers that come back on
 * other threads are awaited with waitFor. Coordinates east of 100 degrees make the host answer
 * "CN", so that is how tests place data in that region.
 */
package com.dradania.gshockplus2.ext.rangeman;

import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPointSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RangemanHostCallsTest {

    private Context context;
    private RangemanHost host;
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Gives each test a freshly seeded demo device and an empty calls list.
        host = RangemanHost.start(context);
    }

    private List<Intent> listen(String action) {
        // Synchronized, because the test thread reads the list while deliveries add to it.
        final List<Intent> got = Collections.synchronizedList(new ArrayList<Intent>());
        // The receiver is not exported, which is how receivers for app-internal broadcasts are
        // registered on newer platform levels.
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
        return got;
    }

    /**
     * Both times are in seconds and become Dates at ×1000; altitude, pressure and temperature are
     * fixed, so only time and position vary.
     */
    private static WatchIFReceptor.LogData log(long headerSeconds, long seconds, double lat, double lng) {
        WatchIFReceptor.LogData d = new WatchIFReceptor.LogData();
        d.logHeaderdate = new Date(headerSeconds * 1000);
        d.date = new Date(seconds * 1000);
        d.latitude = lat;
        d.longitude = lng;
        d.altitude = 100;
        d.pressure = 1000;
        d.temperature = 20;
        return d;
    }

    @Test
    public void libraryInitializeSeedsTheDemoDeviceOnceAndDemoModeFollowsTheDevice() {
        RMWDeviceEntity demo = new RMWDeviceSource().getDevice(WatchIFReceptor.DEMO_DEVICE_ID);
        // The seeded demo device has 3 activities and 6 points.
        assertEquals(3, RMWActivitySource.count(demo));
        assertEquals(6, RMWPointSource.count(demo));

        receptor.libraryInitialize(context, host);
        // Initialising a second time leaves the demo data at 3 activities, so the seeding does not
        // run again over existing data.
        assertEquals(3, RMWActivitySource.count(demo));

        receptor.sendHomeMenuData(WatchIFReceptor.DEMO_DEVICE_ID, null);
        // Demo mode follows the device id last passed to sendHomeMenuData.
        assertTrue(receptor.isDemoMode());
        receptor.sendHomeMenuData("GPR-B1000", null);
        assertFalse(receptor.isDemoMode());
    }

    @Test
    public void logImportAsksOnlyForNewHeadersAndStoresOneActivityPerHeaderOutsideChina() throws Exception {
        receptor.sendHomeMenuData("GPR-B1000", null);
        // Registered before the import, so the first result broadcast is not missed.
        List<Intent> results = listen(WatchIFReceptor.RMW_LOG_DATA_RESULT_ACTION);
        long h1 = 1700000000L, h2 = 1700100000L, h3 = 1700200000L;

        // Two points under header h1, both at longitude -117, so they stay out of "CN".
        receptor.onLogDataResults(true, Arrays.asList(log(h1, h1, 35.0, -117.0), log(h1, h1 + 600, 35.01, -117.01)),
                new ArrayList<WatchIFReceptor.PointMemoryData>(), "GPR-B1000", context);
        // Import finishes off the test thread and ends with a broadcast, so the broadcast count is
        // what the test waits on.
        waitFor(() -> results.size() == 1);

        WatchIFReceptor.LogGroupHeader stored = new WatchIFReceptor.LogGroupHeader();
        stored.date = new Date(h1 * 1000);
        WatchIFReceptor.LogGroupHeader fresh = new WatchIFReceptor.LogGroupHeader();
        fresh.date = new Date(h2 * 1000);
        receptor.onLogGroupHeaderDataResults(true, Arrays.asList(stored, fresh), "GPR-B1000", context);
        // h1 is already stored, so of the two headers only h2 is requested.
        assertEquals(Collections.singletonList(new Date(h2 * 1000)), host.requestedLogDates);

        // the second header's points are in China (east of 100 degrees in this host) and are dropped
        receptor.onLogDataResults(true, Arrays.asList(log(h2, h2, 35.0, -117.0), log(h2, h2 + 600, 35.02, -117.02),
                log(h3, h3, 31.0, 121.0), log(h3, h3 + 600, 31.01, 121.01)),
                new ArrayList<WatchIFReceptor.PointMemoryData>(), "GPR-B1000", context);
        // The second import's broadcast says it succeeded, even though part of the data was
        // dropped.
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1).getBooleanExtra("results", false));
        RMWDeviceEntity device = new RMWDeviceSource().getDevice("GPR-B1000");
        // 2 activities: h1 from the first import and h2 from the second; the h3 points at 121.0
        // are not stored.
        assertEquals(2, RMWActivitySource.count(device));
        assertTrue(RMWActivitySource.existHeaderDate(device, new Date(h2 * 1000)));
        assertFalse(RMWActivitySource.existHeaderDate(device, new Date(h3 * 1000)));
    }

    /**
     * Feeds the same point memory twice for a device with no stored points.
     */
    @Test
    public void pointMemoriesAreStoredOncePerTime() {
        WatchIFReceptor.PointMemoryData p = new WatchIFReceptor.PointMemoryData();
        p.date = new Date(1700000000000L);
        p.IconID = 3;
        p.latitude = 35.0;
        p.longitude = -117.0;
        receptor.onPointMemoryDataResults(true, Arrays.asList(p), "GPR-B1000", context);
        receptor.onPointMemoryDataResults(true, Arrays.asList(p), "GPR-B1000", context);
        // The second delivery of the same point adds nothing, so the count stays at 1.
        assertEquals(1, RMWPointSource.count(new RMWDeviceSource().getDevice("GPR-B1000")));
    }

    @Test
    public void unknownCountriesAreCountedAndFixedWithChinaRemoved() throws Exception {
        RMWDeviceEntity demo = new RMWDeviceSource().getDevice(WatchIFReceptor.DEMO_DEVICE_ID);
        List<RMWActivityEntity> activities = RMWActivitySource.list(demo);
        // Managed Realm objects can be changed only inside a write transaction, so the edits below
        // are wrapped in one.
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        realm.beginTransaction();
        // Two of the three demo activities get an unknown country code, and the second is moved to
        // 121.0, which the host answers as "CN".
        activities.get(0).setCountryCode("99");
        activities.get(1).setCountryCode("99");
        activities.get(1).getCourse().get(0).setLng(121.0);
        realm.commitTransaction();

        AtomicInteger unknown = new AtomicInteger(-1);
        receptor.sendHomeMenuData(WatchIFReceptor.DEMO_DEVICE_ID, unknown::set);
        // The callback reports the 2 activities with the unknown code.
        assertEquals(2, unknown.get());

        AtomicInteger fixed = new AtomicInteger(-1);
        // The fix reports through the observer on another thread, so -1 marks no answer yet and -2
        // an error.
        receptor.unknownDatafix(new WatchIFReceptor.EXTRangemanGeocodingObserver() {
            public void onGeocodingError(int errorFlag) { fixed.set(-2); }
            public void onGeocodingSuccess(int dataCount) { fixed.set(dataCount); }
        }, WatchIFReceptor.DEMO_DEVICE_ID);
        waitFor(() -> fixed.get() != -1);
        // Both unknown activities are handled, and the one moved to 121.0 is removed, so the demo
        // count falls from 3 to 2.
        assertEquals(2, fixed.get());
        assertEquals(2, RMWActivitySource.count(demo));
        receptor.sendHomeMenuData(WatchIFReceptor.DEMO_DEVICE_ID, unknown::set);
        // No unknown activities are left after the fix.
        assertEquals(0, unknown.get());
    }

    @Test
    public void resultsFromTheWatchAreBroadcastToTheScreens() throws Exception {
        List<Intent> status = listen(WatchIFReceptor.RMW_WATCH_STATUS_RESULT_ACTION);
        List<Intent> tide = listen(WatchIFReceptor.RMW_TIDE_DATA_RESULT_ACTION);
        List<Intent> route = listen(WatchIFReceptor.RMW_ROUTE_DATA_RESULT_ACTION);
        List<Intent> clear = listen(WatchIFReceptor.RMW_ROUTE_CLEAR_RESULT_ACTION);
        // Each result goes out as a broadcast on its own action, and idling the looper delivers
        // all four before the checks.
        receptor.onWatchStatus(1, "GPR-B1000", context);
        receptor.onTideDataReuslts(true, "GPR-B1000", context);
        receptor.onRouteDataResults(1, 0.5f, "GPR-B1000", context);
        receptor.onClearRouteResults(false, "GPR-B1000", context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, status.get(0).getIntExtra("results", 0));
        assertTrue(tide.get(0).getBooleanExtra("results", false));
        // The progress float comes through unchanged: 0.5 in, 0.5 out.
        assertEquals(0.5f, route.get(0).getFloatExtra("progress", 0), 0);
        assertFalse(clear.get(0).getBooleanExtra("results", true));
    }

    @Test
    public void settingsAndAppDateFromTheHostAreStored() {
        WatchIFReceptor.UnitSetting units = new WatchIFReceptor.UnitSetting();
        units.latlonUnit = "dms";
        units.gpsUnit = "mile";
        units.altiUnit = "ft";
        units.baroUnit = "inHg";
        // latlonUnit is set but never checked; the other three units and the elevation type are
        // read back below.
        units.elevationData = RMWSettingSource.ELEVATION_TYPE_MAP_ELE;
        receptor.onSettingDataResults(units, "GPR-B1000", context);
        // The second argument is taken as minutes: 90.5 × 60,000 gives the 5,430,000 ms checked
        // below.
        receptor.sendAppDate(new Date(), 90.5);

        RMWSettingSource settings = RMWSettingSource.getInstance();
        assertEquals("mile", settings.getGpsUnit());
        assertEquals("ft", settings.getAltiUnit());
        assertEquals("inHg", settings.getBaroUnit());
        assertEquals(RMWSettingSource.ELEVATION_TYPE_MAP_ELE, settings.getElevationData());
        assertEquals(5430000L, settings.getTimeZoneMilliseconds());
    }

    @Test
    public void connectionPopupTextsReachTheDialogThatShowsThem() throws Exception {
        List<Intent> dialog = listen("DIALOG_ACTION");
        WatchIFReceptor.ConnectMessages m = new WatchIFReceptor.ConnectMessages();
        m.title = "Connect";
        m.detail = "Keep the watch connected?";
        m.buttonTitleOK = "Yes";
        m.buttonTitleNG = "No";
        // The false argument comes back on the dialog broadcast as isClose false.
        receptor.connectionOperationPopup(m, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The texts are kept on the gravitymaster receptor's static connectMessages, where the
        // dialog reads them.
        assertEquals("Keep the watch connected?",
                com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.connectMessages.detail);
        assertFalse(dialog.get(0).getBooleanExtra("isClose", true));
    }

    @Test
    public void displayIsRefusedOnlyInChina() throws Exception {
        AtomicReference<Boolean> shown = new AtomicReference<>();
        // The answer can come back on another thread, so each check waits until the reference is
        // set.
        receptor.isDisplayed(shown::set);
        waitFor(() -> shown.get() != null);
        assertTrue(shown.get());

        host.country = "CN";
        shown.set(null);
        receptor.isDisplayed(shown::set);
        waitFor(() -> shown.get() != null);
        // With the host's country set to "CN", the display is refused.
        assertFalse(shown.get());
    }

    @Test
    public void latestActivityGivesTheNewestCourseAndNullsWithoutData() {
        AtomicReference<String[]> course = new AtomicReference<>();
        // Starts out non-null, so the nulls checked at the end prove the callback itself set them.
        AtomicReference<Date> date = new AtomicReference<>(new Date());
        receptor.setLatestActivityDataOutput(WatchIFReceptor.DEMO_DEVICE_ID, (d, c, p) -> { date.set(d); course.set(c); });
        assertTrue(course.get().length > 0);
        // Each course entry is a string that contains a comma.
        assertTrue(course.get()[0].contains(","));

        // A device with no activity still gets a callback, with a null date and null course.
        receptor.setLatestActivityDataOutput("NO-ACTIVITY", (d, c, p) -> { date.set(d); course.set(c); });
        assertNull(date.get());
        assertNull(course.get());
    }

    @Test
    public void screenNamesGoToTheHostWithAKeepAlive() {
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWTest");
        // Exactly these two calls, in this order, which also shows that start recorded no calls of
        // its own.
        assertEquals(Arrays.asList("screen:RMWTest", "keepConnection"), host.calls);
    }

    @Test
    public void tideAppDateReachesTheRegisteredCallback() {
        AtomicInteger minutes = new AtomicInteger();
        receptor.setRMWTideAppDateCallback((d, tz, dstDiff, rule, dst, start, end) -> minutes.set(tz));
        receptor.onTideAppDateResults(new Date(), 330, 0, 0, false, null, null);
        // The registered callback receives the 330 passed to onTideAppDateResults unchanged.
        assertEquals(330, minutes.get());
    }
}
