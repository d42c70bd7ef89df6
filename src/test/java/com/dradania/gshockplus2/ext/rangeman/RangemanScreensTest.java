/*
 * Drives the Rangeman screens end to end under Robolectric. Each test asks the WatchIFReceptor, or
 * a hand-built Intent, to start a screen, builds that activity as the system would, and checks
 * what it shows or what it sends back to the host. RangemanHost.start gives every test a host
 * whose recorded calls (host.calls) and captured payloads (sentRoute, sentTide) take the watch
 * side, and waitFor polls for work that ends asynchronously. setUp registers the demo device
 * through sendHomeMenuData before reading it back, so demo-device tests find its stored activities
 * and spots. A second device, GPR-B1000, is registered the same way where non-demo behaviour is
 * checked.
 */
package com.dradania.gshockplus2.ext.rangeman;

import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWCustomRouteSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPointSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWPortModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.dialog.MyactivityNotificationDialogActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.ActivityDetailActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.RMWPhotoAlbumActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata.RouteCreateFromInputDataActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity.RouteCreateFromMyActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity.RouteCreateFromMyActivityPointMapView;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list.SpotListActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateTransferActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute.RouteCreateActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute.RouteCreateFragment;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute.RouteCreateSetPointTutorialActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail.RouteDetailActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.detail.RouteDetailMapDownloadActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list.RouteListActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.spot.detail.SpotDetailActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.threed.ThreeDMapActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.tide.RMWTideGraphActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.tide.RMWTideTransferActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.walkthrough.RMWWalkThroughPagerActivity;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import io.realm.RealmList;

@RunWith(RobolectricTestRunner.class)
public class RangemanScreensTest {

