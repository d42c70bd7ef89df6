/* Stand-in for the call object that Twitter Kit's services return (Retrofit's Call): without a signed-in user it fails on the main thread. */
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

public class Call<T> {
    public void enqueue(final Callback<T> callback) {
        // Every call fails without sending anything, session or not, while the real call performs
        // the request.
        new Handler(Looper.getMainLooper()).post(
                () -> callback.failure(new TwitterException("No active user session")));
    }
}
