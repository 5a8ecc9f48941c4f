/*
 * Stand-in for the watch vendor SDK's WearableListener.
 */
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

public interface WearableListener {
    void onConnectChange(int oldState, int newState);

    void onDeviceChange(BluetoothDevice device);

    void onDeviceScan(BluetoothDevice device);

    void onModeSwitch(int mode);
}
