/*
 * Reads the default zone's offset at the current instant, so daylight saving time is included.
 */
package com.garsavan.library.utils;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The phone's time zone as "GMT+hh:mm" (or "GMT-hh:mm").
 */
public class TimeZoneUtils {

    public static String getCurrentTimeZone() {
        // Milliseconds to minutes: 19800000 ms becomes 330, printed as "GMT+05:30".
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        // The sign is taken before abs, so -330 gives "GMT-05:30".
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
