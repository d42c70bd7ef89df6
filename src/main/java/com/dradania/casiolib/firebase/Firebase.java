/*
 * Wraps Firebase Analytics, Realtime Database and Remote Config behind one object. init must run
 * first: it gets the Firebase singletons, builds database references under fixed paths, installs
 * Remote Config defaults and starts a fetch, and the public methods other than the constructor use
 * those fields. Screen reports, event logs and the two log uploads first check the privacy setting
 * through PrivacySettings and do nothing when sending is off. Each upload writes a raw log under a
 * date and key, then a count under the matching index path, and runs the caller's task only after
 * both writes succeed. One lock object serializes access to the Firebase handles.
 */
package com.dradania.casiolib.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradania.casiolib.BuildConfig;
import com.dradania.casiolib.analytics.WatchidRequestedToDeleteItem;
import com.dradania.casiolib.application.PrivacySettings;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.IOnResultCallback;
import com.dradania.casiolib.util.Log;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Firebase クラス.
 */
public final class Firebase {

    // RemoteConfig パラメータ
    public static final String FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_ENABLED_KEY = "accurate_time_collect_enabled";
    public static final String FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_DELAY_KEY = "accurate_time_collect_delay";
    public static final String FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_HOLD_KEY = "accurate_time_collect_hold";
    public static final String FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_PERIOD_KEY = "accurate_time_collect_period";
    public static final String FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_SEND_KEY = "accurate_time_collect_send";
    /**
     * The defaults below are plain products with no unit stated here: 3*60 = 180, 14*24*60 = 20160
     * and 7*24*60 = 10080. This class never passes them to Remote Config itself; only the map
     * given to init is installed as defaults.
     */
    public static final boolean FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_ENABLED_DEFAULT = true;
    public static final long FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_DELAY_DEFAULT = 3L * 60L;
    public static final long FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_HOLD_DEFAULT = 14L * 24L * 60L;
    public static final long FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_PERIOD_DEFAULT = 3L * 60L;
    public static final long FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_SEND_DEFAULT = 7L * 24L * 60L;
    /**
     * The watch connection keys follow the accurate-time naming but have no delay or period entry;
     * hold defaults to 48*60 = 2880 and send to 24*60 = 1440.
     */
    public static final String FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_ENABLED_KEY = "watch_connection_collect_enabled";
    public static final String FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_HOLD_KEY = "watch_connection_collect_hold";
    public static final String FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_SEND_KEY = "watch_connection_collect_send";
    public static final boolean FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_ENABLED_DEFAULT = true;
    public static final long FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_HOLD_DEFAULT = 48L * 60L;
    public static final long FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_SEND_DEFAULT = 24L * 60L;

    /**
     * Only read by isEnableSendFirebase to look up the privacy setting.
     */
    @NonNull
    private final Context mContext;

    /**
     * Every method that touches a Firebase handle or reference synchronizes on this object.
     * fetchRemoteConfig takes no lock itself; when init calls it, it runs under the lock init
     * already holds.
     */
    @NonNull
    private final Object mLockObject = new Object();
    /**
     * Unassigned until init runs, so the NonNull marks on this and the following fields hold only
     * after init.
     */
    @NonNull
    private FirebaseApp mFirebaseApp;
    @NonNull
    private FirebaseAnalytics mFirebaseAnalytics;
    @NonNull
    private FirebaseDatabase mFirebaseDatabase;
    @NonNull
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Index and raw references form pairs: raw holds the log body at date/key, and index holds
     * date/key/count.
     */
    @NonNull
    private DatabaseReference mRefAccurateTimeLogsIndex;
    @NonNull
    private DatabaseReference mRefAccurateTimeLogsRaw;

    @NonNull
    private DatabaseReference mRefWatchConnectionLogsIndex;
    @NonNull
    private DatabaseReference mRefWatchConnectionLogsRaw;

    /**
     * Parent node for delete requests; each request becomes a new push-key child.
     */
    @NonNull
    private DatabaseReference mRefWatchidRequestedToDelete;


