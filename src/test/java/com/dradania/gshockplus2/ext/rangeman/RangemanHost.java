/*
 * Stands in for the managed host in the rangeman tests. start clears static state from earlier
 * tests, wires common and rangeman to this one object as every observer, and empties the rangeman
 * Realm tables so the demo data is seeded again. Each observer callback appends a tag to calls or
 * stores its argument in a volatile field, so tests can wait on it from another thread. Country
 * lookups answer from country, except that longitudes east of 100 answer "CN", which is how the
 * tests put data inside or outside that region.
 */
package com.dradania.gshockplus2.ext.rangeman;

import static com.dradania.testing.TestSupport.reset;

import android.app.Activity;
import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;
import com.dradania.gshockplus2.ext.frogman.FrogmanHost;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * The managed host's part in the tests: it initialises common and rangeman with observers that
 * record what the module asks for, and answers the country lookups.
 */
public class RangemanHost implements WatchIFReceptor.EXTRangemanObserverGroup,
        WatchIFReceptor.EXTRangemanWatchIFObserver, WatchIFReceptor.EXTRangemanTideObserver,
        WatchIFReceptor.EXTRangemanLogDataObserver, WatchIFReceptor.EXTRangemanLogGroupHeaderDataObserver,
        WatchIFReceptor.EXTRangemanRouteDataObserver, WatchIFReceptor.EXTRangemanTideAppDateObserver,
        WatchIFReceptor.EXTRangemanSettingObserver, WatchIFReceptor.EXTRangemanWatchStatusObserver,
        WatchIFReceptor.EXTRangemanWatchConnectionObserver, EXTRequestCountryCodeObserver {

    /** Country for requests without coordinates; coordinates east of 100 degrees answer "CN". */
    public volatile String country = "OTH";
    /**
     * Copy-on-write so that callbacks on other threads can append while a test reads or iterates
     * the list.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * The header dates the module last asked logs for, kept so a test can compare them with the
     * headers it supplied.
     */
    public volatile List<Date> requestedLogDates;
    public volatile WatchIFReceptor.RouteData sentRoute;
    public volatile WatchIFReceptor.TideData sentTide;

    /** Clears the module's process-wide state left by an earlier test, then initialises it. */
    public static RangemanHost start(Context context) throws Exception {
        // Resets these named static fields before anything is initialised again, so no singleton
        // holds the previous test's context or host.
        reset(CommonApplication.class, "self");
        reset(RMWSettingSource.class, "sInstance");
        reset(com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.class, "self");
        RangemanHost host = new RangemanHost();
        // The common receptor gets this host before CommonApplication is initialised, so its
        // country lookups come back here.
        com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.libraryInitialize(host);
        CommonApplication.initialize(context);
        // the system creates the manifest's content providers; Picasso's gives it the context
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                context.getPackageName() + ".com.squareup.picasso");
        Realm realm = Realm.getDefaultInstance();
        // Deleting every rangeman entity in one transaction leaves the tables empty, so
        // libraryInitialize below seeds the demo device again.
        realm.beginTransaction();
        for (Class<?> c : new Class<?>[]{RMWActivityEntity.class, RMWPointEntity.class, RMWNodeEntity.class,
                RMWPhotoEntity.class, RMWCustomRouteEntity.class, RMWDeviceEntity.class, RMWPortEntity.class}) {
            realm.delete(c);
        }
        realm.commitTransaction();
        realm.close();
        // Runs last, once the tables are empty, and registers this host as the rangeman observer
        // group.
        WatchIFReceptor.getInstance().libraryInitialize(context, host);
        // Set straight on the static field, so log-group-header requests also reach this host.
        WatchIFReceptor.eXTRangemanLogGroupHeaderDataObserver = host;
        return host;
    }

    /**
     * What the tide page does once loaded in the tide screen's WebView (Robolectric runs no
     * script): it hands the port list of index_rm_tide.html to the page's "native" object.
     */
    public static void loadTidePage(Activity tideScreen) throws Exception {
        // Each entry lists an id, a number, a port name, a country code, a latitude and a
        // longitude; the call hands the list to FrogmanHost, which delivers it to the page.
        FrogmanHost.loadTidePage(tideScreen, "[[1,1,\"Tokyo\",\"JP\",35.65,139.77],[2,1,\"Osaka\",\"JP\",34.65,135.43],"
                + "[5,3,\"Brest\",\"FR\",48.38,-4.49],[7,4,\"Sydney\",\"AU\",-33.86,151.21]]");
    }

    // EXTRangemanObserverGroup
    public WatchIFReceptor.EXTRangemanWatchIFObserver getKeepConnectionObserver() { return this; }
    /**
     * Every getter returns this, so whichever observer the module asks for, the call is recorded
     * in the same calls list.
     */
    public WatchIFReceptor.EXTRangemanTideObserver getTideObserver() { return this; }
    public WatchIFReceptor.EXTRangemanLogDataObserver getLogDataObserver() { return this; }
    public WatchIFReceptor.EXTRangemanRouteDataObserver getRouteDataObserver() { return this; }
    public WatchIFReceptor.EXTRangemanTideAppDateObserver getTideAppDateObserver() { return this; }
    public WatchIFReceptor.EXTRangemanSettingObserver getSettingObserver() { return this; }
    public WatchIFReceptor.EXTRangemanWatchStatusObserver getWatchStatusObserver() { return this; }
    public WatchIFReceptor.EXTRangemanWatchConnectionObserver getWatchConnectionObserver() { return this; }

    public void onWatchConnection(Boolean isError) { calls.add("onWatchConnection:" + isError); }
    public void sendGoogleAnalyticsScreenName(String message) { calls.add("screen:" + message); }
    /**
     * The tide data is kept before the tag is added, so a test that waits for the tag can read
     * sentTide.
     */
    public void sendTideData(WatchIFReceptor.TideData tideData) { sentTide = tideData; calls.add("sendTideData"); }
    /**
     * Stores the requested dates, so a test can check that only new headers were asked for.
     */
    public void getLogData(List<Date> list) { requestedLogDates = list; calls.add("getLogData"); }
    public void getLogGroupHeaderData() { calls.add("getLogGroupHeaderData"); }
    /**
     * The route data is kept before the tag is added, for the same reason as sentTide.
     */
    public void sendRouteData(WatchIFReceptor.RouteData routeData) { sentRoute = routeData; calls.add("sendRouteData"); }
    public void cancelRouteData() { calls.add("cancelRouteData"); }
    public void clearRouteData() { calls.add("clearRouteData"); }
    /**
     * Only the call is recorded; the coordinates are not kept.
     */
    public void getTideAppDate(double latitude, double longitude) { calls.add("getTideAppDate"); }
    public void getSettingData(String deviceIdentifier) { calls.add("getSettingData:" + deviceIdentifier); }
    public void getWatchStatus(String deviceIdentifier) { calls.add("getWatchStatus:" + deviceIdentifier); }
    public void keepConnection() { calls.add("keepConnection"); }

    // EXTRequestCountryCodeObserver
    public void getCountryCode(EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    /**
     * Answers straight away on the calling thread, through the same rule as the sync version.
     */
    public void getCountryCode(double latitude, double longitude, EXTCountryCodeListener listener) {
        listener.setCountryCode(getCountryCodeSync(latitude, longitude));
    }
    public String getCountryCodeSync() { return country; }
    /**
     * Latitude plays no part. With the default country, a longitude of 121.0 answers "CN" and
     * -117.0 answers "OTH".
     */
    public String getCountryCodeSync(double latitude, double longitude) { return longitude > 100 ? "CN" : country; }
}
