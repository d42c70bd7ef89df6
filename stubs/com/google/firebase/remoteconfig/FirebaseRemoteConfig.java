/* Stand-in for Firebase Remote Config (the older API that casiolib calls): no server holds values, so it answers the defaults the code sets. */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig sInstance;

    private final FirebaseApp mApp;
    private final Map<String, Object> mDefaults = new HashMap<>();
    private final FirebaseRemoteConfigInfo mInfo = new FirebaseRemoteConfigInfo();

    private FirebaseRemoteConfig(FirebaseApp app) {
        mApp = app;
    }

    /** The default app's Remote Config. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        final FirebaseApp app = FirebaseApp.getInstance();
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new FirebaseRemoteConfig(app);
        }
        return sInstance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        mDefaults.clear();
        mDefaults.putAll(defaults);
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return mInfo;
    }

    /** The fetch succeeds with no values, since no server holds any. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // Already complete, with no request made, while the library's task ends only after a fetch
        // from the server or its cache.
        return Tasks.forResult(null);
    }

    /** Nothing fetched, so nothing is activated. */
    public boolean activateFetched() {
        return false;
    }

    public synchronized boolean getBoolean(String key) {
        final Object value = getValue(key);
        return value instanceof Boolean ? (Boolean) value : value != null && TRUE.matcher(value.toString()).matches();
    }

    public synchronized long getLong(String key) {
        final Object value = getValue(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private Object getValue(String key) {
        // Only defaults are read, since nothing is ever activated, while the library checks
        // activated values before defaults.
        return mDefaults.get(key);
    }
}
