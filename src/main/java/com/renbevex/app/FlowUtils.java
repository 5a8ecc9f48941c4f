package com.renbevex.app;

import android.text.format.Time;
import android.util.Log;

/**
 * Set of logging and time utils.
 */
public class FlowUtils {

    private static StringBuilder logStr = new StringBuilder(255);

    public static final synchronized void dLog(String aTAG, int aFlow, CharSequence aLogOut) {
        // Drop text left by the previous call; the buffer is static and shared by every caller.
        logStr.setLength(0);
        logStr.append(aLogOut);
        logStr.append(", flow= ");
        logStr.append(Integer.toString(aFlow));
        Log.d(aTAG, logStr.toString());
    }

    public static String getCurrentTime() {
        Time t = new Time();
        t.setToNow();
        // false means not all-day, so the time of day is kept.
        return t.format3339(false);
    }

}
