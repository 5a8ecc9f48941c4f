/*
 * Scans for BLE devices and connects to them, and runs characteristic and descriptor reads and
 * writes, all keyed by device address. Each connect creates a GattCallbackPresenter and stores it
 * in gattCallbacks. Reads and writes become CommandInfo objects handed to that presenter's queue.
 * Every public operation first checks BLE support and adapter state and reports a failure through
 * the optional OperationMonitor. When a persistent link drops, the presenter calls reconnect,
 * which scans for the address and connects again. The scan callback is kept in reconnectScans so
 * setPersistently can cancel it.
 */
package com.norrifen.sdk.blesdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norrifen.sdk.blesdk.base.BaseBleManager;
import com.norrifen.sdk.blesdk.base.CommandInfo;

import java.util.HashMap;
import java.util.Map;

public class BleManager extends BaseBleManager implements GattCallbackPresenter.ReconnectCallback {
    /**
     * Holds one presenter per address. connect replaces an existing entry and disconnect removes
     * it, while reads, writes and status queries look entries up here.
     */
    private Map<String, GattCallbackPresenter> gattCallbacks;
    /**
     * Holds a reconnect scan callback per address. An entry is removed when the device is seen, or
     * when setPersistently clears the flag while the link is down.
     */
    private Map<String, BluetoothAdapter.LeScanCallback> reconnectScans;
    private Context context;
    private BluetoothAdapter mBluetoothAdapter;

    public BleManager(Context context) {
        // Only the application context is kept, and connectGatt uses it later.
        this.context = context.getApplicationContext();
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.mBluetoothAdapter = mBluetoothManager.getAdapter();
        gattCallbacks = new HashMap<>();
        reconnectScans = new HashMap<>();
    }

    /**
     * Starts a scan only when BLE is supported and the adapter is on; otherwise app, if non-null,
     * gets the matching failure callback.
     */
    public void startScanBle(BluetoothAdapter.LeScanCallback leScanCallback, OperationMonitor app) {
        if (this.isBleStateOn(app))
            mBluetoothAdapter.startLeScan(leScanCallback);
    }

    public void stopScanBle(BluetoothAdapter.LeScanCallback leScanCallback) {
        // A null monitor is passed, so a stop while the adapter is off is skipped without a
        // callback.
        if (this.isBleStateOn(null))
            mBluetoothAdapter.stopLeScan(leScanCallback);
    }

    /**
     * 连接设备
     *
     * @param address
     * @param mAutoReconnect 是否断开后自动重连 true为重连
     */
    public void connect(String address, boolean mAutoReconnect, OperationMonitor app) {
        if (this.isBleStateOn(app)) {
            BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
            // An older presenter for the same address is closed if its link is not down, then
            // dropped before the new one is stored.
            GattCallbackPresenter gattCallbackPresenter = gattCallbacks.get(address);
            if (gattCallbackPresenter != null) {
                if (gattCallbackPresenter.getState() != BluetoothGatt.STATE_DISCONNECTED)
                    gattCallbackPresenter.close();
                gattCallbacks.remove(address);
            }
            gattCallbackPresenter = new GattCallbackPresenter(address, this, this);
            gattCallbackPresenter.setPersistently(mAutoReconnect);
            gattCallbacks.put(address, gattCallbackPresenter);
            // autoConnect is false, so Android makes a direct attempt; reconnecting after a drop
            // goes through reconnect(), which calls connect again with persistence on.
            mBluetoothDevice.connectGatt(context, false, gattCallbackPresenter);
        }
    }

    /**
     * 重设自动连接标志
     *
     * @param address
     * @param flag
     */
    public void setPersistently(String address, boolean flag) {
        // Nothing changes when the address has no presenter. The flag is stored first, so a later
        // drop reads the new value.
        GattCallbackPresenter gattCallbackPresenter = gattCallbacks.get(address);
        if (gattCallbackPresenter != null) {
            gattCallbackPresenter.setPersistently(flag);
            if (gattCallbackPresenter.getState() == BluetoothGatt.STATE_DISCONNECTED) {
                if (gattCallbackPresenter.getState() != BluetoothGatt.STATE_CONNECTED) {
                    // Clearing persistence while the link is down also stops and forgets the
                    // pending reconnect scan for this address.
                    if (!flag) {
                        BluetoothAdapter.LeScanCallback scanCallback = reconnectScans.remove(address);
                        if (scanCallback != null)
                            stopScanBle(scanCallback);
                    }
                    disconnect(address);
                }
            } else if (!flag) {//已连接则停止扫描并断开连接，停止自动重连。
                stopScanBle(null);
                disconnect(address);
            }
        }
    }

    /**
     * The adapter must be on; with no presenter, or with the presenter's link already down,
     * nothing happens.
     */
    public void disconnect(String address) {
        if (this.isBleStateOn(null)) {
            GattCallbackPresenter gattCallbackPresenter = gattCallbacks.get(address);
            if (gattCallbackPresenter != null
                    && gattCallbackPresenter.getState() != BluetoothGatt.STATE_DISCONNECTED) {
                // Removed from the map and made non-persistent before gatt.disconnect(), so the
                // disconnect callback does not start a reconnect. A link still discovering services
                // is disconnected too; a presenter whose link never came up stays in the map.
                gattCallbackPresenter = gattCallbacks.remove(address);
                gattCallbackPresenter.setPersistently(false);//手动断开连接后，将此标志置为false表示不需要自动重连
                gattCallbackPresenter.disconnect();
            }
        }
    }

