package com.mediatek.leprofiles.tip;

/**
 * Told of the phone's time: the time in milliseconds and the adjust reason of the current time
 * characteristic (0 none, 1 manual, 5 time zone change).
 */
interface TimeChangeListener {
    void onTimeChanged(long time, int adjustReason);
}
