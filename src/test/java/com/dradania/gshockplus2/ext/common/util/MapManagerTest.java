/*
 * Tests MapManager's coordinate tools. Longitude and latitude go to Web Mercator metres and back,
 * and a GPS fix is shifted into AMap (GCJ-02) coordinates only inside China. A route's extent is
 * worked out around its points, a map scale is turned into a zoom level, and the point at a map
 * view's centre is read back. The expected values are fixed numbers, so any change to the formulas
 * shows up here. CommonApplication must be initialised before the manager singleton is fetched.
 */
package com.dradania.gshockplus2.ext.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.MapView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The map conversions the screens use: WGS 84 to Web Mercator and back, the GPS to AMap (GCJ-02) shift, route extents. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MapManagerTest {
    private MapManager manager;

    @Before
    public void setUp() {
        // The application context is set before getInstance, which the manager may need when it is
        // built.
        CommonApplication.initialize(RuntimeEnvironment.getApplication());
        manager = MapManager.getInstance();
    }

    @Test
    public void lngLatGoToWebMercatorAndBack() {
        // Arguments are longitude first, then latitude; the point comes back in Web Mercator
        // metres.
        Point tokyo = manager.getMapPointFromLngLat(139.7671, 35.6812);
        // x = 6 378 137 × 139.7671 × π / 180 ≈ 15 558 802.40 m.
        assertEquals(15558802.40, tokyo.getX(), 0.01);
        // y = 6 378 137 × ln(tan(π/4 + 35.6812° / 2)) ≈ 4 256 843.19 m.
        assertEquals(4256843.19, tokyo.getY(), 0.01);

        LatLng back = manager.convertToLongAndLat(tokyo);
        // The round trip has to return the starting values to within 1e-9 degrees.
        assertEquals(35.6812, back.latitude, 1e-9);
        assertEquals(139.7671, back.longitude, 1e-9);
    }

    @Test
    public void gpsFixesAreShiftedIntoAMapCoordinatesOnlyInChina() {
        assertTrue(manager.isLatLonInChina(39.9042, 116.4074));
        assertFalse(manager.isLatLonInChina(35.6812, 139.7671));
        // a WGS 84 point holds the longitude as x
        assertTrue(manager.isLocationInChina(new Point(116.4074, 39.9042)));

        // Latitude comes first here, unlike getMapPointFromLngLat; the shift adds about 0.0014° of
        // latitude and 0.0062° of longitude in Beijing.
        LatLng beijing = manager.convertGPS2China(39.9042, 116.4074);
        assertEquals(39.90560, beijing.latitude, 1e-5);
        assertEquals(116.41364, beijing.longitude, 1e-5);

        LatLng tokyo = manager.convertGPS2China(35.6812, 139.7671);
        // A delta of 0: outside China the fix comes back exactly as given.
        assertEquals(35.6812, tokyo.latitude, 0);
        assertEquals(139.7671, tokyo.longitude, 0);

        // a Web Mercator point goes through WGS 84 first
        LatLng fromMap = manager.convertEsri2China(manager.getMapPointFromLngLat(116.4074, 39.9042));
        assertEquals(beijing.latitude, fromMap.latitude, 1e-9);
        assertEquals(beijing.longitude, fromMap.longitude, 1e-9);
    }

    @Test
    public void routeExtentIsWidenedAroundItsPointsOrTakesTheBaseSize() {
        Point a = manager.getMapPointFromLngLat(139.70, 35.60);
        Point b = manager.getMapPointFromLngLat(139.80, 35.70);
        // 1440 and 840 are the base width and height, used when the points span no area.
        Envelope route = manager.getExtent(Arrays.asList(a, b), 1440, 840);
        assertEquals((a.getX() + b.getX()) / 2, route.getCenter().getX(), 1e-6);
        // The box around the points is widened 1.5 times; its centre stays at the midpoint.
        assertEquals(1.5 * (b.getX() - a.getX()), route.getWidth(), 1e-6);
        assertEquals(1.5 * (b.getY() - a.getY()), route.getHeight(), 1e-6);

        // a single point starts from the base size, which is widened like any other box
        Envelope single = manager.getExtent(Collections.singletonList(a), 1440, 840);
        assertEquals(a.getX(), single.getCenter().getX(), 1e-6);
        // 1.5 × 1440 = 2160 and 1.5 × 840 = 1260.
        assertEquals(1.5 * 1440, single.getWidth(), 1e-6);
        assertEquals(1.5 * 840, single.getHeight(), 1e-6);
    }

    @Test
    public void mapScalesAndCentersGiveTheScreensTheirLevelAndPoint() {
        // Smaller scales mean closer zoom: 10 000 → 16, 5 000 → 17, 3 000 → 18 and 2 000 → 19.
        assertEquals(16, manager.getZoomLevelFromScale(10000));
        assertEquals(17, manager.getZoomLevelFromScale(5000));
        assertEquals(18, manager.getZoomLevelFromScale(3000));
        assertEquals(19, manager.getZoomLevelFromScale(2000));

        // a map laid out below a toolbar still gives the point at its own middle
        MapView map = new MapView(RuntimeEnvironment.getApplication());
        // A 400 × 800 view that starts 200 pixels down; the centre must come from the view's own
        // middle, not from the screen's.
        map.layout(0, 200, 400, 1000);
        Point tokyo = manager.getMapPointFromLngLat(139.7671, 35.6812);
        // Scale 10 000 centred on Tokyo; getCenterAt has to return the same Web Mercator point.
        map.setViewpointCenterAsync(tokyo, 10000);
        Point center = manager.getCenterAt(map);
        assertEquals(tokyo.getX(), center.getX(), 1e-6);
        assertEquals(tokyo.getY(), center.getY(), 1e-6);
    }
}
