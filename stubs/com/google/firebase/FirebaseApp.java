/* Stand-in for Firebase's FirebaseApp: the default app, set up by FirebaseInitProvider when the process starts. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sDefault;

    private final Context mApplicationContext;

    private FirebaseApp(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /** Made once per application (a new application, as in a new process, gets a new default app). */
    public static synchronized FirebaseApp initializeApp(Context context) {
        // A different application context replaces the default here, while the library keeps its
        // first default app and returns it again.
        if (sDefault == null || sDefault.mApplicationContext != context.getApplicationContext()) {
            sDefault = new FirebaseApp(context.getApplicationContext());
        }
        return sDefault;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefault == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefault;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }
}
