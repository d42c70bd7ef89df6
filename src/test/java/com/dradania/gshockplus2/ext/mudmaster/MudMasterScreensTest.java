/*
 * Opens each screen of the module the way the host or the module itself starts it, then checks
 * that it shows data stored beforehand. Helpers store steps, an activity with a GPS route, or a
 * point; a test then calls the receptor or a presenter, which starts an activity. `open` takes
 * that started intent from Robolectric and builds the screen from it. The order is fixed: store
 * the data, trigger the screen, call `open`, then act on views. Status and result callbacks such
 * as watch status or send success are fed back through the receptor, and `host` records what the
 * module asked of the host.
 */
package com.dradania.gshockplus2.ext.mudmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWLocationDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.detail.MyActivityDetailPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.dialog.MyactivityNotificationDialogPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.MDWPhotoAlbumActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.SpotDetailActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list.SpotListActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.dialog.MyactivityNotificationDialogActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint.LocationIndicatorTutorialActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.locationpoint.LocationPointActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.dialog.ConnectGuideDialogActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile.MapSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.profile.ProfileSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.setting.unit.UnitSettingsActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar.ActivityCalendarActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.transfer.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.dradania.testing.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.Predicate;

/** Each screen opened the way the program opens it, showing what is stored. */
public class MudMasterScreensTest extends MudMasterTest {

