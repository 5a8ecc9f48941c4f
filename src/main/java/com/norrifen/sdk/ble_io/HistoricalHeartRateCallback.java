/*
 * Listener stored by requestHistoricalHeartRate, with methods for a total, each item and
 * completion.
 */
package com.norrifen.sdk.ble_io;

public interface HistoricalHeartRateCallback {
    void onGetTotalRealtimeHeartRateData(int time);
    void onGetRealtimeHeartRateItemData(long heartRateValue, int time);
    void onSyncRealtimeHeartRateFinished(int result);
}
