/*
 * Listener with methods for connect success, connect failure and disconnection.
 */
package com.norrifen.sdk.ble_io;

/**
 *   连接状态
 */

public interface GattConnectionCallback {

    void onConnectSuccess();

    void onConnectFaild();

    void onDisconnected();
}
