package com.mediatek.leprofiles.fmppxp;

/**
 * Told when calibrating the range alert ends: the threshold (Tx power less the mean RSSI) and
 * the spread of the samples.
 */
public interface CalibrateListener {
    void onCalibrateFinished(boolean success, int threshold, int spread);
}
