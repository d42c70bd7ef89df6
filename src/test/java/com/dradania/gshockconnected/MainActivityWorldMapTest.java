/*
 * Builds the launcher MainActivity through the ManagedMainActivity shadow, with
 * HostExample.showWorldMap as its page. It checks the activity's managed-type registration, then
 * starts the map with HostExample.runMap. Finally it checks that the map holds every city, that
 * selecting a city works, and that screen points map back to the right latitude and longitude.
 */
package com.dradania.gshockconnected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.dradania.casiomap.CityInfo;
import com.dradania.casiomap.WorldMapView;

import mono.android.Runtime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedMainActivity.class, instrumentedPackages = "com.dradania.gshockconnected")
public class MainActivityWorldMapTest {

    @Test
    public void launcherShowsTheDotMapWhichAnswersLocationsAndSelection() throws Exception {
        ManagedMainActivity.page = HostExample::showWorldMap;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The registration must name the managed MainActivity type and its assembly.
        assertEquals("GSHOCK_Plus.Droid.MainActivity, GSHOCK_Plus.Droid",
                Runtime.getRegistration(MainActivity.class).managedTypeName);

        WorldMapView map = HostExample.findView(activity.getWindow().getDecorView(), WorldMapView.class);
        HostExample.runMap(map);
        assertEquals(HostExample.CITIES.size(), map.getCities().length);

        // City number 1 is TOKYO in HostExample.CITIES; the idle that follows runs the posted
        // selection.
        map.selectCity(1, 0f);
        HostExample.idle();
        assertEquals("TOKYO", map.getCity(1).getCityName());
        PointF at = map.getSelectedCityCoord();
        CityInfo.LatLng tokyo = map.getLocation(at.x, at.y);
        assertNotNull(tokyo);
        // Pixel-to-degree rounding is allowed up to 2 degrees each way.
        assertEquals(35.68, tokyo.latitude, 2.0);
        assertEquals(139.69, tokyo.longitude, 2.0);

        // right of and below the selected city lies south-east of it
        CityInfo.LatLng southEast = map.getLocation(at.x + 40, at.y + 40);
        // Screen y grows downward and x grows eastward, so +40 px on both axes lowers the latitude
        // and raises the longitude.
        assertTrue(southEast.latitude < tokyo.latitude && southEast.longitude > tokyo.longitude);
    }
}
