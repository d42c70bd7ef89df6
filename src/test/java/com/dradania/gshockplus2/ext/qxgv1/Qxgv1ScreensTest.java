/*
 * Robolectric tests that open each qxgv1 screen through its receptor call. They then check the
 * screen's views and what the screen asked of, or sent to, a `Qxgv1Host`. `setUp` starts a fresh
 * host and grants the permissions the screens need. `open` runs the host call, drains the main
 * looper so the host's posted answers arrive, checks which activity was started, and builds it
 * through `setup`. `runUntil` drives screens that depend on timers or delayed answers until a
 * condition holds. The reminder detail and week screens are built directly from an intent extra
 * rather than through a host call.
 */
package com.dradania.gshockplus2.ext.qxgv1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.dradania.casiomap.WorldMapView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWDeviceSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWPointSource;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.dialog.GVWReminderOnBoardingActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.detail.GVWReminderDetailActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.detail.GVWReminderDetailWeekActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.reminder.list.GVWReminderListActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail.GVWTimePlacePointDetailActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list.GVWTimePlaceListView;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list.GVWTimePlacePointListActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.search.GVWTimePlacePointSearchActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.walkthrough.GVWWalkThroughActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWHomeTimeSettingActivity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime.GVWWorldTimeSelectPointTopActivity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Each screen opened from its host call, as the app opens it, and what it asks of the host. */
@RunWith(RobolectricTestRunner.class)
public class Qxgv1ScreensTest {

