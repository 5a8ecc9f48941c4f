/*
 * Single-method listener that setRealtimeHeartRate stores in BlePresenter when it is passed
 * non-null.
 */
package com.norrifen.sdk.ble_io;

/**
 * 设置实时心率测量的回调
 */

public interface RealtimeHeartRateSetupCallback {
    void onSetRealtimeHeartRateSuccess();
}
