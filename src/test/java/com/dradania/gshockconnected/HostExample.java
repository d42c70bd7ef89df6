/*
 * Runs as a Robolectric test that starts the local servers, builds the launcher MainActivity with
 * the page chosen by the "start" system property, runs any dot map up to its first frames and
 * saves a PNG of the window. The "worldmap" and "watch" choices assign ManagedMainActivity.page
 * before the activity is built, because the shadow's n_onCreate calls that consumer during setup.
 * Every other choice goes through showModuleScreen, which starts a feature module and then builds
 * whichever activity the module launched. start, runMap and screenshot each find the WorldMapView
 * with the depth-first findView. screenshot lays the map's own saved picture under the drawn
 * window. MainActivityWorldMapTest reuses CITIES, showWorldMap, findView, runMap and idle.
 */
package com.dradania.gshockconnected;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;

import com.dradania.casiolib.ble.client.BleHost;
import com.dradania.casiolib.ble.client.ConnectWatchClient;
import com.dradania.gshockplus2.ext.frogman.FrogmanHost;
import com.dradania.gshockplus2.ext.gravitymaster.GravityMasterHost;
import com.dradania.gshockplus2.ext.mudmaster.MudMasterHost;
import com.dradania.gshockplus2.ext.qxgv1.Qxgv1Host;
import com.dradania.gshockplus2.ext.rangeman.RangemanHost;
import com.dradania.gshockplus2.ext.steptracker.StepTrackerHost;
import com.dradania.watchstandin.WatchStandIn;
import com.dradania.casiomap.CityInfo;
import com.dradania.casiomap.WorldMapView;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's start: the host example. It does the managed (Xamarin) app's part and no more: it sets up the
 * libraries that are in the build (casiolib, against the servers' replacements on this machine), opens the launcher
 * MainActivity with the page named by -Dstart, and saves a screenshot of what shows to target/start-NAME.png. Choices: worldmap (casiomap's dot map with cities, as the managed
 * app hosts it).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ManagedMainActivity.class, instrumentedPackages = "com.dradania.gshockconnected")
public class HostExample {

    /** The cities the managed world-time page hands to the dot map: number, name, offset (minutes), lat, lng. */
    static final List<CityInfo> CITIES = Arrays.asList(
            city(1, "TOKYO", 540, 35.68, 139.69),
            city(2, "LONDON", 0, 51.51, -0.13),
            city(3, "NEW YORK", -300, 40.71, -74.01),
            city(4, "SYDNEY", 600, -33.87, 151.21),
            city(5, "DELHI", 330, 28.61, 77.21),
            city(6, "RIO DE JANEIRO", -180, -22.91, -43.17));

    @Test
    public void start() throws Exception {
        // Without -Dstart the world map is shown; the same name later forms the screenshot's file
        // name.
        String name = System.getProperty("start", "worldmap");
        // The servers stay up for the whole run and are closed only after the screenshot is saved.
        LocalServers servers = LocalServers.start(new File("target/start-servers"));
        // casiolib started as the managed app starts it, on a phone with Bluetooth on and its permissions granted
        BleHost host = new BleHost();
        // the system starts the manifest's Picasso provider with the process
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity shown;
        switch (name) {
            case "worldmap":
                // The page must be in place before buildActivity, since setup() runs onCreate,
                // which runs the page.
                ManagedMainActivity.page = HostExample::showWorldMap;
                // a landscape screen, so that the map shows the six cities' side of the world
                RuntimeEnvironment.setQualifiers("+land");
                shown = Robolectric.buildActivity(MainActivity.class).setup().get();
                break;
            case "watch":
                // The watch path is the only one that starts the host, and it starts it before the
                // watch is made and paired.
                host.start();
                WatchStandIn watch = host.watch("00:11:22:33:44:55", "GBA-800");
                ConnectWatchClient client = host.pair(watch);
                // The text is a single snapshot of the name and the connection state, taken when
                // onCreate runs; nothing updates it later.
                ManagedMainActivity.page = page -> {
                    TextView state = new TextView(page);
                    state.setTextSize(20f);
                    state.setText(watch.getName() + "\n" + client.getConnectionState());
                    page.setContentView(state);
                };
                shown = Robolectric.buildActivity(MainActivity.class).setup().get();
                break;
            default:
                // Any other name must have the form MODULE:SCREEN. The activity is built with
                // whatever page is currently set, by default the empty consumer, and the module
                // then opens its screen from it.
                shown = showModuleScreen(Robolectric.buildActivity(MainActivity.class).setup().get(), name);
        }
        // The map may sit on the world-map page or on a module screen; findView returns null when
        // neither has one, and runMap is then skipped.
        WorldMapView map = findView(shown.getWindow().getDecorView(), WorldMapView.class);
        if (map != null) {
            runMap(map);
        }
        // Colons are replaced, so "rangeman:tide" is saved as target/start-rangeman-tide.png.
        File png = screenshot(shown, new File("target/start-" + name.replace(':', '-') + ".png"));
        servers.close();
        System.out.println("start: " + name + " shown (" + shown.getClass().getSimpleName() + "), screenshot "
                + png.getAbsolutePath());
    }

