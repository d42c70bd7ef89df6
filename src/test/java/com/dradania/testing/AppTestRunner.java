/*
 * A Robolectric runner whose per-test class loader setup leaves classes under jp.co.dradania. and
 * com.dradania.geographiclib. to the parent loader instead of loading and instrumenting them
 * inside each sandbox.
 */
package com.dradania.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Loads the pure JNI wrappers (CRC, TzLib, GeographicLib) from the JVM's class loader, so each
 * native library is bound once and shared by every Robolectric sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration so Robolectric's own rules stay in force. Each
        // sandbox would otherwise load its own copy of these classes, and the JVM binds a native
        // library to only one class loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("jp.co.dradania.")
                .doNotAcquirePackage("com.dradania.geographiclib.")
                .build();
    }
}
