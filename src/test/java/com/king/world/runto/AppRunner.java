package com.king.world.runto;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/**
 * Runs the app under Robolectric with the replacement backend running in this JVM: the
 * "runto.backend" setting points the app's fixed backend hosts at it.
 */
public class AppRunner extends RobolectricTestRunner {

    private static Backend backend;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startBackend();
    }

    static synchronized String startBackend() {
        if (backend == null) {
            try {
                backend = Backend.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("runto.backend", backend.baseUrl());
        }
        return backend.baseUrl();
    }
}