    /** The feature modules' screens, as MODULE:SCREEN. */
    static final Map<String, List<String>> SCREENS = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps this insertion order, so the error text for an unknown choice
        // lists the modules in this order.
        SCREENS.put("frogman", Arrays.asList(FrogmanHost.SCREENS));
        // The gravitymaster and rangeman screen names are written out here; showModuleScreen opens
        // them through each module's WatchIFReceptor calls, not through a host show(...).
        SCREENS.put("gravitymaster", Arrays.asList("missions", "walkthrough"));
        SCREENS.put("mudmaster", Arrays.asList(MudMasterHost.SCREENS));
        SCREENS.put("qxgv1", Arrays.asList(Qxgv1Host.SCREENS));
        SCREENS.put("rangeman", Arrays.asList("activities", "routes", "tide", "walkthrough"));
        SCREENS.put("steptracker", Arrays.asList(StepTrackerHost.SCREENS));
    }

    /**
     * The managed app's part for a module: its library start with the host's observers, then the host call that
     * opens the screen from the host's activity. Returns the screen the call started (built as the system builds
     * it), or the host's activity where the module shows its view in it.
     */
    static Activity showModuleScreen(MainActivity from, String choice) throws Exception {
        // A limit of 2 splits only at the first colon: "qxgv1:worldtime" gives ["qxgv1",
        // "worldtime"], and "worldmap" gives one part, which is rejected.
        String[] parts = choice.split(":", 2);
        if (parts.length < 2 || !SCREENS.containsKey(parts[0]) || !SCREENS.get(parts[0]).contains(parts[1])) {
            throw new IllegalArgumentException("unknown start choice: " + choice + " (worldmap, watch, or one of " + SCREENS + ")");
        }
        Application app = RuntimeEnvironment.getApplication();
        String screen = parts[1];
        // After the check, parts[0] is one of the six keys, so the default branch here handles
        // only rangeman.
        switch (parts[0]) {
            case "frogman": FrogmanHost.start(app).show(from, screen); break;
            case "mudmaster": MudMasterHost.start(app).show(from, screen); break;
            case "qxgv1": Qxgv1Host.start(app).show(from, screen); break;
            case "steptracker": StepTrackerHost.start(app).show(from, screen); break;
            case "gravitymaster":
                // The module is started before getInstance is called, the same order as the
                // rangeman branch.
                GravityMasterHost.start(app);
                com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor gm =
                        com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.getInstance();
                if (screen.equals("missions")) {
                    // the first call shows the walk-through once; the list comes after it
                    gm.showMissionAllData(from, com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.DEMO_DEVICE_ID, "GPW-2000");
                    // The walk-through's intent is taken off the queue so that the later
                    // getNextStartedActivity returns the intent from the second call.
                    shadowOf(from).getNextStartedActivity();
                }
                // For "walkthrough" only this call runs, so the intent it starts is the
                // walk-through itself.
                gm.showMissionAllData(from, com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor.DEMO_DEVICE_ID, "GPW-2000");
                break;
            default:
                RangemanHost.start(app);
                com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor rm =
                        com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.getInstance();
                switch (screen) {
                    case "activities": rm.showActivityAllData(from, com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.DEMO_DEVICE_ID); break;
                    case "routes": rm.showRouteAllData(from, com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.DEMO_DEVICE_ID); break;
                    case "tide": rm.showTideSetting(from, com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.DEMO_DEVICE_ID); break;
                    // The only screen that reaches default is "walkthrough"; it is opened with
                    // false as its flag.
                    default: rm.showWalkThrough(from, false, com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor.DEMO_DEVICE_ID); break;
                }
        }
        // Work the host call posted to the main looper runs first, including any activity start,
        // so the intent can be read afterwards.
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        // No started intent means the module put its view into the host's own activity, so that
        // activity is what gets shown.
        if (started == null) {
            return from;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // The screen is built with the started intent, so it sees that intent's extras, and
        // setup() carries it through create, start and resume.
        Activity shown = Robolectric.buildActivity(type, started).setup().get();
        // the screens' own delayed loads (a list loads 500 ms after it opens), and what their threads (the photos') post
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        if (choice.equals("qxgv1:worldtime")) {
            // the user taps the search field over the dot map: the city list opens under it
            shown.findViewById(com.dradania.gshockplus2.ext.gravitymaster.R.id.include_dot_search_layout)
                    .findViewById(com.dradania.gshockplus2.ext.gravitymaster.R.id.searchview).requestFocus();
            // The looper is run so that the focus change opens the city list before the
            // screenshot.
            idle();
        } else if (choice.equals("frogman:tide")) {
            // The tide choices need one more load step from their host once the screen exists.
            FrogmanHost.loadTidePage(shown);
        } else if (choice.equals("rangeman:tide")) {
            RangemanHost.loadTidePage(shown);
        }
        return shown;
    }

    /** The managed world-time page: a dot map with the cities, its markers and its listeners. */
    static void showWorldMap(MainActivity activity) {
        WorldMapView map = new WorldMapView(activity);
        // Plain 24×24 red squares mark both the normal and the selected city, and yellow ones mark
        // unfocused cities; the float passed with each bitmap is its size.
        map.setMarker(marker(Color.RED), 24f);
        map.setSelectedMarker(marker(Color.RED), 24f);
        map.setUnfocusedCityMarker(marker(Color.YELLOW), 16f);
        map.setCityVisible(true);
        // the page's city names, at its text size, above their markers
        float density = activity.getResources().getDisplayMetrics().density;
        WorldMapView.ViewParams params = new WorldMapView.ViewParams(WorldMapView.OCEANUS_VIEW_PARAMS);
        params.mCityNameTextSize = 10f * density;
        params.mUnfocusedCityNameMargin = 10f * density;
        map.setViewParams(params);
        activity.setContentView(map);
        // Until the map has started, getCities() returns null; runMap waits for it to change.
        map.startMapView(CITIES);
        // centred between New York and Sydney
        map.moveTo(0, 38.5, 0f);
    }

    /**
     * What the system does for a shown SurfaceView: a sized surface and frames, until the map has started (its
     * start listener, which the screen may have set, has run).
     */
    static void runMap(WorldMapView map) throws InterruptedException {
        // frames come at the display's pace, not at once: the map's frame loop posts its next frame from each frame
        ShadowChoreographer.setPaused(true);
        // The map is resumed and handed a surface that matches its laid-out size; this is what the
        // system would do for a visible SurfaceView.
        map.onResume();
        shadowOf(map).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, map.getWidth(), map.getHeight());
        // The loop waits at most 200 rounds of 20 ms sleep plus 100 ms of looper time, which is 4
        // s real and 20 s looper time, and stops as soon as the cities are set.
        for (int i = 0; i < 200 && map.getCities() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("the dot map did not start", map.getCities() != null);
        // One more idle runs what the start listener posted.
        idle();
    }

    /**
     * Moves the main looper's clock forward 100 ms and runs every task that falls due, so this
     * method is the unit of "let posted work run".
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The name is encoded as US-ASCII bytes, so any non-ASCII character would be turned into '?'.
     */
    static CityInfo city(int no, String name, int offset, double lat, double lng) {
        return new CityInfo(no, name.getBytes(StandardCharsets.US_ASCII), offset, new CityInfo.LatLng(lat, lng), 0);
    }

    /**
     * Returns a solid square of the given colour; the drawn size is set separately where the
     * marker is passed in.
     */
    static Bitmap marker(int color) {
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Depth-first and pre-order: the view itself is checked before its children, the first match
     * is returned, and null is returned if nothing matches.
     */
    static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Draws the window, with a dot map's own picture on its surface under the window (which, as the map's surface
     * has drawn, leaves the map's place clear), and saves it as PNG.
     */
    static File screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size; createBitmap throws if the view has not
        // been measured, because its size would be zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        WorldMapView map = findView(root, WorldMapView.class);
        if (map != null) {
            // The private field belongs to SurfaceView, not to WorldMapView, so it is set through
            // SurfaceView.class.
            ReflectionHelpers.setField(SurfaceView.class, map, "mDrawFinished", true);
        }
        root.draw(canvas);
        if (map != null) {
            File mapPng = File.createTempFile("map", ".png");
            // The map writes its own picture to a temporary file; the test fails if saveScreen
            // returns false.
            assertTrue(map.saveScreen(mapPng.getPath()));
            int[] at = new int[2];
            // The map's position in the window sets where its picture is placed.
            map.getLocationInWindow(at);
            Paint under = new Paint();
            // DST_OVER draws the map only where the window bitmap is still transparent, so views
            // above the map stay on top.
            under.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            canvas.drawBitmap(BitmapFactory.decodeFile(mapPng.getPath()), at[0], at[1], under);
            mapPng.delete();
        }
        // The target directory is created if it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The test fails if the PNG cannot be written.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }
}
