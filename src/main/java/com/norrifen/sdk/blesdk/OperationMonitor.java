/*
 * Callbacks through which BleManager and GattCallbackPresenter report failed operations.
 */
package com.norrifen.sdk.blesdk;

/**
 * 蓝牙操作监听接口，用于在出现错误状态时返回给用户
 */
public interface OperationMonitor {
    void onOperationFailedByUnsupportBle();

    void onOperationFailedByStateOFF();

    void onOperationFailedDeviceDisconnected();
}
