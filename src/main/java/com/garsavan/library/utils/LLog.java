package com.garsavan.library.utils;

import android.util.Log;

/**
 * Log calls that carry the name given to init (the app's package) before their own tag.
 */
public class LLog {

    private static String prefix = "";

    public static void init(String name) {
        prefix = name == null ? "" : name + "/";
    }

    public static void i(String tag, String msg) {
        Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(prefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(prefix + tag, String.valueOf(msg));
    }
}
