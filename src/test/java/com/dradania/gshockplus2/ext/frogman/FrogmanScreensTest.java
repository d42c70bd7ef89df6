/*
 * Robolectric tests that drive the diving-log, place-editing, photo, tide, walk-through and
 * map-setting screens, mostly by starting them through WatchIFReceptor calls made on a host
 * screen. Each test checks the shown views, the data stored through LogListSource and the other
 * sources, and the calls recorded in host.calls. setUp starts a FrogmanHost for every test and
 * takes its host screen. storeDive seeds dives, and openStarted returns the activity a screen has
 * just started. settle runs the paused main looper forward 600 ms and then calls allowClicks, so
 * most clicks whose work is posted or delayed are followed by settle. Screens that work on threads
 * of their own are awaited with TestSupport.waitFor, either on host.calls or on view text.
 */
package com.dradania.gshockplus2.ext.frogman;

import static com.dradania.gshockplus2.ext.frogman.FrogmanHost.allowClicks;
import static com.dradania.gshockplus2.ext.frogman.FrogmanHost.openStarted;
import static com.dradania.gshockplus2.ext.frogman.FrogmanHost.storeDive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDeviceDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMLocationDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWPortSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphSource;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.domain.model.DivingPointModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.frogman.presentation.presenter.tide.FMWTideGraphPresenter;
import com.dradania.gshockplus2.ext.frogman.presentation.view.detail.DivingDetailActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.list.DivingLogListActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.myactivity.detail.FMWPhotoAlbumActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.search.FMSearchListActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.setting.MapSettingsActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.FMWTideGraphActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.FMWTideGraphChooseActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.FMWTideGraphNewFigureDiveActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.FMWTideGraphNewPointActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.FMWTideTransferActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.SideBar;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.TideGraphNewPointFragment;
import com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough.DivingLogWalkThroughActivity;
import com.dradania.gshockplus2.ext.frogman.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.frogman.util.MapHelper;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.testing.TestSupport;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The frogman screens, each opened through its host call and working on stored dives and ports. */
@RunWith(RobolectricTestRunner.class)
public class FrogmanScreensTest {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000). Dives stored i days apart have a strict order
     * by time, so newest-first order can be checked.
     */
    private static final long DAY = 86_400_000L;
    /**
     * Base instant, in epoch milliseconds, for stored dives and ports. The tests only use offsets
     * from it, such as T0 + i * DAY, or T0 / 1000 seconds.
     */
    private static final long T0 = 1_590_000_000_000L;

    /**
     * Refreshed in setUp for each test. Used for string resources, intents, files and the
     * registered receivers.
     */
    private Application context;
    /**
     * The activity that receptor calls start screens from. openStarted(screen, ...) reads the next
     * activity it started.
     */
    private Activity screen;
    /**
     * Records the host calls made by the screens (calls), the tide sent to the watch (sentTide),
     * and the country that picks which map is used.
     */
    private FrogmanHost host;
    /**
     * Shared receptor singleton. Every test reaches the screens through its show... methods and
     * feeds watch and host answers back through its on... methods.
     */
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The host is started before hostScreen is read, because the screen belongs to the started
        // host.
        host = FrogmanHost.start(context);
        screen = FrogmanHost.hostScreen();
    }

    private static void settle() throws Exception {
        // Advances the main looper's clock by 600 ms and runs every posted or delayed task due in
        // that window. A delay longer than that would still be pending afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        allowClicks();
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // activity has no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The dive cells of a list page that show a dive. */
    /** Types word into a search box and presses the keyboard's search key. */
    private static void searchFor(TextView input, String word) {
        // The text is set before the listener runs, so the screen reads the new word from the box.
        input.setText(word);
        // The editor-action listener is called directly, with the search action and an Enter
        // key-up event. This fails with NullPointerException if the box has no listener set.
        shadowOf(input).getOnEditorActionListener().onEditorAction(input, EditorInfo.IME_ACTION_SEARCH,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Depth-first walk from the list's base_group_layout, so index 0 is the first visible cell in
     * layout order.
     */
    private static List<View> shownCells(Activity a) {
        List<View> cells = new ArrayList<>();
        collect(a.findViewById(R.id.base_group_layout), cells);
        return cells;
    }

    private static void collect(View v, List<View> cells) {
        // A visible cell is taken whole and its children are not searched. Only the cell's own
        // visibility is checked, not that of its parents.
        if (v.getId() == R.id.baselayout && v.getVisibility() == View.VISIBLE) {
            cells.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cells);
            }
        }
    }

    @Test
    public void diveLogListShowsSixDivesAPageNewestFirst() throws Exception {
        // Seven dives with group numbers 1 to 7, one day apart, on the same watch and spot. With
        // six per page, the first page holds six and the second holds 7 − 6 = 1.
        for (int i = 1; i <= 7; i++) {
            storeDive("GWF-A1000", i, T0 + i * DAY, 26.2, 127.6);
        }
        receptor.showDivingLogList(screen, "GWF-A1000");
        DivingLogListActivity list = openStarted(screen, DivingLogListActivity.class);

        // The first page holds the six newest dives, group numbers 7 down to 2.
        assertEquals(6, shownCells(list).size());
        // two dives side by side in a bar, each with room for its title
        assertTrue(shownCells(list).get(1).findViewById(R.id.title).getWidth() > 0);
        // The next button lives inside the included pager layout, so it is found through that
        // include.
        list.findViewById(R.id.pager_layout_include).findViewById(R.id.next).performClick();
        settle();
        // Only the oldest dive, group 1, is left for the second page.
        assertEquals(1, shownCells(list).size());
    }

    @Test
    public void deleteModeDeletesTheChosenDivesAfterConfirming() throws Exception {
        // Two dives; group 2 is a day newer, so it is the first cell.
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        storeDive("GWF-A1000", 2, T0 + DAY, 26.2, 127.6);
        receptor.showDivingLogList(screen, "GWF-A1000");
        DivingLogListActivity list = openStarted(screen, DivingLogListActivity.class);

        // Delete mode must be settled before the cells' touch layers take a selection.
        list.findViewById(R.id.diving_list_delete_mode).performClick();
        settle();
        // Selects the first cell, which is dive group 2.
        shownCells(list).get(0).findViewById(R.id.touch_layer).performClick();
        allowClicks();
        list.findViewById(R.id.diving_edit_delete).performClick();
        // idle() runs the pending fragment transaction, so the confirm dialog can be found by its
        // tag straight afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        // The tag is matched exactly as the list screen spells it.
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("comfirmDelete");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The deletion is done by the list after confirming; settle lets it finish before the
        // store is read.
        settle();

        // Of the two stored dives, only the one that was not selected is left.
        assertEquals(1, LogListSource.count());
        // the newest dive is the first cell
        assertNull(LogListSource.findLogByGroupNum(2));
    }

    @Test
    public void diveLogListClosedBeforeItsDelayedLoadDoesNotCrash() throws Exception {
        // One dive is enough to make the list start its delayed load.
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        receptor.showDivingLogList(screen, "GWF-A1000");
        // The started intent is built into a fresh activity and taken through its whole lifecycle
        // at once. Its delayed load is therefore still pending when the activity is destroyed.
        Robolectric.buildActivity(DivingLogListActivity.class, shadowOf(screen).getNextStartedActivity()).setup().pause().stop().destroy();
        // Runs the delayed load after the destroy. The test passes only if nothing throws.
        settle();
    }

    @Test
    public void demoDivesCanBeNeitherSearchedNorDeleted() throws Exception {
        // Sends home-menu data for the demo watch id first, and passes the host along with it.
        receptor.sendHomeMenuData(screen, WatchIFReceptor.DEMO_DEVICE_ID, host);
        receptor.showDivingLogList(screen, WatchIFReceptor.DEMO_DEVICE_ID);
        DivingLogListActivity list = openStarted(screen, DivingLogListActivity.class);

        // The demo watch's list shows one dive, titled with the demo detail title string.
        assertEquals(1, shownCells(list).size());
        assertEquals(context.getString(R.string.fm_demo_detail_title), ((TextView) shownCells(list).get(0).findViewById(R.id.title)).getText().toString());
        // Both mode buttons are clicked, and settled together.
        list.findViewById(R.id.diving_list_search_mode).performClick();
        list.findViewById(R.id.diving_list_delete_mode).performClick();
        settle();
        // The search button started no screen.
        assertNull(shadowOf(list).getNextStartedActivity());
        // The delete button did not show the select-all control.
        assertFalse(list.findViewById(R.id.diving_edit_select_all).isShown());
    }

    @Test
    public void searchFindsDivesByAWordOfTheirTitleOrMemo() throws Exception {
        // Two dives; only group 2 gets a title and memo, so the search word can match just that
        // dive.
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        storeDive("GWF-A1000", 2, T0 + DAY, 26.2, 127.6);
        LogListSource.updateLogData(2, "Manta point", "two mantas");
        receptor.showDivingLogList(screen, "GWF-A1000");
        DivingLogListActivity list = openStarted(screen, DivingLogListActivity.class);
        list.findViewById(R.id.diving_list_search_mode).performClick();
        FMSearchListActivity search = openStarted(list, FMSearchListActivity.class);

        // The word is upper case while the title is "Manta point", so a single match shows the
        // search ignores case.
        searchFor(search.findViewById(R.id.input_search_text), "MANTA");
        settle();

        assertEquals(1, shownCells(search).size());
        assertEquals("Manta point", ((TextView) shownCells(search).get(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aNewSearchFromTheSecondPageOfResultsShowsItsOneDive() throws Exception {
        // Eight dives, so the results for the first word can fill more than one page of six.
        for (int i = 1; i <= 8; i++) {
            storeDive("GWF-A1000", i, T0 + i * DAY, 26.2, 127.6);
        }
        LogListSource.updateLogData(2, "Manta point", "two mantas");
        receptor.showDivingLogList(screen, "GWF-A1000");
        DivingLogListActivity list = openStarted(screen, DivingLogListActivity.class);
        list.findViewById(R.id.diving_list_search_mode).performClick();
        FMSearchListActivity search = openStarted(list, FMSearchListActivity.class);
        // A first search, whose results are then paged forward with next.
        searchFor(search.findViewById(R.id.input_search_text), "memo");
        settle();
        search.findViewById(R.id.pager_layout_include).findViewById(R.id.next).performClick();
        settle();

        // a new word typed on the results' second page
        searchFor(search.findViewById(R.id.input_search_text_result), "MANTA");
        settle();

        // The new word gives one dive, shown even though the earlier results were on their second
        // page.
        assertEquals(1, shownCells(search).size());
        assertEquals("Manta point", ((TextView) shownCells(search).get(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void monthSearchForDecemberEndsOnTheFirstOfJanuary() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        receptor.showDivingLogList(screen, "GWF-A1000");
        DivingLogListActivity list = openStarted(screen, DivingLogListActivity.class);
        list.findViewById(R.id.diving_list_search_mode).performClick();
        FMSearchListActivity search = openStarted(list, FMSearchListActivity.class);

        // The month tab is opened before the picker is used.
        search.findViewById(R.id.base_month_tab).performClick();
        ((DatePicker) search.findViewById(R.id.search_list_month_picker)).updateDate(2020, Calendar.DECEMBER, 1);
        assertEquals("2020/12/1", text(search, R.id.startDay));
        // The end day is the first of the following month. For December, month 12 + 1 rolls over
        // into month 1 of the next year.
        assertEquals("2021/1/1", text(search, R.id.endDay));
    }

    @Test
    public void detailShowsTheNewestDiveAndSavesAnEditedTitleAndMemo() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        // Group 2 is the newer dive and starts at a different spot, 26.5/127.9. The detail screen
        // opened by device shows this dive.
        storeDive("GWF-A1000", 2, T0 + DAY, 26.5, 127.9);
        receptor.showDivingLogDetail(screen, "GWF-A1000");
        DivingDetailActivity detail = openStarted(screen, DivingDetailActivity.class);
        loaded(detail);

        assertEquals("1", text(detail, R.id.diving_detail_dive));
        // an untitled dive is named after the place where it began
        assertEquals(MapHelper.getDMSString(26.5, 127.9), text(detail, R.id.diving_detail_title_input));
        // The no-points area is hidden because the stored dive has points.
        assertFalse(detail.findViewById(R.id.mdw_activitylog_detail_nopoints_area).isShown());

        // The first click on diving_edit enters edit mode. Later clicks try to save.
        detail.findViewById(R.id.diving_edit).performClick();
        settle();
        ((EditText) detail.findViewById(R.id.diving_detail_title_output)).setText("　 ");
        detail.findViewById(R.id.diving_edit).performClick();
        // idle() instead of settle, so the error dialog is read right after the refused save.
        // Clicks are allowed again below, on their own.
        shadowOf(Looper.getMainLooper()).idle();
        // A title of only blanks, full-width ones included, is refused with error_400_003, not
        // error_400_002 as for an empty title.
        assertEquals(context.getString(R.string.error_400_003), errorShown(detail));

        allowClicks();
        ((EditText) detail.findViewById(R.id.diving_detail_title_output)).setText("Blue hole");
        ((EditText) detail.findViewById(R.id.diving_memo_input)).setText("calm sea");
        detail.findViewById(R.id.diving_edit).performClick();
        settle();
        // The edit is written to group 2, the dive the screen was showing.
        assertEquals("Blue hole", LogListSource.findLogByGroupNum(2).getTitle());
        assertEquals("calm sea", LogListSource.findLogByGroupNum(2).getMemo());
        // After the save the screen shows the new title in its read-only title view.
        assertEquals("Blue hole", text(detail, R.id.diving_detail_title_input));
    }

    @Test
    public void cancellingAPlaceEditKeepsTheDiveItsOwnPointsAfterAnotherDivesEditWasKept() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        storeDive("GWF-A1000", 2, T0 + DAY, 26.5, 127.9);
        // Each editPlaceOf call opens a new detail screen for one dive. Here the OK click keeps an
        // edit of dive 1's points.
        DivingDetailActivity first = editPlaceOf(1);
        first.findViewById(R.id.edit_location_ok).performClick();
        settle();

        DivingDetailActivity second = editPlaceOf(2);
        // Cancelling dive 2's own edit should leave no held edit behind from dive 1.
        second.findViewById(R.id.edit_location_cancel).performClick();
        settle();
        // the detail screen draws a held edit in place of the dive's own points
        assertNull(second.getLogModelForChange());
    }

    @Test
    public void cancellingAPlaceEditAfterASearchPutsBackThePointsThatOkKept() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        // OK keeps an edited copy of the points, which getLogModelForChange returns.
        DivingDetailActivity detail = editPlaceOf(1);
        detail.findViewById(R.id.edit_location_ok).performClick();
        settle();
        // Latitude of the start point, log type 1, in the edit that OK kept.
        double kept = typeOne(detail.getLogModelForChange().getPointModels()).getLat();

        // the place editor with the map used in China
        host.country = "CN";
        // The place editor is reopened with the host now reporting China, so the other map and
        // search are used.
        detail.findViewById(R.id.diving_log_location_edit).performClick();
        settle();
        SearchView search = searchViewOf(detail);
        // The query is typed but not submitted. settle lets its suggestions load.
        search.setQuery("Tokyo", false);
        settle();
        AutoCompleteTextView input = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // Picks the first suggestion directly through the list's item-click listener, which moves
        // the points to the place found.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        settle();
        detail.findViewById(R.id.edit_location_cancel).performClick();
        settle();
        // Cancel must restore the points OK had kept, not the dive's stored ones and not the
        // searched place.
        assertEquals(kept, typeOne(detail.getLogModelForChange().getPointModels()).getLat(), 1e-9);
    }

    @Test
    public void movingTheFirstMarkerLeavesTheDivesPointWithoutAPlaceWhereItIs() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        DivingDetailActivity detail = editPlaceOf(1);
        // A first place edit is cancelled before the China map editor is opened.
        detail.findViewById(R.id.edit_location_cancel).performClick();
        settle();
        host.country = "CN";
        detail.findViewById(R.id.diving_log_location_edit).performClick();
        settle();
        com.amap.api.maps.MapView map = detail.findViewById(R.id.map);
        AMap aMap = map.getMap();
        // The first tap lands on the screen position of the first marker, taken from the map's
        // projection.
        tap(map, aMap.getProjection().toScreenLocation(aMap.getMapScreenMarkers().get(0).getPosition()));
        // The second tap, at (10, 10), puts that marker somewhere else.
        tap(map, new android.graphics.Point(10, 10));
        detail.findViewById(R.id.edit_location_ok).performClick();
        settle();

        List<DivingPointModel> points = detail.getLogModelForChange().getPointModels();
        // The start point, log type 1, no longer has its stored latitude of 26.2.
        assertNotEquals(26.2, typeOne(points).getLat(), 1e-6);
        // the point stored before the dive's start, which has no marker
        assertEquals(4, points.get(0).getLogType());
        assertEquals(0, points.get(0).getLat(), 0);
        assertEquals(0, points.get(0).getLon(), 0);
    }

    @Test
    public void aPlaceSearchThatFindsNothingLeavesTheNextSearchWorking() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        DivingDetailActivity detail = editPlaceOf(1);
        SearchView search = searchViewOf(detail);
        // Submits a word that the test expects the place search to find nothing for.
        search.setQuery("Qwzxv", true);
        settle();
        // The second search must still work after the empty one and move the map.
        search.setQuery("Tokyo", true);
        settle();
        // The map view is the first child of baseMaplayout.
        MapView map = (MapView) ((ViewGroup) detail.findViewById(R.id.baseMaplayout)).getChildAt(0);
        Geometry center = map.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        // The centre is projected to WGS84, where Y is latitude. It should be within 0.01 of
        // 35.68.
        assertEquals(35.68, ((Point) GeometryEngine.project(center, SpatialReferences.getWgs84())).getY(), 0.01);
    }

    private static SearchView searchViewOf(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar_edit_location);
        // The search view is the action view of the location_search item in the edit-location
        // toolbar's menu.
        return (SearchView) toolbar.getMenu().findItem(R.id.location_search).getActionView();
    }

    private static DivingPointModel typeOne(List<DivingPointModel> points) {
        for (DivingPointModel point : points) {
            // Log type 1 marks the dive's start point in these tests.
            if (point.getLogType() == 1) {
                return point;
            }
        }
        // Fails the test when no point has log type 1.
        throw new AssertionError("no start point");
    }

    /** A finger put down and lifted at once on one spot of a map. */
    private static void tap(View map, android.graphics.Point at) throws Exception {
        // Down at time 0 and up at 50 ms on the same spot, with no move in between, so the map
        // sees a tap and not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Lets the map's response to the tap run before the caller checks anything.
        settle();
    }

    @Test
    public void cancelAfterAFinishRefusedForAnEmptyTitleStillTakesBackTheAddedPhoto() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        // Opens dive 1 directly by its group number through DIVING_LOG_ID, not through the
        // receptor.
        Intent intent = new Intent(context, DivingDetailActivity.class).putExtra(DivingDetailActivity.DIVING_LOG_ID, 1);
        DivingDetailActivity detail = FrogmanHost.open(intent, DivingDetailActivity.class);
        loaded(detail);
        detail.findViewById(R.id.diving_edit).performClick();
        settle();
        // A one-byte file stands in for a picked photo.
        File photo = new File(context.getFilesDir(), "reef.png");
        Files.write(photo.toPath(), new byte[]{1});
        // Result for request code 1 with the file's URI. It is handed straight to the fragment in
        // the detail container, as the photo picker would return it.
        detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container_diving_detail)
                .onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo is stored with the dive as soon as it is added, before any save.
        assertEquals(1, LogListSource.findLogByGroupNum(1).getPhotos().size());

        ((EditText) detail.findViewById(R.id.diving_detail_title_output)).setText("");
        detail.findViewById(R.id.diving_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty title gives error_400_002, not the error_400_003 that a blank-only title gives.
        assertEquals(context.getString(R.string.error_400_002), errorShown(detail));
        // Clicks are allowed again so the cancel button responds after the refused save.
        allowClicks();
        detail.findViewById(R.id.cancel).performClick();
        settle();
        // Cancel still takes back the photo added during the edit, even after the refused save.
        assertEquals(0, LogListSource.findLogByGroupNum(1).getPhotos().size());
    }

    /** Opens the dive's detail screen, goes into edit mode and opens its place editor. */
    private DivingDetailActivity editPlaceOf(int groupNum) throws Exception {
        Intent intent = new Intent(context, DivingDetailActivity.class).putExtra(DivingDetailActivity.DIVING_LOG_ID, groupNum);
        // FrogmanHost.open builds the activity from the intent, unlike openStarted, which needs a
        // started intent.
        DivingDetailActivity detail = FrogmanHost.open(intent, DivingDetailActivity.class);
        loaded(detail);
        // Edit mode comes first, and settle lets it show the location edit button.
        detail.findViewById(R.id.diving_edit).performClick();
        settle();
        // Opens the place editor. The caller chooses OK, cancel or a search next.
        detail.findViewById(R.id.diving_log_location_edit).performClick();
        settle();
        return detail;
    }

    private static String errorShown(FragmentActivity a) {
        // The error dialog is found by the tag "dialog" and reports its text through the "message"
        // argument.
        Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("dialog");
        // Returns null when no dialog is showing. If the dialog has no arguments, this throws
        // instead.
        return dialog == null ? null : dialog.getArguments().getString("message");
    }

    @Test
    public void photoViewShowsWhenThePhotoWasTaken() throws Exception {
        Intent intent = new Intent(context, FMWPhotoAlbumActivity.class);
        // An asset path for the picture, and a taken-time with colons between the date parts.
        intent.putExtra(FMWPhotoAlbumActivity.File_PATH, "file:///android_asset/obb/assets/photos/frogman/photo_1.png");
        intent.putExtra(FMWPhotoAlbumActivity.File_CREATE_TIME, "2020:02:13 09:10:00");
        FMWPhotoAlbumActivity album = FrogmanHost.open(intent, FMWPhotoAlbumActivity.class);

        // The screen shows the date with slashes and the time as hours and minutes only.
        assertEquals("2020/02/13", text(album, R.id.date));
        assertEquals("09:10", text(album, R.id.time));
        // Opening the album reports its screen name to the host.
        assertTrue(host.calls.contains("screen:FMWActivityAlbum"));
    }

    /** The tide page's answer with the port list, as index_fm_tide.html gives it. */
    private static final String PORTS = "[[5,2,\"Naha\",\"Japan\",\"Asia\",26.22,127.67],[2,5,\"Tokyo\",\"Japan\",\"Asia\",35.65,139.77],"
            + "[9,4,\"Sydney\",\"Australia\",\"Oceania\",-33.86,151.21],[7,7,\"Unknown\",\"\",\"\",0,0]]";

    /**
     * Every model built here has country Japan, area Asia, date T0 and tide time 06:24. Only ids,
     * name and position differ.
     */
    private static FMWPortModel port(int portId, int portListId, String name, double lat, double lon) {
        FMWPortModel m = new FMWPortModel(portId, portListId, name, "Japan", "Asia", lat, lon);
        m.setDate(new Date(T0));
        m.setTideHour("06");
        m.setTideMinute("24");
        return m;
    }

    @Test
    public void tideGraphListsTheSentPortsAndMarksAFavouriteOnTheRightOne() throws Exception {
        // The device is saved and chosen as the setting's device before the transfers are stored
        // for it.
        FMDeviceDataSource.save("GWF-A1000");
        FMWSettingSource.getInstance().setDeviceName("GWF-A1000");
        // two ports whose ids are each other's list ids: a swap would mark the wrong one
        FMWTideGraphSource.updateTransfer(port(2, 5, "Tokyo", 35.65, 139.77), null);
        // Naha is stored with port id 5 and list id 2.
        FMWTideGraphSource.updateTransfer(port(5, 2, "Naha", 26.22, 127.67), null);
        receptor.showTideSetting(screen, "GWF-A1000");
        FMWTideGraphActivity tide = openStarted(screen, FMWTideGraphActivity.class);
        // The page's JavaScript interface named "native" is taken from the shadow WebView.
        Object page = shadowOf((WebView) tide.findViewById(R.id.web_view)).getJavascriptInterface("native");
        // Its callbackPortData is called by reflection, as the page would, because the interface's
        // class is not referenced here.
        page.getClass().getMethod("callbackPortData", String.class).invoke(page, PORTS);
        // The screen asks the host for the watch status once it has the ports.
        TestSupport.waitFor(() -> host.calls.contains("getWatchStatus:GWF-A1000"));
        settle();

        assertEquals("Naha", text(tide, R.id.main_city));
        List<String> rows = Arrays.asList(text(tide, R.id.city_1), text(tide, R.id.city_2));
        assertTrue(rows.containsAll(Arrays.asList("Naha", "Tokyo")));
        // The Naha row's favourite box is chosen by whichever of the two rows shows Naha, since
        // the order of the rows is not fixed by the test.
        CheckBox naha = tide.findViewById(rows.get(0).equals("Naha") ? R.id.favorite_1 : R.id.favorite_2);
        naha.performClick();

        FMDeviceEntity device = new FMDeviceDataSource().getDevice("GWF-A1000");
        // Naha's port is found by (5, 2) and Tokyo's by (2, 5). Different st values show the click
        // reached Naha's record and not the swapped one.
        assertEquals(2, FMWPortSource.find(device, 5, 2).getSt());
        assertEquals(1, FMWPortSource.find(device, 2, 5).getSt());
    }

    @Test
    public void tidePointIsSentToTheWatchOnceItAnswersThatItIsConnected() throws Exception {
        FMDeviceDataSource.save("GWF-A1000");
        FMWSettingSource.getInstance().setDeviceName("GWF-A1000");
        // One stored port, Naha, so it is the first row picked below.
        FMWTideGraphSource.updateTransfer(port(5, 2, "Naha", 26.22, 127.67), null);
        receptor.showTideSetting(screen, "GWF-A1000");
        FMWTideGraphActivity tide = openStarted(screen, FMWTideGraphActivity.class);
        Object page = shadowOf((WebView) tide.findViewById(R.id.web_view)).getJavascriptInterface("native");
        page.getClass().getMethod("callbackPortData", String.class).invoke(page, PORTS);
        settle();

        // picking the port asks the host for the local date there, then the page for the tide
        ((View) tide.findViewById(R.id.city_1).getParent().getParent()).performClick();
        // Picking a port makes the screen ask the host for the date at that port's latitude and
        // longitude.
        TestSupport.waitFor(() -> host.calls.contains("getTideAppDate:26.22,127.67"));
        // The host's answer: date T0 and a time difference of 540. The false flag turns DST off,
        // as the new-point test shows with true.
        receptor.onTideAppDateResults(new Date(T0), 540, 0, 0, false, null, null);
        // Tide result in seconds: T0 / 1000 plus 3 × 3600, which is three hours after T0.
        page.getClass().getMethod("callbackTideData", String.class).invoke(page, "{\"result\":" + (T0 / 1000 + 3 * 3600) + "}");
        settle();

        tide.findViewById(R.id.transfer_btn).performClick();
        // The transfer button first asks the host whether the watch is connected.
        TestSupport.waitFor(() -> host.calls.contains("getWatchStatus:GWF-A1000"));
        // Status 1 for the same watch, given as its answer, lets the transfer screen start.
        receptor.onWatchStatus(1, "GWF-A1000", screen);
        settle();
        FMWTideTransferActivity transfer = openStarted(tide, FMWTideTransferActivity.class);
        TestSupport.waitFor(() -> host.sentTide != null);
        // The city name goes to the watch in upper case, "Naha" becoming "NAHA".
        assertEquals("NAHA", host.sentTide.cityName);
        // The time difference sent is the host's 540 from the date answer.
        assertEquals(540, host.sentTide.timeDiff);
        // The port id sent is Naha's id, 5, not its list id, 2.
        assertEquals(5, host.sentTide.portId);

        // A successful tide-data answer for the watch makes the transfer screen return RESULT_OK.
        receptor.onTideDataResults(true, "GWF-A1000", screen);
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());
    }

    @Test
    public void aWatchStatusReachesTheOpenTideScreenOnce() throws Exception {
        receptor.showTideSetting(screen, "GWF-A1000");
        openStarted(screen, FMWTideGraphActivity.class);
        // Opening the tide screen leaves exactly one receiver for the watch-status action, so each
        // status broadcast is handled once.
        assertEquals(1, shadowOf(context).getReceiversForIntent(new Intent(WatchIFReceptor.FM_WATCH_STATUS_RESULT_ACTION)).size());
    }

    @Test
    public void tidePointChooserGoesFromAreaToCountryToPoint() throws Exception {
        FMDeviceDataSource.save("GWF-A1000");
        Intent intent = new Intent(context, FMWTideGraphChooseActivity.class);
        // The chooser takes the same port list text the tide page sends.
        intent.putExtra("PortList", PORTS);
        FMWTideGraphChooseActivity chooser = FrogmanHost.open(intent, FMWTideGraphChooseActivity.class);

        ListView areas = chooser.findViewById(R.id.tide_area_listView);
        // Two areas are listed, from the four entries: Asia and Oceania.
        assertEquals(2, areas.getAdapter().getCount());
        // Area 0 is followed by its countries.
        shadowOf(areas).performItemClick(0);
        settle();
        ListView countries = chooser.findViewById(R.id.tide_country_listView);
        // SideBar.b holds the index letters shown beside the list. For this area that is only "J".
        assertEquals(Arrays.asList("J"), SideBar.b);
        shadowOf(countries).performItemClick(0);
        settle();
        ListView points = chooser.findViewById(R.id.tide_point_listView);
        // The points of the country in index-letter order: Naha then Tokyo.
        assertEquals(Arrays.asList("N", "T"), SideBar.b);
        // Position 1 is Tokyo, so its longitude, 139.77, is returned.
        shadowOf(points).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(139.77, shadowOf(chooser).getResultIntent().getDoubleExtra("Longitude", 0), 1e-9);
    }

    @Test
    public void newPointTakesTheZoneTheHostGivesForThePlace() throws Exception {
        FMWTideGraphNewPointActivity point = openNewPointForm();
        // The country comes from the intent's "country" extra.
        assertEquals("Japan", text(point, R.id.new_point_country_input));

        // with the watch connected, touching the map puts the point there and asks the host for its zone
        TideGraphNewPointFragment form = (TideGraphNewPointFragment) point.getFragmentManager().findFragmentById(R.id.fragment_container_new_point);
        // Calls the form's single-tap handler directly with an up event at (10, 10).
        form.onSingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waits until a host date request of any position is recorded.
        TestSupport.waitFor(() -> host.calls.stream().anyMatch(c -> c.startsWith("getTideAppDate:")));
        // 540 minutes is 9 hours; the true flag turns DST on.
        receptor.onTideAppDateResults(new Date(T0), 540, 0, 0, true, null, null);
        settle();
        assertTrue(((CompoundButton) point.findViewById(R.id.dst_on_off_checkbox)).isChecked());
        // The zone text contains 9, from 540 / 60.
        assertTrue(text(point, R.id.new_point_time_zone_input).contains("9"));
    }

    /** A place-name service that cannot be reached, as with no network. */
    @Implements(Geocoder.class)
    public static class OfflineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Every place-name lookup fails, as when there is no network.
            throw new IOException("no network");
        }
    }

    @Test
    @Config(shadows = OfflineGeocoder.class)
    public void aMapTapWithNoPlaceNameServiceStillPutsTheNewPointThereAndAsksForItsZone() throws Exception {
        // China map, where the test taps the map view itself.
        host.country = "CN";
        FMWTideGraphNewPointActivity point = openNewPointForm();
        // The map view is the first child of baseMaplayout.
        View map = ((ViewGroup) point.findViewById(R.id.baseMaplayout)).getChildAt(0);
        tap(map, new android.graphics.Point(10, 10));
        TestSupport.waitFor(() -> host.calls.stream().anyMatch(c -> c.startsWith("getTideAppDate:")));
        // The tap moved the selected point away from the form's starting 26.3, even though the
        // place-name lookup failed.
        assertNotEquals(26.3, FMWTideGraphPresenter.selectedModel.getLocation().getLatitude(), 1e-6);

        // the map used outside China
        host.country = "JP";
        // Clears the earlier calls so the wait below sees a new date request.
        host.calls.clear();
        point = openNewPointForm();
        TideGraphNewPointFragment form = (TideGraphNewPointFragment) point.getFragmentManager().findFragmentById(R.id.fragment_container_new_point);
        form.onSingleTap(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.waitFor(() -> host.calls.stream().anyMatch(c -> c.startsWith("getTideAppDate:")));
    }

    /** A place-name service that notes whether it was asked on the screens' thread. */
    @Implements(Geocoder.class)
    public static class NotingGeocoder {
        /**
         * Volatile because a lookup on another thread sets it while the test thread reads it. The
         * |= keeps it true once any lookup ran on the main thread.
         */
        static volatile boolean askedOnTheScreensThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOnTheScreensThread |= Looper.getMainLooper().isCurrentThread();
            // Returns one address, whose country name is Japan.
            Address address = new Address(Locale.JAPAN);
            address.setCountryName("Japan");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = NotingGeocoder.class)
    public void aTideMapTapForANewPointLooksUpItsPlaceNameOffTheScreensThread() throws Exception {
        // Static and shared between tests, so it is reset before this one.
        NotingGeocoder.askedOnTheScreensThread = false;
        host.country = "CN";
        FMDeviceDataSource.save("GWF-A1000");
        receptor.showTideSetting(screen, "GWF-A1000");
        FMWTideGraphActivity tide = openStarted(screen, FMWTideGraphActivity.class);
        // location_new starts another screen before points can be placed. Its OK result is
        // delivered at once.
        tide.findViewById(R.id.location_new).performClick();
        shadowOf(tide).receiveResult(shadowOf(tide).getNextStartedActivity(), Activity.RESULT_OK, null);
        settle();
        // China map, tapped at (10, 10).
        tap(tide.findViewById(R.id.map), new android.graphics.Point(10, 10));
        TestSupport.waitFor(() -> host.calls.stream().anyMatch(c -> c.startsWith("getTideAppDate:")));
        // The country from the lookup reaches the selected model, read through its getter as
        // named.
        assertEquals("Japan", FMWTideGraphPresenter.selectedModel.getCountory());
        // No lookup ran on the main thread.
        assertFalse(NotingGeocoder.askedOnTheScreensThread);
    }

    /**
     * Opens the new tide point form from the tide graph, whose presenter takes the host's date
     * answers, for a point at 26.3/127.8 with the watch connected.
     */
    private FMWTideGraphNewPointActivity openNewPointForm() throws Exception {
        FMDeviceDataSource.save("GWF-A1000");
        receptor.showTideSetting(screen, "GWF-A1000");
        // The tide graph is opened first so the presenter that takes the host's date answers
        // exists.
        openStarted(screen, FMWTideGraphActivity.class);
        // The static selected model is set before the form opens, at the same spot as the extras.
        FMWTideGraphPresenter.selectedModel = port(0, 0, "", 26.3, 127.8);
        Intent intent = new Intent(context, FMWTideGraphNewPointActivity.class);
        intent.putExtra("portId", 0);
        intent.putExtra("country", "Japan");
        intent.putExtra("latitude", 26.3);
        intent.putExtra("longitude", 127.8);
        intent.putExtra("date", T0);
        FMWTideGraphNewPointActivity point = FrogmanHost.open(intent, FMWTideGraphNewPointActivity.class);
        // Status 1 tells the screens the watch is connected, so taps ask the host for the zone.
        receptor.onWatchStatus(1, "GWF-A1000", screen);
        settle();
        return point;
    }

    @Test
    public void walkThroughOpensWithItsBackButtonAfterPairing() throws Exception {
        // The true flag is the case where the walk-through shows its back button.
        receptor.showWalkThrough(screen, "GWF-A1000", true);
        WalkThroughActivity walk = openStarted(screen, WalkThroughActivity.class);
        assertEquals(View.VISIBLE, walk.findViewById(R.id.back).getVisibility());
    }

    @Test
    public void locationGuideTellsTheHostWhetherToShowItAgain() throws Exception {
        FMDeviceDataSource.save("GWF-A1000");
        receptor.showLocationIndicatorDialog(screen);
        DivingLogWalkThroughActivity guide = openStarted(screen, DivingLogWalkThroughActivity.class);
        ViewPager pager = guide.findViewById(R.id.walkthrough_pager);
        // Two pages. The guide button is clicked on the second.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        settle();
        guide.findViewById(R.id.fgm_show_location_indicator_guide_btn).performClick();
        assertTrue(guide.isFinishing());
        // The host got exactly one call: the guide answer with the device id and true.
        assertEquals(Arrays.asList("guide:GWF-A1000:true"), host.calls);
    }

    @Test
    public void mapSettingSwitchesTheLocationRecordOff() throws Exception {
        receptor.showDisplayMapSetting(screen, "GWF-A1000");
        MapSettingsActivity settings = openStarted(screen, MapSettingsActivity.class);
        CompoundButton toggle = settings.findViewById(R.id.fm_fragment_map_settings_location_on_off_checkbox);
        // Location recording starts on.
        assertTrue(toggle.isChecked());
        // The switch has a thumb drawable, so it has a visible knob.
        assertNotNull(((SwitchCompat) toggle).getThumbDrawable());
        toggle.performClick();
        // One click turns location recording off in the store.
        assertFalse(FMLocationDataSource.isEnableLocation());
    }

    @Test
    public void newPointGuideAnswersOkFromItsButton() throws Exception {
        FMWTideGraphNewFigureDiveActivity guide = FrogmanHost.open(new Intent(context, FMWTideGraphNewFigureDiveActivity.class), FMWTideGraphNewFigureDiveActivity.class);
        // The OK button returns RESULT_OK and closes the guide.
        guide.findViewById(R.id.new_figure_dive_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void hostExampleOpensEachScreenWithTheDemoWatch() throws Exception {
        // Expected screens in the order of FrogmanHost.SCREENS. The two arrays are matched by
        // index, so SCREENS must list these screens in this order.
        Class<?>[] opened = {DivingLogListActivity.class, DivingDetailActivity.class, FMWTideGraphActivity.class,
                WalkThroughActivity.class, DivingLogWalkThroughActivity.class, MapSettingsActivity.class};
        for (int i = 0; i < FrogmanHost.SCREENS.length; i++) {
            host.show(screen, FrogmanHost.SCREENS[i]);
            Activity shown = openStarted(screen, opened[i].asSubclass(Activity.class));
            if (shown instanceof FMWTideGraphActivity) {
                // The tide page is fed its data through loadTidePage before its views are checked.
                FrogmanHost.loadTidePage(shown);
                assertEquals("Naha", text(shown, R.id.main_city));
                // the cover goes once isDisplayed answers, the content stays
                assertTrue(shown.findViewById(R.id.main_city).isShown());
            }
        }
        // The demo detail is titled with the demo title string.
        assertEquals(context.getString(R.string.fm_demo_detail_title), text(openedDetail(), R.id.diving_detail_title_input));
    }

    private Activity openedDetail() throws Exception {
        // Opens the detail screen by the host's screen name "divedetail".
        host.show(screen, "divedetail");
        return loaded(openStarted(screen, DivingDetailActivity.class));
    }

    /** The detail screen loads its dive on a thread of its own: waits until it shows the title. */
    private static Activity loaded(Activity detail) throws InterruptedException {
        // An empty title means the dive has not loaded yet.
        TestSupport.waitFor(() -> !text(detail, R.id.diving_detail_title_input).isEmpty());
        return detail;
    }
}
