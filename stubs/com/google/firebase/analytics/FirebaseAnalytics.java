/* Stand-in for Firebase Analytics: calls are accepted and logged; nothing is sent. */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final Context mContext;
    /**
     * Kept only in memory and true again in each new instance, while the library persists this
     * setting across app sessions.
     */
    private volatile boolean mEnabled = true;

    private FirebaseAnalytics(Context context) {
        mContext = context;
    }

    /** One per application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        if (mEnabled) {
            Log.d(TAG, "screen " + screenName + " (" + screenClassOverride + ")");
        }
    }

    public void logEvent(String name, Bundle params) {
        if (mEnabled) {
            Log.d(TAG, "event " + name + " " + params);
        }
    }
}
