package com.norrifen.sdk.blesdk;

import android.bluetooth.BluetoothDevice;

/**
 * The device argument tells callers which connection changed, since one manager can hold
 * connections to several addresses.
 */
public interface BleConnectionObserver {

    /**
     * 当蓝牙连接成功时调用此接口
     * @param device
     */
    void onConnectSuccess(BluetoothDevice device);

    /**
     * 断开连接时调用此接口
     * @param device
     */
    void onDisconnected(BluetoothDevice device);

    /**
     * 连接失败时调用此接口
     * @param device
     */
    void onConnectFaild(BluetoothDevice device);
}
