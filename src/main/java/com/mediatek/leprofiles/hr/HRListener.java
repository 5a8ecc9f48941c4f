package com.mediatek.leprofiles.hr;

/**
 * Receives each heart rate measurement that the watch notifies, in beats per minute.
 */
public interface HRListener {
    void onHRNotify(int heartRate);
}
