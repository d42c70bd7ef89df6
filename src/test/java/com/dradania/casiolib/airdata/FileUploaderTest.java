/*
 * Checks the DST id air-data download against LocalServers, which serves files from a temporary
 * folder. setUp builds that folder with serverData, so the DST rule and leap second files already
 * match what the library holds, and then starts the servers over it. Each test writes a DST id
 * version with publish and runs upload, which starts uploadForceAsync and polls until its callback
 * delivers a Result. serverData and publish are package-level so that ServerCheckServiceTest can
 * build the same server contents.
 */
package com.dradania.casiolib.airdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/** Air data download from the file server: version, then setting, then MD5-checked data, then version. */
@RunWith(AppTestRunner.class)
public class FileUploaderTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private Context mContext;
    private LocalServers mServers;
    private File mDstIdDir;

    @Before
    public void setUp() throws Exception {
        // casiolib is started before anything else uses the context.
        mContext = TestCasioLib.start();
        File data = serverData(mFolder);
        mDstIdDir = new File(data, "data6.example/dstid-5501");
        // Only the folder layout must exist before the servers start; publish writes the files
        // later while the servers run, and the downloads still see them.
        mServers = LocalServers.start(data);
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so the servers never outlive
        // their test.
        mServers.close();
    }

    @Test
    public void newerVersionIsDownloadedOnceAndMd5MismatchFails() throws Exception {
        // The setting data equals the file data here, so the MD5 in the setting matches the file.
        byte[] ids = {1, 2, 3, 38};
        publish(mDstIdDir, 2, ids, ids);
        // Version 2 is newer than what the library holds, so the data is downloaded and stored.
        assertEquals(FileUploader.Result.SUCCESS_UPDATE, upload());
        File stored = AirDataConfig.DstInfoFiles.DstId.getLocalDir(mContext, false, DeviceType.GPW_2000);
        assertArrayEquals(ids, Files.readAllBytes(new File(stored, "DS5501-data.bin").toPath()));

        // same version again: nothing to do
        assertEquals(FileUploader.Result.SUCCESS_NO_UPDATE, upload());

        // a newer version whose data does not match the setting's MD5 is refused, the old data stays
        publish(mDstIdDir, 3, new byte[] {9, 9}, ids);
        // The setting still carries the MD5 of ids but the file holds {9, 9}, so the check fails
        // and the whole result is FAILED.
        assertEquals(FileUploader.Result.FAILED, upload());
        assertArrayEquals(ids, Files.readAllBytes(new File(stored, "DS5501-data.bin").toPath()));

        FileUploader.deleteDownloadData(mContext, AirData.Type.DST_INFO, DeviceType.GPW_2000);
        assertFalse(stored.exists());
    }

    private FileUploader.Result upload() throws InterruptedException {
        // The callback may run on another thread; AtomicReference makes its write visible to the
        // polling thread, and null means no result yet. aIsUpdateDstRule is ignored.
        AtomicReference<FileUploader.Result> result = new AtomicReference<>();
        FileUploader.uploadForceAsync(mContext, EnumSet.of(AirData.Type.DST_INFO),
                (aResult, aIsUpdateDstRule) -> result.set(aResult));
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Air data server folder whose DST rules and leap seconds are those already held. */
    static File serverData(TemporaryFolder aFolder) throws Exception {
        File data = aFolder.newFolder("server");
        File rules = new File(data, "data6.example/dstrule");
        rules.mkdirs();
        write(new File(rules, "dst_version.txt"), "1,1,4\n1,1,2025\n".getBytes(StandardCharsets.UTF_8));
        File leapSecond = new File(data, "data6.example/leapsecond");
        leapSecond.mkdirs();
        write(new File(leapSecond, "leapsecond-version.txt"), "1,4\n1,2025\n".getBytes(StandardCharsets.UTF_8));
        // Left empty until publish fills it.
        new File(data, "data6.example/dstid-5501").mkdirs();
        return data;
    }

    /** Puts version aVersion of the DST id data on the server, with the MD5 of aSettingData in its setting. */
    static void publish(File aDstIdDir, int aVersion, byte[] aData, byte[] aSettingData) throws Exception {
        String name = "DS5501-data.bin";
        StringBuilder md5 = new StringBuilder();
        // The digest is of aSettingData, not aData, so passing two different arrays gives a
        // setting that does not match the file.
        for (byte b : MessageDigest.getInstance("MD5").digest(aSettingData)) {
            // & 0xff turns each signed byte into 0..255 so %02x prints exactly two hex digits; for
            // example, (byte) -1 gives "ff".
            md5.append(String.format("%02x", b & 0xff));
        }
        // The data row: file name, hex MD5, byte count of aSettingData, then 1 and 0.
        String row = name + "," + md5 + "," + aSettingData.length + ",1,0";
        // The setting file starts with a line carrying the name's length (15 for DS5501-data.bin)
        // where the row has the name, followed by the row itself.
        write(new File(aDstIdDir, "DS5501-setting.txt"),
                (name.length() + "," + md5 + "," + aSettingData.length + ",1,0\n" + row + "\n").getBytes(StandardCharsets.UTF_8));
        write(new File(aDstIdDir, name), aData);
        // The version file puts aVersion before 4 on its first line and before 2026 on its second.
        write(new File(aDstIdDir, "DS5501-version.txt"),
                (aVersion + ",4\n" + aVersion + ",2026\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void write(File aFile, byte[] aBytes) throws Exception {
        Files.write(aFile.toPath(), aBytes);
        // Fails the test at once if the write left no file behind.
        assertTrue(aFile.exists());
    }
}
