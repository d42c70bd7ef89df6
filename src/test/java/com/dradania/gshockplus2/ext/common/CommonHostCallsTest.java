/*
 * Covers the host-facing calls of the shared module through the GDPR WatchIFReceptor singleton,
 * with FrogmanHost standing in for the host app. Country codes are read from the host, and
 * removing its observer by reflection makes the broker fall back to "99". A GDPR consent wipes
 * stored dives, and a data-transfer export writes only the chosen watch's dives while reporting
 * its progress. Test-data import reads CSV files from the external files folder; the tests cover a
 * skipped bad row and a second import that adds no duplicate links. Step totals are summed per
 * watch and day, and the map display flag is written to preferences. State is kept in the default
 * Realm and the host, which setUp starts before each test.
 */
package com.dradania.gshockplus2.ext.common;

import static com.dradania.gshockplus2.ext.frogman.FrogmanHost.storeDive;
import static com.dradania.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dradania.gshockplus2.ext.common.datatransfer.LifeLogTempFileSource;
import com.dradania.gshockplus2.ext.common.gdpr.xamarin.WatchIFReceptor;
import com.dradania.gshockplus2.ext.common.util.CountryCodeDataSource;
import com.dradania.gshockplus2.ext.common.util.LocationPreferenceManager;
import com.dradania.gshockplus2.ext.frogman.FrogmanHost;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.realm.Realm;

