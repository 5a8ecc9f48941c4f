/*
 * Stand-in for the watch vendor SDK's GattRequestManager: hands each request to the GATT
 * connection, one at a time.
 */
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class GattRequestManager {

    private static GattRequestManager instance;

    public static synchronized GattRequestManager getInstance() {
        if (instance == null) {
            instance = new GattRequestManager();
        }
        return instance;
    }

    public synchronized boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        return gatt != null && gatt.readCharacteristic(c);
    }

    public synchronized boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        return gatt != null && gatt.writeCharacteristic(c);
    }

    public synchronized boolean writeDescriptor(BluetoothGatt gatt, BluetoothGattDescriptor d) {
        return gatt != null && gatt.writeDescriptor(d);
    }
}
