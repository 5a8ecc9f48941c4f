/*
 * Answers a GATT server's requests for time characteristics, filling each read from the
 * TimeProfileServer it was built with and replying through that server's gattServer. Connection
 * changes record the connected device on the profile, and a disconnect clears both the device and
 * the notification flag. Reads of the client configuration descriptor report that flag, and writes
 * set it from the first written byte, so the profile's notificationsEnabled is state shared
 * between this callback and the server. Characteristic writes, execute-write and service-added
 * events do nothing.
 */
package com.mediatek.leprofiles.tip;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;

import java.util.Arrays;
import java.util.UUID;

class CurrentTimeGattCallback extends BluetoothGattServerCallback {
    /**
     * Supplies the fill methods, the gattServer used for every response, and the connection and
     * notification fields this callback updates.
     */
    final TimeProfileServer profile;

    CurrentTimeGattCallback(TimeProfileServer server) {
        profile = server;
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        // Only the three time characteristics are answered, and a read of any other characteristic
        // returns without a response. The matching fill method writes fresh data into the
        // characteristic before its value is read below.
        UUID charUuid = characteristic.getUuid();
        if (!charUuid.equals(BleGattUuid.Char.CURRENT_TIME)) {
            if (!charUuid.equals(BleGattUuid.Char.LOCAL_TIME_INFO)) {
                if (!charUuid.equals(BleGattUuid.Char.REF_TIME_INFO)) {
                    return;
                }
                profile.fillRefTimeInfo(characteristic);
            } else {
                profile.fillLocalTimeInfo(characteristic);
            }
        } else {
            profile.fillCurrentTime(characteristic);
        }

        // With no server the read is only logged and the client gets no response.
        if (profile.gattServer == null) {
            Log.e("CtsGattServer", "onCharacteristicReadRequest(), mBluetoothGattServer = null");
        } else {
            byte[] value = characteristic.getValue();
            // An offset equal to the value length is allowed and sends an empty array. For
            // example, a 10-byte value read at offset 4 sends bytes 4 to 9, while offset 11 gets
            // GATT_INVALID_OFFSET, as does a null value.
            if (value == null || offset < 0 || offset > value.length) {
                profile.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                return;
            }
            byte[] sendValue = Arrays.copyOfRange(value, offset, value.length);
            profile.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, sendValue);
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // Only the disconnected and connected states change the profile; other states are just
        // logged.
        Log.v("CtsGattServer", "onConnectionStateChange- device:" + device + " status:" + status + " newState:" + newState);
        switch (newState) {
            case BluetoothProfile.STATE_DISCONNECTED:
                // Clearing the flag here means a later connection starts with notifications off
                // until it writes the descriptor again.
                profile.connectedDevice = null;
                profile.notificationsEnabled = false;
                return;
            case BluetoothProfile.STATE_CONNECTED:
                profile.connectedDevice = device;
                return;
            default:
                return;
        }
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
        byte[] returnValue;
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        UUID descUuid = descriptor.getUuid();
        UUID charUuid = characteristic.getUuid();
        UUID serviceUuid = characteristic.getService().getUuid();
        // Only the client configuration descriptor of the current time characteristic in the
        // current time service is answered. A null server or any other descriptor is logged and
        // gets no response.
        if (profile.gattServer == null) {
            Log.e("CtsGattServer", "onDescriptorReadRequest(), UUID error: service: " + serviceUuid + ", charactor: " + charUuid + ", desc: " + descUuid);
        } else if (!BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(descUuid) || !BleGattUuid.Char.CURRENT_TIME.equals(charUuid) || !BleGattUuid.Service.CURRENT_TIME.equals(serviceUuid)) {
            Log.e("CtsGattServer", "onDescriptorReadRequest(), UUID not matched: service: " + serviceUuid + ", characteristic: " + charUuid + ", descriptor: " + descUuid);
        } else {
            // The reply comes from the stored flag, not from the descriptor's own value.
            if (!profile.notificationsEnabled) {
                returnValue = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
            } else {
                returnValue = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
            }
            Log.d("CtsGattServer", "onDescriptorReadRequest, result = " + profile.notificationsEnabled);
            profile.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, returnValue);
        }
    }

    @Override // android.bluetooth.BluetoothGattServerCallback
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        boolean enabled;
        byte[] dest;
        byte[] oldValue = descriptor.getValue();
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        UUID descUuid = descriptor.getUuid();
        UUID charUuid = characteristic.getUuid();
        UUID serviceUuid = characteristic.getService().getUuid();
        // Writes to any other descriptor return silently, even when a response is needed.
        if (!BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG.equals(descUuid) || !BleGattUuid.Char.CURRENT_TIME.equals(charUuid) || !BleGattUuid.Service.CURRENT_TIME.equals(serviceUuid)) {
            return;
        }
        // A descriptor with no value is treated as empty, so only offset 0 passes the check below.
        if (oldValue == null) {
            oldValue = new byte[0];
        }
        if (offset < 0 || offset > oldValue.length) {
            if (responseNeeded && profile.gattServer != null) {
                profile.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            }
            return;
        }
        if (value == null || value.length == 0) {
            if (responseNeeded && profile.gattServer != null) {
                profile.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, offset, null);
            }
            return;
        }
        // Merge the written bytes into the current descriptor value at the given offset
        if (oldValue.length < offset + value.length) {
            dest = new byte[offset + value.length];
            System.arraycopy(oldValue, 0, dest, 0, oldValue.length);
            System.arraycopy(value, 0, dest, offset, value.length);
        } else {
            // Both branches size the result as offset plus value length, so old bytes past the
            // written range are dropped: a 4-byte old value written with 1 byte at offset 1
            // becomes 2 bytes, old byte 0 followed by the new byte.
            dest = new byte[offset + value.length];
            System.arraycopy(oldValue, 0, dest, 0, offset);
            System.arraycopy(value, 0, dest, offset, value.length);
        }
        // A prepared write leaves the stored descriptor value unchanged, but the flag below is
        // still updated from it.
        if (!preparedWrite) {
            Log.v("CtsGattServer", "onDescriptorWriteRequest - a normal write\n");
            descriptor.setValue(dest);
        } else {
            Log.v("CtsGattServer", "onCharacteristicWriteRequest - preparedWrite write\n");
        }
        // Only value[0] decides the flag. Notifications turn on if it has every bit of the enable
        // value's first byte set; otherwise both remaining branches give false.
        if (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] == (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0] & value[0])) {
            enabled = true;
        } else if (BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0] == (value[0] & BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE[0])) {
            enabled = false;
        } else {
            enabled = false;
        }
        profile.notificationsEnabled = enabled;
        Log.d("CtsGattServer", "onDescriptorWriteRequest, enabled: " + profile.notificationsEnabled);
        if (responseNeeded && profile.gattServer != null) {
            // The success response echoes the written bytes, not the merged value.
            profile.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
    }
}
