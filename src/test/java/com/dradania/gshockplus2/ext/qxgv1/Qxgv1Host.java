/*
 * Plays the managed host for the qxgv1 module in tests. `start` resets the module's static
 * singletons, wipes the stored points, histories and devices, and initialises the common and qxgv1
 * receptors with one `Qxgv1Host` as their observer. It returns that host to the test. From then
 * on, every observer call is appended to `calls`. Most requests are answered by posting the
 * matching result callback to the main looper through `later`, so each answer arrives only after
 * the requesting call has returned. The public fields `country`, `watchStatus`, `sendResult` and
 * `reminders` steer those answers, and `sentWorldTime`, `sentReminder`, `homeMenu` and `displayed`
 * capture what the module handed over.
 */
package com.dradania.gshockplus2.ext.qxgv1;

import static com.dradania.testing.TestSupport.reset;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradania.casiokeyboard_droid.CustomKeyboardController;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.util.Qxgv1Application;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.realm.Realm;

/**
 * The managed host's part in the tests: it initialises common and qxgv1 with an observer that
 * records what the module asks for and answers each request, as the app does, on the main thread.
 */
public class Qxgv1Host implements WatchIFReceptor.EXTQxgv1WatchIFObserver, EXTRequestCountryCodeObserver {

    /**
     * Device name that `start` leaves set after initialisation and that `show` passes to the
     * world-time screen; it is distinct from `DEMO_DEVICE_ID`, which the demo points are stored
     * under.
     */
    public static final String DEVICE = "GW-B5600 device";

    /** Country for lookups without coordinates; coordinates east of 100 degrees answer "CN". */
    public volatile String country = "JP";
    /** Watch status the host reports: 2 is connected. */
    public volatile int watchStatus = 2;
    /**
     * Handed back in every send's result callback when it runs, so a test that sets it to false
     * makes the module see each later transfer fail.
     */
    public volatile boolean sendResult = true;
    /**
     * Ordered log of observer calls; some entries carry their arguments after colons, such as
     * "requestWorldTimeInfo:1". Being copy-on-write, a test can stream over it while further calls
     * are appended.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Reminders answered to each `requestReminderSettingList`; tests fill this list before opening
     * the reminder screen.
     */
    public final List<WatchIFReceptor.RMData> reminders = new ArrayList<>();
    /**
     * Last world-time data the module sent, null until a send arrives; tests poll it for non-null
     * to know the transfer happened.
     */
    public volatile WatchIFReceptor.WTData sentWorldTime;
    public volatile WatchIFReceptor.RMData sentReminder;
    /**
     * Arguments of the last `onHomeMenuOnTPResults`, in the order count, date, lat, lng.
     */
    public volatile Object[] homeMenu;
    /**
     * Boxed so that null tells a test no `onIsDisplayResults` has arrived yet.
     */
    public volatile Boolean displayed;
    /**
     * Answers posted here run only when the main looper is next run, after the request call has
     * returned.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Clears the module's process-wide state left by an earlier test, then initialises it. */
    public static Qxgv1Host start(Context context) throws Exception {
        // Each reset targets a class's static singleton field, so the next `getInstance` builds a
        // fresh object instead of reusing an earlier test's instance with its observer and device
        // name.
        reset(CommonApplication.class, "self");
        reset(GVWSettingSource.class, "sInstance");
        reset(RMWSettingSource.class, "sInstance");
        reset(Qxgv1Application.class, "self");
        reset(WatchIFReceptor.class, "self");
        reset(com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.class, "self");
        // This static watch name is emptied as well, so no name from an earlier test is carried
        // into this one.
        WatchIFReceptor.nowWatchName = "";
        Qxgv1Host host = new Qxgv1Host();
        // The common receptor gets this host before `CommonApplication.initialize` runs, and the
        // default Realm is opened only after that initialisation.
        com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.libraryInitialize(host);
        CommonApplication.initialize(context);
        // Removes every point, history and device row in one transaction, so each test starts with
        // nothing stored.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(GVWPointEntity.class);
        realm.delete(GVWHistoryEntity.class);
        realm.delete(GVWDeviceEntity.class);
        realm.commitTransaction();
        realm.close();
        // the demo data hangs on the demo device, which the app registers before the library starts
        GVWSettingSource.getInstance().setDeviceName(WatchIFReceptor.DEMO_DEVICE_ID);
        // The module is initialised while the stored device name is the demo id; the name is
        // switched to `DEVICE` only afterwards.
        WatchIFReceptor.getInstance().libraryInitialize(host, context);
        GVWSettingSource.getInstance().setDeviceName(DEVICE);
        return host;
    }

    /** The host example's choices: the screen each opens through its host call, from the host's activity. */
    public static final String[] SCREENS = {"worldtime", "timeplace", "timeplacedetail", "reminders", "hometime",
            "walkthrough", "reminderonboarding", "keyboard"};

