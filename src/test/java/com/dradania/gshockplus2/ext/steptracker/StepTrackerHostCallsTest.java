/*
 * Drives the watch-facing receptor the way the host app would, then checks what lands in the step
 * tracker's stores and on the test host. Each test starts a host in setUp and feeds
 * WatchIFReceptor calls built by the small builders below. It then reads the results back through
 * the data sources or the host's recorded fields. Answers that arrive later are awaited with
 * TestSupport.waitFor on a host field that starts null, so a test that asks twice resets that
 * field to null first.
 */
package com.dradania.gshockplus2.ext.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.IntervalDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StepTrackerDailyDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StepTrackerDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StopWatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.TargetTimeDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.WatchDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;
import com.dradania.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StepTrackerHostCallsTest {

    private Application context;
    private StepTrackerHost host;
    /**
     * Obtained through getInstance rather than constructed, so every test drives the same receptor
     * object.
     */
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A fresh host is started before each test; the tests read its recorded fields, such as
        // homeSteps, the sent values and calls, to see what the receptor passed back.
        host = StepTrackerHost.start(context);
    }

    /** Today at hh:mm UTC: the watch clock the host reports through sendAppDate. */
    static Date todayUtc(int hour, int minute) {
        // Only the clock fields are set, so the date part stays the current UTC day.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Builds one hourly record as the watch sends it; values are kept as given, negative ones
     * included, so a test can check how the store treats them.
     */
    static WatchIFReceptor.ExerciseHourLog hour(long step0, long step1, long option) {
        WatchIFReceptor.ExerciseHourLog log = new WatchIFReceptor.ExerciseHourLog();
        log.step0 = step0;
        log.step1 = step1;
        log.option = option;
        return log;
    }

    /**
     * Builds one daily total; the step test passes -1 for a day that must leave no row.
     */
    static WatchIFReceptor.ExerciseDailyLog day(long steps, long exercise) {
        WatchIFReceptor.ExerciseDailyLog log = new WatchIFReceptor.ExerciseDailyLog();
        log.stepDaily = steps;
        log.exerciseDaily = exercise;
        return log;
    }

    /** A stopwatch run; each split is "splitNo:h,mm,ss" or shorter, as the watch sends them. */
    static WatchIFReceptor.StopWatchLog run(Date start, String... splits) {
        WatchIFReceptor.StopWatchLog run = new WatchIFReceptor.StopWatchLog();
        run.startDate = start;
        run.splitDetail = new ArrayList<>();
        for (String split : splits) {
            WatchIFReceptor.StopWatchLogDetail d = new WatchIFReceptor.StopWatchLogDetail();
            // Text before the first ':' becomes the split number and the rest the split time, so
            // "1:2,10,50" gives splitNo 1 and splitDate "2,10,50"; a split with no ':' makes
            // indexOf return -1 and substring throw.
            d.splitNo = Integer.parseInt(split.substring(0, split.indexOf(':')));
            d.splitDate = split.substring(split.indexOf(':') + 1);
            run.splitDetail.add(d);
        }
        return run;
    }

    /**
     * A one-set interval whose only timed item is the first, at 10:00; only firstId varies, which
     * lets a test make the watch copy match or differ from the pending default interval.
     */
    static WatchIFReceptor.IntervalData watchInterval(int firstId) {
        WatchIFReceptor.IntervalData data = new WatchIFReceptor.IntervalData();
        data.title = "Run";
        data.setCount = 1;
        data.item1Id = firstId;
        data.item1Val = "10:00";
        data.item2Val = "00:00";
        data.item3Val = "00:00";
        data.item4Val = "00:00";
        data.item5Val = "00:00";
        data.totalTime = "0:10:00";
        data.grossTime = "0:10:00";
        return data;
    }

    @Test
    public void stepLogsAreStoredInHalfHourSlotsAndDaysAndReachTheHomeSummary() throws Exception {
        // The watch clock is 12:40 UTC with a zero zone offset, which fixes the slots checked
        // below: the first hourly record lands in the 12:00 slot and the second in the 11:30 slot,
        // half an hour earlier.
        receptor.sendAppDate(todayUtc(12, 40), 0);
        // Both lists are given newest first; the first daily record is counted as yesterday's.
        receptor.sendStepTrackerDataResults(Arrays.asList(hour(100, -5, 3), hour(50, 0, 0)),
                Arrays.asList(day(1234, 10), day(-1, -1)), StepTrackerHost.DEVICE, context);

        int device = DeviceDataSource.getActiveDeviceId();
        StepTrackerEntity latest = StepTrackerDataSource.getStepTrackerData(device, todayUtc(12, 0));
        // The record's step0 of 100 becomes the slot's step1, and its step1 of -5 is stored as 0;
        // with option 3 the test expects both the stopwatch and the interval flag set.
        assertEquals(100, latest.getStep1());
        assertEquals(0, latest.getStep2());
        assertTrue(latest.isStopwatch() && latest.isInterval());
        assertEquals(50, StepTrackerDataSource.getStepTrackerData(device, todayUtc(11, 30)).getStep1());
        Date yesterday = new Date(todayUtc(0, 0).getTime() - 86400000L);
        assertEquals(1234, StepTrackerDailyDataSource.getStepTrackerDailyData(yesterday).getSteps());
        // The second daily record, -1 steps two days back, must leave no row at all.
        assertNull(StepTrackerDailyDataSource.getStepTrackerDailyData(new Date(yesterday.getTime() - 86400000L)));

        // The home summary reaches the host later, hence the wait; its total of 150 is today's 100
        // plus 50, and the test expects 7 data entries.
        receptor.sendActivityHomeMenuData(StepTrackerHost.DEVICE, host);
        TestSupport.waitFor(() -> host.homeSteps != null);
        assertEquals(7, host.homeSteps.data.size());
        assertEquals(150, host.homeSteps.steps);
        assertNotNull(host.homeSteps.lastUpdate);
    }

    @Test
    public void appDateNeedsAnInitialisedLibraryAndStoresTheZoneInMinutes() throws Exception {
        // Clears StepTrackerApplication's static self field so the library looks uninitialised;
        // the old value is kept in app and put back before the second call, which must then
        // succeed.
        java.lang.reflect.Field f = StepTrackerApplication.class.getDeclaredField("self");
        f.setAccessible(true);
        Object app = f.get(null);
        f.set(null, null);
        try {
            receptor.sendAppDate(new Date(), 540);
            fail("sendAppDate before libraryInitialize must throw");
        } catch (IllegalStateException expected) {
        }
        f.set(null, app);
        receptor.sendAppDate(new Date(), 540);
        // The zone is given in minutes: 540 × 60000 ms = 32,400,000 ms, the same as the 9 ×
        // 3600000 expected.
        assertEquals(9 * 3600000L, com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource.getTimeZoneMilliseconds());
    }

    @Test
    public void watchIntervalIsStoredAndComparedWithThePendingOne() throws Exception {
        // For a firstId of 0 the stored watch interval has item1Id 1, as the assertion expects.
        receptor.sendIntervalTimerData(watchInterval(0), StepTrackerHost.DEVICE, context);
        assertEquals(1, WatchDataSource.getIntervalData().getItem1Id());

        // A pending interval with the same content: the watch does not differ.
        IntervalEntity pending = IntervalDataSource.createDefaultIntervalData();
        // The send flag and date make this default interval the pending one that the home summary
        // compares with the watch copy.
        pending.setSendDataFlag(true);
        pending.setSendDataDate(new Date());
        IntervalDataSource.setIntervalData(pending);
        receptor.sendActivityHomeMenuData(StepTrackerHost.DEVICE, host);
        TestSupport.waitFor(() -> host.homeSteps != null);
        assertEquals(0, host.homeInterval.item1Id);
        assertFalse(host.homeIntervalDiffers);

        // The watch now holds an interval of another type.
        receptor.sendIntervalTimerData(watchInterval(1), StepTrackerHost.DEVICE, context);
        // Cleared so the wait below sees the new home answer rather than the one left over from
        // the first request.
        host.homeSteps = null;
        receptor.sendActivityHomeMenuData(StepTrackerHost.DEVICE, host);
        TestSupport.waitFor(() -> host.homeSteps != null);
        assertTrue(host.homeIntervalDiffers);

        // Receiving the pending interval itself drops the watch copy.
        receptor.sendIntervalTimerData(watchInterval(0), StepTrackerHost.DEVICE, context);
        assertNull(WatchDataSource.getIntervalData());
    }

    @Test
    public void intervalSendGoesToTheHostAndItsResultMarksTheIntervalSent() throws Exception {
        IntervalEntity interval = IntervalDataSource.createDefaultIntervalData();
        IntervalDataSource.setIntervalData(interval);
        List<Boolean> results = new ArrayList<>();
        // The interval reaches the host at once, as the immediate check on sentInterval shows, but
        // the callback list stays empty until the watch result arrives.
        StepTrackerApplication.sendIntervalTimer(interval, results::add);
        assertEquals(0, host.sentInterval.item1Id);
        assertEquals("10:00", host.sentInterval.item1Val);

        // A true result is passed to the callback and records this interval as the one sent, which
        // getSendData then returns.
        receptor.onIntervalTimerDataReuslts(true, StepTrackerHost.DEVICE, context);
        assertEquals(Arrays.asList(true), results);
        assertEquals(interval.getIntervalId(), IntervalDataSource.getSendData().getIntervalId());
    }

    @Test
    public void targetTimeSendSplitsTheLapsAndTheResultSavesIt() throws Exception {
        TargetTimeEntity target = TargetTimeDataSource.getTargetTime();
        // Laps are entered as split times and the send turns them into running totals, so 0:05:00
        // and 0:04:30 go out as 0:05:00 and 0:09:30 (5:00 + 4:30), and the unset third lap goes
        // out as 0:00:00.
        target.setItem1Val("0:05:00");
        target.setItem2Val("0:04:30");
        target.setTargetNothing(false);
        List<Boolean> results = new ArrayList<>();
        StepTrackerApplication.sendStopWatch(target, results::add);
        assertEquals("0:05:00", host.sentStopWatch.item1Val);
        assertEquals("0:09:30", host.sentStopWatch.item2Val);
        assertEquals("0:00:00", host.sentStopWatch.item3Val);
        assertTrue(host.sentStopWatch.enable);

        receptor.onStopWatchDataReuslts(true, StepTrackerHost.DEVICE, context);
        assertEquals(Arrays.asList(true), results);
        // After a true result the target is saved with its edit flag set and its laps still in
        // split form, 0:04:30 rather than the 0:09:30 that was sent.
        assertTrue(TargetTimeDataSource.getTargetTime().isEditDataFlag());
        assertEquals("0:04:30", TargetTimeDataSource.getTargetTime().getItem2Val());
    }

    @Test
    public void stopwatchRunsFromTheWatchAreStoredOnceWithTheirLaps() throws Exception {
        // One run with two splits, numbered 1 and 0 and given out of order; both become laps of a
        // single stored run.
        WatchIFReceptor.StopWatchLog run = run(todayUtc(7, 0), "1:2,10,50", "0:1,00,00");
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list.
        receptor.sendStopWatchLogData(new ArrayList<>(Arrays.asList(run)), StepTrackerHost.DEVICE, context);

        List<StopWatchEntity> runs = StopWatchDataSource.getStopwatchList();
        assertEquals(1, runs.size());
        assertEquals(2, runs.get(0).getLapCount());
        assertEquals(2, StopWatchUseCase.getStopwatchDetailList(runs.get(0).getStopwatchId()).size());

        // The same start date with the splits swapped must not add a second run.
        WatchIFReceptor.StopWatchLog again = run(run.startDate, "0:1,00,00", "1:2,10,50");
        receptor.sendStopWatchLogData(new ArrayList<>(Arrays.asList(again)), StepTrackerHost.DEVICE, context);
        assertEquals(1, StopWatchDataSource.getStopwatchList().size());

        // Deleting the run also removes its lap details, so the detail list for its id comes back
        // empty.
        StopWatchDataSource.deleteStopwatchData(runs.get(0).getStopwatchId());
        assertEquals(0, StopWatchDataSource.getStopwatchList().size());
        assertEquals(0, StopWatchUseCase.getStopwatchDetailList(runs.get(0).getStopwatchId()).size());
    }

    @Test
    public void watchStatusTwoIsConnectedAndOthersAreNot() throws Exception {
        List<Boolean> results = new ArrayList<>();
        host.watchStatus = -1;
        // The host records the status request for DEVICE in calls; the answer comes back through
        // onWatchStatus.
        StepTrackerApplication.checkWatchConnected(results::add);
        assertTrue(host.calls.contains("getWatchStatus:" + StepTrackerHost.DEVICE));
        receptor.onWatchStatus(2, StepTrackerHost.DEVICE, context);
        receptor.onWatchStatus(1, StepTrackerHost.DEVICE, context);
        receptor.onWatchStatus(0, StepTrackerHost.DEVICE, context);
        receptor.onWatchStatus(5, StepTrackerHost.DEVICE, context);
        // Only the first three answers reach the callback: 2 gives true, 1 and 0 give false, and
        // status 5 adds nothing.
        assertEquals(Arrays.asList(true, false, false), results);
    }

    @Test
    public void regionIsHiddenOnlyInChina() throws Exception {
        host.country = "CN";
        receptor.isDisplayed(host);
        TestSupport.waitFor(() -> host.displayed != null);
        assertFalse(host.displayed);

        // Reset so the second wait does not pass on the answer to the CN request.
        host.displayed = null;
        host.country = "JP";
        receptor.isDisplayed(host);
        TestSupport.waitFor(() -> host.displayed != null);
        assertTrue(host.displayed);
    }

    @Test
    public void locationCollectionRunsWhileTheWatchHasUnreadLogs() throws Exception {
        // Both location permissions are granted before initService, because Android refuses
        // location updates without them.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
        assertNotNull(receptor.initService(context, host));
        // A count of 3 unread logs starts location updates; idling the main looper runs any work
        // queued on it before the listeners are checked.
        receptor.onWatchCountResults(3, context);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        // A count of 0 stops the updates, and the listener is gone after the next idle.
        receptor.onWatchCountResults(0, context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void demoDeviceLoadsTheDemoDataAndLeavingItClearsIt() throws Exception {
        // Showing the stopwatch log for the demo device fills the stores with demo runs, intervals
        // and a watch interval; showing it again for the real device clears the demo runs.
        receptor.showStopWatchLog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), WatchIFReceptor.DEMO_DEVICE_ID);
        assertFalse(StopWatchDataSource.getStopwatchList().isEmpty());
        assertFalse(IntervalDataSource.getIntervalList().isEmpty());
        assertNotNull(WatchDataSource.getIntervalEntity());

        receptor.showStopWatchLog(Robolectric.buildActivity(android.app.Activity.class).setup().get(), StepTrackerHost.DEVICE);
        assertTrue(StopWatchDataSource.getStopwatchList().isEmpty());
    }
}
