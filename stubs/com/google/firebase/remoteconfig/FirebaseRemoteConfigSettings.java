/* Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (older API): developer mode is off. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public boolean isDeveloperModeEnabled() {
        // Fixed at false here, while the library returns the value its settings builder was given.
        return false;
    }
}
