/*
 * Drives gravitymaster through the receptor calls the host app makes, under Robolectric with a
 * fresh module per test. Each test stores stamps or hands over watch data, then checks what the
 * module stored in Realm, what it reported back through the host's recorded callbacks, or which
 * activity it started from the host's screen. Watch stamps come in through receptacleMissionStamp
 * followed by one simulated GPS fix. Asynchronous results are awaited with waitFor on the host's
 * fields. Screens are built with the host helpers so their posted work has run.
 */
package com.dradania.gshockplus2.ext.gravitymaster;

import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.deviceId;
import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.open;
import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.openStarted;
import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.stamp;
import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.WatchIFReceptorSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.StampListActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.setting.UnitSettingActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.StampDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.threed.ThreeDMapActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.tutorial.TutorialActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.walkthrough.WalkThroughPagerActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.GroupDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.util.DateFormatManager;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.ActivityController;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/** The calls the managed host makes into gravitymaster, and what each gives back or opens. */
@RunWith(RobolectricTestRunner.class)
public class GravityMasterHostCallsTest {

    private Application context;
    private GravityMasterHost host;
    /**
     * The receptor is a singleton taken when the test object is made. start() does not reset this
     * class, so the same instance serves after the module is reinitialised.
     */
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every test starts from empty tables plus the seeded demo log, with no recorded calls.
        host = GravityMasterHost.start(context);
    }

    private static List<GmMissionStampEntity> stampsOf(String device) {
        // Looks the device id up by name, storing the name if it is new, so a watch with no stamps
        // yields an empty result rather than an error.
        return Realm.getDefaultInstance().where(GmMissionStampEntity.class).equalTo("deviceid", deviceId(device)).findAll();
    }

    private static GmMissionStampEntity stored(int stampId) {
        return Realm.getDefaultInstance().where(GmMissionStampEntity.class).equalTo("stampId", stampId).findFirst();
    }

    private static WatchIFReceptor.MissionStampDateList watchStamps(int connectionType, Date... times) {
        WatchIFReceptor.MissionStampDateList list = new WatchIFReceptor.MissionStampDateList();
        list.stampList = Arrays.asList(times);
        list.connectionType = connectionType;
        // All handed-over stamps belong to "GPW-W1", which is why the tests read them back with
        // stampsOf("GPW-W1").
        list.deviceIdentifier = "GPW-W1";
        return list;
    }

    @Test
    public void libraryInitializeSeedsTheDemoLogAndLeavesDemoModeOff() {
        // The demo log is seeded by libraryInitialize, but demo mode stays off until a screen
        // turns it on (see activityControllerOpensEachScreenForTheHost).
        assertFalse(receptor.isDemoMode());
        Realm realm = Realm.getDefaultInstance();
        // Six seeded stamps under the demo device and two groups, which the screens test also sees
        // as "(6)" and "(2)".
        assertEquals(6, realm.where(GmMissionStampEntity.class).equalTo("deviceid", deviceId(WatchIFReceptor.DEMO_DEVICE_ID)).count());
        assertEquals(2, realm.where(GmMissionGroupEntity.class).count());
    }

    @Test
    public void lastPointCountryIsTheCountryOfTheWatchsNewestStamp() throws Exception {
        int w1 = deviceId("GPW-W1");
        // Two stamps, and the later one (time 2000000 against 1000000) carries "IT", so the newest
        // stamp's country is expected.
        stamp(401, w1, 1000000L, "", 47.0, 8.0, "CH");
        stamp(402, w1, 2000000L, "", 45.5, 9.2, "IT");
        // The home-menu call runs first and the test waits for its result before asking for the
        // country.
        receptor.sendHomeMenuData("GPW-W1", host);
        waitFor(() -> host.missionStamp != null);

        assertEquals("IT", receptor.sendLastPointCountryCode("GPW-W1"));
    }

    /** The watch hands over its stamp times, then the phone gets one location fix. */
    private LocationManager handOver(WatchIFReceptor.MissionStampDateList stamps, double lat, double lon) {
        LocationManager lm = (LocationManager) context.getSystemService(Application.LOCATION_SERVICE);
        // GPS must be enabled for the module's location request to be answered by the simulated
        // fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        receptor.receptacleMissionStamp(stamps, context);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAltitude(2200);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered only after the handover, so it answers the request the handover
        // made.
        shadowOf(lm).simulateLocation(fix);
        // Runs the main-thread work the fix triggers, which stores the stamps.
        shadowOf(Looper.getMainLooper()).idle();
        return lm;
    }

    @Test
    public void stampsFromTheWatchAreStoredWithOnePhoneFixAndItsCountry() {
        // Longitude 8.25 is below 100, so the host answers "CH" for the fix's position.
        host.country = "CH";
        LocationManager lm = handOver(watchStamps(1, new Date(1500000000000L), new Date(1500000600000L)), 46.5, 8.25);

        List<GmMissionStampEntity> stored = stampsOf("GPW-W1");
        assertEquals(2, stored.size());
        for (GmMissionStampEntity s : stored) {
            // Both stamps get the one fix, with the fix's altitude 2200 in place of any per-stamp
            // position.
            assertEquals("46.5,8.25,2200.0", s.getLatlngalt());
            assertEquals("CH", s.getCountryCode());
        }
        // one fix per transfer: the listener is gone
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aStampTakenInChinaIsStoredInTheShiftedChinaGrid() {
        // Longitude 116.4 is above 100, so the host answers "CN" and the module stores China
        // coordinates.
        handOver(watchStamps(4, new Date(1510000000000L)), 39.9, 116.4);

        GmMissionStampEntity stored = stampsOf("GPW-W1").get(0);
        assertEquals("CN", stored.getCountryCode());
        String[] latLon = stored.getLatlngalt().split(",");
        double lat = Double.parseDouble(latLon[0]);
        double lon = Double.parseDouble(latLon[1]);
        // The stored point must differ from the fix yet stay within 0.01 degrees of it on each
        // axis.
        assertTrue(lat != 39.9 && Math.abs(lat - 39.9) < 0.01);
        assertTrue(lon != 116.4 && Math.abs(lon - 116.4) < 0.01);
    }

    @Test
    public void onlyBleConnectionsAndTheWatchButtonHandOverStamps() {
        // Connection types 0, 1 and 4 are accepted and 2, 3 and 5 refused, as the test name says.
        for (int type : new int[]{0, 1, 4}) {
            assertTrue(WatchIFReceptorSource.receptacleMissionStamp(watchStamps(type, new Date())));
        }
        for (int type : new int[]{2, 3, 5}) {
            assertFalse(WatchIFReceptorSource.receptacleMissionStamp(watchStamps(type, new Date())));
        }
    }

    @Test
    public void homeMenuGetsTheNewestStampAfterTheUnknownCountriesAreFixed() throws Exception {
        int w1 = deviceId("GPW-W1");
        // Both stamps hold "99", and stamp 102 is newer (2000000 against 1000000).
        stamp(101, w1, 1000000L, "old", 47.0, 8.0, "99");
        stamp(102, w1, 2000000L, "new", 46.0, 7.0, "99");
        host.country = "CH";

        receptor.sendHomeMenuData("GPW-W1", host);
        waitFor(() -> host.missionStamp != null);

        assertEquals(46.0, host.missionStamp.latitude, 0);
        assertEquals(7.0, host.missionStamp.longitude, 0);
        assertEquals(new Date(2000000L), host.missionStamp.date);
        // unknownCount is 0 because the unknown countries were fixed before the result was
        // delivered, as the loop below confirms.
        assertEquals(0, host.missionStamp.unknownCount);
        for (GmMissionStampEntity s : stampsOf("GPW-W1")) {
            assertEquals("CH", s.getCountryCode());
        }
    }

    @Test
    public void unknownDataFixReportsHowManyStampsGotACountryAndGeocodesTheChineseOnes() throws Exception {
        int w1 = deviceId("GPW-W1");
        // Stamp 201 lies at longitude 8.0 and stamp 202 at 116.41, so one answer is "CH" and the
        // other "CN".
        stamp(201, w1, 1000000L, "", 47.0, 8.0, "99");
        stamp(202, w1, 2000000L, "", 39.91, 116.41, "99");
        host.country = "CH";

        receptor.unknownDatafix(host, "GPW-W1");
        // The success count is 2: both stamps got a country, not just the Chinese one.
        waitFor(() -> host.calls.contains("geocodingSuccess:2"));
        // The address arrives separately from the success callback, so the test waits for it as
        // well.
        waitFor(() -> stored(202).getAddress() != null);

        assertEquals("CH", stored(201).getCountryCode());
        assertEquals("CN", stored(202).getCountryCode());
        assertTrue(stored(202).getAddress().startsWith("Beijing"));
        // Geocoding the Chinese stamp also replaces its position, which now starts
        // "39.904,116.407," instead of 39.91,116.41.
        assertTrue(stored(202).getLatlngalt().startsWith("39.904,116.407,"));
    }

    @Test
    public void appDateSetsTheWatchClockOffsetAndTheTimeZoneOfTheShownTimes() {
        // The app date is one minute behind the phone's clock, and 540 is given with it.
        receptor.sendAppDate(new Date(System.currentTimeMillis() - 60000), 540);

        long diff = HomeSettingSource.getInstance().getDiffTime();
        // The difference is at least 60000 ms; the extra 5000 ms allows for time passing during
        // the call.
        assertTrue(diff >= 60000 && diff < 65000);
        // Epoch zero shows as "09:00", so the 540 works as minutes: 540 / 60 = 9 hours.
        assertEquals("09:00", DateFormatManager.getInstance().getSingleDetailTime().format(new Date(0)));
    }

    @Test
    public void theFeatureIsHiddenInChinaOnly() {
        host.country = "CN";
        // Each call answers at once through setDisplayed with the current country.
        receptor.isDisplayed(host);
        host.country = "JP";
        receptor.isDisplayed(host);
        host.country = "99";
        receptor.isDisplayed(host);
        // Only "CN" hides the feature; "JP" and the unknown "99" both show it. The exact list also
        // shows that setup recorded no callbacks.
        assertEquals(Arrays.asList("displayed:false", "displayed:true", "displayed:true"), host.calls);
    }

    @Test
    public void connectionPopupShowsOnTheOpenScreenAndAnswersTheHost() throws Exception {
        // open() is used so the list is resumed and its posted work has run before the popup
        // appears.
        StampListActivity list = open(new Intent(context, StampListActivity.class), StampListActivity.class);
        WatchIFReceptor.ConnectMessages messages = new WatchIFReceptor.ConnectMessages();
        messages.title = "Connect";
        messages.detail = "Press the watch button";
        messages.buttonTitleOK = "Connect";
        messages.buttonTitleNG = "Later";

        receptor.connectionOperationPopup(messages, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is found on the screen that is open, under the tag "comfirmConnect".
        DialogFragment popup = (DialogFragment) list.getFragmentManager().findFragmentByTag("comfirmConnect");
        assertNotNull(popup);
        ((AlertDialog) popup.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.calls.contains("onWatchConnection:true"));

        // Calling again with true removes the popup rather than showing another.
        receptor.connectionOperationPopup(messages, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getFragmentManager().findFragmentByTag("comfirmConnect"));
    }

    @Test
    public void aConnectionAnswerRightAfterTheListOpensReachesTheHost() throws Exception {
        // One stored stamp and the home-menu result make GPW-W1 the current watch before the list
        // opens.
        stamp(401, deviceId("GPW-W1"), 1000000L, "", 47.0, 8.0, "CH");
        receptor.sendHomeMenuData("GPW-W1", host);
        waitFor(() -> host.missionStamp != null);
        // The list is built directly, without open(), so its posted work has not run and no click
        // guard was cleared. The popup is raised in that state.
        StampListActivity list = Robolectric.buildActivity(StampListActivity.class, new Intent(context, StampListActivity.class)).setup().get();
        WatchIFReceptor.ConnectMessages messages = new WatchIFReceptor.ConnectMessages();
        // Only the OK title is set; the other messages fields keep their defaults.
        messages.buttonTitleOK = "Connect";

        receptor.connectionOperationPopup(messages, false);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) list.getFragmentManager().findFragmentByTag("comfirmConnect");
        ((AlertDialog) popup.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.calls.contains("onWatchConnection:true"));
    }

    @Test
    public void theFlightLogOpensOnTheWalkthroughTheFirstTimeAndOnTheListAfter() throws Exception {
        // With a fresh module this is the first showing, so the walkthrough opens and receives the
        // watch name "GPW-2000".
        receptor.showMissionAllData(host.screen, "GPW-W1", "GPW-2000");
        WalkThroughPagerActivity walkThrough = openStarted(host.screen, WalkThroughPagerActivity.class);
        assertEquals("GPW-2000", walkThrough.getIntent().getStringExtra("WatchName"));

        // The second call finds the walkthrough already seen and opens the list instead.
        receptor.showMissionAllData(host.screen, "GPW-W1", "GPW-2000");
        openStarted(host.screen, StampListActivity.class);
    }

    @Test
    public void missionDetailOpensTheNewestStampOfTheWatch() throws Exception {
        // With no stamps for the watch, nothing is started.
        receptor.showMissionDetail(host.screen, "GPW-W1");
        assertNull(shadowOf(host.screen).getNextStartedActivity());

        int w1 = deviceId("GPW-W1");
        stamp(301, w1, 1000000L, "first", 47.0, 8.0, "CH");
        stamp(302, w1, 3000000L, "last", 46.0, 7.0, "CH");
        receptor.showMissionDetail(host.screen, "GPW-W1");
        // Stamp 302 has the later time (3000000 against 1000000), so its detail opens and shows
        // its title.
        StampDetailActivity detail = openStarted(host.screen, StampDetailActivity.class);
        assertEquals(302, detail.getIntent().getIntExtra("stampId", 0));
        assertEquals("last", ((TextView) detail.findViewById(R.id.missionstamp_title_output)).getText().toString());
    }

    @Test
    public void walkthroughShowsThreePagesWithTheTextOfTheWatchModel() throws Exception {
        receptor.showWalkThrough(host.screen, true, "GR-B100");
        WalkThroughPagerActivity walkThrough = openStarted(host.screen, WalkThroughPagerActivity.class);
        ViewPager pager = walkThrough.findViewById(R.id.walkthrough_pager);
        // Three pages, and page two's text comes from the "gr_b100" string for model "GR-B100".
        assertEquals(3, pager.getAdapter().getCount());

        assertEquals(context.getString(R.string.page2_text_gr_b100),
                ((TextView) pager.findViewById(R.id.walk_through_2_text)).getText().toString());
    }

    @Test
    public void unitSettingStoresMilesAndMarksThem() throws Exception {
        receptor.showUnitSetting(host.screen);
        UnitSettingActivity setting = openStarted(host.screen, UnitSettingActivity.class);
        // Kilometres are marked on a fresh module.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.kmImg).getVisibility());

        // A mile tap stores the unit at once and swaps which mark is visible.
        setting.findViewById(R.id.mileBtn).performClick();
        assertEquals(HomeSettingSource.UNIT_SETTING_TYPE_MI, HomeSettingSource.getInstance().getUnitSettingType());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.mileImg).getVisibility());
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.kmImg).getVisibility());
    }

    @Test
    public void activityControllerOpensEachScreenForTheHost() throws Exception {
        ActivityController controller = ActivityController.getInstance();
        controller.startTutorialActivity(host.screen);
        TutorialActivity tutorial = openStarted(host.screen, TutorialActivity.class);
        assertFalse(tutorial.isFinishing());
        controller.startWalkThroughPagerActivity(host.screen, "GPW-2000");
        openStarted(host.screen, WalkThroughPagerActivity.class);
        controller.startMissionStampList(host.screen, "GPW-2000");
        openStarted(host.screen, StampListActivity.class);
        controller.startDebugLocationActivity(host.screen, "GPW-2000");
        // The debug-location entry opens the stamp list and turns demo mode on.
        openStarted(host.screen, StampListActivity.class);
        assertTrue(receptor.isDemoMode());
        controller.startMissionStampDetail(host.screen);
        // Starts nothing here.
        assertNull(shadowOf(host.screen).getNextStartedActivity());
        controller.startGroupDetailActivity(host.screen);
        openStarted(host.screen, GroupDetailActivity.class);
        controller.startThreeDMapActivity(host.screen);
        openStarted(host.screen, ThreeDMapActivity.class);
    }
}
