/*
 * Drives the event logger through its listener callbacks. Two events are added one at a time, read
 * back for a time window through a filter, and exported to a zip. Each operation reports
 * asynchronously, so the test turns every callback into a CompletableFuture and waits up to 10 s;
 * an error callback fails the future with an AssertionError. The listener is always set before the
 * operation starts, and a window from a minute before to a minute after brackets the added events.
 * The second test exports an empty window and expects the NoLogs error.
 */
package com.dradania.eventlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CasioEventLoggerTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own logger and the
     * listeners are not shared.
     */
    private final CasioEventLogger logger = new CasioEventLogger(RuntimeEnvironment.getApplication());

    private void add(CasioEventLog log) throws Exception {
        CompletableFuture<CasioEventLog> added = new CompletableFuture<>();
        // The listener is replaced on every call, and add waits for this event's callback, so the
        // next add's listener can never receive an earlier event's callback.
        logger.setOnAddEventLogListener(new CasioEventLogger.OnAddEventLogListener() {
            @Override
            public void onAdd(CasioEventLog eventLog) {
                added.complete(eventLog);
            }

            @Override
            public void onAddError(CasioEventLogger.CasioEventLoggerError error) {
                added.completeExceptionally(new AssertionError(error));
            }
        });
        logger.addLogEvent(log);
        // Throws TimeoutException after 10 s, or ExecutionException that wraps the AssertionError
        // from onAddError.
        added.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void addedEventsAreReadBackFilteredAndExported() throws Exception {
        Date from = new Date(System.currentTimeMillis() - 60_000);
        CasioEventLog connect = new CasioEventLog("ble", "connect", CasioEventLog.LogLevel.INFO);
        // The value holds a tab and a line break; the export check below shows that both are cut.
        connect.putInfo("watch", "GW\tB5600\n");
        add(connect);
        add(new CasioEventLog("airdata", "update", CasioEventLog.LogLevel.ERROR));
        Date to = new Date(System.currentTimeMillis() + 60_000);

        List<String> sources = new ArrayList<>();
        CompletableFuture<String> loaded = new CompletableFuture<>();
        logger.setOnLoadLogListener(new CasioEventLogger.OnLoadLogListener() {
            @Override
            public void onLoad(String log) {
                loaded.complete(log);
            }

            @Override
            public void onLoadError(CasioEventLogger.CasioEventLoggerError error) {
                loaded.completeExceptionally(new AssertionError(error));
            }
        });
        // The filter sees every event in the window, which sources records, and keeps only ERROR
        // ones, so the text has the airdata event and not connect.
        logger.getLogs(from, to, event -> {
            sources.add(event.getSource());
            return event.getLevel() == CasioEventLog.LogLevel.ERROR;
        });
        String log = loaded.get(10, TimeUnit.SECONDS);
        assertTrue(sources.contains("ble"));
        // Source and event name appear tab-separated in the loaded text.
        assertTrue(log.contains("airdata\tupdate"));
        assertFalse(log.contains("connect"));

        CompletableFuture<File> exported = new CompletableFuture<>();
        logger.setOnExportToZipListener(new CasioEventLogger.OnExportToZipListener() {
            @Override
            public void onFinish(File file) {
                exported.complete(file);
            }

            @Override
            public void onExportError(CasioEventLogger.CasioEventLoggerError error) {
                exported.completeExceptionally(new AssertionError(error));
            }
        });
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        logger.exportToZip(from, to, dir, "log");
        try (ZipFile zip = new ZipFile(exported.get(10, TimeUnit.SECONDS))) {
            assertEquals(1, zip.size());
            String entry = new String(zip.getInputStream(zip.entries().nextElement()).readAllBytes());
            // one event a line: the tab and the line break inside the info value were cut
            assertEquals(2, entry.split("\n").length);
            // With the tab and line break cut, "GW\tB5600\n" becomes GWB5600.
            assertTrue(entry.contains("GWB5600"));
        }
    }

    @Test
    public void nothingInRangeIsAnError() throws Exception {
        CompletableFuture<CasioEventLogger.CasioEventLoggerError> error = new CompletableFuture<>();
        logger.setOnExportToZipListener(new CasioEventLogger.OnExportToZipListener() {
            @Override
            public void onFinish(File file) {
                error.completeExceptionally(new AssertionError(file));
            }

            @Override
            public void onExportError(CasioEventLogger.CasioEventLoggerError e) {
                error.complete(e);
            }
        });
        // A one-second window at the epoch holds none of the added events, so the logger must call
        // onExportError rather than onFinish.
        logger.exportToZip(new Date(0), new Date(1000), RuntimeEnvironment.getApplication().getCacheDir(), "log");
        assertEquals(CasioEventLogger.CasioEventLoggerError.NoLogs, error.get(10, TimeUnit.SECONDS));
    }
}
