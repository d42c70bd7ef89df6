/*
 * Checks rules the MudMaster code applies beneath its screens. These are how mission-log status
 * reports from the watch open, cut and close activities, and how height and weight convert between
 * units and what is sent to the watch. They also cover the spot detail editor's refusals and the
 * map tile download callback. Status reports go through the receptor as the host would send them,
 * with the watch clock difference set first where times matter, and results are read back from the
 * activity and point sources. Profile height and weight are strings and come out as formatted
 * strings, or as whole numbers sent to the host.
 */
package com.dradania.gshockplus2.ext.mudmaster;

import static com.dradania.gshockplus2.ext.mudmaster.MudMasterHostCallsTest.mission;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.ExportTileCacheSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWActivitySource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWDeviceDataSource;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWPointSource;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.ExportTileCacheModel;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWProfileSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.setting.MDWUnitSettingUseCase;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.detail.SpotDetailActivity;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;
import com.dradania.testing.TestSupport;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The rules the jobs rest on: mission-log transitions and their cap, unit changes, the point editor's checks, map downloads. */
public class MudMasterRulesTest extends MudMasterTest {


    private void watchLogs(WatchIFReceptor.MissionLogStatus status, String date) {
        // Sends a status report for the host's device; date is empty where the report carries no
        // time.
        receptor.updateMissionLogStatus(mission(status, date), MudMasterHost.DEVICE, context);
    }

    private List<MDWActivityEntity> activities() {
        // Activities stored for the active device.
        return MDWActivitySource.list(MDWDeviceDataSource.getActiveDeviceEntity());
    }

    @Test
    public void anActivityIsCutTwelveHoursAfterItsStart() {
        // The start is 14 hours back and the stop 13 hours after it, one hour past the cap.
        Date start = new Date(System.currentTimeMillis() - 14 * HOUR);
        receptor.changeGlobalTimeSyncDiff(MudMasterHost.utc(start), 0);
        watchLogs(WatchIFReceptor.MissionLogStatus.START, "");
        watchLogs(WatchIFReceptor.MissionLogStatus.STOP, MudMasterHost.utc(new Date(start.getTime() + 13 * HOUR)));

        MDWActivityEntity activity = MDWActivitySource.lastData(MDWDeviceDataSource.getActiveDeviceId());
        // The 13 hours are cut to 12, and the activity is flagged through isChangeDate.
        assertEquals(12 * HOUR, activity.getEnd_time().getTime() - activity.getStart_time().getTime());
        assertTrue(activity.isChangeDate());
    }

    @Test
    public void aStartWhileLoggingClosesTheOpenActivityAndOpensAnother() {
        receptor.changeGlobalTimeSyncDiff(MudMasterHost.utc(new Date(System.currentTimeMillis() - 2 * HOUR)), 0);
        watchLogs(WatchIFReceptor.MissionLogStatus.START, "");
        watchLogs(WatchIFReceptor.MissionLogStatus.CONTINUE, "");
        assertEquals(1, activities().size());

        // A second START arrives while the first activity is still logging.
        watchLogs(WatchIFReceptor.MissionLogStatus.START, "");

        assertEquals(2, activities().size());
        // It returns true here, with the new activity open, and false in the NOFUNCTION case
        // below, where none is.
        assertTrue(receptor.sendNowMissionLogStatus(MudMasterHost.DEVICE, context));
        int stopped = 0;
        for (MDWActivityEntity a : activities()) {
            if (a.getNowStatus() == WatchIFReceptor.MissionLogStatus.STOP.getId()) {
                stopped++;
                // The closed activity ends at the time of the second START, within 5 s of now.
                assertEquals(System.currentTimeMillis(), a.getEnd_time().getTime(), 5000);
            }
        }
        assertEquals(1, stopped);
    }

    @Test
    public void noFunctionOnlyClosesTheOpenActivity() {
        watchLogs(WatchIFReceptor.MissionLogStatus.START, "");
        watchLogs(WatchIFReceptor.MissionLogStatus.NOFUNCTION, "");

        // NOFUNCTION adds no activity.
        assertEquals(1, activities().size());
        assertFalse(receptor.sendNowMissionLogStatus(MudMasterHost.DEVICE, context));
    }

