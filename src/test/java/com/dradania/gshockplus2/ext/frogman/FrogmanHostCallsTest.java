/*
 * Calls the frogman receptor's entry points the way the host app does once FrogmanHost.start has
 * installed its observers. Results are checked through the data sources, broadcasts and the host's
 * recorded calls. Work the module does on its own thread is awaited with waitFor, while
 * main-thread work runs by idling the Robolectric main looper.
 */
package com.dradania.gshockplus2.ext.frogman;

import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDeviceDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMHomeSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMLocationDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogDetailSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The frogman host calls as the managed app makes them, after it has handed in its observers.
 */
@RunWith(RobolectricTestRunner.class)
public class FrogmanHostCallsTest {

    private Application context;
    private FrogmanHost host;
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = FrogmanHost.start(context);
    }

    /**
     * Registers a receiver, not exported, for one action and returns the list it fills. The list
     * fills only when the main looper runs, so callers idle it before reading.
     */
    private List<Intent> listen(String action) {
        final List<Intent> got = Collections.synchronizedList(new ArrayList<Intent>());
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
        return got;
    }

    /**
     * One watch log segment, with start and end in epoch milliseconds.
     */
    private static WatchIFReceptor.DivingPoint point(int logId, int logType, long start, long end) {
        WatchIFReceptor.DivingPoint p = new WatchIFReceptor.DivingPoint();
        p.logId = logId;
        p.logType = logType;
        p.start = new Date(start);
        p.end = new Date(end);
        return p;
    }

    @Test
    public void homeMenuOfTheDemoWatchSeedsTheDemoDivesAndSumsThemUp() throws Exception {
        final AtomicReference<WatchIFReceptor.TopDivingLog> top = new AtomicReference<>();
        receptor.sendHomeMenuData(context, WatchIFReceptor.DEMO_DEVICE_ID, new WatchIFReceptor.WatchIFReceptorOutput() {
            public void setDisplayed(boolean displayed) {
            }

            public void setTopDivingLog(WatchIFReceptor.TopDivingLog log) {
                top.set(log);
            }
        });
        // The output is set from the module's thread, so the assertions wait until the log
        // arrives.
        waitFor(() -> top.get() != null);

        assertTrue(receptor.isDemoMode());
        // The store was emptied in setUp, so one stored log shows that the demo watch's home menu
        // seeded the demo data itself.
        assertEquals(1, LogListSource.count());
        // the demo log has a 45-minute and a 45-minute dive, and the last of its two tide points was sent
        assertEquals(1, top.get().getTotalDive());
        // 90 is 45 + 45, so TotalTime is in minutes and sums both dives, while TotalDive counts
        // the single log.
        assertEquals(2, top.get().getAllPointCount());
        assertEquals(90, top.get().getTotalTime());
        assertEquals("Naha", top.get().getTideName());
        assertEquals(26.22, top.get().getLatitude(), 1e-9);
        // Type 0 here, against type 1 for a tide point the user made, as FrogmanRulesTest checks.
        assertEquals(0, top.get().getPointType());
    }

    @Test
    public void receivedDivesAreStoredWithThePlaceThePhoneLoggedDuringTheDive() throws Exception {
        FMDeviceDataSource.save("GWF-A1000");
        long hour = 3600_000L;
        // Date.UTC counts years from 1900 and months from 0, which gives a fixed UTC instant.
        // localShift is the default zone's offset at that instant.
        long start = Date.UTC(120, 5, 1, 9, 0, 0);
        int localShift = TimeZone.getDefault().getOffset(start);
        // The phone's location is stamped ten minutes into the dive in local time, so it falls
        // inside the type 1 hour only once the watch's GMT times are shifted.
        FMLocationDataSource.addLocationData(new Date(start + localShift + 10 * 60_000), 26.5, 127.9);

        WatchIFReceptor.DivingLogDateList list = new WatchIFReceptor.DivingLogDateList();
        list.deviceIdentifier = "GWF-A1000";
        // Both parts share logId 3: type 1 for the first hour and type 3 for the second.
        list.logList = new ArrayList<>(Arrays.asList(point(3, 1, start, start + hour), point(3, 3, start + hour, start + 2 * hour)));
        receptor.receptDivingLog(list, context);
        // Storing finishes on another thread. The two sent parts become four stored points.
        waitFor(() -> LogListSource.findLogByGroupNum(3) != null && LogListSource.findDivingPointListByLogId(3).size() == 4);

        // the watch's GMT times are shifted to local time before they are stored
        assertEquals(start + localShift, list.logList.get(0).getStart().getTime());
        List<FMDivingPointEntity> points = LogListSource.findDivingPointListByLogId(3);
        // The stored points put a type 4 before the two sent types and a type 5 after them. The
        // logged place is attached to the type 1 point with altitude 0.0.
        assertEquals(Arrays.asList(4, 1, 3, 5), Arrays.asList(points.get(0).getLogType(), points.get(1).getLogType(),
                points.get(2).getLogType(), points.get(3).getLogType()));
        assertEquals("26.5,127.9,0.0", points.get(1).getLatlngalt());
        // The group number reported for the newest log equals the logId just received.
        assertEquals(3, LogDetailSource.getNewDivingLogGroupNum());
    }

    @Test
    public void appDateStoresTheZoneOffsetGivenInMinutes() {
        receptor.sendAppDate(new Date(), 540);
        // 540 minutes × 60000 gives 32400000 ms.
        assertEquals(540 * 60_000L, FMHomeSettingSource.getTimeZoneMilliseconds());
    }

    @Test
    public void featureIsHiddenOnlyInChina() throws Exception {
        final List<Boolean> shown = Collections.synchronizedList(new ArrayList<Boolean>());
        host.country = "CN";
        // isDisplayed answers through its callback after the country lookup, so each answer is
        // awaited before the country changes.
        receptor.isDisplayed(shown::add);
        waitFor(() -> shown.size() == 1);
        host.country = "JP";
        receptor.isDisplayed(shown::add);
        waitFor(() -> shown.size() == 2);
        assertEquals(Arrays.asList(false, true), shown);
    }

    @Test
    public void watchResultsAndThePopupAreBroadcastToTheScreens() {
        List<Intent> tide = listen(WatchIFReceptor.FM_TIDE_DATA_RESULT_ACTION);
        List<Intent> status = listen(WatchIFReceptor.FM_WATCH_STATUS_RESULT_ACTION);
        List<Intent> popup = listen("DIALOG_ACTION");

        // All three results are broadcast, and none is delivered until the main looper is idled
        // below.
        receptor.onTideDataResults(true, "GWF-A1000", context);
        receptor.onWatchStatus(1, "GWF-A1000", context);
        receptor.connectionOperationPopup(new WatchIFReceptor.ConnectMessages(), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(tide.get(0).getBooleanExtra("results", false));
        assertEquals(1, status.get(0).getIntExtra("results", 0));
        assertTrue(popup.get(0).getBooleanExtra("isClose", false));
        // Passing the watch name to these calls also leaves it as the active device.
        assertEquals("GWF-A1000", FMDeviceDataSource.getActiveDeviceName());
    }

    @Test
    public void serviceLogsThePhoneLocationOnceAWatchIsConnected() throws Exception {
        FMDeviceDataSource.save("GWF-A1000");
        // Once the library is set up, initService returns an object and asks the host for the
        // watch count along the way.
        assertNotNull(receptor.initService(context, host));
        assertTrue(host.calls.contains("getWatchCount"));

        // Answers that request with one watch. Idling before simulateLocation lets the service's
        // location request be registered, and idling after lets the location be handled.
        receptor.onWatchCountResults(1, context);
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(26.5);
        fix.setLongitude(127.9);
        fix.setTime(System.currentTimeMillis());
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The stored latitude is read back as the string 26.5.
        assertEquals("26.5", FMLocationDataSource.getLastLocation().getLatitude());
    }

    @Test
    public void callbacksReachTheObserversTheHostHandedIn() {
        // These static calls reach the observers that start handed in, and calls keeps them in
        // order, so the whole list is compared.
        WatchIFReceptor.onWatchConnection(true);
        WatchIFReceptor.sendGoogleAnalyticsScreenName("FMWPhotoAlbum");
        WatchIFReceptor.shouldKeepConnectionToWatch();
        FMDeviceDataSource.save("GWF-A1000");
        // The guide callback reports the saved device name, which is why the watch is saved just
        // before it.
        WatchIFReceptor.shouldShowLocationIndicatorGuide(true);
        assertEquals(Arrays.asList("onWatchConnection:true", "screen:FMWPhotoAlbum", "keepConnection", "guide:GWF-A1000:true"), host.calls);
    }

    @Test
    public void initServiceBeforeTheLibraryIsSetUpGivesNothing() throws Exception {
        // Clearing FrogmanApplication's self field stands for a library that was never
        // initialised. initService then gives null and never asks the host for a watch count.
        java.lang.reflect.Field f = com.dradania.gshockplus2.ext.frogman.util.FrogmanApplication.class.getDeclaredField("self");
        f.setAccessible(true);
        f.set(null, null);
        assertNull(receptor.initService(context, host));
        assertFalse(host.calls.contains("getWatchCount"));
    }
}
