/*
 * Listener stored by syncSleepData, with methods for sleep totals, per-item values and completion.
 */
package com.norrifen.sdk.ble_io;

public interface SleepDataCallback {
    void onGetTotalSleepData(int totalSleepTime, long deepSleep, long lightSleep);
    void onGetSleepItemData(int year, long sleepQuality, long sleepTime);
    void onSyncSleepDataFinish();
}
