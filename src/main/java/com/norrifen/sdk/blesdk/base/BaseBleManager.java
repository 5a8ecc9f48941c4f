/*
 * Keeps two listener lists and fans events out to them: connection state codes from Constants
 * become onConnectSuccess, onConnectFaild or onDisconnected calls on each registered
 * BleConnectionObserver, and received characteristic bytes go to every BleDataDemander through
 * onGetData. Subclasses reach both lists directly, as they are protected.
 */
package com.norrifen.sdk.blesdk.base;

import android.bluetooth.BluetoothDevice;

import com.norrifen.sdk.blesdk.BleConnectionObserver;
import com.norrifen.sdk.blesdk.BleDataDemander;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 基础蓝牙管理器，管理蓝牙连接事件及接收的蓝牙数据
 */
public class BaseBleManager {

	/**
	 * Lists allow duplicates: an observer registered twice is notified twice, and one unregister
	 * call removes a single entry.
	 */
	protected List<BleConnectionObserver> mBleConnectionObservers = new ArrayList<>();
	protected List<BleDataDemander> mBleDataDemanders = new ArrayList<>();

	/**
	 * 注册蓝牙连接观察者
	 * 
	 * @param observer
	 */
	public void registerBleConnectionObserver(BleConnectionObserver observer) {
		mBleConnectionObservers.add(observer);
	}

	/**
	 * 解注册蓝牙连接观察者
	 * 
	 * @param observer
	 */
	public void unregisterBleConnectionObserver(BleConnectionObserver observer) {
		if (mBleConnectionObservers.contains(observer)) {
			mBleConnectionObservers.remove(observer);
		}
	}

	/**
	 * 解注册所有蓝牙连接观察者
	 */
	public void unregisterAllBleConnectionObservers() {
		mBleConnectionObservers.clear();
	}

	/**
	 * 消息通知 连接状态
	 * 
	 * @param state
	 */
	public void notifiConnectionEvent(BluetoothDevice device, int state) {
		final BluetoothDevice connectedDevice = device;
		// Iterates over a copy, so an observer may register or unregister from inside its callback
		// without disturbing this loop.
		for (final BleConnectionObserver observer : new ArrayList<>(mBleConnectionObservers)) {
			switch (state) {
			case Constants.GATT_CURRENT_CONNECT_SUCCESS:
				observer.onConnectSuccess(connectedDevice);
				break;
			case Constants.GATT_CURRENT_CONNECT_FAILD:
				observer.onConnectFaild(connectedDevice);
				break;
			case Constants.GATT_CURRENT_DISCONNECT:
				observer.onDisconnected(connectedDevice);
				break;
			// Any state other than the three Constants codes is ignored.
			default:
				break;
			}

		}
	}

	/**
	 * 注册蓝牙数据需求者
	 * 
	 * @param demander
	 */
	public void registerBleDataDemander(BleDataDemander demander) {
		mBleDataDemanders.add(demander);
	}

	/**
	 * 解注册
	 * 
	 * @param demander
	 */
	public void unregisterBleDataDemander(BleDataDemander demander) {
		if (mBleDataDemanders.contains(demander)) {
			mBleDataDemanders.remove(demander);
		}
	}

	public void unregisterAllBleDataDemanders() {
		mBleDataDemanders.clear();
	}

	public void postData(BluetoothDevice device, String characteristicUuid,
			byte[] data) {
		for (final BleDataDemander demander : mBleDataDemanders) {
			demander.onGetData(device, characteristicUuid, data);
		}
	}

}
