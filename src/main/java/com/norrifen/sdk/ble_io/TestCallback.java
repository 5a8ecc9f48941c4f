/*
 * Listener shared by the heart-rate, breathing and blood-pressure tests; each new non-null one
 * replaces the last.
 */
package com.norrifen.sdk.ble_io;

public interface TestCallback {
    void onTestStart();
    void onTestfinish();
    void onGetTestData(byte[] bytes);
}
