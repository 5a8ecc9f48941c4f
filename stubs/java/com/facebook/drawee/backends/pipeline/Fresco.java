/*
 * Stand-in for Fresco's entry point: the served Fresco loads native code through SoLoader at
 * initialize, which has no build for the JVM that Robolectric runs on. No view of the app uses
 * Fresco; initialize only records the application context.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static boolean hasBeenInitialized() {
        return context != null;
    }
}
