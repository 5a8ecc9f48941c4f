/*
 * Success and error listener that syncTime stores when it is passed non-null; syncStepData passes
 * null.
 */
package com.norrifen.sdk.ble_io;

public interface SyncTimeCallback {
    void onSyncTimeSuccess();
    void onSyncTimeError();
}