    private Application context;
    private RangemanHost host;
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();
    /**
     * Holds the demo device entity read back in setUp. Tests pass it to the sources to list or
     * store data for the demo device.
     */
    private RMWDeviceEntity demo;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = RangemanHost.start(context);
        // Registering through the receptor comes first so that getDevice on the next line finds
        // the demo device.
        receptor.sendHomeMenuData(WatchIFReceptor.DEMO_DEVICE_ID, null);
        demo = new RMWDeviceSource().getDevice(WatchIFReceptor.DEMO_DEVICE_ID);
    }

    /** Runs the host call, then builds the activity that it started, as the system would. */
    private <T extends Activity> T open(Runnable hostCall, Class<T> type) {
        // Clearing first means the intent read after the call is the one this call started, not
        // one left over from an earlier screen.
        shadowOf(context).clearNextStartedActivities();
        hostCall.run();
        Intent started = shadowOf(context).getNextStartedActivity();
        // Fails if the call started a different screen. A call that starts none gives a null
        // intent and a NullPointerException here.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return open(started, type);
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        // setup() runs create, start, post-create, resume and visible. Idling the main looper
        // afterwards lets posts made during those callbacks run before the test looks at the
        // views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Intent intent(Context c, Class<?> type, String key, int value) {
        return new Intent(c, type).putExtra(key, value);
    }

    /**
     * Stores a three-node course for the device, from 35.0,-117.0 to 35.02,-116.98 in steps of
     * 0.01 degrees, with an empty second list. It returns the id that create gives, which tests
     * pass as the route-id extra.
     */
    private static int storeRoute(RMWDeviceEntity device) {
        RealmList<RMWNodeEntity> course = new RealmList<>();
        for (int i = 0; i < 3; i++) {
            RMWNodeEntity n = new RMWNodeEntity();
            n.setLat(35.0 + i * 0.01);
            n.setLng(-117.0 + i * 0.01);
            course.add(n);
        }
        return RMWCustomRouteSource.create(device, course, new RealmList<RMWNodeEntity>());
    }

    @Test
    public void activityListShowsTheStoredActivitiesAndAsksForTheWatchSettings() throws Exception {
        SpotListActivity list = open(() -> receptor.showActivityAllData(context, WatchIFReceptor.DEMO_DEVICE_ID), SpotListActivity.class);
        // The tab count text must include the 3 stored demo activities; contains keeps the check
        // independent of the surrounding wording.
        assertTrue(((TextView) list.findViewById(R.id.my_activity_tab_count)).getText().toString().contains("3"));
        // the selected tab hides its background, not its label
        assertTrue(list.findViewById(R.id.my_activity_tab).isShown());
        // The list asks the host for the watch settings once it opens. The host records each call
        // as name, colon, device id, and waitFor polls until that entry appears.
        waitFor(() -> host.calls.contains("getSettingData:" + WatchIFReceptor.DEMO_DEVICE_ID));
    }

    @Test
    public void connectionPopupShowsOnceOnTheOpenScreen() {
        SpotListActivity list = open(() -> receptor.showActivityAllData(context, WatchIFReceptor.DEMO_DEVICE_ID), SpotListActivity.class);
        WatchIFReceptor.ConnectMessages m = new WatchIFReceptor.ConnectMessages();
        m.title = "Connect";
        m.detail = "Keep the watch connected?";
        // The popup goes to the screen in front. After idling, exactly one fragment tagged
        // comfirmConnect must have been added.
        receptor.connectionOperationPopup(m, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getFragmentManager().getFragments().stream().filter(f -> "comfirmConnect".equals(f.getTag())).count());
    }

    @Test
    public void watchStatusOnTheActivityListOpensTheImportScreenOnce() {
        open(() -> receptor.showActivityAllData(context, WatchIFReceptor.DEMO_DEVICE_ID), SpotListActivity.class);
        // Cleared after the list opens so that only screens started by the broadcast are counted.
        shadowOf(context).clearNextStartedActivities();
        context.sendBroadcast(new Intent(WatchIFReceptor.RMW_WATCH_STATUS_RESULT_ACTION).putExtra("results", 1));
        shadowOf(Looper.getMainLooper()).idle();
        int imports = 0;
        // Drains every started intent, since other screens may be started too, and counts only the
        // import screen, which must appear exactly once.
        for (Intent i = shadowOf(context).getNextStartedActivity(); i != null; i = shadowOf(context).getNextStartedActivity()) {
            imports += ActivityListTransferActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, imports);
    }

    @Test
    public void inArabicTheForwardPagerButtonIsTheOneEnabledOnTheFirstPage() throws Exception {
        // Set before any route screen is built, so the list is created under an Arabic default
        // locale.
        Locale.setDefault(new Locale("ar"));
        receptor.sendHomeMenuData("GPR-B1000", null);
        // Four routes are stored for the new device before its list opens, so there is a later
        // page to move to.
        for (int i = 0; i < 4; i++) {
            storeRoute(new RMWDeviceSource().getDevice("GPR-B1000"));
        }
        RouteListActivity routes = open(() -> receptor.showRouteAllData(context, "GPR-B1000"), RouteListActivity.class);
        // the mirrored prev button pages forward in Arabic
        waitFor(() -> routes.findViewById(R.id.prev).isEnabled());
        // On the first page the other button, next, must stay disabled.
        assertFalse(routes.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void firstUseNoticeShowsUntilTheUserOptsOut() {
        MyactivityNotificationDialogActivity notice = open(new Intent(context, MyactivityNotificationDialogActivity.class), MyactivityNotificationDialogActivity.class);
        assertFalse(notice.isFinishing());
        // Ticking do-not-display records the opt-out, so the next open finishes at once instead of
        // showing.
        notice.findViewById(R.id.myact_donotdisplay_checkbox).performClick();

        MyactivityNotificationDialogActivity again = open(new Intent(context, MyactivityNotificationDialogActivity.class), MyactivityNotificationDialogActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void activityDetailShowsTheActivityTitle() {
        // The first stored demo activity supplies both the id extra and the expected title.
        RMWActivityEntity first = RMWActivitySource.list(demo).get(0);
        ActivityDetailActivity detail = open(intent(context, ActivityDetailActivity.class, ActivityDetailActivity.MY_ACTIVITY_ID_NAME, first.getId()), ActivityDetailActivity.class);
        assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.group_title_output)).getText().toString());
    }

    @Test
    public void pointDetailShowsThePointTitle() {
        RMWPointEntity point = RMWPointSource.list(demo).get(0);
        SpotDetailActivity detail = open(intent(context, SpotDetailActivity.class, SpotDetailActivity.SPOT_ID_NAME, point.getId()), SpotDetailActivity.class);
        assertEquals(point.getTitle(), ((TextView) detail.findViewById(R.id.title_output)).getText().toString());
    }

    @Test
    public void threeDMapOpensOnTheActivity() {
        int id = RMWActivitySource.list(demo).get(0).getId();
        // The id is sent with ACTIVITY_DATA_FLAG set, and the test only checks that the map view
        // is in the layout.
        Intent intent = intent(context, ThreeDMapActivity.class, ThreeDMapActivity.ID_NAME, id).putExtra(ThreeDMapActivity.ACTIVITY_DATA_FLAG, true);
        assertNotNull(open(intent, ThreeDMapActivity.class).findViewById(R.id.map_view));
    }

    @Test
    public void routeListCountsTheStoredRoutesAndDemoModeClearsThem() {
        // A route is stored for the demo device before its list opens. The list then shows 0 and
        // the source count is 0, so opening the demo list removes stored routes.
        storeRoute(demo);
        RouteListActivity demoList = open(() -> receptor.showRouteAllData(context, WatchIFReceptor.DEMO_DEVICE_ID), RouteListActivity.class);
        assertTrue(((TextView) demoList.findViewById(R.id.data_count)).getText().toString().contains("0"));
        assertEquals(0, RMWCustomRouteSource.count(demo));

        // A non-demo device keeps its stored route, so its list shows 1.
        receptor.sendHomeMenuData("GPR-B1000", null);
        storeRoute(new RMWDeviceSource().getDevice("GPR-B1000"));
        RouteListActivity routes = open(() -> receptor.showRouteAllData(context, "GPR-B1000"), RouteListActivity.class);
        assertTrue(((TextView) routes.findViewById(R.id.data_count)).getText().toString().contains("1"));
    }

    @Test
    public void routeDetailShowsTheRouteAndNewRouteStartsWithItsCoaching() {
        int id = storeRoute(demo);
        RouteDetailActivity detail = open(intent(context, RouteDetailActivity.class, RouteDetailActivity.ROUTE_ID_NAME, id), RouteDetailActivity.class);
        assertNotNull(detail.findViewById(R.id.route_detail_title));

        // isInit is a static flag. With it set true, the create screen is expected to start the
        // coaching screen, and opening that screen clears the flag.
        RouteCreateSetPointTutorialActivity.isInit = true;
        open(new Intent(context, RouteCreateActivity.class), RouteCreateActivity.class);
        Intent coaching = shadowOf(context).getNextStartedActivity();
        // The create screen may start other screens too, so started intents are skipped until the
        // tutorial's. If none is left, the result is null and the next assert fails.
        while (coaching != null && !RouteCreateSetPointTutorialActivity.class.getName().equals(coaching.getComponent().getClassName())) {
            coaching = shadowOf(context).getNextStartedActivity();
        }
        assertNotNull(coaching);
        open(coaching, RouteCreateSetPointTutorialActivity.class);
        assertFalse(RouteCreateSetPointTutorialActivity.isInit);
    }

    @Test
    public void chinaOfflineMapOfCitiesAlreadyOnThePhoneEndsTheDownloadAsDone() throws Exception {
        // The isChina extra carries city names, and Beijing is the one city this route needs.
        Intent intent = new Intent(context, RouteDetailMapDownloadActivity.class)
                .putStringArrayListExtra("isChina", new ArrayList<>(Collections.singletonList("Beijing")));
        // The method reference builds the activity once, when it is evaluated, and waitFor then
        // polls that one instance until it finishes.
        waitFor(open(intent, RouteDetailMapDownloadActivity.class)::isFinishing);
        SharedPreferences prefs = context.getSharedPreferences("offlineMap", Context.MODE_PRIVATE);
        // IsDownload is reset to "0" in the offlineMap preferences between the two opens. The "1"
        // read at the end can therefore only come from the second open.
        prefs.edit().putString("IsDownload", "0").apply();

        // a later route in the same city: nothing is left to download
        waitFor(open(intent, RouteDetailMapDownloadActivity.class)::isFinishing);
        assertEquals("1", prefs.getString("IsDownload", "0"));
    }

    @Test
    public void sendingARouteGivesTheWatchADensifiedCourseAndFollowsTheProgress() throws Exception {
        int id = storeRoute(demo);
        // RouteId is the extra key the transfer screen reads the stored route id from.
        RouteCreateTransferActivity transfer = open(intent(context, RouteCreateTransferActivity.class, "RouteId", id), RouteCreateTransferActivity.class);
        waitFor(() -> host.sentRoute != null);
        // The three stored nodes must reach the watch as more points than were stored, yet still
        // under the 3600 points that bound the densified course.
        assertTrue(host.sentRoute.courseData.length > 3);
        assertTrue(host.sentRoute.courseData.length < 3600);

        // Back during the transfer must cancel it on the host. The check runs without waiting, so
        // cancelRouteData has to be recorded synchronously.
        transfer.onBackPressed();
        assertTrue(host.calls.contains("cancelRouteData"));
    }

    @Test
    public void tideScreenOpensAndTideTransferEndsOnTheWatchResult() throws Exception {
        RMWTideGraphActivity tide = open(() -> receptor.showTideSetting(context, WatchIFReceptor.DEMO_DEVICE_ID), RMWTideGraphActivity.class);
        // the display answer takes the cover away, and the content stays
        waitFor(() -> tide.findViewById(R.id.mainViewlayout).getVisibility() == View.GONE);
        // The city view must still be shown after the cover is gone.
        assertTrue(tide.findViewById(R.id.main_city).isShown());

        RMWTideTransferActivity transfer = open(new Intent(context, RMWTideTransferActivity.class), RMWTideTransferActivity.class);
        // Reporting a successful tide transfer for the demo device must end the transfer screen.
        receptor.onTideDataReuslts(true, WatchIFReceptor.DEMO_DEVICE_ID, context);
        waitFor(transfer::isFinishing);
    }

    @Test
    public void tideOfAPortSentBeforeTheWatchGivesItsDateStillReachesTheWatch() throws Exception {
        RMWTideGraphActivity tide = open(() -> receptor.showTideSetting(context, WatchIFReceptor.DEMO_DEVICE_ID), RMWTideGraphActivity.class);
        // A port is picked and the transfer is started before the watch status arrives. The test
        // then waits for the tide payload to reach the host once onWatchStatus reports.
        tide.onPortTap(new RMWPortModel(1, 1, "NAHA", "JAPAN", 26.2, 127.7));
        tide.findViewById(R.id.transfer_btn).performClick();
        receptor.onWatchStatus(1, WatchIFReceptor.DEMO_DEVICE_ID, context);
        waitFor(() -> host.sentTide != null);
    }

    @Test
    public void importScreenAsksForTheLogHeadersAndClosesOnTheResult() throws Exception {
        ActivityListTransferActivity transfer = open(new Intent(context, ActivityListTransferActivity.class), ActivityListTransferActivity.class);
        // The screen asks the host for the log group headers on opening, and the true result
        // broadcast afterwards must close it.
        waitFor(() -> host.calls.contains("getLogGroupHeaderData"));
        context.sendBroadcast(new Intent(WatchIFReceptor.RMW_LOG_DATA_RESULT_ACTION).putExtra("results", true));
        waitFor(transfer::isFinishing);
    }

    @Test
    public void walkThroughPagesThroughFivePages() {
        RMWWalkThroughPagerActivity walk = Robolectric.buildActivity(RMWWalkThroughPagerActivity.class).setup().get();
        // Called on the built walkthrough screen itself, so the started intent is read from that
        // activity and not from the application. The pager must hold five pages.
        receptor.showWalkThrough(walk, false, WatchIFReceptor.DEMO_DEVICE_ID);
        assertEquals(RMWWalkThroughPagerActivity.class.getName(), shadowOf(walk).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, ((ViewPager) walk.findViewById(R.id.walkthrough_pager)).getAdapter().getCount());
    }

    @Test
    public void photoViewerShowsThePhotoDate() {
        Intent intent = new Intent(context, RMWPhotoAlbumActivity.class)
                .putExtra(RMWPhotoAlbumActivity.File_PATH, "/demo/rm_demo_photo_1.png")
                .putExtra(RMWPhotoAlbumActivity.File_TIME, 1512720000000L);
        RMWPhotoAlbumActivity album = open(intent, RMWPhotoAlbumActivity.class);
        assertFalse(((TextView) album.findViewById(R.id.date)).getText().toString().isEmpty());
    }

    @Test
    public void routeFromAnActivityListsTheActivitiesAndRouteFromAFileOpens() {
        RouteCreateFromMyActivity fromActivity = open(new Intent(context, RouteCreateFromMyActivity.class), RouteCreateFromMyActivity.class);
        // The route-from-activity list must count the demo device's 3 activities.
        assertTrue(((TextView) fromActivity.findViewById(R.id.create_route_count)).getText().toString().contains("3"));

        RouteCreateFromInputDataActivity fromFile = open(new Intent(context, RouteCreateFromInputDataActivity.class), RouteCreateFromInputDataActivity.class);
        assertNotNull(fromFile.findViewById(R.id.create_route_wizard_title));
    }

    @Test
    public void aPlaceSearchThatFailsWithoutAResultLeavesTheNewRouteOpen() {
        RouteCreateActivity create = open(new Intent(context, RouteCreateActivity.class), RouteCreateActivity.class);
        // The route page is the fragment in fragment_container_create_route, reached through the
        // framework fragment manager.
        RouteCreateFragment page = (RouteCreateFragment) create.getFragmentManager().findFragmentById(R.id.fragment_container_create_route);
        page.onPoiSearched(null, 1804); // AMap's network error comes with no result
        // A null result with an error code must not close the screen.
        assertFalse(create.isFinishing());
    }

    @Test
    public void aTransitPointCanBeDeselectedWhenNineAreChosen() {
        // A plain Activity is enough to give the map view a context.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The start and goal are the same Web Mercator origin and there are no sample routes, so
        // the points are placed by the taps below.
        CreateRouteModel route = new CreateRouteModel(2);
        route.setStart(new CreateRoutePointModel(new Point(0, 0, SpatialReferences.getWebMercator())));
        route.setGoal(route.getStart());
        route.setSampleRoutes(new ArrayList<>());
        RouteCreateFromMyActivityPointMapView map = new RouteCreateFromMyActivityPointMapView(screen);
        View view = map.createMapView(route, new ImageView(screen));
        // Laid out as 1000 by 1000 px so that taps at x 50, 150 and so on up to 950, with y 100,
        // land inside the view.
        view.layout(0, 0, 1000, 1000);
        for (int step = 2; step <= 3; step++) { // ten route points in a row, then each tapped as a transit point
            route.setStep(step);
            for (int x = 50; x < 1000; x += 100) {
                tap(map, x);
            }
        }
        // Ten taps in step 3 add only nine transit points. Tapping the first point again must
        // remove it, leaving 8, so a choice can still be undone with nine chosen.
        assertEquals(9, route.getTransitRoutes().size());
        tap(map, 50);
        assertEquals(8, route.getTransitRoutes().size());
    }

    private static void tap(RouteCreateFromMyActivityPointMapView map, int x) {
        // An ACTION_UP at (x, 100) goes straight to onSingleTapConfirmed, skipping gesture
        // detection. Idling lets anything the tap posted to the main thread run before the next
        // tap.
        map.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostActivityControllerOpensTheLists() {
        Activity hostScreen = Robolectric.buildActivity(Activity.class).setup().get();
        // Fully qualified because the Robolectric ActivityController imported above has the same
        // simple name.
        com.dradania.gshockplus2.ext.rangeman.xamarin.ActivityController.getInstance().startRouteList(hostScreen);
        // startRouteList starts from the given host activity, so the intent is read from that
        // activity.
        Intent started = shadowOf(hostScreen).getNextStartedActivity();
        assertNotNull(open(started, RouteListActivity.class).findViewById(R.id.route_list_title));
    }
}
