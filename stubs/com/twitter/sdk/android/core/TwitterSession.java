/* Stand-in for Twitter Kit's TwitterSession (never created: no user signs in). */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private TwitterSession() {
    }
}
