/*
 * Checks that GPS assist (CEP) data travels from a local server into the app's store. The first
 * test lays out a server folder holding one three-byte file, forces an upload and waits for its
 * Boolean callback. It then checks that exactly one file name was recorded and that the stored
 * bytes match. The second test writes an empty file-name list and reads it back. It then scans the
 * process's open descriptors to show that no handle on that file stays open after the read.
 */
package com.dradania.casiolib.airdata.cep;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/** GPS assist data: an access ticket, then the assist file, whose bytes go to the watch. */
@RunWith(AppTestRunner.class)
public class CEPFileUploaderTest {

    /**
     * A fresh folder for each test, deleted afterwards, so server files never leak between tests.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void downloadsTodaysAssistDataForTheWatch() throws Exception {
        Context context = TestCasioLib.start();
        // The served files sit under a subfolder with the assist host's name, so the local servers
        // started on this folder can answer requests for that host.
        File data = mFolder.newFolder("server");
        File assist = new File(data, "assist-server.example");
        assist.mkdirs();
        // 0xFF is cast because byte is signed; the array still holds the raw byte 0xFF, which the
        // final assertion compares unchanged.
        byte[] bytes = {0x0A, (byte) 0xFF, 0x10};
        Files.write(new File(assist, "1.dat").toPath(), bytes);

        // Stays null until the uploader calls back, so a non-null value is the signal that the
        // upload has finished.
        AtomicReference<Boolean> result = new AtomicReference<>();
        // try-with-resources shuts the servers down once the wait is over, so the assertions below
        // run against stored data only.
        try (LocalServers servers = LocalServers.start(data)) {
            CEPFileUploader.uploadForceAsync(context, result::set);
            TestSupport.waitFor(() -> result.get() != null);
        }
        // Unboxing would throw if the callback never came, but the wait above has already ensured
        // it did.
        assertTrue(result.get());
        assertEquals(1, CEPData.getCEPFileNames(context).size());
        assertArrayEquals(bytes, CEPData.getCEPData(context));
    }

    @Test
    public void readingTheStoredAssistDataLeavesTheFileClosed() throws Exception {
        Context context = TestCasioLib.start();
        // An empty JSON list is enough: the test is about the file handle, not about what the file
        // holds.
        File json = CEPData.getCEPJsonFile(context);
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), "{\"filenames\":[]}".getBytes(StandardCharsets.UTF_8));
        // Canonical, because the descriptor links under /proc/self/fd resolve to real paths
        // without symbolic links.
        String path = json.getCanonicalPath();

        CEPData.getCEPFileNames(context);
        // Each entry is a symbolic link from one of this process's open descriptors to the file it
        // holds (Linux procfs).
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // startsWith also catches a descriptor on anything beneath the path, not only the
                // file itself.
                assertFalse(Files.readSymbolicLink(fd.toPath()).toString().startsWith(path));
            } catch (IOException closedMeanwhile) {
                // the descriptor of the folder listing itself
            }
        }
    }
}
