/*
 * Single-method listener that BlePresenter.setDfuMode stores when it is passed non-null.
 */
package com.norrifen.sdk.ble_io;

public interface DfuModeCallback {
    void onStartDfuMode();
}
