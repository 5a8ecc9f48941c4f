package com.mediatek.leprofiles.pdms;

/**
 * Receives the pedometer's step and sleep notifications.
 */
public interface PDMSListener {
    void onPedometerNotify(int stepCount, int calories, int distance);

    void onSleepNotify(long sleepStart, long sleepEnd, int mode);
}
