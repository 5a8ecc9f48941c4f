/*
 * Connection state codes dispatched by BaseBleManager.notifiConnectionEvent, and UUID strings of
 * two standard GATT characteristics.
 */
package com.norrifen.sdk.blesdk.base;

public interface Constants {

	int GATT_CURRENT_CONNECT_SUCCESS = 0x01; // 已连接
	int GATT_CURRENT_CONNECT_FAILD = 0x02; // 连接失败
	int GATT_CURRENT_DISCONNECT = 0x03; // 已断开

	String UUID_BLE_MODLE_NUMBER = "00002a24-0000-1000-8000-00805f9b34fb";
	String UUID_BLE_FIRMWARE_REVISION = "00002a26-0000-1000-8000-00805f9b34fb";
}