    /**
     * Only queues the write (code 3); the GATT call happens later, when the presenter's
     * CommandManager hands the command to its worker.
     */
    public void writeCharacteristic(String address, String characteristicUuid, byte[] data, OperationMonitor app) {
        if (this.isBleStateOn(app)) {
            GattCallbackPresenter gattCallbackPresenter = gattCallbacks.get(address);
            // With no presenter for the address the monitor is called without a null check, so app
            // must be non-null here.
            if (gattCallbackPresenter == null) {
                app.onOperationFailedDeviceDisconnected();
            } else {
                gattCallbackPresenter.execute(CommandInfo.operateCharacteristic(
                        3 //write
                        , characteristicUuid
                        , data
                        , app));
            }
        }
    }

    /**
     * The value read never reaches app. A successful read goes to BaseBleManager.postData, except
     * for the two UUIDs the presenter stores as model number and firmware revision.
     */
    public void readCharacteristic(String address, String characteristicUuid, OperationMonitor app) {
        if (this.isBleStateOn(app)) {
            GattCallbackPresenter gattCallbackPresenter = gattCallbacks.get(address);
            if (gattCallbackPresenter == null) {
                app.onOperationFailedDeviceDisconnected();
            } else {
                gattCallbackPresenter.execute(CommandInfo.operateCharacteristic(
                        4 //read
                        , characteristicUuid
                        , null
                        , app));
            }
        }
    }

    /**
     * descriptorUuid is looked up under characteristicUuid. If either is missing from the
     * discovered services, the command finishes without a GATT call.
     */
    public void writeDescriptor(String address, String characteristicUuid, String descriptorUuid, byte[] data, OperationMonitor app) {
        if (this.isBleStateOn(app)) {
            GattCallbackPresenter gattCallbackPresenter = gattCallbacks.get(address);
            if (gattCallbackPresenter == null) {
                app.onOperationFailedDeviceDisconnected();
            } else {
                gattCallbackPresenter.execute(CommandInfo.operateDescriptor(
                        3 //write
                        , characteristicUuid
                        , descriptorUuid
                        , data
                        , app));
            }
        }
    }

    public void readDescriptor(String address, String characteristicUuid, String descriptorUuid, OperationMonitor app) {
        if (this.isBleStateOn(app)) {
            GattCallbackPresenter gattCallbackPresenter = gattCallbacks.get(address);
            if (gattCallbackPresenter == null) {
                app.onOperationFailedDeviceDisconnected();
            } else {
                gattCallbackPresenter.execute(CommandInfo.operateDescriptor(
                        4 //read
                        , characteristicUuid
                        , descriptorUuid
                        , null
                        , app));
            }
        }
    }

    /**
     * The user's answer reaches mActivity's onActivityResult under requestCode. Only BLE support
     * is checked here, not whether the adapter is already on.
     */
    public void openBleByUser(Activity mActivity, int requestCode, OperationMonitor mApp) {
        if (this.isUsable(mApp)) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivityForResult(enableBtIntent, requestCode);
        }
    }

    /**
     * enable() returns before the adapter reaches STATE_ON, so other calls may still report
     * onOperationFailedByStateOFF for a while.
     */
    public void openBleAutomatically(OperationMonitor mApp) {
        if (this.isUsable(mApp)) {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * Returns false while a link is up but service discovery has not yet succeeded.
     */
    public boolean isConnect(String address) {
        return this.isUsable(null) && this.isBleStateOn(null) && !TextUtils.isEmpty(address)
                && gattCallbacks.get(address) != null
                && gattCallbacks.get(address).getState() == BluetoothGatt.STATE_CONNECTED;
    }

    private boolean isUsable(OperationMonitor mApp) {
        // Usable means the device declares the BLE feature and an adapter exists.
        boolean flag = BleManager.this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && mBluetoothAdapter != null;
        if (!flag && mApp != null)
            mApp.onOperationFailedByUnsupportBle();
        return flag;
    }

    private boolean isBleStateOn(OperationMonitor mApp) {
        // Support is checked first with the same monitor, so a caller gets at most one failure
        // callback: either unsupported or adapter off.
        if (!this.isUsable(mApp)) {
            return false;
        }

        boolean flag = mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
        if (!flag && mApp != null) {
            mApp.onOperationFailedByStateOFF();
        }
        return flag;
    }

    /**
     * Null when no presenter exists, or before the queued model number read has completed.
     */
    public String getModelNumber(String address) {
        GattCallbackPresenter gattCallbackPresenter = null;
        if ((gattCallbackPresenter = gattCallbacks.get(address)) == null) {
            return null;
        } else {
            return gattCallbackPresenter.getModelNumber();
        }
    }


    public String getFirmwareRevision(String address) {
        GattCallbackPresenter gattCallbackPresenter = null;
        if ((gattCallbackPresenter = gattCallbacks.get(address)) == null) {
            return null;
        } else {
            return gattCallbackPresenter.getFirmwareRevision();
        }
    }

    @Override
    public void reconnect(final String address) {
        // The scan matches on address. On the first match the entry is removed and the scan
        // stopped before connect runs, so repeated advertisements do not start a second connect.
        BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (address.equals(device.getAddress())) {
                    reconnectScans.remove(address);
                    BleManager.this.stopScanBle(this);
                    // A null monitor is passed, so failures during reconnection produce no
                    // callbacks.
                    BleManager.this.connect(address, true, null);
                }
            }
        };
        reconnectScans.put(address, scanCallback);
        this.startScanBle(scanCallback, null);
    }
}