    /**
     * Opens one screen as the managed app does, from the host's activity: the world-time choice with the watch's
     * two first world times, the demo watch's time &amp; place points; "keyboard" opens casiokeyboard_droid's
     * watch-charset keyboard on a name field in the host's activity.
     */
    public void show(Activity from, String screen) {
        // Each case calls the same receptor entry point a test in the screens test calls.
        WatchIFReceptor r = WatchIFReceptor.getInstance();
        switch (screen) {
            case "worldtime":
                // WT1 uses city number 1 with Tokyo's coordinates and no name; WT2 has city number
                // -1, a named place given only by its coordinates.
                r.showWTSelectPointTop(from, 1, Arrays.asList(wt(1, 1, null, 35.68, 139.69),
                        wt(2, -1, "MY PLACE", 48.85, 2.35)), DEVICE);
                break;
            // Loading the home menu for the demo id first gives the list and detail screens stored
            // demo points to show.
            case "timeplace": r.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600"); r.showTimePlaceList(from, "GW-B5600"); break;
            case "timeplacedetail": r.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600"); r.showTimePlaceDetail(from, "GW-B5600"); break;
            case "reminders": r.showReminderSetting(from, "GW-B5600"); break;
            case "hometime": r.showHomeTimeDSTSetting(from); break;
            case "walkthrough": r.showWalkThrough(from, true, "GW-B5600"); break;
            case "reminderonboarding": r.dummyShowReminderOnBoarding(from, "GW-B5600"); break;
            case "keyboard": keyboard(from, null).open(); break;
            default: throw new IllegalArgumentException("unknown qxgv1 screen: " + screen);
        }
    }

    /** A name field with the watch-charset keyboard under it, as the managed app lays them out. */
    public static CustomKeyboardController keyboard(Activity activity, CustomKeyboardController.OnTextChangedListener listener) {
        // Builds a vertical layout, adds the name field and then the keyboard's view under it, and
        // makes that layout the activity's content. The keyboard text is initialised only once
        // both are in place.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText name = new EditText(activity);
        // The field accepts at most 18 characters.
        name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        root.addView(name);
        CustomKeyboardController keyboard = new CustomKeyboardController(name, activity,
                new Handler(Looper.getMainLooper()), listener);
        root.addView(keyboard.getKeyboardView());
        activity.setContentView(root);
        keyboard.setInitialize("TOKYO");
        return keyboard;
    }

    /**
     * `dstSetting` is always 2. A null name stays null; any other name is encoded as US-ASCII,
     * where `getBytes` replaces each character outside ASCII with '?'.
     */
    public static WatchIFReceptor.WTData wt(int wtId, int cityNo, String name, double lat, double lng) {
        WatchIFReceptor.WTData data = new WatchIFReceptor.WTData();
        data.wtId = wtId;
        data.cityNo = cityNo;
        data.dstSetting = 2;
        data.name = name == null ? null : name.getBytes(StandardCharsets.US_ASCII);
        data.lat = lat;
        data.lng = lng;
        return data;
    }

    /**
     * `tag` repeats the city name and `group` is always 0. `tz` is the offset in minutes, so 540
     * is UTC+9 and -300 is UTC-5.
     */
    static WatchIFReceptor.CityData city(int no, String name, String country, int tz, double lat, double lng) {
        WatchIFReceptor.CityData c = new WatchIFReceptor.CityData();
        c.cityNo = no;
        c.cityName = name;
        c.tag = name;
        c.countryName = country;
        c.timezoneMinute = tz;
        c.lat = lat;
        c.lng = lng;
        c.group = 0;
        return c;
    }

    /** The city list the watch's world time offers. */
    public static final List<WatchIFReceptor.CityData> CITIES = Arrays.asList(
            city(1, "TOKYO", "Japan", 540, 35.68, 139.69),
            city(2, "LONDON", "United Kingdom", 0, 51.51, -0.13),
            city(3, "NEW YORK", "United States", -300, 40.71, -74.01),
            city(4, "SYDNEY", "Australia", 600, -33.87, 151.21));

    /**
     * Looks `cityNo` up in `CITIES` and falls back to the first entry, TOKYO, when it is missing.
     * For a positive number the city's own coordinates are used, otherwise the given ones. For
     * example, info(-1, 48.85, 2.35, 0) carries TOKYO's names and offset 540 but the coordinates
     * 48.85, 2.35. `wtId` is always 1, and the DST-off offset equals the offset.
     */
    WatchIFReceptor.WTInfoData info(int cityNo, double lat, double lng, int dst) {
        WatchIFReceptor.CityData c = CITIES.get(0);
        for (WatchIFReceptor.CityData each : CITIES) {
            if (each.cityNo == cityNo) {
                c = each;
            }
        }
        WatchIFReceptor.WTInfoData info = new WatchIFReceptor.WTInfoData();
        info.wtId = 1;
        info.cityNo = cityNo;
        info.cityName = c.cityName;
        info.cityNameBinary = c.cityName.getBytes(StandardCharsets.US_ASCII);
        info.tag = c.tag;
        info.countryName = c.countryName;
        info.lat = cityNo > 0 ? c.lat : lat;
        info.lng = cityNo > 0 ? c.lng : lng;
        info.utcDate = new Date();
        info.timeZoneMinute = c.timezoneMinute;
        info.timeZoneMinuteDSTOff = c.timezoneMinute;
        info.dstSetting = dst;
        return info;
    }

