/*
 * Drives the flight-log screens under Robolectric against a started host and the default Realm.
 * Each test seeds stamps with stamp() and groups with GroupDetailSource.create, then clicks
 * through lists, search, group creation, stamp and group details and the 3D track page. A screen
 * is opened in one of two ways: through the receptor, where openList lets the host start the list,
 * or directly with an intent, where openForWatch first reports the watch's home menu so it becomes
 * current. After clicks, settle advances the main looper so delayed loads run. Results are checked
 * in Realm, on views, in dialog fragments found by tag, or in the intents the screens start.
 */
package com.dradania.gshockplus2.ext.gravitymaster;

import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.deviceId;
import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.open;
import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.openStarted;
import static com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost.stamp;
import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.GroupDetailSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.datasource.WatchIFReceptorSource;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.GroupListCreateGroupActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list.StampListActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.search.SearchListActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.GroupDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.StampDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.threed.ThreeDMapActivity;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import io.realm.Realm;

/** The flight-log screens, each opened as the host opens it and working on stored stamps and groups. */
@RunWith(RobolectricTestRunner.class)
public class GravityMasterScreensTest {

    private Application context;
    private GravityMasterHost host;
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();
    private int w1;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = GravityMasterHost.start(context);
        WatchIFReceptorSource.setFirstTime(false);
        // The watch's int id, passed to stamp() so the seeded stamps belong to GPW-W1 and show in
        // its list.
        w1 = deviceId("GPW-W1");
    }

    /** Runs the screens' delayed loads. */
    private static void settle() throws Exception {
        // 600 ms of looper time runs every task posted with a delay up to that long; allowClicks
        // follows, as the tests also call it between consecutive clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        GravityMasterHost.allowClicks();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The touch layer of the n-th cell of a list whose lines hold the given number of cells. */
    private static View cell(Activity a, int n, int perLine) {
        ViewGroup lines = a.findViewById(R.id.base_group_layout);
        // In two-cell lists the lines sit at even child indexes, so cell n is in child 2*(n/2):
        // cell 3 is in child 2, the second line. In one-cell lists cell n is child n itself.
        View line = lines.getChildAt(perLine == 1 ? n : 2 * (n / 2));
        // Within a two-cell line the cells are children 0 and 2, so an even n takes child 0 and an
        // odd n takes child 2.
        View item = perLine == 1 ? line : ((ViewGroup) line).getChildAt(n % 2 == 0 ? 0 : 2);
        return item.findViewById(R.id.touch_layer);
    }

    private static void pressDialogButton(Activity a, String tag, int which) {
        // Dialogs are platform DialogFragments looked up by tag on the activity's fragment
        // manager; assertNotNull fails with the tag as its message when the dialog was not shown.
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        // Idling runs the work the button's click posts, such as the delete, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String errorShown(Activity a) {
        // Idle first so a dialog committed by the last click is attached before the lookup;
        // returns the dialog's messageId argument, or null when no error dialog is up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = a.getFragmentManager().findFragmentByTag("errorComfirm");
        return dialog == null ? null : dialog.getArguments().getString("messageId");
    }

    private static int groupId(String title) {
        return realm().where(GmMissionGroupEntity.class).equalTo("title", title).findFirst().getGroupId();
    }

    private static long groups(String title) {
        return realm().where(GmMissionGroupEntity.class).equalTo("title", title).count();
    }

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    /**
     * Three stamps at 1 000 000, 2 000 000 and 3 000 000 ms. Lists show the newest first, so cells
     * 0, 1 and 2 are stamps 13, 12 and 11.
     */
    private void threeStamps() {
        stamp(11, w1, 1000000L, "Matterhorn", 45.976, 7.658, "CH");
        stamp(12, w1, 2000000L, "Eiger", 46.577, 8.005, "CH");
        stamp(13, w1, 3000000L, "Matterhorn hut", 45.982, 7.692, "CH");
    }

    /** The host reports the home menu of the watch, which makes it the current one. */
    private void selectWatch() throws Exception {
        receptor.sendHomeMenuData("GPW-W1", host);
        // Waits until the host holds the watch's mission stamp data, which the report fills in
        // asynchronously.
        waitFor(() -> host.missionStamp != null);
    }

    private StampListActivity openList(String device) throws Exception {
        // Asking the receptor to show all mission data of the device makes it start the list from
        // host.screen; openStarted then takes that started activity.
        receptor.showMissionAllData(host.screen, device, "GPW-2000");
        StampListActivity list = openStarted(host.screen, StampListActivity.class);
        settle();
        return list;
    }

    @Test
    public void stampListShowsTheWatchsStampsSixToAPage() throws Exception {
        // Eight stamps at 1 000 000 to 8 000 000 ms.
        for (int i = 0; i < 8; i++) {
            stamp(21 + i, w1, 1000000L * (i + 1), "stamp " + i, 46.0 + i * 0.01, 7.0, "CH");
        }
        StampListActivity list = openList("GPW-W1");

        // With six to a page, eight stamps give two pages, hence a right page number of 2.
        assertEquals("(8)", text(list, R.id.single_tab_count));
        assertEquals("(0)", text(list, R.id.group_tab_count));
        ViewGroup first = (ViewGroup) cell(list, 0, 2).getParent();
        // The first cell holds the newest stamp, 8 000 000 ms after the epoch: 2 h 13 min 20 s,
        // shown as 02:13 in UTC.
        assertEquals("1970/01/01 02:13", ((TextView) first.findViewById(R.id.datetime)).getText().toString());
        assertEquals("2", text(list, R.id.rightPageNumber));
        // Opening the list is reported to the host as the FlightLogList screen.
        assertTrue(host.calls.contains("screen:FlightLogList"));

        list.findViewById(R.id.next).performClick();
        settle();
        // Page two holds only stamps seven and eight, so cell 1 shows and cell 2 is hidden.
        assertEquals(View.VISIBLE, ((View) cell(list, 1, 2).getParent()).getVisibility());
        assertEquals(View.INVISIBLE, ((View) cell(list, 2, 2).getParent()).getVisibility());
    }

    @Test
    public void onTwoPagesTheNumberOfTheCurrentPageKeepsIt() throws Exception {
        for (int i = 0; i < 8; i++) {
            stamp(21 + i, w1, 1000000L * (i + 1), "stamp " + i, 46.0 + i * 0.01, 7.0, "CH");
        }
        StampListActivity list = openList("GPW-W1");

        // Clicking the number of the page already shown stays on page one, where the third cell is
        // still visible.
        list.findViewById(R.id.centerPageNumber).performClick();
        settle();
        assertEquals(View.VISIBLE, ((View) cell(list, 2, 2).getParent()).getVisibility());
    }

    @Test
    public void theDemoLogCanBeLookedAtButNotSearchedOrChanged() throws Exception {
        StampListActivity list = openList(WatchIFReceptor.DEMO_DEVICE_ID);

        // The demo device brings its own six stamps and two groups, with none seeded here.
        assertEquals("(6)", text(list, R.id.single_tab_count));
        assertEquals("(2)", text(list, R.id.group_tab_count));
        list.findViewById(R.id.stamp_list_search_mode).performClick();
        // No search screen is started for the demo device.
        assertNull(shadowOf(list).getNextStartedActivity());
        list.findViewById(R.id.stamp_list_delete_mode).performClick();
        // Delete mode is not entered, so its cancel button stays gone.
        assertEquals(View.GONE, list.findViewById(R.id.stamp_list_cancel).getVisibility());
    }

    @Test
    public void selectedStampsAreDeletedFromTheList() throws Exception {
        threeStamps();
        StampListActivity list = openList("GPW-W1");

        list.findViewById(R.id.stamp_list_delete_mode).performClick();
        GravityMasterHost.allowClicks();
        // Cell 0 is the newest stamp, 13.
        cell(list, 0, 2).performClick();
        list.findViewById(R.id.stamp_edit_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In this dialog the negative button is the one that goes on with the delete, as the
        // asserts below show.
        pressDialogButton(list, "comfirmDelete", DialogInterface.BUTTON_NEGATIVE);
        settle();

        // Stamps 11 and 12 remain.
        assertEquals(2, realm().where(GmMissionStampEntity.class).equalTo("deviceid", w1).count());
        assertNull(realm().where(GmMissionStampEntity.class).equalTo("stampId", 13).findFirst());
        assertEquals("(2)", text(list, R.id.single_tab_count));
    }

    @Test
    public void groupTabListsTheGroupsAndReleasesThePickedOne() throws Exception {
        threeStamps();
        // create returns 0 here, where the group is made.
        assertEquals(0, GroupDetailSource.create("Swiss Alps", Arrays.asList(11, 12)));
        StampListActivity list = openList("GPW-W1");

        list.findViewById(R.id.group_tab_text).performClick();
        settle();
        // The group tab lays out one cell per line, so cell(list, 0, 1) is the first group.
        assertEquals("Swiss Alps", ((TextView) ((View) cell(list, 0, 1).getParent()).findViewById(R.id.title)).getText().toString());

        list.findViewById(R.id.stamp_list_delete_mode).performClick();
        GravityMasterHost.allowClicks();
        cell(list, 0, 1).performClick();
        list.findViewById(R.id.release_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(list, "comfirmDelete", DialogInterface.BUTTON_NEGATIVE);
        settle();

        assertEquals(0, groups("Swiss Alps"));
        // Releasing removes the group only; all three stamps stay.
        assertEquals(3, realm().where(GmMissionStampEntity.class).equalTo("deviceid", w1).count());
    }

    @Test
    public void searchFindsStampsByWordAndByYear() throws Exception {
        threeStamps();
        openList("GPW-W1").findViewById(R.id.stamp_list_search_mode).performClick();
        SearchListActivity search = openStarted(host.screen, SearchListActivity.class);

        EditText words = search.findViewById(R.id.input_search_text);
        words.setText("Matterhorn");
        // Enter is sent as a down event and an up event, the pair a real key press makes.
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        words.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        // Matterhorn and Matterhorn hut match the word; Eiger does not.
        assertEquals("2 found", text(search, R.id.result_text));

        search.startSearch(false);
        settle();
        search.findViewById(R.id.base_year_tab).performClick();
        ((android.widget.DatePicker) search.findViewById(R.id.search_list_year_picker)).updateDate(1970, 0, 1);
        GravityMasterHost.allowClicks();
        search.findViewById(R.id.ok_btn).performClick();
        settle();
        // All three stamps lie in 1970, their times being a few thousand seconds after the epoch.
        assertEquals("1970: 3", text(search, R.id.result_text));
    }

    @Test
    public void aDecemberSearchRunsToTheFirstOfJanuary() throws Exception {
        // Opened straight from an intent, with no watch or stamps, since only the date range is
        // checked.
        SearchListActivity search = open(new Intent(context, SearchListActivity.class), SearchListActivity.class);

        search.findViewById(R.id.base_month_tab).performClick();
        ((android.widget.DatePicker) search.findViewById(R.id.search_list_month_picker)).updateDate(2020, 11, 1);
        // The range ends on the first day of the next month, which rolls the year over to 2021.
        assertEquals("2021/1/1", text(search, R.id.endDay));
    }

    @Test
    public void aGroupIsCreatedFromThePickedStampsAndItsName() throws Exception {
        threeStamps();
        GroupListCreateGroupActivity create = openForWatch(GroupListCreateGroupActivity.class, "none", 0);

        // Cells 0 and 2 are stamps 13 and 11, newest first.
        cell(create, 0, 2).performClick();
        GravityMasterHost.allowClicks();
        cell(create, 2, 2).performClick();
        GravityMasterHost.allowClicks();
        create.findViewById(R.id.select_stamp_title_output).performClick();
        ((EditText) create.findViewById(R.id.select_stamp_title_input)).setText("Zermatt");
        GravityMasterHost.allowClicks();
        create.findViewById(R.id.group_select_stamp_commit).performClick();

        GmGroupStampEntity group = realm().where(GmGroupStampEntity.class).equalTo("group.title", "Zermatt").findFirst();
        assertEquals("Zermatt", group.getGroup().getTitle());
        // The group stores its stamps oldest first, 11 then 13, although 13 was picked first.
        assertEquals(Arrays.asList(11, 13), Arrays.asList(group.getStamps().get(0).getStampId(), group.getStamps().get(1).getStampId()));
        // A successful commit closes the screen.
        assertTrue(create.isFinishing());
    }

    @Test
    public void aGroupNeedsANameWithoutEmojiAndAStamp() throws Exception {
        threeStamps();
        GroupListCreateGroupActivity create = openForWatch(GroupListCreateGroupActivity.class, "none", 0);
        EditText name = create.findViewById(R.id.select_stamp_title_input);
        View commit = create.findViewById(R.id.group_select_stamp_commit);

        // Each name is committed with no stamp picked. The first three cases fail on the name
        // itself: empty, blank, and 51 characters. A valid name gets as far as the missing-stamp
        // error 400_005.
        String[][] cases = {
                {"", context.getString(R.string.error_400_002)},
                {"   ", context.getString(R.string.error_400_003)},
                {new String(new char[51]).replace('\0', 'a'), context.getString(R.string.error_400_001_1)},
                {"Zermatt", context.getString(R.string.error_400_005)},
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            GravityMasterHost.allowClicks();
            commit.performClick();
            // The input is the failure message, so a failed case names itself.
            assertEquals(c[0], c[1], errorShown(create));
        }
        // With a stamp picked, only the characters appended to the name are left to cause the
        // refusal.
        cell(create, 0, 2).performClick();
        name.setText("Zermatt \uD83C\uDFD4");
        GravityMasterHost.allowClicks();
        commit.performClick();
        assertEquals(context.getString(R.string.error_400_004), errorShown(create));
        // Neither name was saved as a group.
        assertEquals(0, groups("Zermatt") + groups("Zermatt \uD83C\uDFD4"));
    }

    /** Opens a screen of the watch's flight log with the given id extra. */
    private <T extends Activity> T openForWatch(Class<T> type, String key, int id) throws Exception {
        selectWatch();
        T screen = open(new Intent(context, type).putExtra(key, id), type);
        settle();
        return screen;
    }

    private StampDetailActivity openDetail(int stampId) throws Exception {
        return openForWatch(StampDetailActivity.class, "stampId", stampId);
    }

    @Test
    public void stampDetailShowsTheStampAndSavesItsEditedTitle() throws Exception {
        threeStamps();
        StampDetailActivity detail = openDetail(12);
        assertEquals("Eiger", text(detail, R.id.missionstamp_title_output));

        detail.findViewById(R.id.stamp_edit).performClick();
        GravityMasterHost.allowClicks();
        ((EditText) detail.findViewById(R.id.missionstamp_title_input)).setText("Eiger north face");
        ((EditText) detail.findViewById(R.id.missionstamp_memo_input)).setText("bivouac");
        detail.findViewById(R.id.stamp_edit_commit).performClick();
        // The edit is saved after the click returns, so the test waits until the memo lands in
        // Realm before checking the title written with it.
        waitFor(() -> "bivouac".equals(realm().where(GmMissionStampEntity.class).equalTo("stampId", 12).findFirst().getMemo()));

        assertEquals("Eiger north face", realm().where(GmMissionStampEntity.class).equalTo("stampId", 12).findFirst().getTitle());
    }

    @Test
    public void stampDetailExportsTheStampAsGpxAndSharesIt() throws Exception {
        threeStamps();
        StampDetailActivity detail = openDetail(12);

        detail.findViewById(R.id.missionstamp_share).performClick();
        // Sharing first asks for a save location, with a create-document picker started for
        // result.
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        File file = new File(context.getCacheDir(), "eiger.gpx");
        // Answering with a file URI in the cache directory makes the screen write the GPX there.
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();

        String gpx = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The waypoint carries the stamp's stored coordinates and title.
        assertTrue(gpx, gpx.contains("<wpt lat=\"46.577\" lon=\"8.005\">"));
        assertTrue(gpx, gpx.contains("<name>Eiger</name>"));
        // After writing, a chooser is started on the application context, and its wrapped send
        // intent streams the same file.
        Intent share = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Uri.fromFile(file), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aDeletedStampClosesItsDetail() throws Exception {
        threeStamps();
        StampDetailActivity detail = openDetail(12);

        detail.findViewById(R.id.stamp_edit).performClick();
        GravityMasterHost.allowClicks();
        detail.findViewById(R.id.missionstamp_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the stamp, and the detail screen finishes since it has nothing left
        // to show.
        pressDialogButton(detail, "comfirmDelete", DialogInterface.BUTTON_NEGATIVE);

        assertNull(realm().where(GmMissionStampEntity.class).equalTo("stampId", 12).findFirst());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editLocationMovesTheStampToTheSearchedPlace() throws Exception {
        threeStamps();
        StampDetailActivity detail = openDetail(12);
        detail.findViewById(R.id.stamp_edit).performClick();
        GravityMasterHost.allowClicks();
        detail.findViewById(R.id.missionstamp_location_edit).performClick();
        settle();

        Toolbar toolbar = detail.findViewById(R.id.toolbar_edit_location);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.location_search).getActionView();
        // Passing true submits the query, which runs the place search.
        search.setQuery("Tokyo", true);
        settle();
        detail.findViewById(R.id.edit_location_ok).performClick();
        settle();

        // A tolerance of 0.001 degrees of latitude is about a hundred metres.
        assertEquals(35.6812, detail.getMissionStampModel().getLat(), 0.001);
        assertEquals(139.7671, detail.getMissionStampModel().getLon(), 0.001);
    }

    @Test
    public void anUnmovedStampInChinaKeepsItsPlaceOnOk() throws Exception {
        // a stamp in China is stored already converted to the country's coordinates
        stamp(14, w1, 4000000L, "Tiananmen", 39.9087, 116.4039, "CN");
        StampDetailActivity detail = openDetail(14);
        detail.findViewById(R.id.stamp_edit).performClick();
        GravityMasterHost.allowClicks();
        detail.findViewById(R.id.missionstamp_location_edit).performClick();
        settle();
        detail.findViewById(R.id.edit_location_ok).performClick();
        settle();

        // The 1e-9 tolerance requires the stored values back exactly, so no conversion is applied
        // to a point that was not moved.
        assertEquals(39.9087, detail.getMissionStampModel().getLat(), 1e-9);
        assertEquals(116.4039, detail.getMissionStampModel().getLon(), 1e-9);
    }

    private GroupDetailActivity openGroup(int groupId) throws Exception {
        return openForWatch(GroupDetailActivity.class, "groupId", groupId);
    }

    @Test
    public void groupDetailShowsItsStampsAndOpensTheirTrackIn3D() throws Exception {
        threeStamps();
        GroupDetailSource.create("Swiss Alps", Arrays.asList(11, 12, 13));
        GroupDetailActivity detail = openGroup(groupId("Swiss Alps"));

        assertEquals("Swiss Alps", text(detail, R.id.group_title_output));
        // One list row per stamp in the group.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.group_stamp_list)).getAdapter().getItemCount());

        detail.findViewById(R.id.map_3d).performClick();
        Intent threeD = shadowOf(detail).getNextStartedActivity();
        assertEquals(ThreeDMapActivity.class.getName(), threeD.getComponent().getClassName());
        // The 3D page gets the group's id as its groupId extra.
        assertEquals(groupId("Swiss Alps"), threeD.getIntExtra("groupId", 0));
    }

    @Test
    public void aGroupOfOneStampHasNo3DTrack() throws Exception {
        threeStamps();
        GroupDetailSource.create("Eiger", Arrays.asList(12));
        GroupDetailActivity detail = openGroup(groupId("Eiger"));

        detail.findViewById(R.id.map_3d).performClick();
        // A single stamp makes no track, so no page is started and error 100_009 is shown instead.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(context.getString(R.string.error_100_009), errorShown(detail));
    }

    @Test
    public void groupDetailSavesItsEditedNameAndIsReleased() throws Exception {
        threeStamps();
        GroupDetailSource.create("Swiss Alps", Arrays.asList(11, 12));
        GroupDetailActivity detail = openGroup(groupId("Swiss Alps"));

        detail.findViewById(R.id.group_edit).performClick();
        GravityMasterHost.allowClicks();
        ((EditText) detail.findViewById(R.id.group_title_input)).setText("Bernese Oberland");
        detail.findViewById(R.id.group_edit_commit).performClick();
        settle();
        assertEquals(1, groups("Bernese Oberland"));

        detail.findViewById(R.id.group_edit).performClick();
        GravityMasterHost.allowClicks();
        detail.findViewById(R.id.group_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressDialogButton(detail, "comfirmDelete", DialogInterface.BUTTON_NEGATIVE);
        // The release has happened by the time the dialog button's posted work has run, and the
        // screen then finishes.
        assertEquals(0, groups("Bernese Oberland"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theStampMapOpensOnTheWholeScreenAndCloses() throws Exception {
        threeStamps();
        StampDetailActivity detail = openDetail(12);

        detail.findViewById(R.id.action_mapdeploy).performClick();
        settle();
        ViewGroup map = detail.findViewById(R.id.baseMaplayout);
        // The full-screen map is an ArcGIS MapView placed as the first child of the base map
        // layout, with a return control added.
        assertTrue(map.getChildAt(0) instanceof com.esri.arcgisruntime.mapping.view.MapView);
        assertNotNull(detail.findViewById(R.id.mapdeploy_return));

        detail.findViewById(R.id.mapdeploy_return).performClick();
        settle();
        // After returning, the detail's own views are back, its title among them.
        assertEquals("Eiger", text(detail, R.id.missionstamp_title_output));
    }

    @Test
    public void theStampsOfAGroupAreChanged() throws Exception {
        threeStamps();
        GroupDetailSource.create("Swiss Alps", Arrays.asList(11, 12));
        GroupDetailActivity detail = openGroup(groupId("Swiss Alps"));

        detail.findViewById(R.id.group_edit).performClick();
        GravityMasterHost.allowClicks();
        detail.findViewById(R.id.group_combination).performClick();
        settle();
        // In the pick view cell 0 is stamp 13, the one not yet in the group.
        cell(detail, 0, 2).performClick();
        ((EditText) detail.findViewById(R.id.select_stamp_title_input)).setText("Swiss Alps");
        GravityMasterHost.allowClicks();
        detail.findViewById(R.id.group_select_stamp_commit).performClick();
        settle();

        GmGroupStampEntity group = realm().where(GmGroupStampEntity.class).equalTo("group.title", "Swiss Alps").findFirst();
        // Stamps 11 and 12 plus the picked 13.
        assertEquals(3, group.getStamps().size());
    }

    @Test
    public void aGroupIsExportedAsAGpxTrack() throws Exception {
        threeStamps();
        GroupDetailSource.create("Swiss Alps", Arrays.asList(11, 12));
        GroupDetailActivity detail = openGroup(groupId("Swiss Alps"));

        detail.findViewById(R.id.group_share).performClick();
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        File file = new File(context.getCacheDir(), "alps.gpx");
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();

        String gpx = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(gpx, gpx.contains("<name>Swiss Alps</name>"));
        // One trkpt per stamp: splitting on "<trkpt " gives one more piece than there are points.
        assertEquals(gpx, 2, gpx.split("<trkpt ").length - 1);
        // Track points run oldest first, so stamp 11 comes before stamp 12.
        assertTrue(gpx, gpx.indexOf("lat=\"45.976\"") < gpx.indexOf("lat=\"46.577\""));
    }

    @Test
    public void threeDTrackHandsTheGroupsStampsToThePage() throws Exception {
        threeStamps();
        GroupDetailSource.create("Swiss Alps", Arrays.asList(11, 12, 13));
        ThreeDMapActivity threeD = open(new Intent(context, ThreeDMapActivity.class).putExtra("groupId", groupId("Swiss Alps"))
                .putExtra(ThreeDMapActivity.IS_TW, false).putExtra(ThreeDMapActivity.IS_CHINA, false), ThreeDMapActivity.class);
        WebView page = threeD.findViewById(R.id.map_view);
        // The screen loads its page from the app's assets into the WebView.
        assertEquals("file:///android_asset/obb/assets/web/index.html", shadowOf(page).getLastLoadedUrl());

        // NativeObject is the inner class the page calls into; loadTrack is called here as the
        // page would call it.
        threeD.new NativeObject().loadTrack();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The track is handed back by evaluating a nativeInterface callback whose JSON string
        // argument holds the group title and its stamps, oldest first.
        assertTrue(js, js.startsWith("javascript:nativeInterface.callbackLoadGpsTrack('{"));
        assertTrue(js, js.contains("\"groupTitle\":\"Swiss Alps\""));
        assertTrue(js, js.indexOf("\"Matterhorn\"") < js.indexOf("\"Eiger\""));

        threeD.new NativeObject().goBack();
        // goBack from the page finishes the activity.
        assertTrue(threeD.isFinishing());
    }
}
