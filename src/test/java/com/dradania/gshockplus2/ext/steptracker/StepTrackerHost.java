/*
 * Plays the host app for the steptracker tests: one object implements every observer and output
 * interface of the steptracker and common receptors, so most requests the module makes to the host
 * are logged in calls and the latest data sent lands in a field a test can read. start must run
 * first in each test: it resets the singletons and Realm tables an earlier test left, registers
 * the host with both receptors and selects DEVICE. show then opens a screen by name through the
 * same host calls the app makes. The host's replies come from watchStatus and country, which a
 * test may change before it triggers a request.
 */
package com.dradania.gshockplus2.ext.steptracker;

import static com.dradania.testing.TestSupport.reset;

import android.app.Activity;
import android.content.Context;

import com.dradania.casiostopwatchgraph.CasioStopwatchGraphData;
import com.dradania.casiostopwatchgraph.CasioStopwatchGraphListLayout;
import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;
import com.dradania.gshockplus2.ext.steptracker.util.WatchIFReceptorInternal;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * The managed host's part in the tests: it initialises common and steptracker with observers that
 * record what the module asks for, answers the watch status with {@link #watchStatus} and the
 * country lookups with {@link #country}.
 */
public class StepTrackerHost implements WatchIFReceptor.EXTStepTrackerObserverGroup,
        WatchIFReceptor.EXTStepTrackerSettingObserver, WatchIFReceptor.EXTStepTrackerStopWatchObserver,
        WatchIFReceptor.EXTStepTrackerIntervalTimerObserver, WatchIFReceptor.EXTStepTrackerWatchIFObserver,
        WatchIFReceptor.EXTStepTrackerWatchConnectionObserver, WatchIFReceptor.EXTStepTrackerWatchStatusObserver,
        WatchIFReceptor.EXTStepTrackerWatchCountObserver, WatchIFReceptor.WatchIFReceptorOutput,
        EXTRequestCountryCodeObserver {

    /**
     * Ids that start saves as the selected device and its watch; watch status is always answered
     * for DEVICE, whatever watch is asked about.
     */
    public static final String DEVICE = "device-1";
    public static final String WATCH = "watch-1";

    /**
     * Returned by all four country lookups; volatile like the other fields, so a value written on
     * the test thread is seen by callbacks on another thread.
     */
    public volatile String country = "OTH";
    /** Answered to getWatchStatus through WatchIFReceptor.onWatchStatus; -1 answers nothing. */
    public volatile int watchStatus = 2;
    /**
     * A copy-on-write list, so callbacks can add while a test iterates it or calls contains
     * without a ConcurrentModificationException.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public volatile WatchIFReceptor.IntervalData sentInterval;
    public volatile WatchIFReceptor.StopWatchData sentStopWatch;
    public volatile WatchIFReceptor.ProfileSetting sentProfile;
    public volatile WatchIFReceptor.StepTrackerData homeSteps;
    public volatile WatchIFReceptor.IntervalData homeInterval;
    public volatile WatchIFReceptor.StopWatchData homeStopWatch;
    public volatile Boolean homeIntervalDiffers;
    public volatile Boolean homeStopWatchDiffers;
    public volatile Boolean displayed;
    private Context context;

    /** Clears the process-wide state an earlier test left, initialises the module, selects DEVICE. */
    public static StepTrackerHost start(Context context) throws Exception {
        // Each singleton's "self" field is reset before any initialisation, so nothing below runs
        // against an earlier test's instances.
        reset(CommonApplication.class, "self");
        reset(com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.class, "self");
        reset(StepTrackerApplication.class, "self");
        reset(WatchIFReceptorInternal.class, "self");
        reset(LockUtil.class, "self");
        StepTrackerHost host = new StepTrackerHost();
        host.context = context;
        // The host goes to the common receptor before CommonApplication.initialize, and common is
        // set up before the steptracker receptor, which takes the same host.
        com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.libraryInitialize(host);
        CommonApplication.initialize(context);
        // All steptracker tables are emptied in one transaction; the raw Class cast lets the loop
        // pass each entity class to delete.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<?> c : new Class<?>[]{DeviceEntity.class, StepTrackerEntity.class, StepTrackerDailyEntity.class,
                IntervalEntity.class, WatchIntervalData.class, WatchStopWatchData.class, TargetTimeEntity.class,
                StopWatchEntity.class, StopWatchDetailEntity.class, LocationEntity.class, GCardEntity.class,
                ProfileEntity.class, UnitEntity.class}) {
            realm.delete((Class) c);
        }
        realm.commitTransaction();
        realm.close();
        WatchIFReceptor.getInstance().libraryInitialize(context, host);
        // The device is saved only after the tables are emptied, or the delete above would remove
        // it; the cache is cleared so no activity data read earlier survives.
        DeviceDataSource.save(DEVICE, WATCH);
        ActivityDataCache.clearCache();
        return host;
    }

    /** The host example's choices: the screen each opens through its host call, from the host's activity. */
    public static final String[] SCREENS = {"calendar", "detail", "intervals", "interval", "targettime", "stopwatch",
            "walkthrough", "sharelog", "profile", "mapsetting", "firstguide", "graph"};

    /**
     * Opens one screen as the managed app does: demo data for the data screens, the host call from the host's
     * activity. "graph" shows casiostopwatchgraph's list layout with the first stored stopwatch run's splits.
     */
    public void show(Activity from, String screen) {
        WatchIFReceptor r = WatchIFReceptor.getInstance();
        String demo = WatchIFReceptor.DEMO_DEVICE_ID;
        // Data screens open with DEMO_DEVICE_ID, while sharelog, profile, mapsetting and
        // firstguide use DEVICE.
        switch (screen) {
            case "calendar": r.showActivityCalendarData(from, demo, null); break;
            case "detail": r.showActivityCalendarDetailData(from, demo, null); break;
            case "intervals": r.showIntervalList(from, demo, null); break;
            case "interval": r.showIntervalDetail(from, demo, null); break;
            case "targettime": r.showStopWatchSetting(from, demo, null); break;
            case "stopwatch": r.showStopWatchLog(from, demo); break;
            // DEVICE is selected again here because stopwatchGraph saves the demo device as the
            // selection.
            case "walkthrough": DeviceDataSource.save(DEVICE, WATCH); r.showWalkThrough(from, true, false); break;
            case "sharelog": r.showShareLog(from, DEVICE); break;
            case "profile": r.showProfileSetting(from, DEVICE, null); break;
            case "mapsetting": r.showDisplayMapSetting(from, DEVICE); break;
            case "firstguide": r.showFirstTimeDialog(from, DEVICE, null); break;
            case "graph": from.setContentView(stopwatchGraph(from)); break;
            // Names outside SCREENS throw.
            default: throw new IllegalArgumentException("unknown steptracker screen: " + screen);
        }
    }

    /** casiostopwatchgraph's list layout, showing the demo stopwatch run's splits against the target time. */
    public static CasioStopwatchGraphListLayout stopwatchGraph(Activity activity) {
        // Saving the demo device with an empty watch name makes StopWatchUseCase read the demo
        // stopwatch runs; the first run is used.
        DeviceDataSource.save(WatchIFReceptor.DEMO_DEVICE_ID, "");
        StopWatchEntity run = StopWatchUseCase.getStopwatchList().get(0);
        CasioStopwatchGraphData data = new CasioStopwatchGraphData();
        long split = 0;
        for (StopWatchDetailEntity lap : StopWatchUseCase.getStopwatchDetailList(run.getStopwatchId())) {
            // Splits are running totals: each lap's getStopwatchTime value times 10 is added on,
            // so laps giving 3000 and 4500 yield splits 30000 and 75000.
            split += DataConverter.getStopwatchTime(lap.getLapVal()) * 10L;
            data.addSplitTime(split);
        }
        // Five minutes in milliseconds, 300000, which the TARGET_TIME display shows the splits
        // against.
        data.setTargetTime(5 * 60 * 1000L);
        CasioStopwatchGraphListLayout layout = new CasioStopwatchGraphListLayout(activity);
        layout.setStopwatchData(data);
        layout.setDisplayType(CasioStopwatchGraphData.DisplayType.TARGET_TIME);
        return layout;
    }

    /** Lets the next tap through LockUtil's one-second guard. */
    public static void unlock() throws Exception {
        reset(LockUtil.class, "self");
    }

    // EXTStepTrackerObserverGroup
    public WatchIFReceptor.EXTStepTrackerSettingObserver getSettingObserver() { return this; }
    /**
     * Every observer getter returns this host, so all the steptracker's observer calls land on
     * this one object.
     */
    public WatchIFReceptor.EXTStepTrackerStopWatchObserver getStopWatchObserver() { return this; }
    public WatchIFReceptor.EXTStepTrackerIntervalTimerObserver getIntervalTimerObserver() { return this; }
    public WatchIFReceptor.EXTStepTrackerWatchIFObserver getWatchIFObserver() { return this; }
    public WatchIFReceptor.EXTStepTrackerWatchConnectionObserver getWatchConnectionObserver() { return this; }
    public WatchIFReceptor.EXTStepTrackerWatchStatusObserver getWatchStatusObserver() { return this; }

    /**
     * Each request keeps its data and logs "name:receiverId", which tests check with
     * calls.contains.
     */
    public void getSettingData(WatchIFReceptor.ProfileSetting data, String receiverId) { sentProfile = data; calls.add("getSettingData:" + receiverId); }
    public void getStopWatchData(WatchIFReceptor.StopWatchData data, String receiverId) { sentStopWatch = data; calls.add("getStopWatchData:" + receiverId); }
    public void getIntervalTimerData(WatchIFReceptor.IntervalData data, String receiverId) { sentInterval = data; calls.add("getIntervalTimerData:" + receiverId); }
    public void onWatchConnection(Boolean isConnect) { calls.add("onWatchConnection:" + isConnect); }
    public void sendGoogleAnalyticsScreenName(String gaName) { calls.add("screen:" + gaName); }
    public void keepConnection() { calls.add("keepConnection"); }
    public void getWatchCount() { calls.add("getWatchCount"); }

    /**
     * The answer is sent back synchronously, inside the request, always for DEVICE whatever
     * watchName was asked; a negative watchStatus leaves the request unanswered.
     */
    public void getWatchStatus(String watchName) {
        calls.add("getWatchStatus:" + watchName);
        if (watchStatus >= 0) {
            WatchIFReceptor.getInstance().onWatchStatus(watchStatus, DEVICE, context);
        }
    }

    // WatchIFReceptorOutput
    public void setDisplayed(boolean visible) { displayed = visible; }
    /**
     * The home summary is kept field by field for the tests to read.
     */
    public void setStepTrackerAllData(WatchIFReceptor.StepTrackerData stepTrackerData, WatchIFReceptor.IntervalData intervalData,
                                      WatchIFReceptor.StopWatchData watchData, Boolean isGroup, Boolean hasInterval) {
        homeInterval = intervalData;
        homeStopWatch = watchData;
        homeIntervalDiffers = isGroup;
        homeStopWatchDiffers = hasInterval;
        homeSteps = stepTrackerData;
    }

    // EXTRequestCountryCodeObserver
    public void getCountryCode(EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    /**
     * Lookups ignore the coordinates and answer country at once on the calling thread, so the
     * listener is called before getCountryCode returns.
     */
    public void getCountryCode(double latitude, double longitude, EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    public String getCountryCodeSync() { return country; }
    public String getCountryCodeSync(double latitude, double longitude) { return country; }
}
