/*
 * Handles the GATT callbacks for one device address and runs its reads and writes through a
 * CommandManager queue. When the link comes up it starts service discovery. A successful discovery
 * caches the characteristics by UUID, queues descriptor writes that turn on notify or indicate,
 * queues two characteristic reads whose values are kept as model number and firmware revision, and
 * reports event 1. mWoker issues the GATT call for each queued command, and every completion
 * callback calls confirmOperationFinished to unlock the queue. Notified and read values go to
 * BaseBleManager.postData. When the link drops the handle is closed and, if persistently is set,
 * ReconnectCallback is asked to reconnect.
 */
package com.norrifen.sdk.blesdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.norrifen.sdk.blesdk.base.BaseBleManager;
import com.norrifen.sdk.blesdk.base.CommandInfo;
import com.norrifen.sdk.blesdk.base.CommandManager;

import java.util.HashMap;
import java.util.UUID;

class GattCallbackPresenter extends BluetoothGattCallback {
    private BluetoothGatt gatt;
    /**
     * Keys come from UUID.toString(), which is lowercase, so a caller's UUID string must match
     * that case to be found.
     */
    HashMap<String, BluetoothGattCharacteristic> characteristicMap;
    /**
     * Becomes STATE_CONNECTING when the link comes up, and STATE_CONNECTED only after service
     * discovery succeeds.
     */
    private int gattState = BluetoothGatt.STATE_DISCONNECTED;
    /**
     * When true, a dropped link calls mReconnectCallback.reconnect.
     */
    private boolean persistently;
    private ReconnectCallback mReconnectCallback;
    private String address;

    public String getModelNumber() {
        return mModelNumber;
    }

    private CommandManager mBleWorkManager;

    private String mModelNumber;
    private String mFirmwareRevision;
    private BaseBleManager mBaseBleManager;

