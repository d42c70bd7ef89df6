/* Stand-in for Twitter Kit's TwitterCore: no user is ever signed in, so there is no active TwitterSession and API calls fail. */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static TwitterCore sInstance;

    private final SessionManager<TwitterSession> mSessionManager = new SessionManager<>();
    private final TwitterApiClient mApiClient = new TwitterApiClient();

    public static synchronized TwitterCore getInstance() {
        // Made on first use here, while the library's getInstance fails unless Twitter.initialize
        // has run first.
        if (sInstance == null) {
            sInstance = new TwitterCore();
        }
        return sInstance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return mSessionManager;
    }

    /** With no session this is the guest client, whose user calls fail. */
    public TwitterApiClient getApiClient() {
        return mApiClient;
    }
}
