/*
 * Plays the managed host in the tests: one object serves as every mudmaster observer and as the
 * country-code observer, so whatever the module asks of the host lands in its fields. start wipes
 * static singletons left by an earlier test, registers the host with common and empties the
 * mudmaster Realm tables. It then sets up the library with the host, syncs the watch clock and
 * registers the test device. show opens screens, and tests read calls and the captured settings.
 * The fields are volatile or copy-on-write so that a test thread polling them with waitFor sees
 * values written on other threads.
 */
package com.dradania.gshockplus2.ext.mudmaster;

import static com.dradania.testing.TestSupport.reset;

import android.app.Activity;
import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.MapManager;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;
import com.dradania.gshockplus2.ext.mudmaster.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.activitylog.MDWMyActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.MyActivityDetailPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.WatchIFReceptorInternal;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Locale;
import java.util.TimeZone;

import io.realm.Realm;

/**
 * The managed host's part in the tests: it sets up common and mudmaster with observers that record
 * what the module asks of the host, answers country lookups with {@link #country}, and tells the
 * module the watch clock (UTC now, zone offset 0).
 */
public class MudMasterHost implements WatchIFReceptor.EXTMudMasterObserverGroup,
        WatchIFReceptor.EXTMudMasterWatchIFObserver, WatchIFReceptor.EXTMudMasterWatchConnectionObserver,
        WatchIFReceptor.EXTMudMasterUpdateWatchStatusObserver, WatchIFReceptor.EXTMudMasterProfileSettingObserver,
        WatchIFReceptor.EXTMudMasterUnitSettingObserver, WatchIFReceptor.EXTMudMasterClearLocationPointObserver,
        WatchIFReceptor.EXTMudMasterLocationIndicatorGuideObserver, WatchIFReceptor.EXTMudMasterWatchCountObserver,
        WatchIFReceptor.EXTMudMasterStepTrackerTopObserver, EXTRequestCountryCodeObserver {

    /**
     * The test watch's id, used for its registration in start and as the device in the host-call
     * tests.
     */
    public static final String DEVICE = "GG-B100";

    /**
     * Every country lookup, sync or async and whatever the coordinates, answers with this value; a
     * test can change it before it triggers one.
     */
    public volatile String country = "OTH";
    /**
     * Host requests in arrival order as short tags, most of them "kind:deviceId"; the
     * copy-on-write list lets callbacks append while a test iterates it.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public volatile WatchIFReceptor.UnitSetting sentUnit;
    public volatile WatchIFReceptor.ProfileSetting sentProfile;
    public volatile WatchIFReceptor.StepTrackerDailyData daily;
    public volatile List<WatchIFReceptor.StepTrackerWeekData> weekly;
    /**
     * Stays -1 until didFindStepTrackerLog stores its logState here.
     */
    public volatile long goalStep = -1;

    /** Clears the process-wide state an earlier test left, then does the host's setup. */
    public static MudMasterHost start(Context context) throws Exception {
        // MDWPreferenceManager is named by string through Class.forName, and start throws
        // ClassNotFoundException if it cannot be found.
        for (Class<?> c : new Class<?>[]{CommonApplication.class, com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.class,
                MudMasterApplication.class, WatchIFReceptorInternal.class, LockUtil.class,
                Class.forName("com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPreferenceManager")}) {
            reset(c, "self");
        }
        // These three are reset by their own field names, outside the loop.
        reset(LocationCollectionPresenter.class, "sInstance");
        reset(MDWMyActivitySource.class, "sInstance");
        reset(MapManager.class, "self");
        MudMasterHost host = new MudMasterHost();
        // Common's receptor gets the host before initialize runs; the same object answers the
        // country-code requests.
        com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.libraryInitialize(host);
        CommonApplication.initialize(context);
        Realm realm = Realm.getDefaultInstance();
        // All eleven mudmaster tables are emptied in a single transaction, and the raw Class cast
        // lets delete accept the Class<?> elements.
        realm.beginTransaction();
        for (Class<?> c : new Class<?>[]{MDWActivityEntity.class, MDWAltitudeEntity.class, MDWDeviceEntity.class,
                MDWLocationTimeEntity.class, MDWNodeEntity.class, MDWPhotoEntity.class, MDWPointEntity.class,
                MDWProfileEntity.class, MDWStepTrackerDailyEntity.class, MDWStepTrackerEntity.class, MDWUnitEntity.class}) {
            realm.delete((Class) c);
        }
        realm.commitTransaction();
        realm.close();
        // The library is set up only after the tables are empty, with the host as its observer
        // group.
        WatchIFReceptor.getInstance().setupLibrary(context, host);
        // The watch clock is set to now in UTC with zone offset 0. The offset is in minutes: 540
        // in the other test reads back as 540 × 60 000 ms.
        WatchIFReceptor.getInstance().changeGlobalTimeSyncDiff(utc(new Date()), 0);
        // the device registers itself with the first call that names it
        WatchIFReceptor.getInstance().sendNowMissionLogStatus(DEVICE, context);
        // Clearing the activity cache last drops anything the device call above put there.
        ActivityDataCache.clearCache();
        return host;
    }

    /** The host example's choices: the screen each opens, from the host's activity. */
    public static final String[] SCREENS = {"calendar", "daydetail", "activities", "activitydetail", "pointdetail",
            "photo", "locationpoint", "indicator", "units", "profile", "mapsetting", "walkthrough"};

    /**
     * Opens one screen as the managed app does: the demo watch's data for the data screens, the host call from the
     * host's activity, or the list's own tap for the detail screens it leads to.
     */
    public void show(Activity from, String screen) {
        WatchIFReceptor r = WatchIFReceptor.getInstance();
        String demo = WatchIFReceptor.DEMO_DEVICE_ID;
        // Every screen first sends the demo device id, so the data screens and the list lookups
        // below work on the demo watch's data.
        r.sendNowMissionLogStatus(demo, from);
        switch (screen) {
            case "calendar": r.showStepTrackerCalendarAtDate(from, demo, utc(new Date())); break;
            case "daydetail": r.showStepTrackerTodayDetail(from, demo); break;
            case "activities": r.showActivityList(from, demo, utc(new Date())); break;
            case "activitydetail":
                // The newest activity is found under MDWDeviceDataSource.DEMO_DEVICE_ID, then
                // opened through the list's own tap.
                MyActivityListPresenter.goActivityDetail(from, MDWActivitySource.lastData(MDWDeviceDataSource.DEMO_DEVICE_ID).getId());
                break;
            case "pointdetail":
                // get(0) throws IndexOutOfBoundsException if the active device has no points, so
                // this relies on the demo data loaded above.
                SpotListPresenter.goSpotDetail(from, MDWPointSource.list(MDWDeviceDataSource.getActiveDeviceEntity()).get(0).getId());
                break;
            case "photo":
                // Takes the first photo of the first activity, so both lists must be non-empty.
                MDWPhotoEntity photo = MDWActivitySource.list(MDWDeviceDataSource.getActiveDeviceEntity()).get(0).getPhotos().get(0);
                MyActivityDetailPresenter.goPhotoAlbum(from, photo.getPath(), photo.getTime());
                break;
            case "locationpoint":
                WatchIFReceptor.LocationPointData point = new WatchIFReceptor.LocationPointData();
                // The point carries the current time in watch format and fixed coordinates.
                point.date = utc(new Date());
                point.latitude = 35.6251;
                point.longitude = 139.2436;
                r.showLocationPoint(from, point, demo);
                break;
            case "indicator": r.showLocationIndicatorDialog(from, demo); break;
            case "units": r.showUnitSetting(from, demo, false, true); break;
            case "profile": r.showProfileSetting(from, demo); break;
            case "mapsetting": r.showDisplayMapSetting(from, demo); break;
            case "walkthrough": r.showWalkThrough(from, demo, true, true, DEVICE); break;
            // An unknown name throws instead of opening nothing.
            default: throw new IllegalArgumentException("unknown mudmaster screen: " + screen);
        }
    }

    /** A date as the watch sends it: UTC "yyyyMMddHHmmss". */
    public static String utc(Date date) {
        // A fresh formatter is made per call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII, and the UTC zone turns epoch 0 into "19700101000000".
        // Milliseconds are dropped.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    // EXTMudMasterObserverGroup
    public WatchIFReceptor.EXTMudMasterWatchIFObserver getWatchIFObserver() { return this; }
    /**
     * Every getter returns this, so each observer callback reaches this one object.
     */
    public WatchIFReceptor.EXTMudMasterWatchConnectionObserver getWatchConnectionObserver() { return this; }
    public WatchIFReceptor.EXTMudMasterUpdateWatchStatusObserver getUpdateWatchStatusObserver() { return this; }
    public WatchIFReceptor.EXTMudMasterProfileSettingObserver getProfileSettingObserver() { return this; }
    public WatchIFReceptor.EXTMudMasterUnitSettingObserver getUnitSettingObserver() { return this; }
    public WatchIFReceptor.EXTMudMasterClearLocationPointObserver getClearLocationPointObserver() { return this; }
    public WatchIFReceptor.EXTMudMasterLocationIndicatorGuideObserver getLocationIndicatorGuideObserver() { return this; }

    /**
     * Each callback appends a tag. The device ones add the device id, and the guide also adds
     * dontShow, e.g. "guide:GG-B100:true".
     */
    public void shouldSendAnalyticsWithScreenName(String screenName) { calls.add("screen:" + screenName); }
    public void shouldKeepConnectionToWatch() { calls.add("keepConnection"); }
    public void shouldUpdateWatchStatusInLibrary(String deviceId) { calls.add("watchStatus:" + deviceId); }
    /**
     * Setting callbacks keep the sent object before recording the call, so a test that sees the
     * tag also finds the setting.
     */
    public void shouldSendProfileSettingToWatch(WatchIFReceptor.ProfileSetting profile, String deviceId) { sentProfile = profile; calls.add("profile:" + deviceId); }
    public void shouldSendUnitSettingToWatch(WatchIFReceptor.UnitSetting unit, String deviceId) { sentUnit = unit; calls.add("unit:" + deviceId); }
    public void shouldClearLocationPoint(String deviceId) { calls.add("clearLocationPoint:" + deviceId); }
    public void shouldShowLocationIndicatorGuide(String deviceId, boolean dontShow) { calls.add("guide:" + deviceId + ":" + dontShow); }
    public void shouldUpdateRegisteredWatchCountInLibrary() { calls.add("watchCount"); }

    /**
     * daily is written last. A test that waits for daily != null then also sees weekly and
     * goalStep, since volatile writes made before it become visible once it is read. displayDate
     * is not kept.
     */
    public void didFindStepTrackerLog(WatchIFReceptor.StepTrackerDailyData dailyData, List<WatchIFReceptor.StepTrackerWeekData> weeklyData,
                                      String displayDate, long logState) {
        weekly = weeklyData;
        goalStep = logState;
        daily = dailyData;
    }

    // EXTRequestCountryCodeObserver
    public void getCountryCode(EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    /**
     * The coordinates are ignored, and the answer is given at once on the caller's thread.
     */
    public void getCountryCode(double latitude, double longitude, EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    public String getCountryCodeSync() { return country; }
    public String getCountryCodeSync(double latitude, double longitude) { return country; }
}