    @Test
    public void changingUnitsConvertsTheStoredHeightAndWeight() {
        MDWProfileEntity profile = MDWProfileSettingUseCase.getProfileData();
        profile.setHeight("170.0");
        profile.setWeight("60.0");

        // 170 cm is 66.9 in, rounded to 67 in and written 5'7".
        assertEquals("5'7\"", MDWProfileSettingUseCase.getAdjustHeight(profile, MDWUnitSettingUseCase.UNIT_HEIGHT_CM, MDWUnitSettingUseCase.UNIT_HEIGHT_FT));
        // Same units in and out leave the string as it is.
        assertEquals("170.0", MDWProfileSettingUseCase.getAdjustHeight(profile, MDWUnitSettingUseCase.UNIT_HEIGHT_CM, MDWUnitSettingUseCase.UNIT_HEIGHT_CM));
        // 60 kg times 2.2046 is 132.28, shown with one decimal.
        assertEquals("132.3", MDWProfileSettingUseCase.getAdjustWeight(profile, MDWUnitSettingUseCase.UNIT_WEIGHT_KG, MDWUnitSettingUseCase.UNIT_WEIGHT_LB));
        // 60 kg is 9.448 st, shown with one decimal as 9.4.
        assertEquals("9.4", MDWProfileSettingUseCase.getAdjustWeight(profile, MDWUnitSettingUseCase.UNIT_WEIGHT_KG, MDWUnitSettingUseCase.UNIT_WEIGHT_ST));
    }

    @Test
    public void theWatchIsSentTheProfileInCentimetresAndKilograms() {
        MDWUnitEntity unit = MDWUnitSettingUseCase.getUnitData();
        unit.setHeight(MDWUnitSettingUseCase.UNIT_HEIGHT_FT);
        unit.setWeight(MDWUnitSettingUseCase.UNIT_WEIGHT_ST);
        MDWUnitSettingUseCase.saveUnitData(unit);
        MDWProfileEntity profile = MDWProfileSettingUseCase.getProfileData();
        profile.setHeight("5'7\"");
        profile.setWeight("9.4");

        // The profile's strings are read in the saved units, ft and st, and sent in cm and kg.
        MudMasterApplication.sendProfile(profile, ok -> { });

        assertEquals(170, host.sentProfile.height);
        // 5'7" is 67 in, or 170.18 cm, sent as 170. 9.4 st is 59.69 kg, sent as 59, so the
        // fraction is dropped rather than rounded.
        assertEquals(59, host.sentProfile.weight);
        assertEquals(profile.getTargetSteps().longValue(), host.sentProfile.goalStep);
    }

    @Test
    public void pointEditorRefusesEmojiAndOutOfRangeAltitudeAndSavesAValidEdit() throws Exception {
        // One point with altitude 100 is saved for the active device and then opened through the
        // list presenter, which starts the detail intent.
        MDWPointEntity point = MDWPointSource.create();
        point.setDeviceId(MDWDeviceDataSource.getActiveDeviceId());
        point.setTitle("Summit");
        point.setMemo("");
        point.setDate(new Date());
        MDWNodeEntity node = new MDWNodeEntity();
        node.setAlt(100);
        point.setPoint(node);
        MDWPointSource.setPointMemoryData(point);
        int id = MDWPointSource.list(MDWDeviceDataSource.getActiveDeviceEntity()).get(0).getId();
        SpotListPresenter.goSpotDetail(hostActivity, id);
        Intent next = shadowOf(context).getNextStartedActivity();
        // The detail screen is built from the intent the presenter started.
        SpotDetailActivity detail = Robolectric.buildActivity(SpotDetailActivity.class, next).setup().get();
        // Waits until the stored title has been loaded into the view.
        TestSupport.waitFor(() -> "Summit".equals(((android.widget.TextView) detail.findViewById(R.id.title_output)).getText().toString()));
        EditText title = detail.findViewById(R.id.title_input);
        EditText altitude = detail.findViewById(R.id.mdw_point_detail_altitude_input);

        // each edit is committed by leaving edit mode; a refused one leaves the stored point as it was
        String[][] edits = {{"Ridge \uD83D\uDE00", "100", "Summit"}, {"Ridge", "10001", "Summit"}, {"Ridge", "900", "Ridge"}};
        for (String[] edit : edits) {
            detail.findViewById(R.id.title_output).performClick();
            title.setText(edit[0]);
            altitude.setText(edit[1]);
            detail.onBackPressed();
            TestSupport.waitFor(() -> true);
            assertEquals(edit[2], MDWPointSource.find(id).getTitle());
        }
        // Only the last edit was saved, so the altitude is 900.
        assertEquals(900, MDWPointSource.find(id).getPoint().getAlt(), 0);
    }

    @Test
    public void aFinishedMapDownloadIsReportedToItsCallback() {
        ExportTileCacheModel model = new ExportTileCacheModel(1, "mdw_download");
        // A 1440 by 840 envelope in Web Mercator, centred on the given point, bounds the tiles to
        // fetch.
        model.setExtentForTPK(new Envelope(new Point(15559000, 4257000, SpatialReferences.getWebMercator()), 1440, 840));
        model.setScaleLevel(36111.91);
        List<Boolean> results = new ArrayList<>();
        ExportTileCacheSource source = new ExportTileCacheSource();
        source.setExportTileCallback(results::add);

        source.download(model);
        // Idling the main looper lets the download's completion reach the callback before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(model.existCache());
        // The callback got exactly one result, true.
        assertEquals(Collections.singletonList(true), results);
    }
}
