/*
 * Listener taking an int heart rate; BlePresenter holds one set through
 * setRealtimeRateTestListener.
 */
package com.norrifen.sdk.ble_io;

/**
 * 接收实时心率测量结果
 */

public interface RealtimeRateTestListener {
    void onGetRealtimeRateTestData(int heartRate);
}
