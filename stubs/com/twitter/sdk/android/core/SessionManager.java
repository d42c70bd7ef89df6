/* Stand-in for Twitter Kit's SessionManager: it never holds a session. */
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    public T getActiveSession() {
        return null;
    }

    public void clearActiveSession() {
    }
}
