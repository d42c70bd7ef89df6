/*
 * Stands in for the host app in the gravitymaster tests and gives each test a freshly started
 * module. start() clears static state left by an earlier test, empties the stamp, group and device
 * tables, and initialises the common library and then gravitymaster with one instance as every
 * observer. That instance records each callback as a prefixed string in calls or in missionStamp,
 * which tests poll with waitFor. It answers country lookups from the country field, except east of
 * longitude 100. The static helpers store devices and stamps in the default Realm and build the
 * activities that a screen starts.
 */
package com.dradania.gshockplus2.ext.gravitymaster;

import static com.dradania.testing.TestSupport.reset;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.DeviceSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * The managed host's part in the tests: it initialises common and gravitymaster with observers that
 * record what the module tells it, and answers the country lookups (east of 100 degrees is China).
 */
public class GravityMasterHost implements WatchIFReceptor.EXTGravityMasterWatchIFObserver,
        WatchIFReceptor.EXTGravityMasterGeocodingObserver, WatchIFReceptor.WatchIFReceptorOutput,
        EXTRequestCountryCodeObserver {

    /**
     * The answer to every country lookup; tests set it before the call that asks. It is volatile
     * because tests write it on their own thread while the module may read it from whichever
     * thread makes the callback.
     */
    public volatile String country = "OTH";
    /**
     * Callbacks in arrival order, such as "screen:FlightLogList" or "geocodingSuccess:2". A
     * copy-on-write list lets waitFor read it while callbacks append to it.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Stays null until setMissionStamp delivers the home-menu result. Tests poll for non-null to
     * know the asynchronous home-menu call has finished.
     */
    public volatile WatchIFReceptor.MissionStamp missionStamp;
    /** The host app's own screen, the context of the host's show calls. */
    public Activity screen;

    /** Clears the module's process-wide state left by an earlier test, then initialises it. */
    public static GravityMasterHost start(Context context) throws Exception {
        // Each class is handed to reset with the name of its static field, so the next getInstance
        // or initialize builds the object anew.
        reset(CommonApplication.class, "self");
        reset(com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.class, "self");
        reset(HomeSettingSource.class, "sInstance");
        reset(DateFormatManager.class, "self");
        // These statics are set directly rather than through reset. That leaves nothing from a
        // previous test's initialisation for the coming libraryInitialize to find.
        WatchIFReceptor.gravitymasterApplication = null;
        WatchIFReceptor.connectMessages = null;
        // "99" is the code the tests give stamps whose country is not yet known. Every test starts
        // from it and from a non-PRC state.
        BaseMissionActivity.countryCode = "99";
        BaseMissionActivity.isPrc = false;
        // the user granted the app's location and storage permissions on an earlier screen
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GravityMasterHost host = new GravityMasterHost();
        // The common library gets the host before CommonApplication.initialize, so country lookups
        // made during initialisation reach getCountryCode.
        com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.libraryInitialize(host);
        CommonApplication.initialize(context);
        // The four tables are emptied after the common initialisation and before gravitymaster's
        // libraryInitialize. The tests expect that call to seed the demo log of six stamps and two
        // groups, so those counts start from empty tables.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<?> c : new Class<?>[]{GmGroupStampEntity.class, GmMissionGroupEntity.class,
                GmMissionStampEntity.class, GmDeviceEntity.class}) {
            realm.delete(c);
        }
        realm.commitTransaction();
        realm.close();
        WatchIFReceptor.getInstance().libraryInitialize(context, host);
        // A plain activity built after initialisation. Screens the host opens are started from it
        // and read back with openStarted.
        host.screen = Robolectric.buildActivity(Activity.class).setup().get();
        allowClicks();
        return host;
    }

    /** The screens ignore taps for a while after they open; a test taps at once. */
    public static void allowClicks() throws Exception {
        Field f = QuickClickChecker.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        // lastClickTime is static, so the field is set with a null target. Zero puts the last
        // accepted tap at the epoch, so the next tap counts.
        f.set(null, 0L);
    }

    /** The id of the named watch, stored on first use as the module stores it. */
    public static int deviceId(String name) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The id is fetched inside a write transaction because the name is stored on first use.
        // Tests call this several times with the same name and rely on getting the same id each
        // time.
        int id = new DeviceSource().saveAndGetDeviceid(name);
        realm.commitTransaction();
        realm.close();
        return id;
    }

    /** Stores one stamp of the given device, as the watch data would leave it. */
    public static GmMissionStampEntity stamp(int stampId, int deviceId, long time, String title, double lat, double lon, String countryCode) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // stampId is passed as the object's primary key, so a test must not store two stamps with
        // the same id.
        GmMissionStampEntity stamp = realm.createObject(GmMissionStampEntity.class, stampId);
        stamp.setDeviceid(deviceId);
        stamp.setTime(new Date(time));
        stamp.setTitle(title);
        // Stored as "lat,lon,altitude" with a fixed altitude. For example, 45.5 and 9.2 give
        // "45.5,9.2,120.0".
        stamp.setLatlngalt(lat + "," + lon + ",120.0");
        stamp.setCountryCode(countryCode);
        stamp.setCreated(new Date());
        stamp.setUpdated(new Date());
        realm.commitTransaction();
        realm.close();
        return stamp;
    }

    /** Builds the activity that the given screen started last, as the system would. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails the test when the screen started a different activity than the one expected,
        // before anything is built from the intent.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(started, type);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> type) throws Exception {
        // setup() drives the activity to resumed. Idling the main looper then runs the work it
        // posted, and allowClicks clears the tap guard that opening may have set.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        allowClicks();
        return activity;
    }

    // EXTGravityMasterWatchIFObserver
    public void onWatchConnection(Boolean isConnection) { calls.add("onWatchConnection:" + isConnection); }
    public void sendGoogleAnalyticsScreenName(String screenName) { calls.add("screen:" + screenName); }

    // EXTGravityMasterGeocodingObserver
    public void onGeocodingSuccess(int size) { calls.add("geocodingSuccess:" + size); }
    public void onGeocodingError(int size) { calls.add("geocodingError:" + size); }

    // WatchIFReceptorOutput
    public void setMissionStamp(WatchIFReceptor.MissionStamp missionStamp) { this.missionStamp = missionStamp; }
    public void setDisplayed(boolean isDisplayed) { calls.add("displayed:" + isDisplayed); }

    // EXTRequestCountryCodeObserver
    public void getCountryCode(EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    public void getCountryCode(double latitude, double longitude, EXTCountryCodeListener listener) {
        listener.setCountryCode(getCountryCodeSync(latitude, longitude));
    }
    public String getCountryCodeSync() { return country; }
    /**
     * Longitude alone decides: (39.9, 116.4) gives "CN", while (46.5, 8.25) gives the country
     * field, e.g. "CH". The one-argument forms ignore position.
     */
    public String getCountryCodeSync(double latitude, double longitude) { return longitude > 100 ? "CN" : country; }
}