    public GattCallbackPresenter(String address, ReconnectCallback callback, BaseBleManager baseBleManager) {
        super();
        this.address = address;
        mReconnectCallback = callback;
        mBaseBleManager = baseBleManager;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        super.onConnectionStateChange(gatt, status, newState);
        Log.i("aaa", "onConnectionStateChange status=" + status + "  newState=" + newState);
        // With a non-success status, newState CONNECTED is treated as a dropped link: close, event
        // 3, and a reconnect if persistent. DISCONNECTED is reported as event 2 and never triggers
        // a reconnect.
        if(status != BluetoothGatt.GATT_SUCCESS){
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    gatt.close();
                    gattState = BluetoothGatt.STATE_DISCONNECTED;
                    mBaseBleManager.notifiConnectionEvent(gatt.getDevice(), 3);
                    if(mReconnectCallback!=null && isPersistently())
                        mReconnectCallback.reconnect(address);
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    gattState = BluetoothGatt.STATE_DISCONNECTED;
                    gatt.close();
                    mBaseBleManager.notifiConnectionEvent(gatt.getDevice(), 2);
                    break;
            }
            return;
        }

        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                // The handle is saved in the field because setNotifi and the worker use the field,
                // not a callback parameter.
                this.gatt = gatt;
                gattState = BluetoothGatt.STATE_CONNECTING;
                gatt.discoverServices();
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                break;
            // BleManager.disconnect clears persistence before asking for the disconnect, so only
            // drops it did not request lead to a reconnect.
            case BluetoothProfile.STATE_DISCONNECTED:
                gatt.close();
                gattState = BluetoothGatt.STATE_DISCONNECTED;
                mBaseBleManager.notifiConnectionEvent(gatt.getDevice(), 3);
                if(mReconnectCallback!=null && isPersistently())
                    mReconnectCallback.reconnect(address);
                break;
        }
    }


    /**
     * Called by CommandManager to run one queued command. For object codes 1 and 2, each branch
     * either starts a GATT call, whose completion callback later calls confirmOperationFinished,
     * or calls confirmOperationFinished at once, so the queue is released either way.
     */
    CommandManager.IWorker mWoker = new CommandManager.IWorker() {
        @Override
        public void write(CommandInfo mBleWriteInfo) {
            // This path releases the queue without any GATT call.
            if (gatt == null || gattState != BluetoothGatt.STATE_CONNECTED) {//操作失败了
                if (mBleWriteInfo.getOperationMonitor() != null) //回调操作监听接口
                    mBleWriteInfo.getOperationMonitor().onOperationFailedDeviceDisconnected();
                confirmOperationFinished();
            } else {
                // A UUID not among the discovered characteristics gives null. The command then
                // finishes without touching the device and without notifying the monitor.
                BluetoothGattCharacteristic characteristic = characteristicMap.get(mBleWriteInfo.getCharacteristicUuid());
                switch (mBleWriteInfo.getObject()) {
                    case 1://characteristic
                        Log.i("base", DataTool.byteArray2HexString(mBleWriteInfo.getData()));
                        if (characteristic != null && mBleWriteInfo.getData() != null) {
                            characteristic.setValue(mBleWriteInfo.getData());
                            gatt.writeCharacteristic(characteristic);
                        } else{
                            confirmOperationFinished();
                        }
                        break;
                    case 2://descriptor
                        // When the characteristic exists, the descriptor UUID must be a valid UUID
                        // string, because UUID.fromString throws otherwise.
                        BluetoothGattDescriptor des = characteristic == null ? null
                                : characteristic.getDescriptor(UUID.fromString(mBleWriteInfo.getDescriptorUuid()));
                        if (des != null && mBleWriteInfo.getData() != null) {
                            des.setValue(mBleWriteInfo.getData());
                            gatt.writeDescriptor(des);
                        } else{
                            confirmOperationFinished();
                        }
                        break;
                }
            }
        }

        @Override
        public void read(CommandInfo mBleWriteInfo) {
            if (gatt == null || gattState != BluetoothGatt.STATE_CONNECTED) {//操作失败了
                if (mBleWriteInfo.getOperationMonitor() != null) //回调操作监听接口
                    mBleWriteInfo.getOperationMonitor().onOperationFailedDeviceDisconnected();
                confirmOperationFinished();
            } else {
                BluetoothGattCharacteristic characteristic = characteristicMap.get(mBleWriteInfo.getCharacteristicUuid());
                switch (mBleWriteInfo.getObject()) {
                    case 1://characteristic
                        // A read needs no data; the value arrives in onCharacteristicRead.
                        if (characteristic != null) {
                            gatt.readCharacteristic(characteristic);
                        } else {
                            confirmOperationFinished();
                        }
                        break;
                    case 2://descriptor
                        BluetoothGattDescriptor des = characteristic == null ? null
                                : characteristic.getDescriptor(UUID.fromString(mBleWriteInfo.getDescriptorUuid()));
                        if (des != null)
                            gatt.readDescriptor(des);
                        else {
                            confirmOperationFinished();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {//服务发现成功
            // The queue and the map are created before saveCharacteristic because setNotifi adds
            // descriptor writes to mBleWorkManager. Those writes are therefore added before the
            // two reads below.
            gattState = BluetoothGatt.STATE_CONNECTED;
            mBleWorkManager = new CommandManager(mWoker);
            characteristicMap = new HashMap<>();
            saveCharacteristic(gatt);

            /**
             * 同步设备信息
             */


            CommandInfo model_number = CommandInfo.operateCharacteristic(4, "00002a24-0000-1000-8000-00805f9b34fb", null, null);
            // This read is queued with a null monitor. onCharacteristicRead stores these two
            // values instead of posting them.
            mBleWorkManager.add(model_number);
            CommandInfo firmware_revision = CommandInfo.operateCharacteristic(4, "00002a26-0000-1000-8000-00805f9b34fb", null, null);
            mBleWorkManager.add(firmware_revision);

            // Event 1 is sent right after queuing, so it can arrive before the descriptors are
            // written and the device information is read.
            mBaseBleManager.notifiConnectionEvent(gatt.getDevice(), 1);
        } else {
            // A failed discovery ends the link; the disconnect callback that follows closes the
            // handle and may start a reconnect.
            gatt.disconnect();
        }
    }

    private void saveCharacteristic(BluetoothGatt gatt) {

        // If a UUID appears in more than one service, the characteristic seen last is the one
        // kept.
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic mBluetoothGattCharacteristic : service.getCharacteristics()) {
                String uuid = mBluetoothGattCharacteristic.getUuid().toString();
                characteristicMap.put(uuid, mBluetoothGattCharacteristic);
                setNotifi(mBluetoothGattCharacteristic, uuid);
            }
        }
    }
    private void setNotifi(BluetoothGattCharacteristic mBluetoothGattCharacteristic, String uuid) {
        // One fixed UUID is left out of notification setup.
        if (!uuid.equals("00002a05-0000-1000-8000-00805f9b34fb")) {
            int properties = mBluetoothGattCharacteristic.getProperties();
            // A characteristic that has both notify and indicate gets two queued writes to
            // descriptor 2902, with the indication value written last.
            if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                gatt.setCharacteristicNotification(mBluetoothGattCharacteristic, true);
                CommandInfo bleWriteInfo = CommandInfo.operateDescriptor(3, uuid, "00002902-0000-1000-8000-00805f9b34fb",
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, null);
                mBleWorkManager.add(bleWriteInfo);
            }
            if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) == BluetoothGattCharacteristic.PROPERTY_INDICATE) {
                gatt.setCharacteristicNotification(mBluetoothGattCharacteristic, true);
                CommandInfo bleWriteInfo = CommandInfo.operateDescriptor(3, uuid, "00002902-0000-1000-8000-00805f9b34fb",
                        BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, null);
                mBleWorkManager.add(bleWriteInfo);
            }
        }
    }


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications are not queued commands, so no unlock happens here.
        mBaseBleManager.postData(gatt.getDevice(), characteristic.getUuid().toString(), characteristic.getValue());
    }

    public String getFirmwareRevision() {
        return mFirmwareRevision;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed read posts nothing but still releases the queue.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic.getUuid().toString().equalsIgnoreCase("00002a24-0000-1000-8000-00805f9b34fb")) {
                // The bytes are decoded with the platform default charset.
                mModelNumber = new String(characteristic.getValue());
            } else if (characteristic.getUuid().toString().equalsIgnoreCase("00002a26-0000-1000-8000-00805f9b34fb")) {
                mFirmwareRevision = new String(characteristic.getValue());

            }else {
                mBaseBleManager.postData(gatt.getDevice(), characteristic.getUuid().toString(), characteristic.getValue());
            }
        }
        confirmOperationFinished();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The status is not examined, and the queue is unlocked whatever it is.
        Log.i("base", "数据已发送");
        confirmOperationFinished();
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS)
            mBaseBleManager.postData(gatt.getDevice(), descriptor.getUuid().toString(), descriptor.getValue());
        confirmOperationFinished();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        confirmOperationFinished();
    }

    String getConnectedDeviceAddress() {
        return address;
    }

    /**
     * Waits 200 ms on the callback thread before unlocking, so consecutive queued GATT operations
     * are spaced at least that far apart.
     */
    private void confirmOperationFinished() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mBleWorkManager.unlock();
    }

    /**
     * Only asks the stack to disconnect; closing the handle and updating the state happen in
     * onConnectionStateChange.
     */
    public void disconnect() {
        if (gatt != null)
            gatt.disconnect();
    }

    /**
     * Without a saved gatt, meaning the link never came up, this does nothing and the state is
     * left unchanged.
     */
    public void close() {
        if (gatt != null) {
            gatt.close();
            gattState = BluetoothProfile.STATE_DISCONNECTED;
        }

    }

    /**
     * Before the first successful discovery mBleWorkManager is null and gattState cannot be
     * STATE_CONNECTED. The command is then dropped, and the monitor, if any, hears
     * onOperationFailedDeviceDisconnected.
     */
    public void execute(CommandInfo info) {
        if (mBleWorkManager == null) {
            if (gatt == null || gattState != BluetoothGatt.STATE_CONNECTED) {//操作失败了
                if (info.getOperationMonitor() != null)
                    info.getOperationMonitor().onOperationFailedDeviceDisconnected();
            }
        } else {
            mBleWorkManager.add(info);
        }
    }

    public int getState() {
        return gattState;
    }

    public boolean isPersistently() {
        return persistently;
    }

    public void setPersistently(boolean persistently) {
        this.persistently = persistently;
    }

    /**
     * BleManager implements this to rescan for the address.
     */
    public static interface ReconnectCallback {
        void reconnect(String address);
    }
}