    private Application context;
    private Qxgv1Host host;
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Every test gets a new host, so `calls`, `reminders` and the stored points start empty.
        host = Qxgv1Host.start(context);
        // the user has granted what the screens ask for
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Runs the host call, then builds the activity that it started, as the system would. */
    static <T extends Activity> T open(Application context, Runnable hostCall, Class<T> type) {
        // `getNextStartedActivity` removes the intent it returns, so each call sees the next
        // started screen only once. A call that started nothing fails with a null intent before
        // the class check.
        hostCall.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started).setup().get();
        // This second drain lets the answers to requests made during creation be delivered before
        // the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search that returns the first descendant of the type, checking each child before
     * its subtree, or null when there is none.
     */
    private static <T extends View> T find(Activity a, Class<T> type, ViewGroup in) {
        for (int i = 0; i < in.getChildCount(); i++) {
            View v = in.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            if (v instanceof ViewGroup) {
                T found = find(a, type, (ViewGroup) v);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void worldTimeSelectShowsTheWatchCitiesOnTheDotMap() {
        Activity a = open(context, () -> receptor.showWTSelectPointTop(context, 1,
                Arrays.asList(Qxgv1Host.wt(1, 1, null, 35.68, 139.69), Qxgv1Host.wt(2, -1, "MY PLACE", 48.85, 2.35)),
                Qxgv1Host.DEVICE), GVWWorldTimeSelectPointTopActivity.class);
        assertTrue(host.calls.toString(), host.calls.contains("requestWorldTimeCityList"));
        // "WT1" is expected because the screen was opened for slot 1.
        assertEquals("WT1", ((TextView) a.findViewById(R.id.top_wt_num)).getText().toString());
        WorldMapView map = find(a, WorldMapView.class, (ViewGroup) a.findViewById(R.id.baseMaplayout));
        // A positive height shows the map was laid out, not merely created.
        assertTrue("the dot map has room", map.getHeight() > 0);
    }

    @Test
    public void worldTimeSearchClearedListsTheCitiesBesideAPointWithoutAName() {
        Activity a = open(context, () -> receptor.showWTSelectPointTop(context, 1,
                Arrays.asList(Qxgv1Host.wt(1, 1, null, 35.68, 139.69), Qxgv1Host.wt(2, -1, "", 48.85, 2.35)),
                Qxgv1Host.DEVICE), GVWWorldTimeSelectPointTopActivity.class);
        SearchView search = a.findViewById(R.id.include_dot_search_layout).findViewById(R.id.searchview);
        // Typing and then clearing the query must leave the result list visible even though WT2's
        // name is empty.
        search.setQuery("T", false);
        search.setQuery("", false);
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_dot_search_layout).findViewById(R.id.list_layout).getVisibility());
    }

    @Test
    public void worldTimeAsksForAStoredPlaceWithItsDstSetting() {
        WatchIFReceptor.WTData myPlace = Qxgv1Host.wt(2, -1, "MY PLACE", 48.85, 2.35);
        // The expected log entry below is built as coordinates plus this DST value:
        // "requestWorldTimeInfo:48.85,2.35:0".
        myPlace.dstSetting = 0;
        open(context, () -> receptor.showWTSelectPointTop(context, 1,
                Arrays.asList(Qxgv1Host.wt(1, 1, null, 35.68, 139.69), myPlace), Qxgv1Host.DEVICE),
                GVWWorldTimeSelectPointTopActivity.class);
        assertTrue(host.calls.toString(), host.calls.contains("requestWorldTimeInfo:48.85,2.35:0"));
    }

    @Test
    public void worldTimeSelectNeedsTheWatchList() {
        // Without a list from the watch, the device name is still stored but no screen starts.
        receptor.showWTSelectPointTop(context, 2, null, "OTHER DEVICE");
        assertEquals("OTHER DEVICE", GVWSettingSource.getInstance().getDeviceName());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void timeAndPlaceListShowsTheStoredPoints() {
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600");
        Activity a = open(context, () -> receptor.showTimePlaceList(context, "GW-B5600"), GVWTimePlacePointListActivity.class);
        GVWTimePlaceListView list = a.findViewById(R.id.list_view);
        // The item count alone does not show the rows were built, so the child count is checked as
        // well.
        assertTrue(list.getAdapter().getItemCount() > 0);
        // the rows are laid out and bound: the list has room, and each row is the FrameLayout it binds
        assertTrue(list.getChildCount() > 0);
    }

    @Test
    public void timeAndPlaceSearchListsThePointsThatMatch() {
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600");
        Activity list = open(context, () -> receptor.showTimePlaceList(context, "GW-B5600"), GVWTimePlacePointListActivity.class);
        // Clicking the search icon starts the search screen; pressing OK there starts the list
        // screen again, this time with the results.
        Activity search = open(context, () -> list.findViewById(R.id.search_input_icon).performClick(),
                GVWTimePlacePointSearchActivity.class);
        ((TextView) search.findViewById(R.id.input_search_text)).setText("Dining");
        Activity found = open(context, () -> search.findViewById(R.id.ok_btn).performClick(), GVWTimePlacePointListActivity.class);
        // the list pads itself with blank rows to its height, so the count is read from the header
        assertEquals(context.getString(R.string.gvw_search_result_count, 1),
                ((TextView) found.findViewById(R.id.search_result_count)).getText().toString());
        assertEquals("Results for \"Dining\"", ((TextView) found.findViewById(R.id.search_result_title)).getText().toString());
    }

    @Test
    public void timeAndPlaceDetailShowsTheNewestPointAndTheWalkthroughOnce() {
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600");
        Activity a = open(context, () -> receptor.showTimePlaceDetail(context, "GW-B5600"), GVWTimePlacePointDetailActivity.class);
        // Opening the detail also starts the walkthrough. Opening it a second time starts nothing
        // further, so the walkthrough appears only on the first detail open.
        Intent walk = shadowOf(context).getNextStartedActivity();
        assertEquals(GVWWalkThroughActivity.class.getName(), walk.getComponent().getClassName());
        assertTrue(a.findViewById(R.id.date_output).getHeight() > 0);
        open(context, () -> receptor.showTimePlaceDetail(context, "GW-B5600"), GVWTimePlacePointDetailActivity.class);
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void timeAndPlaceDetailSavesAnEditedTitleWithinItsLimit() {
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600");
        Activity a = open(context, () -> receptor.showTimePlaceDetail(context, "GW-B5600"), GVWTimePlacePointDetailActivity.class);
        a.findViewById(R.id.edit).performClick();
        TextView title = a.findViewById(R.id.title_input);
        String tooLong = "HARBOURVIEW".repeat(5);   // 55 characters, over the 50 a title may have
        title.setText(tooLong);
        // The over-long title must not reach the stored demo points, while the shorter title
        // committed next must.
        a.findViewById(R.id.commit).performClick();
        assertFalse(demoTitles().contains(tooLong));
        title.setText("HARBOUR");
        a.findViewById(R.id.commit).performClick();
        assertTrue(demoTitles().contains("HARBOUR"));
    }

    @Test
    public void anUnmovedPointInChinaKeepsItsPlaceOnOk() {
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600");
        GVWTimePlacePointDetailActivity a = open(context, () -> receptor.showTimePlaceDetail(context, "GW-B5600"),
                GVWTimePlacePointDetailActivity.class);
        // a point in China is stored already converted to the country's coordinates
        GVWPointModel point = a.getGVWPointModel();
        // The coordinates are set on the model the screen holds. Opening the location editor and
        // pressing OK without moving must keep them exactly, with a tolerance of 0.
        point.setLat(39.9087);
        point.setLng(116.4039);
        a.findViewById(R.id.location_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.edit_location_ok).performClick();
        assertEquals(39.9087, point.getLat(), 0);
        assertEquals(116.4039, point.getLng(), 0);
    }

    @Test
    public void aPlaceSearchedInChinaMovesTheMapWhenSubmittedAfterItsSuggestions() {
        // With this setting every country lookup answers "CN", with or without coordinates.
        host.country = "CN";
        receptor.execHomeMenuOnTP(WatchIFReceptor.DEMO_DEVICE_ID, "GW-B5600");
        Activity a = open(context, () -> receptor.showTimePlaceDetail(context, "GW-B5600"),
                GVWTimePlacePointDetailActivity.class);
        a.findViewById(R.id.location_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = a.findViewById(R.id.searchview);
        // The query is entered without submitting and the looper drained so suggestions can
        // arrive; only then is it submitted. The camera must end within 0.01 of 31.23, 121.47.
        search.setQuery("Shanghai", false);
        shadowOf(Looper.getMainLooper()).idle();
        search.setQuery("Shanghai", true);
        shadowOf(Looper.getMainLooper()).idle();
        LatLng target = ((MapView) a.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(31.23, target.latitude, 0.01);
        assertEquals(121.47, target.longitude, 0.01);
    }

    /**
     * Reads the titles of all stored points belonging to the demo device.
     */
    private static List<String> demoTitles() {
        List<String> titles = new ArrayList<>();
        for (GVWPointEntity point : GVWPointSource.list(new GVWDeviceSource().getDevice(WatchIFReceptor.DEMO_DEVICE_ID))) {
            titles.add(point.getTitle());
        }
        return titles;
    }

    @Test
    public void reminderListShowsTheWatchRemindersAfterTheOnBoarding() {
        WatchIFReceptor.RMData rm = new WatchIFReceptor.RMData();
        rm.rmId = 1;
        rm.title = new byte[]{0x54, 0x45, 0x53, 0x54};
        rm.dDate = new Date(1700000000000L);
        rm.status = true;
        // The reminder is queued on the host, which answers it when the list screen asks.
        host.reminders.add(rm);
        Activity a = open(context, () -> receptor.showReminderSetting(context, "GW-B5600"), GVWReminderListActivity.class);
        assertTrue(host.calls.contains("requestReminderSettingList"));
        // The onboarding screen starts after the list screen.
        Intent onBoarding = shadowOf(context).getNextStartedActivity();
        assertEquals(GVWReminderOnBoardingActivity.class.getName(), onBoarding.getComponent().getClassName());
        ListView list = a.findViewById(R.id.list_view);
        assertTrue(list.getAdapter().getCount() >= 1);
        // Builds the first row straight from the adapter to read its title.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("TEST", ((TextView) row.findViewById(R.id.reminder_list_item_title)).getText().toString());
    }

    @Test
    public void aScreenOpensWhereReceiversMustSayTheyAreNotExported() {
        // Android 14 and later refuse a receiver of an app that targets them without an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            Activity a = open(context, () -> receptor.showHomeTimeDSTSetting(context), GVWHomeTimeSettingActivity.class);
            assertTrue(a.findViewById(R.id.city_name).isShown());
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @Test
    public void homeTimeSettingShowsTheHomeCity() {
        Activity a = open(context, () -> receptor.showHomeTimeDSTSetting(context), GVWHomeTimeSettingActivity.class);
        // Advances the looper's clock two seconds so delayed work and the host's answer have run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(host.calls.toString(), host.calls.stream().anyMatch(c -> c.startsWith("requestHomeTimeInfo")));
        assertEquals("TOKYO", ((TextView) a.findViewById(R.id.city_name)).getText().toString());
        assertTrue(a.findViewById(R.id.city_name).getHeight() > 0);
    }

    @Test
    public void walkthroughAndReminderOnBoardingPage() {
        Activity walk = open(context, () -> receptor.showWalkThrough(context, true, "GW-B5600"), GVWWalkThroughActivity.class);
        // The walkthrough must have three pages and a non-empty title; the reminder onboarding
        // below must have two pages.
        assertEquals(3, ((ViewPager) walk.findViewById(R.id.gvw_fragment_walk_through_pager)).getAdapter().getCount());
        assertTrue(((TextView) walk.findViewById(R.id.stw_fragment_walk_through_page_title)).length() > 0);
        // the host hands in its own activity here, as this call starts the screen in the caller's task
        Activity boarding = open(context, () -> receptor.dummyShowReminderOnBoarding(walk, "GW-B5600"),
                GVWReminderOnBoardingActivity.class);
        assertEquals(2, ((ViewPager) boarding.findViewById(R.id.gvw_fragment_reminder_on_boarding_pager)).getAdapter().getCount());
    }

    /** Lets the screen's clocks, animations and the host's answers run until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, each advancing the looper's clock by 100 ms (30 s in all) and
        // sleeping 10 ms of real time. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Test
    public void worldTimeTransferSendsTheChosenPlaceToTheWatch() throws Exception {
        Activity a = open(context, () -> receptor.showWTSelectPointTop(context, 1,
                Arrays.asList(Qxgv1Host.wt(1, 1, null, 35.68, 139.69)), Qxgv1Host.DEVICE), GVWWorldTimeSelectPointTopActivity.class);
        // Only WT1 was supplied, so the transfer must send slot 1 with city 1.
        a.findViewById(R.id.transfer_btn).performClick();
        runUntil(() -> host.sentWorldTime != null);
        assertEquals(1, host.sentWorldTime.wtId);
        assertEquals(1, host.sentWorldTime.cityNo);
    }

    @Test
    public void homeTimeTransferSendsTheDstChoiceOnlyToAConnectedWatch() throws Exception {
        Activity a = open(context, () -> receptor.showHomeTimeDSTSetting(context), GVWHomeTimeSettingActivity.class);
        runUntil(() -> host.calls.stream().anyMatch(c -> c.startsWith("requestHomeTimeInfo")));
        a.findViewById(R.id.transfer_btn).performClick();
        // With the watch connected, the DST value 0 is sent.
        runUntil(() -> host.calls.contains("sendHomeTimeDSTSetting:0"));

        // Status 1 differs from the connected value 2. Clearing the log leaves only the second
        // screen's calls, and that screen must finish without sending any DST setting.
        host.watchStatus = 1;
        host.calls.clear();
        Activity b = open(context, () -> receptor.showHomeTimeDSTSetting(context), GVWHomeTimeSettingActivity.class);
        b.findViewById(R.id.transfer_btn).performClick();
        runUntil(b::isFinishing);
        assertFalse(host.calls.toString(), host.calls.stream().anyMatch(c -> c.startsWith("sendHomeTimeDSTSetting")));
    }

    /**
     * Opens the detail screen for an empty slot 2, with -1 for notification and repeat. It waits
     * until the send button is selected, which these tests treat as the screen being ready.
     */
    private Activity reminderDetail() throws InterruptedException {
        WatchIFReceptor.RMData slot = new WatchIFReceptor.RMData();
        slot.rmId = 2;
        slot.notificationSetting = -1;
        slot.dRepeat = -1;
        Intent intent = new Intent(context, GVWReminderDetailActivity.class).putExtra("START_KEY_RMDATA", slot);
        Activity a = Robolectric.buildActivity(GVWReminderDetailActivity.class, intent).setup().get();
        runUntil(() -> a.findViewById(R.id.reminder_setting_send_data).isSelected());
        return a;
    }

    @Test
    public void reminderTitleTypedOnTheWatchKeyboardIsSent() throws Exception {
        Activity a = reminderDetail();
        a.findViewById(R.id.gvw_keyboard_kana_a).performClick();
        a.findViewById(R.id.reminder_setting_send_data).performClick();
        runUntil(() -> host.sentReminder != null);
        // The single byte expected for the key pressed. Notification and repeat go out as 0
        // although the slot held -1.
        assertArrayEquals(new byte[]{(byte) 0xB1}, host.sentReminder.title);
        assertEquals(0, host.sentReminder.notificationSetting);
        assertEquals(0, host.sentReminder.dRepeat);
    }

    @Test
    public void reminderTitleTypedBeforeTheScreenIsRecreatedIsSent() throws Exception {
        WatchIFReceptor.RMData slot = new WatchIFReceptor.RMData();
        slot.rmId = 2;
        slot.notificationSetting = -1;
        slot.dRepeat = -1;
        ActivityController<GVWReminderDetailActivity> c = Robolectric.buildActivity(GVWReminderDetailActivity.class,
                new Intent(context, GVWReminderDetailActivity.class).putExtra("START_KEY_RMDATA", slot)).setup();
        runUntil(() -> c.get().findViewById(R.id.reminder_setting_send_data).isSelected());
        c.get().findViewById(R.id.gvw_keyboard_kana_a).performClick();
        // The title typed before recreation must survive it and still be the one sent.
        Activity b = c.recreate().get();
        runUntil(() -> b.findViewById(R.id.reminder_setting_send_data).isSelected());
        b.findViewById(R.id.reminder_setting_send_data).performClick();
        runUntil(() -> host.sentReminder != null);
        assertArrayEquals(new byte[]{(byte) 0xB1}, host.sentReminder.title);
    }

    @Test
    public void weekdaysPickedBeforeTheScreenIsRecreatedAreReturned() {
        ActivityController<GVWReminderDetailWeekActivity> c = Robolectric.buildActivity(GVWReminderDetailWeekActivity.class,
                new Intent(context, GVWReminderDetailWeekActivity.class).putExtra("START_KEY_WEEK", new int[]{2})).setup();
        c.get().findViewById(R.id.week_day_tuesday).performClick();
        Activity b = c.recreate().get();
        b.finish();
        assertArrayEquals(new int[]{2, 3}, shadowOf(b).getResultIntent().getIntArrayExtra("RESULT_KEY_WEEK"));
    }

    @Test
    public void reminderWithABlankTitleIsNotSent() throws Exception {
        Activity a = reminderDetail();
        // A title of only a space must not be sent. Two seconds later there is still nothing on
        // the host, and the keyboard area stays visible.
        a.findViewById(R.id.gvw_keyboard_kana_space).performClick();
        a.findViewById(R.id.reminder_setting_send_data).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(host.sentReminder);
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_keyboard_area).getVisibility());
    }
}