    private void later(Runnable r) {
        main.post(r);
    }

    /**
     * Recorded only; nothing is answered.
     */
    public void onHomeMenuOnTPResults(int unknownCnt, Date date, double lat, double lng) {
        homeMenu = new Object[]{unknownCnt, date, lat, lng};
        calls.add("onHomeMenuOnTPResults");
    }

    public void onUnknownDataResults(boolean isUnknown, int unknownCount) {
        calls.add("onUnknownDataResults:" + isUnknown + ":" + unknownCount);
    }

    public void requestKeepAlive() { calls.add("requestKeepAlive"); }

    /**
     * Captures the data first, so `sentWorldTime` is set before the posted result reaches the
     * module.
     */
    public void sendWorldTimeSetting(WatchIFReceptor.WTData data) {
        sentWorldTime = data;
        calls.add("sendWorldTimeSetting");
        later(() -> WatchIFReceptor.getInstance().onWorldTimeSettingResults(sendResult));
    }

    public void sendReminderSetting(WatchIFReceptor.RMData data) {
        sentReminder = data;
        calls.add("sendReminderSetting");
        later(() -> WatchIFReceptor.getInstance().onReminderSettingResults(sendResult));
    }

    public void sendHomeTimeDSTSetting(int dst) {
        calls.add("sendHomeTimeDSTSetting:" + dst);
        later(() -> WatchIFReceptor.getInstance().onHomeTimeDSTSettingResults(sendResult));
    }

    /**
     * A city lookup ignores coordinates and passes 0, 0, since `info` uses the city's own
     * coordinates for any positive number.
     */
    public void requestWorldTimeInfo(int cityNo, int dstSetting) {
        calls.add("requestWorldTimeInfo:" + cityNo);
        later(() -> WatchIFReceptor.getInstance().onWorldTimeInfoResults(info(cityNo, 0, 0, dstSetting)));
    }

    /**
     * Uses city number -1, so `info` keeps the given coordinates. The log entry looks like
     * "requestWorldTimeInfo:48.85,2.35:0".
     */
    public void requestWorldTimeInfo(double lat, double lng, int dstSetting) {
        calls.add("requestWorldTimeInfo:" + lat + "," + lng + ":" + dstSetting);
        later(() -> WatchIFReceptor.getInstance().onWorldTimeInfoResults(info(-1, lat, lng, dstSetting)));
    }

    public void requestWorldTimeCityList() {
        calls.add("requestWorldTimeCityList");
        // answered at once: showWTSelectPointTop waits on the calling thread for this list
        WatchIFReceptor.getInstance().onWorldTimeCityListResults(new ArrayList<>(CITIES));
    }

    public void requestReminderSettingList() {
        calls.add("requestReminderSettingList");
        // The list is copied when the answer runs, so the module never holds the test's own list.
        later(() -> WatchIFReceptor.getInstance().onReminderSettingListResults(new ArrayList<>(reminders)));
    }

    public void requestHomeTimeInfo() {
        calls.add("requestHomeTimeInfo");
        // The home city is always city 1 (TOKYO); this overload always reports DST 0.
        later(() -> WatchIFReceptor.getInstance().onHomeTimeInfoResults(info(1, 0, 0, 0)));
    }

    public void requestHomeTimeInfo(int dst) {
        calls.add("requestHomeTimeInfo:" + dst);
        later(() -> WatchIFReceptor.getInstance().onHomeTimeInfoResults(info(1, 0, 0, dst)));
    }

    public void requestWatchStatus(String deviceIdentifier) {
        calls.add("requestWatchStatus");
        // `watchStatus` is read when the posted answer runs, not when the request came in.
        later(() -> WatchIFReceptor.getInstance().onWatchStatusResults(watchStatus, deviceIdentifier));
    }

    public void sendGoogleAnalyticsScreenName(String screenName) { calls.add("screen:" + screenName); }

    public void onIsDisplayResults(boolean isDisplayed) {
        displayed = isDisplayed;
        calls.add("onIsDisplayResults:" + isDisplayed);
    }

    // EXTRequestCountryCodeObserver
    public void getCountryCode(EXTCountryCodeListener listener) { listener.setCountryCode(country); }
    /**
     * Gives the same answer as the coordinate lookup below.
     */
    public void getCountryCode(double latitude, double longitude, EXTCountryCodeListener listener) {
        listener.setCountryCode(getCountryCodeSync(latitude, longitude));
    }
    public String getCountryCodeSync() { return country; }
    /**
     * The limit is strict: longitude 116.4 answers "CN", while exactly 100 or 2.35 answers
     * `country`.
     */
    public String getCountryCodeSync(double latitude, double longitude) { return longitude > 100 ? "CN" : country; }
}
