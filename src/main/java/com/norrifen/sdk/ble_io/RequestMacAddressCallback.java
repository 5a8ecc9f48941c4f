/*
 * Listener that takes a MAC address as bytes; BlePresenter holds it in requestMacAddressCallback.
 */
package com.norrifen.sdk.ble_io;

public interface RequestMacAddressCallback {
    void onReceiveMacAddress(byte[] macAddress);
}
