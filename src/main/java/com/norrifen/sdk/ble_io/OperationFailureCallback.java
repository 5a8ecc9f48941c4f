/*
 * Listener with three methods, each naming a different Bluetooth-related cause of failure.
 */
package com.norrifen.sdk.ble_io;

/**
 *   操作失败接口
 */

public interface OperationFailureCallback {

    void onFaildBecauseBleIsOff();

    void onFaildBecauseUnsupportBle();

    void onFaildBecauseBleUnconnect();
}
