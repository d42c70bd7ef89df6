/*
 * Drives the mudmaster receptor the way the watch side does and checks what reaches the store and
 * the host. Each test uses receptor, host, context and HOUR inherited from MudMasterTest. Dates
 * travel as UTC strings from MudMasterHost.utc. Imports that finish later are awaited with
 * TestSupport.waitFor on a host field or a broadcast.
 */
package com.dradania.gshockplus2.ext.mudmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.LocationManager;

import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWAltitudeDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDemoDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWHomeSettingSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.dradania.testing.TestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MudMasterHostCallsTest extends MudMasterTest {


    /** Today at hh:00 UTC. */
    static Date todayUtc(int hour) {
        // Keeps today's UTC date and zeroes everything below the hour, so hour 12 gives today
        // 12:00:00.000 UTC and repeated calls give equal instants.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * The status travels as its id; START is sent with an empty date and STOP with the stop time.
     */
    static WatchIFReceptor.MissionLogData mission(WatchIFReceptor.MissionLogStatus status, String date) {
        WatchIFReceptor.MissionLogData data = new WatchIFReceptor.MissionLogData();
        data.status = status.getId();
        data.date = date;
        return data;
    }

    private MDWActivityEntity last() {
        // The newest activity of the active device, or null when it has none, as the demo test
        // shows.
        return MDWActivitySource.lastData(MDWDeviceDataSource.getActiveDeviceId());
    }

    @Test
    public void timeSyncSetsTheWatchClockAndZone() {
        Date watch = new Date(System.currentTimeMillis() - 2 * HOUR);
        // The watch runs two hours behind with a zone offset of 540 minutes. The stored GTS date
        // matches within 2 s, and the offset reads back as 540 × 60 000 = 32 400 000 ms.
        receptor.changeGlobalTimeSyncDiff(MudMasterHost.utc(watch), 540);

        assertEquals(watch.getTime(), MDWHomeSettingSource.getGTSDate().getTime(), 2000);
        assertEquals(540 * 60_000L, MDWHomeSettingSource.getTimeZoneMilliseconds());
    }

    @Test
    public void stepLogImportIsReportedForTheDay() throws Exception {
        // Pins the watch clock to today 12:00 UTC, the same date the lookup below asks for.
        receptor.changeGlobalTimeSyncDiff(MudMasterHost.utc(todayUtc(12)), 0);
        WatchIFReceptor.ExerciseHourLog h11 = new WatchIFReceptor.ExerciseHourLog();
        h11.step = 500;
        WatchIFReceptor.ExerciseHourLog h10 = new WatchIFReceptor.ExerciseHourLog();
        h10.step = 300;
        WatchIFReceptor.ExerciseDailyLog today = new WatchIFReceptor.ExerciseDailyLog();
        today.stepDaily = 800;
        today.exerciseDaily = 1000;
        // The hourly steps 500 + 300 make the daily 800 that the report gives back.
        receptor.appendStepTrackerHourDataLog(Arrays.asList(h11, h10), Arrays.asList(today), MudMasterHost.DEVICE, context);

        receptor.findStepTrackerLogAtDate(context, MudMasterHost.DEVICE, host, MudMasterHost.utc(todayUtc(12)));
        // The report reaches the host later, so the test polls until daily is set.
        TestSupport.waitFor(() -> host.daily != null);

        assertEquals(800, host.daily.stepCount);
        // the exercise part (1000 x 60 kg x 1.05 / 1000) and the base calories of the hours gone
        assertTrue("calories " + host.daily.calorie, host.daily.calorie > 63);
        // The weekly part comes with seven entries.
        assertEquals(7, host.weekly.size());
        // goalStep holds the logState argument, which equals the profile's target steps.
        assertEquals(MDWProfileSettingUseCase.getProfileData().getTargetSteps().longValue(), host.goalStep);
    }

    @Test
    public void altitudeImportKeepsSamplesInRangeTwoMinutesApartAndStoresThePoint() throws Exception {
        WatchIFReceptor.AltPointHeadData data = new WatchIFReceptor.AltPointHeadData();
        data.startDate = MudMasterHost.utc(todayUtc(9));
        data.altitudeHourList = new ArrayList<>();
        // Samples start at 09:00 UTC, two minutes apart: 120 at 0 min, 10001 at 2, -20 at 4 and
        // 250 at 6.
        for (long alt : new long[]{120, 10001, -20, 250}) {
            WatchIFReceptor.AltitudeHourLog log = new WatchIFReceptor.AltitudeHourLog();
            log.alt = alt;
            data.altitudeHourList.add(log);
        }
        WatchIFReceptor.PointMemory memory = new WatchIFReceptor.PointMemory();
        memory.memoDate = MudMasterHost.utc(new Date(todayUtc(9).getTime() + 60_000));
        memory.memoAlt = 130;
        WatchIFReceptor.PointMemory tooHigh = new WatchIFReceptor.PointMemory();
        tooHigh.memoDate = memory.memoDate;
        tooHigh.memoAlt = 10001;
        // Both memories share a time one minute after the start; only the one at 130 is expected
        // to be stored.
        data.pointMemoryList = new ArrayList<>(Arrays.asList(memory, tooHigh));

        receptor.appendAltitudeLog(data, MudMasterHost.DEVICE, context);
        // The test waits for a MDW_LOG_DATA_RESULT_ACTION broadcast before reading the store.
        TestSupport.waitFor(() -> shadowOf(context).getBroadcastIntents().stream()
                .anyMatch(i -> WatchIFReceptor.MDW_LOG_DATA_RESULT_ACTION.equals(i.getAction())));

        List<MDWAltitudeEntity> alts = MDWAltitudeDataSource.getAlutitudeList(MDWDeviceDataSource.getActiveDeviceId());
        // The 10001 sample is dropped, and the other three keep their own times.
        assertEquals(3, alts.size());
        long start = todayUtc(9).getTime();
        assertEquals(120, alts.get(0).getAltitude());
        assertEquals(start, alts.get(0).getMeasureDate().getTime());
        // The -20 sample at 4 minutes is stored as 0.
        assertEquals(0, alts.get(1).getAltitude());
        assertEquals(start + 4 * 60_000, alts.get(1).getMeasureDate().getTime());
        assertEquals(250, alts.get(2).getAltitude());
        List<MDWPointEntity> points = MDWPointSource.list(MDWDeviceDataSource.getActiveDeviceEntity());
        assertEquals(1, points.size());
        assertEquals(130, points.get(0).getPoint().getAlt(), 0);
        // The point's stored code is 99, not the host's OTH answer.
        assertEquals("99", points.get(0).getCountryCode());
    }

    @Test
    public void missionLogStartsAndStopsAtTheWatchTime() {
        // The watch clock is set an hour back; START sends no date, so the activity starts at that
        // watch time.
        Date start = new Date(System.currentTimeMillis() - HOUR);
        receptor.changeGlobalTimeSyncDiff(MudMasterHost.utc(start), 0);
        receptor.updateMissionLogStatus(mission(WatchIFReceptor.MissionLogStatus.START, ""), MudMasterHost.DEVICE, context);
        // sendNowMissionLogStatus returns true while the activity is being logged and false after
        // STOP.
        assertTrue(receptor.sendNowMissionLogStatus(MudMasterHost.DEVICE, context));

        Date stop = new Date(start.getTime() + HOUR / 2);
        receptor.updateMissionLogStatus(mission(WatchIFReceptor.MissionLogStatus.STOP, MudMasterHost.utc(stop)), MudMasterHost.DEVICE, context);

        assertFalse(receptor.sendNowMissionLogStatus(MudMasterHost.DEVICE, context));
        MDWActivityEntity activity = last();
        assertEquals(start.getTime(), activity.getStart_time().getTime(), 2000);
        // The stop time goes through utc, which drops milliseconds, so up to 999 ms can be lost.
        // The start check also allows for time that passes during the test.
        assertEquals(stop.getTime(), activity.getEnd_time().getTime(), 1000);
        assertEquals(WatchIFReceptor.MissionLogStatus.STOP.getId(), activity.getNowStatus());
    }

    @Test
    public void unitSentToTheWatchIsSavedOnlyWhenTheWatchConfirms() {
        MDWUnitEntity unit = MDWUnitSettingUseCase.getUnitData();
        // Miles, inHg and Fahrenheit each go to the watch as 1 in the sent UnitSetting.
        unit.setMeasure(MDWUnitSettingUseCase.UNIT_MEASURE_MI);
        unit.setPressure(MDWUnitSettingUseCase.UNIT_PRESSURE_INHG);
        unit.setTemperature(MDWUnitSettingUseCase.UNIT_TEMPERATURE_F);
        List<Boolean> results = new ArrayList<>();

        MudMasterApplication.sendUnit(unit, MDWProfileSettingUseCase.getProfileData(), results::add);
        assertEquals(Arrays.asList(1L, 1L, 1L), Arrays.asList(host.sentUnit.distance, host.sentUnit.barometer, host.sentUnit.temperature));
        // A rejection gives the callback false and leaves the saved distance at 0.
        receptor.didSendUnitSettingToWatchWithSuccess(false, MudMasterHost.DEVICE, context);
        assertEquals(Arrays.asList(false), results);
        assertEquals(0L, receptor.sendNowUnitSetting(MudMasterHost.DEVICE, context).distance);

        MudMasterApplication.sendUnit(unit, MDWProfileSettingUseCase.getProfileData(), results::add);
        receptor.didSendUnitSettingToWatchWithSuccess(true, MudMasterHost.DEVICE, context);
        // a saved unit is followed by the profile, which the watch confirms in turn
        assertNotNull(host.sentProfile);
        receptor.didSendProfileSettingToWatchWithSuccess(true, MudMasterHost.DEVICE, context);

        // After both confirmations the callback has received true, and the saved unit now reads 1
        // for all three.
        assertEquals(Arrays.asList(false, true), results);
        WatchIFReceptor.UnitSetting now = receptor.sendNowUnitSetting(MudMasterHost.DEVICE, context);
        assertEquals(Arrays.asList(1L, 1L, 1L), Arrays.asList(now.distance, now.barometer, now.temperature));
    }

    @Test
    public void watchStatusReachesTheScreenThatAskedForIt() {
        List<Boolean> connected = new ArrayList<>();
        // Asking for the connection makes the host get a watchStatus request for the test device.
        MudMasterApplication.checkWatchConnected(connected::add);
        assertTrue(host.calls.contains("watchStatus:" + MudMasterHost.DEVICE));

        receptor.updateWatchStatus(1, MudMasterHost.DEVICE, context);
        receptor.updateWatchStatus(2, MudMasterHost.DEVICE, context);

        // Status 1 reports false and status 2 reports true, each update reaching the waiting
        // callback in order.
        assertEquals(Arrays.asList(false, true), connected);
    }

    @Test
    public void routeCollectionRunsWhileAnActivityIsLoggedAndStopsWithNoWatch() {
        // Location permissions and the module's location switch are both on, so a location request
        // can be made.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MDWLocationDataSource.setEnableLocation(true);
        receptor.updateMissionLogStatus(mission(WatchIFReceptor.MissionLogStatus.START, ""), MudMasterHost.DEVICE, context);
        LocationManager manager = (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);

        // With an activity logged, initService asks the host for the watch count and registers a
        // GPS request.
        assertNotNull(receptor.initService(context, host).getPresenter());
        assertTrue(host.calls.contains("watchCount"));
        assertFalse(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        receptor.updateRegisterdWatchCount(0, context);
        // A registered watch count of 0 removes the GPS requests.
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void demoDeviceTurnsDemoModeOnWithItsActivitiesAndPoints() {
        // The demo id turns demo mode on, with three activities and three spots.
        receptor.sendNowMissionLogStatus(WatchIFReceptor.DEMO_DEVICE_ID, context);

        assertTrue(MDWDemoDataSource.isDemoMode());
        assertEquals(3, MyActivityListPresenter.count());
        assertEquals(3, SpotListPresenter.count());

        // Switching back to the test device turns demo mode off; that device has no activities, so
        // last() is null.
        receptor.sendNowMissionLogStatus(MudMasterHost.DEVICE, context);
        assertFalse(MDWDemoDataSource.isDemoMode());
        assertEquals(0, MyActivityListPresenter.count());
        assertNull(last());
    }
}
