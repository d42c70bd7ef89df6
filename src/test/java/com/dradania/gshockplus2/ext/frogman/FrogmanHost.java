/*
 * Test double for the host side of the frogman module. It implements every observer the module
 * calls back through, records each callback as a string in calls, keeps the last tide data and top
 * diving log, and answers every country lookup from one mutable field. Tests call start in setUp:
 * it clears singletons and stored Realm rows left by earlier tests and then initialises both
 * receptors with this host. The other static helpers store dives through the data sources, open
 * screens, and feed the tide page the data its script would send.
 */
package com.dradania.gshockplus2.ext.frogman;

import static com.dradania.testing.TestSupport.reset;
import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.webkit.WebView;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDeviceDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMPreferenceManager;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphStoreSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.service.LocationCollectionPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide.FMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.frogman.util.FrogmanApplication;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * The managed host's part in the frogman tests: it initialises common and frogman with observers
 * that record what the module asks for, and answers the country lookups.
 */
public class FrogmanHost implements WatchIFReceptor.EXTFrogManObserverGroup, WatchIFReceptor.EXTFrogManTideObserver,
        WatchIFReceptor.EXTFrogManTideAppDateObserver, WatchIFReceptor.EXTFrogManWatchStatusObserver,
        WatchIFReceptor.EXTFrogManWatchIFObserver, WatchIFReceptor.EXTFrogManWatchConnectionObserver,
        WatchIFReceptor.EXTFrogManLocationIndicatorGuideObserver, WatchIFReceptor.EXTFrogManWatchCountObserver,
        WatchIFReceptor.WatchIFReceptorOutput, EXTRequestCountryCodeObserver {

    /** Country for every lookup; "CN" or "99" selects the AMap screens. */
    public volatile String country = "OTH";
    /**
     * Holds each callback as its name followed by its arguments after colons, in order of arrival.
     * It is a copy-on-write list because the module can call back from its own thread while a test
     * reads it.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public volatile WatchIFReceptor.TideData sentTide;
    /**
     * Set only by setTopDivingLog. show clears it and waits for it, so a non-null value means the
     * home menu data for that call has arrived.
     */
    public volatile WatchIFReceptor.TopDivingLog topDivingLog;

    /** Clears the module's process-wide state left by an earlier test, then initialises it. */
    public static FrogmanHost start(Context context) throws Exception {
        // Every singleton named here is reset before libraryInitialize runs, so no observers or
        // settings carry over from an earlier test. Each class is reset under the field name it
        // keeps its instance in.
        for (Class<?> c : new Class<?>[]{CommonApplication.class, WatchIFReceptor.class, FrogmanApplication.class,
                FMPreferenceManager.class, com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.class}) {
            reset(c, "self");
        }
        for (Class<?> c : new Class<?>[]{FMWSettingSource.class, FMWTideGraphStoreSource.class, LocationCollectionPresenter.class}) {
            reset(c, "sInstance");
        }
        reset(LocationPreferenceManager.class, "self");
        // The tide date callback is a separate static field of WatchIFReceptor, so it is cleared
        // on its own.
        reset(WatchIFReceptor.class, "fMWTideAppDateCallback");
        // Clears the presenter's static selection so a tide selection cannot carry into the next
        // tide screen.
        FMWTideGraphPresenter.selectedModel = null;

        // the user has allowed what the screens ask for, and the system has started the manifest's Picasso provider
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered with the package name followed by .com.squareup.picasso as its authority.
        Robolectric.setupContentProvider(PicassoProvider.class, context.getPackageName() + ".com.squareup.picasso");
        FrogmanHost host = new FrogmanHost();
        // The common receptor receives the host as its country-code observer. The frogman receptor
        // then receives the same object as its observer group and output.
        com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.libraryInitialize(host);
        WatchIFReceptor.getInstance().libraryInitialize(context, host);
        // Rows of every frogman entity are deleted in one transaction after initialisation, so
        // each test starts with no devices, logs, points, locations, photos or ports. The Realm is
        // closed again afterwards.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<?> c : new Class<?>[]{FMDeviceEntity.class, FMDivingLogEntity.class, FMDivingPointEntity.class,
                FMLocationEntity.class, FMPhotoEntity.class, FMWPortEntity.class}) {
            realm.delete(c);
        }
        realm.commitTransaction();
        realm.close();
        // Cleared here as well, because a tap in an earlier test can leave the quick-click window
        // open.
        allowClicks();
        return host;
    }

    /**
     * Stores a dive of the named watch as the module stores a received one with a location fix:
     * one hour underwater from the given time, then half an hour at the surface.
     */
    public static void storeDive(String watch, int logId, long start, double lat, double lon) {
        WatchIFReceptor.DivingLogDateList list = new WatchIFReceptor.DivingLogDateList();
        list.deviceIdentifier = watch;
        list.logList = new ArrayList<>();
        // Each row is {logType, start offset, end offset} in milliseconds. Type 1 runs from 0 to
        // 3600000 (the hour underwater) and type 3 from 3600000 to 5400000 (the half hour at the
        // surface).
        long[][] parts = {{1, 0, 3600_000L}, {3, 3600_000L, 5400_000L}};
        for (long[] part : parts) {
            WatchIFReceptor.DivingPoint p = new WatchIFReceptor.DivingPoint();
            p.logId = logId;
            p.logType = (int) part[0];
            p.start = new Date(start + part[1]);
            p.end = new Date(start + part[2]);
            list.logList.add(p);
        }
        // One location for the whole log, handed to the save together with the list.
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The watch is registered before its log is saved, the same order the other tests follow
        // before handing in dives.
        FMDeviceDataSource.save(watch);
        LogListSource.save(list, fix, "memo");
    }

    /** The host example's choices: the screen each opens through its host call, from the host's activity. */
    public static final String[] SCREENS = {"divelog", "divedetail", "tide", "walkthrough", "locationguide", "mapsetting"};

    /**
     * Opens one screen as the managed app does: the demo watch's home menu first (which stores the
     * demo dives and tide points), then the host call from the host's activity.
     */
    public void show(Activity from, String screen) throws InterruptedException {
        WatchIFReceptor r = WatchIFReceptor.getInstance();
        String demo = WatchIFReceptor.DEMO_DEVICE_ID;
        // Cleared before the request so the wait below ends only on this call's log, not one from
        // an earlier show.
        topDivingLog = null;
        r.sendHomeMenuData(from, demo, this);
        // the home menu shows the top diving log, which comes from the module's own thread, before the user goes on
        waitFor(() -> topDivingLog != null);
        // Any name outside SCREENS throws, so a mistyped choice cannot silently open nothing.
        switch (screen) {
            case "divelog": r.showDivingLogList(from, demo); break;
            case "divedetail": r.showDivingLogDetail(from, demo); break;
            case "tide": r.showTideSetting(from, demo); break;
            case "walkthrough": r.showWalkThrough(from, demo, true); break;
            // The only choice that takes no watch identifier.
            case "locationguide": r.showLocationIndicatorDialog(from); break;
            case "mapsetting": r.showDisplayMapSetting(from, demo); break;
            default: throw new IllegalArgumentException("unknown frogman screen: " + screen);
        }
    }

    /**
     * What the tide page does once loaded in a screen's WebView (Robolectric runs no script): it
     * hands the port list of index_fm_tide.html to the page's "native" object.
     */
    public static void loadTidePage(Activity tideScreen) throws Exception {
        loadTidePage(tideScreen, PAGE_PORTS);
    }

    /** The same for a tide screen of any module, with its page's port list. */
    public static void loadTidePage(Activity tideScreen, String pagePorts) throws Exception {
        // Looks up the page's bridge object on the shadow WebView by the name it was registered
        // under. callbackPortData is then invoked reflectively, the same entry point the page
        // script uses.
        Object page = shadowOf((WebView) tideScreen.findViewById(R.id.web_view)).getJavascriptInterface("native");
        page.getClass().getMethod("callbackPortData", String.class).invoke(page, pagePorts);
        // Gives the main looper 600 ms so anything the callback posted within that time runs
        // before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Four ports as rows of id, a second integer, name, country, area, latitude and longitude. The
     * last row is in Europe and has a negative longitude.
     */
    private static final String PAGE_PORTS = "[[1,1,\"Tokyo\",\"Japan\",\"Asia\",35.65,139.77],[2,1,\"Naha\",\"Japan\",\"Asia\",26.22,127.67],"
            + "[3,1,\"Busan\",\"Korea\",\"Asia\",35.10,129.04],[7,3,\"Brest\",\"France\",\"Europe\",48.38,-4.49]]";

    /** The screens ignore taps for a while after one; a test taps at once. */
    public static void allowClicks() throws Exception {
        // Each module's QuickClickChecker keeps its own static lastClickTime. Setting both to 0
        // makes the last tap look long past.
        for (Class<?> c : new Class<?>[]{com.dradania.gshockplus2.ext.common.presentation.view.common.QuickClickChecker.class,
                com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker.class}) {
            Field f = c.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.set(null, 0L);
        }
    }

    /** The managed app's own screen, the context it hands to the calls that open a screen. */
    public static Activity hostScreen() {
        // A plain Activity taken through its full lifecycle by setup, so it can start screens and
        // its shadow records those starts.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the last call started from the given screen, as the system would. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) throws Exception {
        // Takes the next start the shadow recorded for this activity, so each call consumes one
        // start. The assertion fails if a different screen class was started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(started, type);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> type) throws Exception {
        // After setup the main looper gets 600 ms to run work the screen posted while starting,
        // and the click guard is cleared so the test can tap at once.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        allowClicks();
        return activity;
    }

    // EXTFrogManObserverGroup
    public WatchIFReceptor.EXTFrogManTideObserver getTideObserver() { return this; }
    /**
     * Like the getter above, each of these returns this same object, so every callback the module
     * makes ends up in one calls list.
     */
    public WatchIFReceptor.EXTFrogManTideAppDateObserver getTideAppDateObserver() { return this; }
    public WatchIFReceptor.EXTFrogManWatchStatusObserver getWatchStatusObserver() { return this; }
    public WatchIFReceptor.EXTFrogManWatchIFObserver getWatchIFObserver() { return this; }
    public WatchIFReceptor.EXTFrogManWatchConnectionObserver getWatchConnectionObserver() { return this; }
    public WatchIFReceptor.EXTFrogManLocationIndicatorGuideObserver getLocationIndicatorGuideObserver() { return this; }

    /**
     * Kept whole in sentTide and also recorded by name, so tests can check both the values and the
     * order.
     */
    public void sendTideData(WatchIFReceptor.TideData tideData) { sentTide = tideData; calls.add("sendTideData"); }
    public void getTideAppDate(double latitude, double longitude) { calls.add("getTideAppDate:" + latitude + "," + longitude); }
    public void getWatchStatus(String deviceIdentifier) { calls.add("getWatchStatus:" + deviceIdentifier); }
    public void onWatchConnection(Boolean isConnected) { calls.add("onWatchConnection:" + isConnected); }
    public void sendGoogleAnalyticsScreenName(String screenName) { calls.add("screen:" + screenName); }
    public void keepConnection() { calls.add("keepConnection"); }
    /**
     * Recorded as guide:name:flag, the exact form FrogmanHostCallsTest compares against.
     */
    public void shouldShowLocationIndicatorGuide(String deviceName, boolean shouldShow) {
        calls.add("guide:" + deviceName + ":" + shouldShow);
    }
    public void getWatchCount() { calls.add("getWatchCount"); }

    // WatchIFReceptorOutput
    public void setDisplayed(boolean displayed) { calls.add("displayed:" + displayed); }
    /**
     * Only stored, never added to calls. show waits on this value.
     */
    public void setTopDivingLog(WatchIFReceptor.TopDivingLog log) { topDivingLog = log; }

    // EXTRequestCountryCodeObserver
    public void getCountryCode(EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    public void getCountryCode(double latitude, double longitude, EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    public String getCountryCodeSync() { return country; }
    public String getCountryCodeSync(double latitude, double longitude) { return country; }
}
