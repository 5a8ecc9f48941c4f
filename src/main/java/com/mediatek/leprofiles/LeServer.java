package com.mediatek.leprofiles;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;

import java.util.List;

/**
 * A profile that the phone serves: its services, its callback, and the GATT server it runs on.
 */
public interface LeServer {
    BluetoothGattServerCallback getGattServerCallback();

    List getHardCodeProfileServices();

    void setBluetoothGattServer(BluetoothGattServer gattServer);
}