    /**
     * コンストラクタ.
     * @param context コンテキスト
     */
    public Firebase(@NonNull final Context context) {
        // Only the context is kept here; every Firebase object is obtained later in init.
        mContext = context;
    }

    /**
     * 初期化.
     */
    public void init(@NonNull final Map<String, Object> aRemoteConfigDefaultsMap) {
        synchronized (mLockObject) {
            // FirebaseApp.getInstance returns the default app, which must already be initialized
            // or this call throws.
            mFirebaseApp = FirebaseApp.getInstance();
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mFirebaseApp.getApplicationContext());

            mFirebaseDatabase = FirebaseDatabase.getInstance();

            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // The paths are fixed here; changing them moves where every upload, generated key and
            // delete request lands.
            mRefAccurateTimeLogsIndex = mFirebaseDatabase.getReference("accurate_time/logs/index");
            mRefAccurateTimeLogsRaw = mFirebaseDatabase.getReference("accurate_time/logs/raw");
            mRefWatchConnectionLogsIndex = mFirebaseDatabase.getReference("watch_connection/logs/index");
            mRefWatchConnectionLogsRaw = mFirebaseDatabase.getReference("watch_connection/logs/raw");
            mRefWatchidRequestedToDelete = mFirebaseDatabase.getReference("watchid_requested_to_delete");

            // Defaults go in before the first fetch so getBoolean and getLong return the map's
            // values until a fetched config is activated.
            mFirebaseRemoteConfig.setDefaults(aRemoteConfigDefaultsMap);

            // Fetch the remote config.
            fetchRemoteConfig();
        }
    }

    /**
     * Firebase Analytics 有効/無効を設定.
     * @param aEnable 送信の有効/無効
     *                true の時に有効となり、false の時に無効となります。
     */
    public void setAnalyticsCollectionEnabled(final boolean aEnable) {
        Log.d(Log.Tag.FILE, "Firebase setAnalyticsCollectionEnabled() enabled=" + aEnable);
        synchronized (mLockObject) {
            // Unlike the other analytics calls, this one does not consult the privacy setting.
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(aEnable);
        }
    }

    /**
     * Read from PrivacySettings on every call, so a change to the setting applies to the next send
     * without calling init again.
     */
    private boolean isEnableSendFirebase() {
        return PrivacySettings.isEnableSendFirebase(mContext);
    }

    /**
     * 現在表示中の画面を設定する.
     * @param aActivity 現在表示中のアクティビティ
     * @param aScreenName 画面名
     * @param aScreenClass 画面のクラス名
     * (プライバシー設定「データ送信(Firebase)」がOFFの場合、送信はされません)
     */
    public void setCurrentScreen(Activity aActivity, String aScreenName,
                                 String aScreenClass) {
        synchronized (mLockObject) {
            if (isEnableSendFirebase()) {
                // When sending is off the call is skipped silently; nothing is queued and the
                // caller gets no indication.
                mFirebaseAnalytics.setCurrentScreen(aActivity, aScreenName, aScreenClass);
            }
        }
    }

    /**
     * イベントログ送信.
     * @param aEventName イベント名前
     * @param aBundle    イベントのパラメータ
     * (プライバシー設定「データ送信(Firebase)」がOFFの場合、送信はされません)
     */
    public void sendLogEvent(final String aEventName, final Bundle aBundle) {
        synchronized (mLockObject) {
            if (isEnableSendFirebase()) {
                // Same privacy gate as setCurrentScreen; the event is dropped, not deferred, when
                // sending is off.
                mFirebaseAnalytics.logEvent(aEventName, aBundle);
            }
        }
    }

    /**
     * リモート設定情報の取得.
     */
    public void fetchRemoteConfig() {
        // Developer mode sets the cache expiration to 0, so every fetch goes to the network;
        // otherwise TimeUnit turns 12 hours into 43200 seconds, and a fetch within that window is
        // answered from cache.
        long cacheExpiration = mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()
            ? 0L
            : TimeUnit.HOURS.toSeconds(12L);

        // The fetch is asynchronous; this method logs "called" and returns before the listener
        // runs.
        mFirebaseRemoteConfig.fetch(cacheExpiration)
            .addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull final Task<Void> task) {
                    if (task.isSuccessful()) {
                        // activateFetched makes the fetched values visible to getBoolean and
                        // getLong; without it they keep returning the defaults or the previously
                        // active values.
                        mFirebaseRemoteConfig.activateFetched();
                        Log.d(Log.Tag.FILE, "fetchRemoteConfig() succeed.");

                        // These values are read only for the debug log and are not stored here;
                        // other code reads them through getBoolean or getLong.
                        final boolean accurateTimeCollectEnabled  = mFirebaseRemoteConfig.getBoolean(FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_ENABLED_KEY);
                        final long   accurateTimeCollectDelay     = mFirebaseRemoteConfig.getLong(FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_DELAY_KEY);
                        final long   accurateTimeCollectHold      = mFirebaseRemoteConfig.getLong(FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_HOLD_KEY);
                        final long   accurateTimeCollectPeriod    = mFirebaseRemoteConfig.getLong(FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_PERIOD_KEY);
                        final long   accurateTimeCollectSend      = mFirebaseRemoteConfig.getLong(FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_SEND_KEY);

                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_ENABLED_KEY + "=" + accurateTimeCollectEnabled);
                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_DELAY_KEY + "=" + accurateTimeCollectDelay);
                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_HOLD_KEY + "=" + accurateTimeCollectHold);
                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_PERIOD_KEY + "=" + accurateTimeCollectPeriod);
                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_ACCURATE_TIME_COLLECT_SEND_KEY + "=" + accurateTimeCollectSend);

                        final boolean watchConnectionCollectEnabled  = mFirebaseRemoteConfig.getBoolean(FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_ENABLED_KEY);
                        final long   watchConnectionCollectHold      = mFirebaseRemoteConfig.getLong(FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_HOLD_KEY);
                        final long   watchConnectionCollectSend      = mFirebaseRemoteConfig.getLong(FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_SEND_KEY);

                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_ENABLED_KEY + "=" + watchConnectionCollectEnabled);
                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_HOLD_KEY + "=" + watchConnectionCollectHold);
                        Log.d(Log.Tag.FILE, "  " + FIREBASE_REMOTE_CONFIG_WATCH_CONNECTION_COLLECT_SEND_KEY + "=" + watchConnectionCollectSend);

                    } else {
                        // On failure nothing is activated, so the previously active or default
                        // values stay in effect.
                        Exception exception = task.getException();
                        Log.w(Log.Tag.FILE, "fetchRemoteConfig() failed. " + (exception == null ? "" : exception.toString()));
                    }
                }
            });

        Log.d(Log.Tag.FILE, "fetchRemoteConfig() called");
    }

    /**
     * Builds the accurate-time upload event. succeed is the string "true" or "false", and the
     * three error fields are added only when an error is given; for example, a null error yields
     * just date, key and succeed=true.
     */
    private void sendAccurateTimeCollectLogEvent(@NonNull  final String aDate,
                                                 @NonNull  final String aKey,
                                                 @Nullable final DatabaseError aDatabaseError
    ) {
        synchronized (mLockObject) {
            if (isEnableSendFirebase()) {
                Bundle param = new Bundle();
                param.putString("date", aDate);
                param.putString("key", aKey);
                param.putString("succeed", Boolean.toString(aDatabaseError == null));
                if (aDatabaseError != null) {
                    param.putLong("error_code", aDatabaseError.getCode());
                    param.putString("error_message", aDatabaseError.getMessage());
                    param.putString("error_details", aDatabaseError.getDetails());
                }
                mFirebaseAnalytics.logEvent("send_accurate_time_collect_log", param);
            }
        }
    }

    /**
     * Same bundle layout as the accurate-time event under a different event name; called only from
     * the DEBUG branch of putWatchConnectionCollectLog.
     */
    private void sendWatchConnectionCollectLogEvent(@NonNull final String aDate,
                                                    @NonNull final String aKey,
                                                    @Nullable final DatabaseError aDatabaseError
    ) {
        synchronized (mLockObject) {
            if (isEnableSendFirebase()) {
                Bundle param = new Bundle();
                param.putString("date", aDate);
                param.putString("key", aKey);
                param.putString("succeed", Boolean.toString(aDatabaseError == null));
                if (aDatabaseError != null) {
                    param.putLong("error_code", aDatabaseError.getCode());
                    param.putString("error_message", aDatabaseError.getMessage());
                    param.putString("error_details", aDatabaseError.getDetails());
                }
                mFirebaseAnalytics.logEvent("send_watch_connection_log", param);
            }
        }
    }

    public String getAccurateTimeCollectLogKey(String aDate) {
        synchronized (mLockObject) {
            // push() creates a new unique child key locally and writes nothing; only the key
            // string is returned. putAccurateTimeCollectLog writes under raw/date/key, so a key
            // from here fits that call with the same date.
            return mRefAccurateTimeLogsRaw.child(aDate).push().getKey();
        }
    }

    public String getWatchConnectionCollectLogKey(String aDate) {
        synchronized (mLockObject) {
            // Same as the accurate-time key, but generated under the watch connection raw node.
            return mRefWatchConnectionLogsRaw.child(aDate).push().getKey();
        }
    }

    /**
     * Returns a fresh push key under the delete-request node; each call yields a different key.
     */
    private String getWatchidRequestedToDelete() {
        synchronized (mLockObject) {
            return mRefWatchidRequestedToDelete.push().getKey();
        }
    }

    /**
     * 正確な日付・時刻のログをアップロード.
     * @param aDate ログの日付
     * @param aKey ログの配置される配列のキー
     * @param aValue アップロードするログのデータ
     * @param aLogCount インデックスに書き込むログ数
     * @param aCompleteTask ログのアップロードが完了した際に呼び出される完了コールバック
     * (プライバシー設定「データ送信(Firebase)」がOFFの場合、送信はされません)
     */
    public void putAccurateTimeCollectLog(final String aDate,
                                          final String aKey,
                                          final Object aValue,
                                          final long aLogCount,
                                          final Runnable aCompleteTask
    ) {
        synchronized (mLockObject) {
            if (isEnableSendFirebase()) {

                // Cancels every write still pending on this database instance, including the other
                // log type's. Their completion listeners receive an error, so an earlier upload
                // still in flight never runs its complete task.
                mFirebaseDatabase.purgeOutstandingWrites();

                // The index path mirrors the raw path with a trailing count child.
                final DatabaseReference finalRefIndex =
                        mRefAccurateTimeLogsIndex.child(aDate).child(aKey).child("count");

                // The raw body is written first, and the count only after that write is
                // acknowledged, so this call writes no count when the raw write fails.
                mRefAccurateTimeLogsRaw.child(aDate).child(aKey).setValue(aValue, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(final DatabaseError aDatabaseError, final DatabaseReference aDatabaseReference) {
                        Log.d(Log.Tag.FILE, "putAccurateTimeCollectLog() => onComplete(raw) aDatabaseError=" + aDatabaseError);
                        if (aDatabaseError != null) {
                            return;
                        }

                        // The cast boxes the primitive count to Long, so the database stores it as
                        // a number.
                        finalRefIndex.setValue((Long)aLogCount, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(final DatabaseError aDatabaseError, final DatabaseReference aDatabaseReference) {
                                Log.d(Log.Tag.FILE, "putAccurateTimeCollectLog() => onComplete() => onComplete(index) aDatabaseError=" + aDatabaseError);

                                // A failed index write leaves the raw body in place and skips
                                // aCompleteTask, so the caller cannot tell it from a write that
                                // has not finished yet.
                                if (aDatabaseError != null) {
                                    // Do Nothing
                                } else {
                                    // Completed Task
                                    aCompleteTask.run();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * ウォッチ接続ログをアップロード.
     * @param aDate ログの日付
     * @param aKey ログの配置される配列のキー
     * @param aValue アップロードするログのデータ
     * @param aLogCount インデックスに書き込むログ数
     * @param aCompleteTask ログのアップロードが完了した際に呼び出される完了コールバック
     * (プライバシー設定「データ送信(Firebase)」がOFFの場合、送信はされません)
     */
    public void putWatchConnectionCollectLog(final String aDate,
                                             final String aKey,
                                             final Object aValue,
                                             final long aLogCount,
                                             final Runnable aCompleteTask
    ) {
        synchronized (mLockObject) {
            if (isEnableSendFirebase()) {

                // Same purge as in the accurate-time upload; it also cancels pending accurate-time
                // writes.
                mFirebaseDatabase.purgeOutstandingWrites();

                final DatabaseReference finalRefIndex =
                        mRefWatchConnectionLogsIndex.child(aDate).child(aKey).child("count");

                mRefWatchConnectionLogsRaw.child(aDate).child(aKey).setValue(aValue, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(final DatabaseError aDatabaseError, final DatabaseReference aDatabaseReference) {
                        Log.d(Log.Tag.FILE, "putWatchConnectionCollectLog() => onComplete(raw) aDatabaseError=" + aDatabaseError);
                        if (aDatabaseError != null) {
                            return;
                        }

                        finalRefIndex.setValue((Long)aLogCount, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(final DatabaseError aDatabaseError, final DatabaseReference aDatabaseReference) {
                                Log.d(Log.Tag.FILE, "putWatchConnectionCollectLog() => onComplete() => onComplete(index) aDatabaseError=" + aDatabaseError);

                                // Debug builds report the outcome of the index write as an
                                // analytics event, still subject to the privacy check inside. A
                                // failed raw write returns earlier and logs no event.
                                if (BuildConfig.DEBUG) {
                                    sendWatchConnectionCollectLogEvent(aDate, aKey, aDatabaseError);
                                }

                                if (aDatabaseError != null) {
                                    // Do Nothing
                                } else {
                                    // Completed Task
                                    aCompleteTask.run();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * watchid の削除のリクエストを送る.
     * @param aWatchid watchid
     */
    public void requestDeleteWatchidData(final String aWatchid, final IOnResultCallback aCallback) {
        // The timestamp comes from TimeCorrectInfo and is taken before the lock is acquired.
        final WatchidRequestedToDeleteItem item = new WatchidRequestedToDeleteItem(aWatchid, TimeCorrectInfo.getInstance().currentTimeMillis());

        synchronized (mLockObject) {
            // A new key on every call, so repeated requests for the same watchid create separate
            // entries rather than overwriting one.
            String       key = getWatchidRequestedToDelete();
            DatabaseReference ref = mRefWatchidRequestedToDelete.child(key);
            ref.setValue(item, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(final DatabaseError aDatabaseError, final DatabaseReference aDatabaseReference) {
                    Log.d(Log.Tag.FILE, "requestDeleteWatchidData() => onComplete() item=" + item);
                    Log.d(Log.Tag.FILE, "requestDeleteWatchidData() => onComplete() aDatabaseError=" + aDatabaseError);

                    // Unlike the uploads, this write is not gated by the privacy setting; the
                    // callback gets true only when the database reports no error.
                    aCallback.onResult(aDatabaseError == null);
                }
            });
        }
    }


    // -----------------------------------------------------------------------------------------------------------------
    // Getter / Setter
    // -----------------------------------------------------------------------------------------------------------------
    public boolean getBoolean(final String aKey) {
        // Returns the active value, or the default from init's map if nothing has been activated;
        // a key missing from both gives false here and 0 from getLong.
        synchronized (mLockObject) {
            return mFirebaseRemoteConfig.getBoolean(aKey);
        }
    }

    public long getLong(final String aKey) {
        synchronized (mLockObject) {
            return mFirebaseRemoteConfig.getLong(aKey);
        }
    }
}
