/*
 * Puts the Robolectric test application into the state that the host app's process start gives
 * casiolib. It runs the Firebase init provider and clears two fields that an earlier test left on
 * the CasioLib singleton. It then calls init with the config loaded for this application and
 * returns that application. Tests call start before using any other casiolib code.
 */
package com.dradania.casiolib;

import android.app.Application;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.CasioLibConfig;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part in tests: starts casiolib for the test's application. */
public final class TestCasioLib {

    private TestCasioLib() {
    }

    public static Application start() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        // what the process start does: the manifest's Firebase provider sets up the default app
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
        // the singleton outlives a test; its database helper and lifecycle callbacks belong to the
        // previous application
        for (String name : new String[] {"mCasioLibDBHelper", "mActivityLifecycleCallbacks"}) {
            // A renamed field makes getDeclaredField throw NoSuchFieldException, a
            // ReflectiveOperationException, so start fails loudly rather than keeping a stale
            // value.
            Field field = CasioLib.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(CasioLib.getInstance(), null);
        }
        CasioLib.getInstance().init(app, CasioLibConfig.load(app));
        return app;
    }
}
