package com.mediatek.leprofiles.fmppxp;

/**
 * Handles the proximity monitor's readings.
 */
public interface PxpEventProcessor {
    void onReadRssi(int rssi);

    void onTxPowerRead(int txPower);
}
