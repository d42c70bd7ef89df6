/*
 * Checks rules of the Rangeman data layer under Robolectric, with each test driving one source
 * directly: the course densification that feeds the watch, GPX parsing, the sample-data insert,
 * the location wake lock and the offline map export. Tests that touch stored data or system
 * services first call RangemanHost.start on the Robolectric application. The pure course and GPX
 * tests skip that call. The TemporaryFolder rule gives each test fresh files, which are removed
 * after it.
 */
package com.dradania.gshockplus2.ext.rangeman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.PowerManager;

import com.dradania.gshockplus2.ext.rangeman.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.LocationSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.ParseGpxSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPointSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWWatchIFReceptorSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RmGpxEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.RMWCouseModel;
import com.dradania.gshockplus2.ext.rangeman.util.DummyUtil2;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangemanRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds nodes from a flat list read in pairs, with even indexes as latitude and odd indexes
     * as longitude. An odd-length list fails on its last pair with an out-of-bounds index.
     */
    private static List<RMWNodeEntity> nodes(double... latLng) {
        List<RMWNodeEntity> list = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) {
            RMWNodeEntity n = new RMWNodeEntity();
            n.setLat(latLng[i]);
            n.setLng(latLng[i + 1]);
            list.add(n);
        }
        return list;
    }

    @Test
    public void routeCourseIsHalvedUntilSegmentsAreShortOrThePointCountWouldReach3600() {
        // about 2 km: segments are halved down to about 31 m, the first length under 50 m
        List<RMWCouseModel> shortRoute = RMWWatchIFReceptorSource.makeCouseData(nodes(35.0, -117.0, 35.018, -117.0));
        // 0.018 degrees of latitude is about 2000 m. Six halvings give about 31 m, which makes 2^6
        // = 64 segments and 65 points counting both ends.
        assertEquals(65, shortRoute.size());
        // about 200 km: 2049 points, since one more pass would give 4097
        List<RMWCouseModel> longRoute = RMWWatchIFReceptorSource.makeCouseData(nodes(35.0, -117.0, 36.8, -117.0));
        // 1.8 degrees of latitude is about 200 km. Eleven halvings give 2048 segments of about 98
        // m, still over 50 m, but a twelfth pass would make 4097 points, at least 3600, so the
        // course stops at 2049.
        assertEquals(2049, longRoute.size());
        // Index 1024 is the middle of 2048 segments, so it lies halfway between 35.0 and 36.8 on
        // the same longitude. The string reads latitude, comma, longitude.
        assertEquals("35.9,-117.0", longRoute.get(1024).getLatLngString());
    }

    @Test
    public void gpxRoutesAndTracksAreReadInFileOrder() throws Exception {
        File gpx = folder.newFile("walk.gpx");
        Files.write(gpx.toPath(), ("<?xml version=\"1.0\"?><gpx version=\"1.1\">"
                + "<rte><rtept lat=\"35.1\" lon=\"-117.1\"/><rtept lat=\"35.2\" lon=\"-117.2\"/></rte>"
                + "<trk><trkseg><trkpt lat=\"35.3\" lon=\"-117.3\"><ele>10</ele></trkpt></trkseg></trk></gpx>")
                .getBytes(StandardCharsets.UTF_8));
        List<RmGpxEntity> read = new ArrayList<>();
        // loadData hands the parsed list to the callback given to the constructor, and here that
        // list is collected into read.
        new ParseGpxSource(read::addAll).loadData(gpx.getPath());
        // Two route points come before one track point, so the track point is index 2: rte and trk
        // entries share one list in document order.
        assertEquals(3, read.size());
        assertEquals(35.3, read.get(2).getLat(), 0);
        assertEquals(-117.3, read.get(2).getLon(), 0);

        // The list is seeded with one entity so that an empty result proves the callback ran,
        // since the lambda clears before adding. The zero-byte file must yield an empty list, not
        // the absence of a call.
        List<RmGpxEntity> broken = new ArrayList<>(Arrays.asList(new RmGpxEntity(0, 0)));
        new ParseGpxSource(list -> { broken.clear(); broken.addAll(list); }).loadData(folder.newFile("empty.gpx").getPath());
        assertTrue(broken.isEmpty());
    }

    @Test
    public void sampleDataStoresItsFiveSpots() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RangemanHost.start(app);
        DummyUtil2.dataInsert(app);
        // The five spots are counted against the device record that the sample insert stores under
        // DEBUG_DEVICE_ID.
        assertEquals(5, RMWPointSource.count(new RMWDeviceSource().getDevice("DEBUG_DEVICE_ID")));
    }

    @Test
    public void askingForTheLocationAgainBeforeAFixLetsTheEarlierWakeLockGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RangemanHost.start(app);
        // The fine-location permission is granted first, because the test relies on loadLocation
        // going far enough to take a wake lock.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationSource source = new LocationSource(location -> { });
        source.loadLocation();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // No fix ever arrives in this test, so the second request comes while the first lock is
        // still taken. That first lock must be released and the newest one held, so repeated
        // requests leave only one lock held.
        source.loadLocation();
        assertFalse(first.isHeld());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aFinishedMapDownloadIsReportedToItsCallback() throws Exception {
        RangemanHost.start(RuntimeEnvironment.getApplication());
        ExportTileCacheModel model = new ExportTileCacheModel(1, "rm_download");
        // The envelope is 1440 by 840 map units, centred on a Web Mercator point, which gives the
        // export a small area to cover at the scale level set next.
        model.setExtentForTPK(new Envelope(new Point(-13024000, 4163000, SpatialReferences.getWebMercator()), 1440, 840));
        model.setScaleLevel(36111.91);
        List<Boolean> results = new ArrayList<>();
        ExportTileCacheSource source = new ExportTileCacheSource();
        source.setExportTileCallback(results::add);

        source.download(model);
        // Idling the main looper lets the completion reach the callback before the asserts. The
        // cache must then exist and the callback must have received exactly one true.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(model.existCache());
        assertEquals(Collections.singletonList(true), results);
    }
}
