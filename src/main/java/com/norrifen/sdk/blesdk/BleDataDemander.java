/*
 * Callback that receives a device's data bytes together with a UUID string.
 */
package com.norrifen.sdk.blesdk;

import android.bluetooth.BluetoothDevice;

public interface BleDataDemander {
    void onGetData(BluetoothDevice device, String serveUuid, byte[] data);
}
