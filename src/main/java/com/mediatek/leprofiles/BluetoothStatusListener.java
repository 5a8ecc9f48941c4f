package com.mediatek.leprofiles;

/**
 * Told when Bluetooth is switched on or off.
 */
public interface BluetoothStatusListener {
    void onBluetoothOn();

    void onBluetoothOff();
}
