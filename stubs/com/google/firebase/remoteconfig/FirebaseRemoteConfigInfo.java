/* Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (older API). */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return mSettings;
    }
}
