/*
 * Checks the rules behind the frogman jobs, with FrogmanHost set up as the host before each test.
 * Stored dives are not duplicated, and a dive without any points is stored at 0,0. Ports named
 * Unknown are kept apart from the port list, and country "99" or China picks the AMap tide map.
 * The home menu marks a user tide point, a photo that cannot be read has no time, demo mode is
 * written to the default preferences, and a finished map download is reported. Most tests go
 * through FrogmanHost helpers, the data sources and the frogman WatchIFReceptor, then read the
 * results back from the stores.
 */
package com.dradania.gshockplus2.ext.frogman;

import static com.dradania.gshockplus2.ext.frogman.FrogmanHost.storeDive;
import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;

import com.dradania.gshockplus2.ext.frogman.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMDeviceDataSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.FMWSettingSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.LogListSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.WatchIFReceptorSource;
import com.dradania.gshockplus2.ext.frogman.data.datasource.tide.FMWTideGraphSource;
import com.dradania.gshockplus2.ext.frogman.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWHistoryPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.tide.FMWTideGraphUseCase;
import com.dradania.gshockplus2.ext.frogman.domain.usecase.tide.FMWTideGraphUseCaseOutput;
import com.dradania.gshockplus2.ext.frogman.presentation.view.tide.FMWTideGraphActivity;
import com.dradania.gshockplus2.ext.frogman.util.FMDateFormat;
import com.dradania.gshockplus2.ext.frogman.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.tasks.geocode.SuggestResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The rules the frogman jobs rest on: storing received dives, the port list, the region gate, demo mode and map downloads. */
@RunWith(RobolectricTestRunner.class)
public class FrogmanRulesTest {

    /**
     * A fixed epoch time in milliseconds, used as dive start times.
     */
    private static final long T0 = 1_590_000_000_000L;

