/*
 * Builds an activity that holds an AMap MapView and wraps the view in the native view holder. It
 * then checks that the holder's activation passes on that same view, and uses the view as the
 * managed side would: a marker and a Beijing–Shanghai polyline, with the camera fitted to both
 * with 20 px padding. After the main looper runs, it checks that the marker counts as on screen
 * and that the two projected points span the padded view.
 */
package elrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.Collections;

import mono.android.TypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The world-time renderer's holder hands its AMap view to the managed side, which puts a city and a route on it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AlbWorldtimeMapViewRendererNativeViewHolderTest {

    @Test
    public void mapViewHandedToTheManagedSideShowsMarkerAndRoute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        mapView.onCreate(null);
        // Giving the view a window lets it be laid out once the looper runs, so it has the size
        // that the bounds fit and the screen checks below depend on.
        activity.setContentView(mapView);
        AlbWorldtimeMapViewRenderer_NativeViewHolder holder = new AlbWorldtimeMapViewRenderer_NativeViewHolder(mapView);

        // the managed renderer's part: it gets the view from the holder and draws on its map
        MapView handedOn = (MapView) TypeManager.getActivation(holder).arguments[0];
        // The holder passes on this exact instance, so the drawing below and the size checks read
        // one view.
        assertSame(mapView, handedOn);
        AMap map = handedOn.getMap();
        LatLng beijing = new LatLng(39.9042, 116.4074);
        LatLng shanghai = new LatLng(31.2304, 121.4737);
        Marker marker = map.addMarker(new MarkerOptions().position(beijing).title("BEIJING"));
        map.addPolyline(new PolylineOptions().add(beijing, shanghai).width(4f));
        // newLatLngBounds depends on the view's size: if the view has none yet, AMap keeps the
        // update and applies it again in sizeChanged.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                LatLngBounds.builder().include(beijing).include(shanghai).build(), 20));
        // Runs the pending layout and the camera callbacks that AMap posts to the main looper
        // before anything is measured.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(marker), map.getMapScreenMarkers());
        Point nw = map.getProjection().toScreenLocation(beijing);
        Point se = map.getProjection().toScreenLocation(shanghai);
        // the route fits the view less its 20 px padding: it fills the width or the height, Beijing up and left
        int freeWidth = mapView.getWidth() - 40;
        int freeHeight = mapView.getHeight() - 40;
        assertTrue(freeWidth > 0 && freeHeight > 0);
        assertTrue(se.x - nw.x <= freeWidth + 1 && se.y - nw.y <= freeHeight + 1);
        // The fit uses the smaller of the two scales, so one side fills exactly. In Mercator terms
        // the route is about twice as tall as it is wide (roughly 0.030 against 0.014 of the
        // world). On a 1000×800 view the height fills, giving se.y - nw.y ≈ 760. The 1 px slack
        // covers screen points being whole pixels.
        assertTrue(Math.abs(se.x - nw.x - freeWidth) <= 1 || Math.abs(se.y - nw.y - freeHeight) <= 1);
    }
}