    /** Builds the next activity the module started, after checking it is the expected screen. */
    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        Intent next = shadowOf(context).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // Comparing the component class name makes a test fail here, with a clear message, if a
        // different screen was started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // `setup()` takes the activity through create, start and resume, so its views exist before
        // the test reads them.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        // The condition holds at once; the call is made before the screen is handed back to the
        // test.
        TestSupport.waitFor(() -> true);
        return activity;
    }

    /**
     * Fails with a cast or null-pointer exception if the id is missing from the layout or is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in pre-order: the view is tested before its children, and the first match
     * in that order is returned; null when nothing in the tree matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Today's steps: 800 in the hour before the watch's noon. */
    private void storeTodaysSteps() {
        // Syncing the watch clock to today's noon UTC dates the hourly record in the hour before
        // noon; the hour and the daily total are both 800, so either source shows 800.
        receptor.changeGlobalTimeSyncDiff(MudMasterHost.utc(MudMasterHostCallsTest.todayUtc(12)), 0);
        WatchIFReceptor.ExerciseHourLog hour = new WatchIFReceptor.ExerciseHourLog();
        hour.step = 800;
        WatchIFReceptor.ExerciseDailyLog day = new WatchIFReceptor.ExerciseDailyLog();
        day.stepDaily = 800;
        receptor.appendStepTrackerHourDataLog(Arrays.asList(hour), Arrays.asList(day), MudMasterHost.DEVICE, context);
    }

    /** A finished activity of half an hour, an hour ago, with two GPS fixes on its route. */
    private MDWActivityEntity storeActivity() {
        Date start = new Date(System.currentTimeMillis() - 3600_000L);
        // The sync time is the activity's start, so the START status sent with an empty date is
        // taken as the start.
        receptor.changeGlobalTimeSyncDiff(MudMasterHost.utc(start), 0);
        receptor.updateMissionLogStatus(MudMasterHostCallsTest.mission(WatchIFReceptor.MissionLogStatus.START, ""), MudMasterHost.DEVICE, context);
        // The two fixes at 5 and 10 minutes fall between START and STOP (stop at 30 minutes), so
        // they can belong to the activity's route.
        MDWLocationDataSource.addLocationData(new Date(start.getTime() + 300_000L), 35.60, 139.20);
        MDWLocationDataSource.addLocationData(new Date(start.getTime() + 600_000L), 35.61, 139.21);
        receptor.updateMissionLogStatus(MudMasterHostCallsTest.mission(WatchIFReceptor.MissionLogStatus.STOP,
                MudMasterHost.utc(new Date(start.getTime() + 1800_000L))), MudMasterHost.DEVICE, context);
        // The stored activity is read back after STOP, so its id, title and course are what the
        // screens will load.
        return MDWActivitySource.lastData(MDWDeviceDataSource.getActiveDeviceId());
    }

    private MDWPointEntity storePoint() {
        MDWPointEntity point = MDWPointSource.create();
        point.setDeviceId(MDWDeviceDataSource.getActiveDeviceId());
        point.setTitle("Summit");
        point.setMemo("cairn");
        point.setDate(new Date());
        // The country code and the altitude 1234 are fixed so the detail screen's altitude text
        // can be checked exactly.
        point.setCountryCode("OTH");
        MDWNodeEntity node = new MDWNodeEntity();
        node.setLat(35.6);
        node.setLng(139.2);
        node.setAlt(1234);
        point.setPoint(node);
        MDWPointSource.setPointMemoryData(point);
        // The point is read back from storage, since its id is only known after it is saved.
        return MDWPointSource.list(MDWDeviceDataSource.getActiveDeviceEntity()).get(0);
    }

    @Test
    public void calendarShowsTheStepsOfTheDayTapped() throws Exception {
        storeTodaysSteps();
        receptor.showStepTrackerCalendarAtDate(hostActivity, MudMasterHost.DEVICE, MudMasterHost.utc(MudMasterHostCallsTest.todayUtc(12)));
        ActivityCalendarActivity calendar = open(ActivityCalendarActivity.class);
        // The day number is taken in UTC, matching the UTC noon the steps were synced to.
        int today = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.DAY_OF_MONTH);
        // Cells are found by their ActivityDayModel tag; the clickable check leaves out cells with
        // the same day number that cannot be tapped.
        Predicate<View> todayCell = v -> v.getTag() instanceof ActivityDayModel
                && ((ActivityDayModel) v.getTag()).getDay().get(Calendar.DAY_OF_MONTH) == today && v.isClickable();
        TestSupport.waitFor(() -> find(calendar.getWindow().getDecorView(), todayCell) != null);

        // The cell is searched for again after the wait, because the view found inside the wait is
        // not kept.
        find(calendar.getWindow().getDecorView(), todayCell).performClick();

        assertEquals(View.VISIBLE, calendar.findViewById(R.id.mdw_view_calendar_day_detail_layout).getVisibility());
        assertEquals("800", text(calendar, R.id.mdw_view_calendar_detail_step_count));
    }

    @Test
    public void dayDetailShowsTodaysStepsAndGoal() throws Exception {
        storeTodaysSteps();
        receptor.showStepTrackerTodayDetail(hostActivity, MudMasterHost.DEVICE);
        Activity detail = open(com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailActivity.class);

        TestSupport.waitFor(() -> detail.findViewById(R.id.mdw_activity_detail_step_count_column_total) != null);
        assertEquals("800", text(detail, R.id.mdw_activity_detail_step_count_column_total));
        long goal = MDWProfileSettingUseCase.getProfileData().getTargetSteps();
        // The percent is integer division on the long goal, for example 800 × 100 / 10000 = 8,
        // shown as "8%".
        assertEquals((800 * 100 / goal) + "%", text(detail, R.id.mdw_activity_detail_step_count_column_total_percent));
    }

    @Test
    public void activityListShowsTheStoredActivityFirstTimeWithTheNotice() throws Exception {
        MDWActivityEntity stored = storeActivity();
        receptor.showActivityList(hostActivity, MudMasterHost.DEVICE, MudMasterHost.utc(new Date()));
        SpotListActivity list = open(SpotListActivity.class);

        // The first time the activity list opens, it also starts the notice dialog, which is the
        // next started activity after the list.
        assertEquals(MyactivityNotificationDialogActivity.class.getName(),
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        // The tab shows the count of stored activities in brackets; one activity was stored.
        assertEquals("(1)", text(list, R.id.my_activity_tab_count));
        TestSupport.waitFor(() -> find(list.getWindow().getDecorView(),
                v -> v instanceof TextView && stored.getTitle().equals(((TextView) v).getText().toString())) != null);
    }

    @Test
    public void pointsTabDeletesTheTickedPointAfterConfirming() throws Exception {
        storePoint();
        receptor.showActivityList(hostActivity, MudMasterHost.DEVICE, MudMasterHost.utc(new Date()));
        SpotListActivity list = open(SpotListActivity.class);
        // Switches to the points tab, whose rows appear only after their data loads.
        list.findViewById(R.id.my_spot_tab_text).performClick();
        TestSupport.waitFor(() -> find(list.getWindow().getDecorView(),
                v -> v.getId() == R.id.mdw_spot_list_item_title && "Summit".equals(((TextView) v).getText().toString())) != null);

        // Edit mode must be on before a tap on a row ticks it instead of opening it.
        list.findViewById(R.id.route_data_editor).performClick();
        // The row is the grandparent of its title view; clicking the title itself would not tick
        // the row.
        View row = (View) find(list.getWindow().getDecorView(), v -> v.getId() == R.id.mdw_spot_list_item_title).getParent().getParent();
        row.performClick();
        list.findViewById(R.id.delete_selected_item).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Deletion completes asynchronously, so the test waits for the stored point count to reach
        // zero.
        TestSupport.waitFor(() -> SpotListPresenter.count() == 0);
    }

    @Test
    public void firstRunNoticeIsNotShownAgainOnceTicked() throws Exception {
        // The flag starts true in a fresh test; ticking the box and pressing OK must clear it and
        // close the notice.
        assertTrue(MyactivityNotificationDialogPresenter.isFirstTime());
        hostActivity.startActivity(MyactivityNotificationDialogActivity.createIntent(context));
        MyactivityNotificationDialogActivity notice = open(MyactivityNotificationDialogActivity.class);

        ((CheckBox) notice.findViewById(R.id.myact_donotdisplay_checkbox)).setChecked(true);
        notice.findViewById(R.id.mdw_fragment_guide_dialog_action_ok).performClick();

        assertFalse(MyactivityNotificationDialogPresenter.isFirstTime());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void activityDetailShowsTitleAndTimelineAndExpandsTheRouteMap() throws Exception {
        // Location must be on before the activity is stored, or the two fixes are not kept on its
        // course, which the assert below needs.
        MDWLocationDataSource.setEnableLocation(true);
        MDWActivityEntity stored = storeActivity();
        assertEquals(2, stored.getCourse().size());
        MyActivityListPresenter.goActivityDetail(hostActivity, stored.getId());
        Activity detail = open(com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.ActivityDetailActivity.class);

        TestSupport.waitFor(() -> stored.getTitle().equals(text(detail, R.id.group_title_output)));
        ViewGroup timeline = detail.findViewById(R.id.timeline_layout);
        TestSupport.waitFor(() -> timeline.getChildCount() > 0);
        // The first row of the timeline shows the start section.
        assertEquals(View.VISIBLE, timeline.getChildAt(0).findViewById(R.id.include_layout_start).getVisibility());
        // The expand-map button is shown because the activity has a route.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.action_mapdeploy_group).getVisibility());

        detail.findViewById(R.id.action_mapdeploy_group).performClick();
        // The expanded map's return button only exists once the map has been expanded.
        TestSupport.waitFor(() -> detail.findViewById(R.id.map_expand_return) != null);
    }

    @Test
    public void pointDetailShowsTitleMemoAndAltitude() throws Exception {
        MDWPointEntity point = storePoint();
        SpotListPresenter.goSpotDetail(hostActivity, point.getId());
        SpotDetailActivity detail = open(SpotDetailActivity.class);

        TestSupport.waitFor(() -> "Summit".equals(text(detail, R.id.title_output)));
        assertEquals("cairn", text(detail, R.id.memo_output));
        // The altitude 1234 is shown without decimals or units.
        assertEquals("1234", text(detail, R.id.mdw_point_detail_altitude_output));
    }

    @Test
    public void pointDetailRecreatedShowsOneDetail() throws Exception {
        SpotListPresenter.goSpotDetail(hostActivity, storePoint().getId());
        // `recreate()` runs right after setup, as after a configuration change; the container must
        // still hold one detail, not a second one added on restore.
        SpotDetailActivity detail = Robolectric.buildActivity(SpotDetailActivity.class,
                shadowOf(context).getNextStartedActivity()).setup().recreate().get();
        TestSupport.waitFor(() -> true);

        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.fragment_container_single_detail)).getChildCount());
        TestSupport.waitFor(() -> "Summit".equals(text(detail, R.id.title_output)));
    }

    @Test
    public void photoAlbumShowsThePhotosDate() throws Exception {
        // the system starts the manifest's Picasso provider with the app
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The photo is an asset path with the current time; the album derives its date and time
        // text from that time.
        MyActivityDetailPresenter.goPhotoAlbum(hostActivity, "file:///android_asset/obb/assets/photos/mdw_photoA.png", System.currentTimeMillis());
        MDWPhotoAlbumActivity album = open(MDWPhotoAlbumActivity.class);

        assertFalse(text(album, R.id.date).isEmpty());
        assertFalse(text(album, R.id.time).isEmpty());
    }

    @Test
    public void locationPointShowsItsPlaceAndClearsAfterConfirming() throws Exception {
        WatchIFReceptor.LocationPointData point = new WatchIFReceptor.LocationPointData();
        point.date = MudMasterHost.utc(new Date());
        point.latitude = 35.5;
        point.longitude = -139.25;
        receptor.showLocationPoint(hostActivity, point, MudMasterHost.DEVICE);
        LocationPointActivity screen = open(LocationPointActivity.class);

        // 35.5° is 35°30' north and -139.25° is 139°15' west: a negative longitude is shown with W
        // and its absolute value.
        TestSupport.waitFor(() -> text(screen, R.id.location_output).contains("N 35°30'"));
        assertTrue(text(screen, R.id.location_output).contains("W 139°15'"));
        screen.findViewById(R.id.clear_locationpoint_button).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        TestSupport.waitFor(() -> host.calls.contains("clearLocationPoint:" + MudMasterHost.DEVICE));
    }

    @Test
    public void locationPointTurnedWithTheMapExpandedKeepsOneScreen() throws Exception {
        // The point has only a date, so the screen opens without a set position.
        WatchIFReceptor.LocationPointData point = new WatchIFReceptor.LocationPointData();
        point.date = MudMasterHost.utc(new Date());
        receptor.showLocationPoint(hostActivity, point, MudMasterHost.DEVICE);
        ActivityController<LocationPointActivity> screen =
                Robolectric.buildActivity(LocationPointActivity.class, shadowOf(context).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.action_mapdeploy).performClick();
        TestSupport.waitFor(() -> screen.get().findViewById(R.id.map_expand_return) != null);

        // Recreating with the map expanded must restore a single fragment, not stack the expanded
        // map on a new one.
        screen.recreate();

        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void indicatorGuideTellsTheHostWhetherToShowTheGuide() throws Exception {
        receptor.showLocationIndicatorDialog(hostActivity, MudMasterHost.DEVICE);
        LocationIndicatorTutorialActivity guide = open(LocationIndicatorTutorialActivity.class);

        guide.findViewById(R.id.mdw_show_location_indicator_guide_btn).performClick();

        // Pressing the guide button tells the host to show the guide for this device (true) and
        // closes the screen.
        assertTrue(host.calls.contains("guide:" + MudMasterHost.DEVICE + ":true"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void unitSettingsSelectAUnitAndSendOnlyToAConnectedWatch() throws Exception {
        receptor.showUnitSetting(hostActivity, MudMasterHost.DEVICE, false, true);
        UnitSettingsActivity units = open(UnitSettingsActivity.class);
        // Kilometres are selected by default, and opening the screen asks the host for the watch
        // status.
        assertTrue(units.findViewById(R.id.mdw_fragment_unit_settings_action_measure_km_text).isSelected());
        assertTrue(host.calls.contains("watchStatus:" + MudMasterHost.DEVICE));

        units.findViewById(R.id.mdw_fragment_unit_settings_action_measure_mi_text).performClick();
        assertTrue(units.findViewById(R.id.mdw_fragment_unit_settings_action_measure_mi_text).isSelected());
        assertFalse(units.findViewById(R.id.mdw_fragment_unit_settings_action_measure_km_text).isSelected());

        // Status 2 is the status after which the send button becomes selected in this test; it is
        // what lets the send go ahead.
        receptor.updateWatchStatus(2, MudMasterHost.DEVICE, context);
        TestSupport.waitFor(() -> units.findViewById(R.id.mdw_fragment_unit_settings_action_send_watch).isSelected());
        units.findViewById(R.id.mdw_fragment_unit_settings_action_send_watch).performClick();

        // With the watch connected, the send starts the transfer screen from the unit screen
        // itself.
        Intent transfer = shadowOf(units).getNextStartedActivity();
        assertEquals(ActivityListTransferActivity.class.getName(), transfer.getComponent().getClassName());
    }

    @Test
    public void unitSettingsOpenTheConnectGuideWhenTheWatchIsAway() throws Exception {
        receptor.showUnitSetting(hostActivity, MudMasterHost.DEVICE, false, true);
        UnitSettingsActivity units = open(UnitSettingsActivity.class);

        // No watch status was fed in, so the send opens the connect guide instead of the transfer
        // screen.
        units.findViewById(R.id.mdw_fragment_unit_settings_action_send_watch).performClick();
        ConnectGuideDialogActivity guide = open(ConnectGuideDialogActivity.class);

        TestSupport.waitFor(() -> guide.findViewById(R.id.mdw_connect_guide_dialog_title_text) != null);
        assertEquals(context.getString(R.string.mdw_unit_settings_connect_guide_dialog_message),
                text(guide, R.id.mdw_connect_guide_dialog_title_text));
    }

    @Test
    public void transferSendsTheUnitThenTheProfileAndReportsSuccess() throws Exception {
        // The intent carries the stored unit and profile that the transfer screen will send.
        hostActivity.startActivity(ActivityListTransferActivity.createIntent(context,
                MDWUnitSettingUseCase.getUnitData(), MDWProfileSettingUseCase.getProfileData()));
        ActivityListTransferActivity transfer = open(ActivityListTransferActivity.class);
        assertTrue(host.calls.contains("watchStatus:" + MudMasterHost.DEVICE));

        // The order is fixed: the connected status triggers the unit send, unit success triggers
        // the profile send, and profile success ends the transfer.
        receptor.updateWatchStatus(2, MudMasterHost.DEVICE, context);
        assertNotNull(host.sentUnit);
        receptor.didSendUnitSettingToWatchWithSuccess(true, MudMasterHost.DEVICE, context);
        assertNotNull(host.sentProfile);
        receptor.didSendProfileSettingToWatchWithSuccess(true, MudMasterHost.DEVICE, context);

        TestSupport.waitFor(transfer::isFinishing);
        // The screen finishes with RESULT_OK and a true "send_request_result" extra for the screen
        // that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
        assertTrue(shadowOf(transfer).getResultIntent().getBooleanExtra("send_request_result", false));
    }

    @Test
    public void profileSettingsShowTheProfileAndOpenTheHeightDialog() throws Exception {
        receptor.showProfileSetting(hostActivity, MudMasterHost.DEVICE);
        ProfileSettingsActivity profile = open(ProfileSettingsActivity.class);
        String height = MDWProfileSettingUseCase.getProfileData().getHeight();

        // Only the integer part is compared, for example "170.0" gives "170", since the shown text
        // may be formatted differently.
        assertTrue(text(profile, R.id.mdw_fragment_profile_settings_edit_height).startsWith(height.split("\\.")[0]));
        profile.findViewById(R.id.mdw_fragment_profile_settings_edit_height_area).performClick();
        // Tapping the height area opens the roll selector; its integer column shows that the
        // dialog fragment has been added.
        TestSupport.waitFor(() -> profile.findViewById(R.id.mdw_vertical_roll_selection_integer) != null);

        assertEquals(View.VISIBLE, profile.findViewById(R.id.mdw_fragment_profile_settings_dialog_fragment).getVisibility());
    }

    @Test
    public void mapSettingTurnsLocationOnOnceThePermissionIsGranted() throws Exception {
        MDWLocationDataSource.setEnableLocation(false);
        receptor.showDisplayMapSetting(hostActivity, MudMasterHost.DEVICE);
        MapSettingsActivity settings = open(MapSettingsActivity.class);
        CompoundButton toggle = settings.findViewById(R.id.mdw_fragment_map_settings_location_on_off_checkbox);
        assertFalse(toggle.isChecked());

        // Checking the toggle only requests permission; location stays off until the result comes
        // back granted.
        toggle.setChecked(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
        assertFalse(MDWLocationDataSource.isEnableLocation());
        shadowOf(context).grantPermissions(asked.requestedPermissions);
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED, given for the two
        // requested permissions.
        settings.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});

        assertTrue(toggle.isChecked());
        assertTrue(MDWLocationDataSource.isEnableLocation());
    }

    @Test
    public void walkThroughOfTheGrB200HasFourPages() throws Exception {
        // The model string "GR-B200" chooses the walk-through pages; this model gets four, so the
        // fourth page's radio is visible.
        receptor.showWalkThrough(hostActivity, MudMasterHost.DEVICE, true, true, "GR-B200");
        WalkThroughActivity walk = open(WalkThroughActivity.class);

        TestSupport.waitFor(() -> walk.findViewById(R.id.mdw_fragment_walk_through_pager) != null);
        assertEquals(View.VISIBLE, walk.findViewById(R.id.mdw_fragment_walk_through_preview_radio_4).getVisibility());
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) walk.findViewById(R.id.mdw_fragment_walk_through_pager)).getAdapter().getCount());
    }

    @Test
    public void hostExampleOpensEachScreenWithTheDemoWatch() throws Exception {
        // The photo album screen in the list needs the Picasso provider set up, as in the photo
        // album test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The classes are in the same order as MudMasterHost.SCREENS, so index i pairs each host
        // screen with the activity it should start.
        Class<?>[] opened = {ActivityCalendarActivity.class,
                com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.detail.ActivityDetailActivity.class,
                SpotListActivity.class,
                com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.ActivityDetailActivity.class,
                SpotDetailActivity.class, MDWPhotoAlbumActivity.class, LocationPointActivity.class,
                LocationIndicatorTutorialActivity.class, UnitSettingsActivity.class, ProfileSettingsActivity.class,
                MapSettingsActivity.class, WalkThroughActivity.class};
        for (int i = 0; i < MudMasterHost.SCREENS.length; i++) {
            host.show(hostActivity, MudMasterHost.SCREENS[i]);
            open(opened[i].asSubclass(Activity.class));
            Intent notice;
            // Draining the remaining started intents lets the next `open` see the next screen; the
            // only extra one allowed is the first-time notice.
            while ((notice = shadowOf(context).getNextStartedActivity()) != null) {
                assertEquals(MyactivityNotificationDialogActivity.class.getName(), notice.getComponent().getClassName());
            }
        }
    }
}
