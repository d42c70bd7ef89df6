/*
 * Static helpers for Robolectric tests. waitFor drives the paused main looper while polling a
 * condition that work on other threads makes true, and reset nulls a static field through
 * reflection so the next test starts without the last one's instance.
 */
package com.dradania.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the tests of every part share: waiting on the main looper, and clearing a singleton between tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper until the condition holds (work on other threads reports through it),
     * then once more for what that work posted; fails after 15 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            // The check comes before each idle, so a condition that is already true skips the
            // loop, and the first false check after the deadline fails the test.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background threads time to run between polls.
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clears a static field, such as a singleton left by the previous test. */
    public static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The null receiver only works for a static field; a static final field throws
        // IllegalAccessException, and a primitive field throws IllegalArgumentException on null.
        f.set(null, null);
    }
}
