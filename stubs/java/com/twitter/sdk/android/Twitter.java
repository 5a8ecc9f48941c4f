/*
 * Stand-in for the Twitter kit (the service can't be had): keeps the app's configuration once
 * Fabric starts it.
 */
package com.twitter.sdk.android;

import android.content.Context;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private static TwitterAuthConfig started;
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected void onStart(Context context) {
        started = authConfig;
    }

    public static boolean isStarted() {
        return started != null;
    }
}