    private Application context;
    private FrogmanHost host;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = FrogmanHost.start(context);
    }

    @Test
    public void divesReceivedAgainAreNotStoredTwice() {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        // Receiving the same dive twice leaves one log and one set of points.
        assertEquals(1, LogListSource.count());
        assertEquals(4, LogListSource.findDivingPointListByLogId(1).size());
    }

    @Test
    public void diveWithoutAnyLoggedPlaceIsStoredAtZeroZero() throws Exception {
        // A list with a single dive and no position points, for a device saved first.
        WatchIFReceptor.DivingLogDateList list = new WatchIFReceptor.DivingLogDateList();
        list.deviceIdentifier = "GWF-A1000";
        WatchIFReceptor.DivingPoint dive = new WatchIFReceptor.DivingPoint();
        dive.logId = 8;
        dive.logType = 1;
        dive.start = new Date(T0);
        dive.end = new Date(T0 + 3600_000L);
        list.logList = new ArrayList<>(Collections.singletonList(dive));
        FMDeviceDataSource.save("GWF-A1000");

        // true means the list was accepted; it is then stored, so the wait below polls for the
        // result.
        assertTrue(WatchIFReceptorSource.receptacleDivingLog(list));
        waitFor(() -> LogListSource.findLogByGroupNum(8) != null && LogListSource.findDivingPointListByLogId(8).size() == 3);
        // Point 1 of the three has no logged place, so it holds "0.0,0.0,0.0".
        assertEquals("0.0,0.0,0.0", LogListSource.findDivingPointListByLogId(8).get(1).getLatlngalt());

        list.logList = new ArrayList<>();
        // An empty log list is rejected with false.
        assertFalse(WatchIFReceptorSource.receptacleDivingLog(list));
    }

    @Test
    public void portsNamedUnknownAreKeptApartFromThePortList() {
        final List<List<FMWPortModel>> lists = new ArrayList<>();
        final List<String> json = new ArrayList<>();
        // Records only the two port lists and the JSON; the other output callbacks are left empty.
        FMWTideGraphUseCaseOutput output = new FMWTideGraphUseCaseOutput() {
            public void setFMWPortModelList(List<FMWPortModel> ports, List<FMWPortModel> unknown) { lists.add(ports); lists.add(unknown); }
            public void setFMWPortModelJson(String portJson) { json.add(portJson); }
            public void setLocation(Location location) { }
            public void setSuggestionResults(List<SuggestResult> suggestions) { }
            public void setFindLocationResults(Point point) { }
            public void setFMWHistoryPortModelList(List<FMWHistoryPortModel> history) { }
            public void searchResult(boolean found, String message) { }
        };
        // Each port is an array whose name, country, area, latitude and longitude sit at indexes 2
        // to 6; the second is named "Unknown".
        String ports = "[[5,2,\"Naha\",\"Japan\",\"Asia\",26.22,127.67],[7,7,\"Unknown\",\"\",\"\",0,0]]";
        // No repository is passed; setPortDataJson only needs the output.
        new FMWTideGraphUseCase(null, output).setPortDataJson(ports);

        assertEquals("Naha", lists.get(0).get(0).getName());
        assertEquals("Asia", lists.get(0).get(0).getAreaName());
        assertEquals(127.67, lists.get(0).get(0).getLocation().getLongitude(), 1e-9);
        // The "Unknown" port goes to the second list on its own.
        assertEquals(1, lists.get(1).size());
        // The raw JSON is passed on unchanged.
        assertEquals(ports, json.get(0));
    }

    @Test
    public void chinaAndAnUnknownCountryGetTheAMapTideMap() throws Exception {
        FMDeviceDataSource.save("GWF-A1000");
        Activity screen = FrogmanHost.hostScreen();
        // "99" is the broker's unknown country, which is handled like China.
        host.country = "99";
        WatchIFReceptor.getInstance().showTideSetting(screen, "GWF-A1000");
        // The activity the tide-setting call started is taken and launched, one for each country.
        FMWTideGraphActivity amap = FrogmanHost.openStarted(screen, FMWTideGraphActivity.class);
        host.country = "JP";
        WatchIFReceptor.getInstance().showTideSetting(screen, "GWF-A1000");
        FMWTideGraphActivity arcgis = FrogmanHost.openStarted(screen, FMWTideGraphActivity.class);

        // The AMap screen shows the map view and hides the location control; the ArcGIS screen
        // does the reverse.
        assertEquals(View.VISIBLE, amap.findViewById(R.id.map).getVisibility());
        assertEquals(View.GONE, amap.findViewById(R.id.main_location).getVisibility());
        assertEquals(View.GONE, arcgis.findViewById(R.id.map).getVisibility());
        assertEquals(View.VISIBLE, arcgis.findViewById(R.id.main_location).getVisibility());
    }

    @Test
    public void homeMenuMarksATidePointTheUserMade() {
        FMDeviceDataSource.save("GWF-A1000");
        FMWSettingSource.getInstance().setDeviceName("GWF-A1000");
        // Zero IDs and a user-given name stand for a point the user made rather than a listed
        // port.
        FMWPortModel mine = new FMWPortModel(0, 0, "My reef", "Japan", "", 26.3, 127.8);
        mine.setDate(new Date(T0));
        FMWTideGraphSource.updateTransfer(mine, null);

        WatchIFReceptor.TopDivingLog top = WatchIFReceptorSource.sendHomeMenuData("GWF-A1000");
        // Point type 1 marks a user-made tide point; no dives have been stored, so the total is 0.
        assertEquals(1, top.getPointType());
        assertEquals("My reef", top.getTideName());
        assertEquals(0, top.getTotalDive());
    }

    @Test
    public void aPickedPhotoThatCannotBeReadHasNoTakenTime() {
        // The file does not exist; the reader returns null instead of throwing.
        assertNull(FMDateFormat.getPhotoCreateTime(context.getCacheDir() + "/gone.jpg"));
    }

    @Test
    public void demoFlagIsStoredWhereThePreferencesReadIt() {
        WatchIFReceptorSource.setDemoMode(true);
        // The default of false means a true result can only come from the stored flag.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fmdemo_mode", false));
    }

    @Test
    public void aFinishedMapDownloadIsReportedToItsCallback() throws Exception {
        // A 1440 × 840 envelope around a Web Mercator point, exported at tile level 1.
        ExportTileCacheModel model = new ExportTileCacheModel(new Envelope(
                new Point(14227000, 3032000, SpatialReferences.getWebMercator()), 1440, 840), 1);
        model.setScaleLevel(36111.91);
        List<Boolean> results = new ArrayList<>();
        ExportTileCacheSource source = new ExportTileCacheSource();
        source.setExportTileCallback(results::add);

        source.download(model);
        waitFor(() -> true);

        // The cache exists and the callback got a single true.
        assertTrue(model.existCache());
        assertEquals(Collections.singletonList(true), results);
    }
}
