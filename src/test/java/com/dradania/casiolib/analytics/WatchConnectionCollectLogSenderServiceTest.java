/*
 * Checks WatchConnectionCollectLogSenderService's send and cleanup actions on logs stored through
 * CasioLibDBHelper, with mandatory privacy consent set first. run drains earlier service starts,
 * calls startActionSend or startActionCleanup, and runs the one intent that call asked for through
 * a Robolectric service. The test then polls the log table, because the work finishes after
 * startCommand returns.
 */
package com.dradania.casiolib.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.testing.AppTestRunner;
import com.dradania.testing.TestSupport;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Connection logs: with consent, the day-old ones are uploaded and removed; expired ones are cleaned up. */
@RunWith(AppTestRunner.class)
public class WatchConnectionCollectLogSenderServiceTest {

    @Test
    public void sendsOldLogsAndCleansUpExpiredOnes() throws Exception {
        Application app = TestCasioLib.start();
        CasioLibPrefs.setEnablePrivacySettingMandatory(app, true);
        CasioLibDBHelper db = CasioLib.getInstance().getDBHelper();
        long now = System.currentTimeMillis();

        // One log 25 hours old, past a full day, and one made now.
        insert(db, now - TimeUnit.DAYS.toMillis(1) - TimeUnit.HOURS.toMillis(1));
        insert(db, now);
        run(app, () -> WatchConnectionCollectLogSenderService.startActionSend(app));
        // The send counts as done only when the list is empty, so both logs, the new one too, must
        // be gone.
        TestSupport.waitFor(() -> db.getWatchConnectionCollectLogList().isEmpty());

        // A log three days old, and a fresh one that cleanup must keep.
        insert(db, now - TimeUnit.DAYS.toMillis(3));
        insert(db, now);
        run(app, () -> WatchConnectionCollectLogSenderService.startActionCleanup(app));
        TestSupport.waitFor(() -> db.getWatchConnectionCollectLogList().size() == 1);
        // The one left must be the fresh log, matched by its millis.
        assertEquals(now, db.getWatchConnectionCollectLogList().get(0).mCollectTimeMillis);
    }

    private static void insert(CasioLibDBHelper aDb, long aTime) {
        WatchConnectionCollectLogInfo log = new WatchConnectionCollectLogInfo();
        log.mWatchId = "watch-1";
        log.mCollectTimeMillis = aTime;
        // mCollectTime holds the same millis as text.
        log.mCollectTime = String.valueOf(aTime);
        log.mCityNo = "0";
        log.mOSVersion = "15";
        log.mAppName = "app";
        log.mAppVersion = "1.0";
        aDb.insertWatchConnectionCollectLog(log);
    }

    /** Runs the service start that aStart asks the system for. */
    private static void run(Application aApp, Runnable aStart) {
        // Drains earlier starts so that the intent taken after aStart is the one it requested.
        while (Shadows.shadowOf(aApp).getNextStartedService() != null) {
            // drop earlier starts
        }
        aStart.run();
        Intent intent = Shadows.shadowOf(aApp).getNextStartedService();
        Robolectric.buildService(WatchConnectionCollectLogSenderService.class, intent).create().startCommand(0, 1);
    }
}
