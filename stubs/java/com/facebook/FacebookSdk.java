/*
 * Stand-in for the Facebook SDK's FacebookSdk (the service can't be had): remembers the
 * application context it was initialized with.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
