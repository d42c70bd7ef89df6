package com.dradania.casiolib;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.CasioLibConfig;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
            Field field = CasioLib.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(CasioLib.getInstance(), null);
        }
        CasioLib.getInstance().init(app, CasioLibConfig.load(app));
        return app;
    }

    /** Runs the main looper until aDone holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier aDone) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!aDone.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
