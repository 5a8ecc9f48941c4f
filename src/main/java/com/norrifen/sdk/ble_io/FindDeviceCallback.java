/*
 * Single-method listener that BlePresenter.findDevice stores when it is passed non-null.
 */
package com.norrifen.sdk.ble_io;

/**
 * 查找设备的回调
 */

public interface FindDeviceCallback {
    void onStopFindDevice();
}
