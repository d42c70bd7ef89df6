/*
 * IntentService that runs two jobs for stored connection logs on its worker thread, one intent at
 * a time. startActionSend and startActionCleanup build explicit intents that onHandleIntent routes
 * by action. Send checks a remote boolean and a delay in minutes, loads the stored records, wraps
 * them in a WatchConnectionCollectLogValue and uploads them under a UTC date key and a per-day
 * key. The rows are deleted only in the upload's completion callback. Cleanup deletes records
 * older than a hold period in minutes. onCreate promotes the service to the foreground when
 * CasioLibUtil says so.
 */
package com.dradania.casiolib.analytics;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.firebase.Firebase;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibDBHelper;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * WatchConnectionCollectLog Sender サービス
 */
public class WatchConnectionCollectLogSenderService extends IntentService {
    // Intent Action
    private static final String ACTION_SEND = "com.dradania.gshockplus.analytics.action.FOO";
    /**
     * onHandleIntent compares the incoming action against these two strings; an intent with any
     * other action does nothing.
     */
    private static final String ACTION_CLEANUP = "com.dradania.gshockplus.analytics.action.CLEANUP";

    // Format
    private static final String FORMAT_YYYYMMDD = "yyyyMMdd";

    /**
     * The name labels the IntentService worker thread.
     */
    public WatchConnectionCollectLogSenderService() {
        super("WatchConnectionCollectLogSenderService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The foreground start happens before any intent is handled, on the main thread.
        if (CasioLibUtil.isNeedStartForegroundService()) {
            Log.d(Log.Tag.OTHER, "startForeground: " + getClass().getName());
            CasioLibUtil.startForeground(this, true);
        }
    }

    /**
     * Action Send 開始
     * @param context context
     */
    public static void startActionSend(Context context) {
        Intent intent = new Intent(context, WatchConnectionCollectLogSenderService.class);
        intent.setAction(ACTION_SEND);
        // Starting goes through CasioLibUtil, which matches the foreground promotion done in
        // onCreate.
        CasioLibUtil.startService(context, intent);
    }

    /**
     * Action Cleanup 開始
     * @param context context
     */
    public static void startActionCleanup(Context context) {
        Intent intent = new Intent(context, WatchConnectionCollectLogSenderService.class);
        intent.setAction(ACTION_CLEANUP);
        CasioLibUtil.startService(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unknown action is ignored without error.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_SEND.equals(action)) {
                handleActionSend();
            } else if (ACTION_CLEANUP.equals(action)) {
                handleActionCleanup();
            }
        }
    }

    /**
     * Action Send の実装
     */
    private void handleActionSend() {
        final Firebase firebase = CasioLib.getInstance().getFirebase();
        // Without Firebase nothing is sent, and the records stay in the database for a later
        // attempt or a cleanup.
        if (firebase == null) {
            return;
        }

        // 収集しないときは送信しない
        if (!firebase.getBoolean("watch_connection_collect_enabled")) {
            return;
        }

        // 送信時間に達していなければ送信しない
        final CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        // This is the corrected time from TimeCorrectInfo, which differs from the raw device clock
        // stored in each record.
        final long currentTimeMillis = TimeCorrectInfo.getInstance().currentTimeMillis();
        final long rawSentTimeMillis = firebase.getLong("watch_connection_collect_send");
        // The config value is in minutes. Example: 60 gives a cutoff of now minus 3,600,000 ms,
        // and the helper decides from that cutoff whether anything is due.
        final long delayTimeMillis = TimeUnit.MINUTES.toMillis(rawSentTimeMillis);
        final boolean doSend = dbHelper.hasWatchConnectionCollectLogToSend(currentTimeMillis - delayTimeMillis);
        if (!doSend) {
            return;
        }

        // Every record in the returned list is sent as one batch, not only the ones past the
        // cutoff.
        final List<WatchConnectionCollectLogInfo> watchConnectionCollectLogList = dbHelper.getWatchConnectionCollectLogList();
        if (watchConnectionCollectLogList.isEmpty()) {
            return;
        }

        final WatchConnectionCollectLogValue watchConnectionCollectLogValue = new WatchConnectionCollectLogValue();
        for (WatchConnectionCollectLogInfo wcclInfo : watchConnectionCollectLogList) {
            watchConnectionCollectLogValue.AddLog(new WatchConnectionCollectLogItem(wcclInfo));
        }

        // A new formatter is built on each call and set to the common UTC zone, so the day key
        // follows the same zone as each record's collect time.
        final DateFormat formatYMD = new SimpleDateFormat(FORMAT_YYYYMMDD, Locale.ENGLISH);
        formatYMD.setTimeZone(TimeCorrectInfo.getCommonTimeZoneUTC());
        final String ymd = formatYMD.format(TimeCorrectInfo.getCommonDate(currentTimeMillis));
        // The per-day key comes from Firebase and is used both in the upload path and in the log
        // text.
        final String watchId = firebase.getWatchConnectionCollectLogKey(ymd);
        final String logMessage = ymd + "/" + watchId + ". Num=" + watchConnectionCollectLogList.size();
        Log.d(Log.Tag.FILE, "FB:WC:Request:" + logMessage);

        // The deletion runs only if the completion callback is invoked, so after an upload that
        // never completes, the rows remain and are sent again on the next send.
        firebase.putWatchConnectionCollectLog(ymd, watchId, watchConnectionCollectLogValue, watchConnectionCollectLogList.size(), new Runnable() {
            @Override
            public void run() {
                TimeCorrectInfo.getInstance().addFlowLog("FB:WC:Complete:" + logMessage);
                Log.d(Log.Tag.FILE, "FB:WC:Complete:" + logMessage);
                for (WatchConnectionCollectLogInfo wcclInfo : watchConnectionCollectLogList) {
                    dbHelper.deleteWatchConnectionCollectLog(wcclInfo.mId);
                }
            }
        });
    }

    /**
     * Action Cleanup の実装
     */
    private void handleActionCleanup() {
        // The database helper is fetched before the Firebase null check but is used only when
        // Firebase exists.
        final CasioLibDBHelper dbHelper = CasioLib.getInstance().getDBHelper();
        final Firebase firebase = CasioLib.getInstance().getFirebase();
        if (firebase == null) {
            return;
        }

        final long currentTimeMillis = TimeCorrectInfo.getInstance().currentTimeMillis();
        // The hold value is in minutes. Example: 1440 gives a cutoff 24 hours before now, and
        // older records are deleted whether sent or not.
        final long rawSentTimeMillis = firebase.getLong("watch_connection_collect_hold");
        final long delayTimeMillis = TimeUnit.MINUTES.toMillis(rawSentTimeMillis);
        dbHelper.deleteWatchConnectionCollectLogExpired(currentTimeMillis - delayTimeMillis);
    }
}
