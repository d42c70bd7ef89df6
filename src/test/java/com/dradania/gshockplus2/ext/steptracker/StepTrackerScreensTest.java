/*
 * Opens the StepTracker screens under Robolectric and checks what they show, what they store and
 * what they hand to the host. Most tests ask WatchIFReceptor.getInstance() to show a screen from a
 * plain host Activity, take the started intent off that Activity and build it; others build a
 * screen's own createIntent. StepTrackerHost.start supplies the host, whose captured payloads
 * (sentProfile, sentInterval) and country field take the managed app's side.
 * StepTrackerHost.unlock is called before taps on actions. Demo-device calls open screens over
 * stored sample data, while StepTrackerHost.DEVICE is used where the test supplies its own data.
 */
package com.dradania.gshockplus2.ext.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.GCardDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.IntervalDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.ProfileDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.TargetTimeDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.UnitDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedIntervalModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.shared.SharedUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.calendar.ActivityCalendarActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail.ActivityDetailBaseFragmentPagerAdapter;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.FirstGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.IntervalTakeInGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.dialog.TargetTimeTakeInGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SelectPageVerticalRollView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail.EditIntervalDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail.IntervalDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.list.IntervalListActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile.MapSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.setting.unit.UnitSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.log.ShareLogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.shared.SharedReferenceActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.detail.StopwatchDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.list.StopwatchListActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch.target.TargetTimeSettingsActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.transfer.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.steptracker.xamarin.WatchIFReceptor;
import android.webkit.WebView;
import android.widget.ImageView;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.Map3DModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.stopwatch.StopWatchUseCase;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create.ShareCreateImageActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.share.ShareActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.threed.ThreeDMapActivity;
import com.dradania.testing.TestSupport;
import java.util.ArrayList;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepTrackerScreensTest {

    private static final String DEMO = WatchIFReceptor.DEMO_DEVICE_ID;
    private Application context;
    /** The host's own screen: the show calls need an Activity context, as the managed app passes. */
    private Activity from;
    private StepTrackerHost host;
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = StepTrackerHost.start(context);
        // Each test gets a fresh host Activity, so its started-activity queue begins empty. Tests
        // that expect no screen rely on earlier opens having taken their intents off that queue.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the host call, then builds the activity that it started, as the system would. */
    private <T extends Activity> T open(Runnable hostCall, Class<T> type) {
        // Nothing is cleared here. Each earlier open in the test has already taken its own intent,
        // so the next one read belongs to this call.
        hostCall.run();
        Intent started = shadowOf(from).getNextStartedActivity();
        // A call that starts nothing fails with the screen's name rather than a null pointer.
        assertNotNull(type.getSimpleName() + " was not started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(started, type);
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        // Builds through the full visible lifecycle, then idles the main looper so work posted
        // during creation runs before the views are read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity a, int id) {
        // Casts the found view to TextView, so the id must name a text view; a missing id throws a
        // NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarShowsTheCurrentMonth() {
        ActivityCalendarActivity a = open(() -> receptor.showActivityCalendarData(from, DEMO, null), ActivityCalendarActivity.class);
        // Formats today as four-digit year, dot, two-digit month in the US locale, the form the
        // calendar header is compared against.
        String month = new java.text.SimpleDateFormat("yyyy.MM", java.util.Locale.US).format(new java.util.Date());
        ViewPager pager = a.findViewById(R.id.stw_activity_calendar_pager);
        boolean shown = false;
        // A ViewPager keeps neighbouring pages as children too, so every child's header is checked
        // and one match is enough.
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown |= month.equals(((TextView) pager.getChildAt(i).findViewById(R.id.stw_view_calendar_year_month)).getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void activityDetailShowsTheDaysStepsAndSwitchesToWeekAndMonth() throws Exception {
        ActivityDetailActivity a = open(() -> receptor.showActivityCalendarDetailData(from, DEMO, null), ActivityDetailActivity.class);
        // 300 ms of looper time lets delayed work in the detail screen run before the pager is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ViewPager pager = a.findViewById(R.id.stw_fragment_activity_detail_pager);
        assertTrue(pager.getAdapter().getCount() > 0);
        StepTrackerHost.unlock();
        // The tabs go day, then week, then month. After each tap the same 300 ms idle runs before
        // the selected state and the page count are checked.
        a.findViewById(R.id.stw_fragment_activity_detail_tab_type_week).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(a.findViewById(R.id.stw_fragment_activity_detail_tab_type_week).isSelected());
        assertTrue(pager.getAdapter().getCount() > 0);
        StepTrackerHost.unlock();
        a.findViewById(R.id.stw_fragment_activity_detail_tab_type_month).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(a.findViewById(R.id.stw_fragment_activity_detail_tab_type_month).isSelected());
        assertTrue(pager.getAdapter().getCount() > 0);
    }

    @Test
    public void activityDetailWeekOfALeapYearSaturdayStartsOnTheSundayBefore() {
        java.util.Calendar saturday = java.util.Calendar.getInstance();
        // 6 January 2024 is a Saturday, so its Sunday-first week begins on 31 December 2023. Only
        // the date fields are set, and the time of day stays the current one.
        saturday.set(2024, java.util.Calendar.JANUARY, 6);
        ActivityDetailActivity a = open(ActivityDetailActivity.createIntent(context, 2, saturday, false), ActivityDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        ViewPager pager = a.findViewById(R.id.stw_fragment_activity_detail_pager);
        // getCalendar gives the start of the current page's period, which must be day 31.
        java.util.Calendar week = ((ActivityDetailBaseFragmentPagerAdapter) pager.getAdapter()).getCalendar(pager.getCurrentItem());
        assertEquals(31, week.get(java.util.Calendar.DATE));
    }

    @Test
    public void intervalListShowsTheStoredIntervals() {
        IntervalListActivity a = open(() -> receptor.showIntervalList(from, DEMO, null), IntervalListActivity.class);
        ListView list = a.findViewById(R.id.stw_fragment_interval_list_list);
        // The adapter must list every stored interval, and the demo data holds 2.
        assertEquals(IntervalDataSource.getIntervalList().size(), list.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getCount());
        // the list opens out of edit mode, so Back closes it
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void intervalDetailOpensOnlyWithAPendingInterval() {
        IntervalDetailActivity a = open(() -> receptor.showIntervalDetail(from, DEMO, null), IntervalDetailActivity.class);
        // The demo device has a pending interval titled EasyRun. The host's own device has none,
        // so the same call must start nothing.
        assertEquals("EasyRun", text(a, R.id.stw_fragment_interval_detail_title));

        receptor.showIntervalDetail(from, StepTrackerHost.DEVICE, null);
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void takeInDialogsOpenForTheWatchCopies() {
        // Each take-in dialog must stay open rather than finish at once.
        assertFalse(open(() -> receptor.showIntervaDifferenceDialog(from, DEMO), IntervalTakeInGuideDialogActivity.class).isFinishing());
        assertFalse(open(() -> receptor.showStopWatchDialog(from, DEMO), TargetTimeTakeInGuideDialogActivity.class).isFinishing());
    }

    @Test
    public void targetTimeTakeInShowsANineInTheTotal() {
        TargetTimeEntity entity = TargetTimeDataSource.createDefaultTargetTime();
        // The total is replaced with the string 0:09:59 before the dialog is built from the
        // entity, and the test expects total_second_1 to be visible for it.
        entity.setTotalTime("0:09:59");
        TargetTimeTakeInGuideDialogActivity a = open(TargetTimeTakeInGuideDialogActivity.createIntent(context, entity), TargetTimeTakeInGuideDialogActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stw_fragment_target_time_take_in_guide_total_second_1).getVisibility());
    }

    @Test
    public void targetTimeSettingsShowTheStoredLaps() {
        TargetTimeSettingsActivity a = open(() -> receptor.showStopWatchSetting(from, DEMO, null), TargetTimeSettingsActivity.class);
        // One of the stored demo laps must show text containing 05.
        assertTrue(text(a, R.id.stw_target_time_settings_list_item_lap_1).contains("05"));
        // no picker is open, so Back closes the screen
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void stopwatchLogListsTheRunsAndOpensTheDetail() throws Exception {
        StopwatchListActivity a = open(() -> receptor.showStopWatchLog(from, DEMO), StopwatchListActivity.class);
        ListView list = a.findViewById(R.id.stw_fragment_stopwatch_list_list);
        assertEquals(2, list.getAdapter().getCount());
        // performItemClick needs a row view, and getView with a null convertView builds one for
        // position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The row click starts the detail from the list screen, so the intent is read from a and
        // not from the host Activity.
        Intent detail = shadowOf(a).getNextStartedActivity();
        StopwatchDetailActivity d = open(detail, StopwatchDetailActivity.class);
        assertFalse(text(d, R.id.stw_fragment_stopwatch_param_lap).isEmpty());
        StepTrackerHost.unlock();
        // Back on the list, after the detail has been built, must finish the list.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void walkThroughHasFivePagesOrFourInChinaAndNoneInDemoMode() throws Exception {
        WalkThroughActivity a = open(() -> receptor.showWalkThrough(from, true, false), WalkThroughActivity.class);
        assertEquals(5, ((ViewPager) a.findViewById(R.id.stw_fragment_walk_through_pager)).getAdapter().getCount());

        // The host's country is changed after the first open, so it must be read again when the
        // next walkthrough is shown, which then has four pages.
        host.country = "CN";
        WalkThroughActivity cn = open(() -> receptor.showWalkThrough(from, true, false), WalkThroughActivity.class);
        assertEquals(4, ((ViewPager) cn.findViewById(R.id.stw_fragment_walk_through_pager)).getAdapter().getCount());

        // Opening a demo-device screen enters demo mode. Its intent is taken off the queue so that
        // the final null check covers only the three calls after it.
        receptor.showStopWatchLog(from, DEMO);
        shadowOf(from).getNextStartedActivity();
        receptor.showWalkThrough(from, true, false);
        receptor.showProfileSetting(from, DEMO, null);
        receptor.showDisplayMapSetting(from, DEMO);
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void shareLogListsTheCardsAndIsHiddenInChina() {
        // A default card is stored so the share log has exactly one row to show.
        GCardEntity card = GCardDataSource.createDefaultGCardData();
        GCardDataSource.setGCardData(card);
        ShareLogActivity a = open(() -> receptor.showShareLog(from, StepTrackerHost.DEVICE), ShareLogActivity.class);
        assertEquals(1, ((ListView) a.findViewById(R.id.stw_fragment_share_log_image_list)).getAdapter().getCount());

        // With country CN, the same call must start no screen.
        host.country = "CN";
        receptor.showShareLog(from, StepTrackerHost.DEVICE);
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void profileAndMapSettingsOpen() {
        assertFalse(open(() -> receptor.showProfileSetting(from, StepTrackerHost.DEVICE, null), ProfileSettingsActivity.class).isFinishing());
        assertFalse(open(() -> receptor.showDisplayMapSetting(from, StepTrackerHost.DEVICE), MapSettingsActivity.class).isFinishing());
    }

    /** The user rolls a picker on by two rows and lets go; it settles on a row and reports it. */
    private static void roll(SelectPageVerticalRollView roll) {
        // Scrolls by two row heights, measured from the first child. Three seconds of looper time
        // let the fling and the settle onto a row finish before the value is read.
        roll.smoothScrollBy(0, 2 * roll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void profilePickerOpensOverThePageAndThePickedStepsGoToTheWatch() throws Exception {
        ProfileSettingsActivity a = open(() -> receptor.showProfileSetting(from, StepTrackerHost.DEVICE, null), ProfileSettingsActivity.class);
        View ground = a.findViewById(R.id.stw_fragment_profile_settings_dialog_background);
        View area = a.findViewById(R.id.stw_fragment_profile_settings_dialog_fragment);
        // The picker's background and area start hidden, and tapping the steps area must show them
        // over the page.
        assertEquals(View.GONE, ground.getVisibility());
        assertEquals(View.GONE, area.getVisibility());
        String steps = text(a, R.id.stw_fragment_profile_settings_edit_target_steps);

        a.findViewById(R.id.stw_fragment_profile_settings_edit_target_steps_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ground.getVisibility());
        roll(a.findViewById(R.id.stw_vertical_roll_selection));
        String picked = text(a, R.id.stw_fragment_profile_settings_edit_target_steps);
        // The step count shown after the roll must differ from the starting one.
        assertNotEquals(steps, picked);
        // Tapping the dim background must close the picker area.
        ground.performClick();
        assertEquals(View.GONE, area.getVisibility());

        StepTrackerHost.unlock();
        a.findViewById(R.id.stw_fragment_profile_settings_action_send_watch).performClick();
        // Sending to the watch starts the transfer screen from the profile screen, and building
        // that screen leads to the profile reaching the host.
        open(shadowOf(a).getNextStartedActivity(), ActivityListTransferActivity.class);
        TestSupport.waitFor(() -> host.sentProfile != null);
        // The sent goal must equal the number shown with its thousands separators removed: a
        // display of 8,000 would be sent as 8000.
        assertEquals(Long.parseLong(picked.replace(",", "")), host.sentProfile.goalStep);
    }

    @Test
    public void editIntervalTimePickerOpensAndThePickedTimeShowsInTheRowAndTotal() {
        IntervalEntity interval = IntervalDataSource.createDefaultIntervalData();
        EditIntervalDetailActivity a = open(EditIntervalDetailActivity.createIntent(context, false, interval), EditIntervalDetailActivity.class);
        View ground = a.findViewById(R.id.stw_fragment_edit_interval_detail_dialog_background);
        assertEquals(View.GONE, ground.getVisibility());
        String time = text(a, R.id.stw_edit_interval_detail_item1_set_time);
        String total = text(a, R.id.stw_fragment_edit_interval_detail_total_time);

        // Tapping the first row must open its time picker over the page.
        a.findViewById(R.id.stw_edit_interval_detail_item1_area).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.stw_fragment_edit_interval_detail_dialog_fragment).getVisibility());
        // Rolling the minute column must change both the row's time and the total, which follows
        // the row.
        roll(a.findViewById(R.id.stw_fragment_interval_time_select_minute));
        assertNotEquals(time, text(a, R.id.stw_edit_interval_detail_item1_set_time));
        assertNotEquals(total, text(a, R.id.stw_fragment_edit_interval_detail_total_time));
    }

    @Test
    public void unitSettingsSaveTheUnitAndConvertTheProfile() throws Exception {
        // The profile weight is read before the change, while the unit is still kilograms.
        String kg = ProfileDataSource.getProfile().getWeight();
        UnitSettingsActivity a = open(UnitSettingsActivity.createIntent(context, false, false), UnitSettingsActivity.class);
        assertTrue(a.findViewById(R.id.stw_fragment_unit_settings_action_weight_kg).isSelected());
        // Switching to lb and confirming must save the unit and rewrite the stored weight in
        // pounds. That gives a larger number, since one kilogram is about 2.2 pounds.
        a.findViewById(R.id.stw_fragment_unit_settings_action_weight_lb).performClick();
        StepTrackerHost.unlock();
        a.findViewById(R.id.stw_fragment_unit_settings_action_ok).performClick();
        assertEquals(UnitDataSource.UNIT_WEIGHT_LB, UnitDataSource.getUnit().getWeight());
        assertTrue(Float.parseFloat(ProfileDataSource.getProfile().getWeight()) > Float.parseFloat(kg));
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstGuideShowsOnce() throws Exception {
        FirstGuideDialogActivity a = open(() -> receptor.showFirstTimeDialog(from, StepTrackerHost.DEVICE, null), FirstGuideDialogActivity.class);
        StepTrackerHost.unlock();
        // Going through the guide's last action must record it as seen, so the second show starts
        // nothing.
        a.findViewById(R.id.stw_fragment_guide_dialog_action_next_through).performClick();
        receptor.showFirstTimeDialog(from, StepTrackerHost.DEVICE, null);
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void sharedIntervalIsShownAndTakenIn() throws Exception {
        IntervalEntity entity = IntervalDataSource.createDefaultIntervalData();
        entity.setTitle("Shared");
        // The interval is turned into the shared model, serialised with Gson and URL-encoded into
        // the json query parameter of a view link, the form in which a shared link arrives.
        SharedIntervalModel model = SharedUseCase.getSharedModel(entity);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://shared?json=" + Uri.encode(new Gson().toJson(model))));
        SharedReferenceActivity a = open(() -> receptor.showSNSInterval(from, link), SharedReferenceActivity.class);
        assertEquals("Shared", text(a, R.id.stw_fragment_interval_detail_title));
        a.findViewById(R.id.stw_fragment_interval_detail_action_take_in).performClick();
        // Taking it in must leave exactly one stored interval, the shared one.
        assertEquals(1, IntervalDataSource.getIntervalList().size());
        assertEquals("Shared", IntervalDataSource.getIntervalList().get(0).getTitle());
    }

    @Test
    public void aTruncatedSharedLinkClosesTheScreen() {
        String json = new Gson().toJson(SharedUseCase.getSharedModel(IntervalDataSource.createDefaultIntervalData()));
        // Only the first half of the JSON is encoded, so it cannot be parsed, and the screen must
        // finish rather than show an interval.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("app://shared?json=" + Uri.encode(json.substring(0, json.length() / 2))));
        assertTrue(open(() -> receptor.showSNSInterval(from, link), SharedReferenceActivity.class).isFinishing());
    }

    @Test
    public void sendToWatchWaitsForTheConnectionThenSendsTheInterval() throws Exception {
        IntervalEntity interval = IntervalDataSource.createDefaultIntervalData();
        // The interval is stored first and then handed to the transfer screen, which must send it
        // to the host before any result comes back.
        IntervalDataSource.setIntervalData(interval);
        ActivityListTransferActivity a = open(ActivityListTransferActivity.createIntent(context, interval), ActivityListTransferActivity.class);
        TestSupport.waitFor(() -> host.sentInterval != null);
        // A successful result for the host's device must end the transfer with RESULT_OK for the
        // screen that started it.
        receptor.onIntervalTimerDataReuslts(true, StepTrackerHost.DEVICE, context);
        TestSupport.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void connectionPopupShowsOnTheOpenScreen() {
        FragmentActivity a = open(() -> receptor.showStopWatchLog(from, StepTrackerHost.DEVICE), StopwatchListActivity.class);
        WatchIFReceptor.ConnectMessages message = new WatchIFReceptor.ConnectMessages();
        message.setTitle("Connecting");
        message.setDetail("Keep the watch near");
        receptor.connectionOperationPopup(message, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup must be added to the open screen's support fragment manager under the tag
        // confirm_connect.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("confirm_connect"));
    }

    @Test
    public void threeDMapLoadsThePageAndAnswersItsDataRequest() {
        Map3DModel model = new Map3DModel();
        model.setTitle("2024.05.01");
        ArrayList<LocationModel> path = new ArrayList<>();
        path.add(new LocationModel(1, new java.util.Date(), 35.68, 139.76, 10));
        model.setLocationList(path);
        model.setCylinderList(new ArrayList<MapCylinderModel>());
        ThreeDMapActivity a = open(ThreeDMapActivity.createIntent(context, model, false), ThreeDMapActivity.class);
        WebView web = a.findViewById(R.id.map_view);
        // The page is index_st.html from the app's bundled assets.
        assertEquals("file:///android_asset/obb/assets/web/index_st.html", shadowOf(web).getLastLoadedUrl());
        // Calling loadData on NativeObject makes the same request the page would make. The answer
        // is JavaScript evaluated in the WebView, which must call callbackLoadData with the
        // model's title and a coordinate.
        a.new NativeObject().loadData();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("callbackLoadData") && js.contains("2024.05.01") && js.contains("139.76"));
    }

    @Test
    public void shareImageIsMadeFromTheIntervalAndHandedToTheShareScreen() throws Exception {
        // the system starts the manifest's Picasso provider with the app
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        IntervalEntity interval = IntervalDataSource.createDefaultIntervalData();
        FragmentActivity create = open(ShareCreateImageActivity.createIntent(context, interval, false), ShareCreateImageActivity.class);
        StepTrackerHost.unlock();
        // Next on the create screen must start the share screen, and the made image must be set on
        // that screen's image view.
        create.findViewById(R.id.stw_fragment_share_menu_next).performClick();
        Intent share = shadowOf(create).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity a = open(share, ShareActivity.class);
        assertNotNull(((ImageView) a.findViewById(R.id.stw_fragment_share_image)).getDrawable());
    }

    @Test
    public void aShortDragUpOnTheShareTabsSnapsThePreviewBack() throws Exception {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        FragmentActivity create = open(ShareCreateImageActivity.createIntent(context, IntervalDataSource.createDefaultIntervalData(), false), ShareCreateImageActivity.class);
        // Window focus is reported by hand so that the screen's focus callback has run before the
        // drag begins.
        create.onWindowFocusChanged(true);
        View tabs = create.findViewById(R.id.stw_fragment_share_tab_center);
        // 60 px up in steps of 10, a fifth of the 320 px preview
        for (int i = 0; i <= 7; i++) {
            // Event 0 presses at y 300, events 1 to 6 move up 10 px each to y 240, and event 7
            // lifts at y 240, with events 10 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 7 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            tabs.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 10, 300 - Math.min(i, 6) * 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // After a second of animation the preview area must be visible again, as a 60 px drag is
        // too short to move it away.
        assertEquals(View.VISIBLE, create.findViewById(R.id.stw_fragment_share_preview_area).getVisibility());
    }

    @Test
    public void stopwatchLapsCanBeSetAsTheTargetTime() throws Exception {
        // A run with two lap strings goes to the receptor the way a watch log would arrive, then
        // is read back as the first stored stopwatch.
        receptor.sendStopWatchLogData(new ArrayList<>(java.util.Arrays.asList(StepTrackerHostCallsTest.run(
                new java.util.Date(), "0:5,10,00", "1:10,05,50"))), StepTrackerHost.DEVICE, context);
        StopWatchEntity run = StopWatchUseCase.getStopwatchList().get(0);
        StopwatchDetailActivity d = open(StopwatchDetailActivity.createIntent(context, false, run), StopwatchDetailActivity.class);
        // The lap field must show the stored run's lap count.
        assertEquals(String.valueOf(run.getLapCount()), text(d, R.id.stw_fragment_stopwatch_param_lap));
        StepTrackerHost.unlock();
        // Setting the laps as the target time must open the target-time settings screen.
        d.findViewById(R.id.stw_fragment_stopwatch_detail_action_set_target_time).performClick();
        Intent target = shadowOf(d).getNextStartedActivity();
        assertEquals(TargetTimeSettingsActivity.class.getName(), target.getComponent().getClassName());
    }
}