/**
 * The host calls of the common part: the country-code broker, the GDPR wipe, the data-transfer
 * export and test-data import, and the map display flag.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonHostCallsTest {

    /**
     * A fixed epoch time in milliseconds, used as the start of the stored dives.
     */
    private static final long T0 = 1_590_000_000_000L;

    private Application context;
    private FrogmanHost host;
    /**
     * The same singleton in every test, so observers set on it in one test may still be attached
     * in the next.
     */
    private final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = FrogmanHost.start(context);
    }

    /**
     * Only id and Identifier vary; the export and step lookups below pick watches by Identifier.
     */
    private static WatchIFReceptor.WatchInfo watch(int id, String identifier) {
        WatchIFReceptor.WatchInfo info = new WatchIFReceptor.WatchInfo();
        info.id = id;
        info.Identifier = identifier;
        info.NickName = "mine";
        info.QWCode = "5700";
        return info;
    }

    @Test
    public void countryCodeComesFromTheHostOnceItHasHandedInItsObserver() throws Exception {
        host.country = "JP";
        assertEquals("JP", CountryCodeDataSource.getCountryCodeSync());
        final List<String> answered = Collections.synchronizedList(new ArrayList<String>());
        // Callbacks may arrive on another thread, hence the synchronized list and the wait.
        CountryCodeDataSource.getCountryCode(26.2, 127.6, answered::add);
        waitFor(() -> answered.size() == 1);
        assertEquals("JP", answered.get(0));

        // without the host's observer the broker answers "unknown", which the modules treat as China
        Field self = com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptor.class.getDeclaredField("self");
        self.setAccessible(true);
        self.set(null, null);
        assertEquals("99", CountryCodeDataSource.getCountryCodeSync());
    }

    @Test
    public void consentWipesEveryModulesDataAndReportsIt() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        final List<Boolean> cleared = new ArrayList<>();
        // Registers the callback that the wipe reports to; it is expected to be called exactly
        // once.
        receptor.libraryInitialize(cleared::add, context);

        WatchIFReceptor.GdprConsentData consent = new WatchIFReceptor.GdprConsentData();
        consent.gdprConsent = true;
        // A consent of true is what starts the wipe of every module's data.
        receptor.sendGdprConsent(consent);

        assertEquals(Collections.singletonList(true), cleared);
        assertEquals(0, Realm.getDefaultInstance().where(FMDivingLogEntity.class).count());
    }

    @Test
    public void exportWritesTheChosenWatchesDivesAndReportsItsProgress() throws Exception {
        storeDive("GWF-A1000", 1, T0, 26.2, 127.6);
        storeDive("GWF-B2000", 1, T0, 35.6, 139.7);
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        // Each callback becomes one string event, so order and values can be checked once the
        // export has finished.
        receptor.setDataTransferTempFileCreateObserver(new WatchIFReceptor.EXTDataTransferTempFileCreateObserver() {
            public void onTempFileCreateStart(String uniqueId, String model, String date) { events.add("start"); }
            public void onTempFileCreating(long total, long remaining, long done) { events.add("creating:" + remaining); }
            public void onTempFileCreateEnd(boolean stopped) { events.add("end:" + stopped); }
            public void onCreateTempFileError(String file, String message) { events.add("error:" + file + ":" + message); }
        });

        // Only watch 1, GWF-A1000, is chosen, so GWF-B2000's dive must be left out of the file.
        receptor.createDataTransferTempFile(Collections.singletonList(watch(1, "GWF-A1000")), context);
        // end:false means the export ran to the end rather than being stopped.
        waitFor(() -> events.contains("end:false"));

        assertEquals("start", events.get(0));
        // A progress event with nothing left proves the counter reached zero.
        assertTrue(events.contains("creating:0"));
        assertFalse(events.toString().contains("error"));
        // The group file is written under filesDir/datatransfer, named by a string resource from
        // the gravitymaster module.
        String groups = new String(Files.readAllBytes(new File(new File(context.getFilesDir(), "datatransfer"),
                context.getString(com.dradania.gshockplus2.ext.gravitymaster.R.string.diving_log_group_json_filename)).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(groups.contains("GWF-A1000"));
        assertFalse(groups.contains("GWF-B2000"));
    }

    @Test
    public void testDataImportReadsTheWatchesAndDivesFromTheCsvFiles() throws Exception {
        File dir = context.getExternalFilesDir(null);
        // CSV lines end in \r\n and begin with a header row; id 3 must come through as the watch's
        // id.
        Files.write(new File(dir, "device_list.csv").toPath(),
                "id,identifier,nickName,qwCode\r\n3,GWF-A1000,my frogman,5700\r\n".getBytes(StandardCharsets.UTF_8));
        // Each value lines up with a header column, so groupNum 4, memo "calm" and title "Reef"
        // can be found again after import.
        Files.write(new File(dir, "diving_log_group.csv").toPath(),
                ("countryCode,created,device,endTime,groupNum,deleteFlag,memo,photos,selectedPhotos,startTime,title,updated\r\n"
                        + "OTH,2020/06/01 09:00:00,GWF-A1000,2020/06/01 11:00:00,4,false,calm,,,2020/06/01 09:00:00,Reef,2020/06/01 12:00:00\r\n")
                        .getBytes(StandardCharsets.UTF_8));

        WatchIFReceptor.DataTransferTestDataInfo info = receptor.importDataTransferTestData(context);

        assertEquals(1, info.mWatchInfo.size());
        assertEquals("GWF-A1000", info.mWatchInfo.get(0).Identifier);
        assertEquals(3, info.mWatchInfo.get(0).id);
        // The group is looked up by groupNum 4 from the CSV.
        FMDivingLogEntity log = Realm.getDefaultInstance().where(FMDivingLogEntity.class).equalTo("groupNum", 4).findFirst();
        assertEquals("Reef", log.getTitle());
        assertEquals("calm", log.getMemo());
    }

    @Test
    public void flightLogsImportedTwiceLinkEachGroupToItsPointsOnce() throws Exception {
        File dir = context.getExternalFilesDir(null);
        Files.write(new File(dir, "device_list.csv").toPath(),
                "id,identifier,nickName,qwCode\r\n3,GPW-2000,my gravity,5600\r\n".getBytes(StandardCharsets.UTF_8));
        // Point stamp 1, group 1, and a group-point row that links group 1 to the stamp list [1].
        Files.write(new File(dir, "flight_log_point.csv").toPath(),
                ("address,countryCode,created,deviceid,latlngalt,memo,stampId,time,title,updated\r\n"
                        + "Naha,JP,2020/06/01 09:00:00,GPW-2000,26.2/127.6/10,,1,2020/06/01 09:00:00,Cape,2020/06/01 09:00:00\r\n")
                        .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "flight_log_group.csv").toPath(),
                "countryCode,created,groupId,memo,title,updated\r\nJP,2020/06/01 10:00:00,1,,Ridge,2020/06/01 10:00:00\r\n"
                        .getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "flight_log_group_point.csv").toPath(),
                "group,stamps\r\n1,[1]\r\n".getBytes(StandardCharsets.UTF_8));

        receptor.importDataTransferTestData(context);
        // The second import reads the same files again; the link must not be added a second time.
        receptor.importDataTransferTestData(context);

        assertEquals(1, Realm.getDefaultInstance().where(GmGroupStampEntity.class).equalTo("group.title", "Ridge").count());
    }

    @Test
    public void exportSumsAWatchsStepsOfADayLoggedBetweenAnotherWatchsRows() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        long[] steps = {100, 50, 300};
        for (int i = 0; i < 3; i++) {
            // watch 901 walks 100 and then 300 steps; watch 902 logs 50 steps in between
            DeviceEntity device = new DeviceEntity();
            // i % 2 alternates watches: i = 0 and 2 go to 901, and i = 1 to 902.
            device.setDeviceId(901 + i % 2);
            device.setName("STB-" + (901 + i % 2));
            realm.copyToRealmOrUpdate(device);
            StepTrackerEntity row = new StepTrackerEntity();
            // IDs 901, 902 and 903 keep each row separate, so copyToRealmOrUpdate never overwrites
            // one.
            row.setStepTrackerId(901 + i);
            row.setDeviceId(901 + i % 2);
            // The rows are 10 minutes apart, so all three fall on the same day with watch 902's
            // row in the middle.
            row.setMeasureDate(new Date(1_590_062_400_000L + i * 600_000L));
            row.setStep1(steps[i]);
            row.setStep2(0); row.setStep3(0); row.setStep4(0); row.setStep5(0);
            realm.copyToRealmOrUpdate(row);
        }
        realm.commitTransaction();

        List<LifeLogTempFileSource.StepTrackerInfo> days = LifeLogTempFileSource.getInstance()
                .getStepTrackerInfo(Arrays.asList(watch(1, "STB-901"), watch(2, "STB-902")));

        // Watch 901's day is 100 + 300 = 400 even though watch 902's row lies between its two
        // rows.
        assertEquals(400, days.get(0)._01_StepTrackerDaily.getSteps());
        assertEquals(50, days.get(1)._01_StepTrackerDaily.getSteps());
    }

    @Test
    public void testDataImportSkipsARowWithABadNumberAndGoesOn() throws Exception {
        File dir = context.getExternalFilesDir(null);
        Files.write(new File(dir, "device_list.csv").toPath(),
                "id,identifier,nickName,qwCode\r\n3,GWF-A1000,my frogman,5700\r\n".getBytes(StandardCharsets.UTF_8));
        // The lat column holds "north", which is not a number; this row must be skipped without
        // failing the import.
        Files.write(new File(dir, "time_and_place.csv").toPath(),
                ("address,countryCode,datetime,dst,lat,lng,memo,title,device\r\n"
                        + "Naha,JP,2020/06/01 09:00:00,0,north,127.6,,Port,GWF-A1000\r\n").getBytes(StandardCharsets.UTF_8));

        WatchIFReceptor.DataTransferTestDataInfo info = receptor.importDataTransferTestData(context);

        // The device list is still read, so the import went on after the bad row.
        assertEquals(1, info.mWatchInfo.size());
    }

    @Test
    public void mapDisplayFlagSwitchesTheLocationRecord() {
        receptor.setActivityMapDisplayFlag(false);
        assertFalse(LocationPreferenceManager.isEnableLocation());
        // The default of true means a false result can only come from a stored value.
        assertFalse(context.getSharedPreferences("location_preferences", 0).getBoolean("enable_location", true));
    }
}
