/*
 * Stand-in for the analytics SDK's MobclickAgent (the service can't be had): the members that
 * StatManager calls, each writing the event to the log instead of sending it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each method only writes a line to the platform log, unlike the analytics SDK, which records the
 * event and sends it to its servers.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "session resume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session pause");
    }

    public static void onProfileSignIn(String id) {
        Log.i(TAG, "sign in " + id);
    }

    public static void onProfileSignIn(String provider, String id) {
        Log.i(TAG, "sign in " + provider + " " + id);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "sign off");
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    public static void onEvent(Context context, String event, Map params) {
        Log.i(TAG, "event " + event + " " + params);
    }

    public static void onEventValue(Context context, String event, Map params, int value) {
        Log.i(TAG, "event " + event + " " + params + " = " + value);
    }

    public static void reportError(Context context, String error) {
        Log.i(TAG, "error " + error);
    }
}
