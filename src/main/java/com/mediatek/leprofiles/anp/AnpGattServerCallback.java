/*
 * Answers GATT requests for the alert service on behalf of one AnpGattServer, using its
 * package-visible fields. Reads of the supported-category characteristics return the stored value
 * from the requested offset. Descriptor reads return the controller's status for the type as two
 * little-endian bytes. Control-point writes go to the command checker and descriptor writes to
 * applyDescriptorWrite. Connection changes set or clear the notifier's device and reset the
 * controller on disconnect, and onServiceAdded fills the supported-category values once the
 * platform confirms the service.
 */
package com.mediatek.leprofiles.anp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.mediatek.leprofiles.BleGattUuid;

import java.util.Arrays;
import java.util.UUID;

class AnpGattServerCallback extends BluetoothGattServerCallback {
    final AnpGattServer server;

    AnpGattServerCallback(AnpGattServer server) {
        this.server = server;
    }

    @Override
    public void onCharacteristicReadRequest(
            BluetoothDevice device, int requestId,
            int offset, BluetoothGattCharacteristic characteristic) {

        // Reads of any other characteristic get no response from this method.
        if (BleGattUuid.Char.SUPPORTED_NEW_ALERT_CATEGORY
                .equals(characteristic.getUuid())
                || BleGattUuid.Char.SUPPORTED_UNREAD_ALERT_CATEGORY
                .equals(characteristic.getUuid())) {
            byte[] value = characteristic.getValue();
            int index = 0;
            int i = 0;
            for (int j = value.length; index < j; ++index) {
                Log.d("[BluetoothAns]AnpGattServer", "onCharacteristicReadRequest value[" + i + "]="
                        + value[i]);
                ++i;
            }
            if (server.gattServer != null) {
                // An offset equal to the length is allowed and returns an empty array. With a
                // 2-byte value, offset 2 returns {} and offset 3 returns GATT_INVALID_OFFSET.
                if (offset < 0 || offset > value.length) {
                    server.gattServer.sendResponse(
                            device, requestId, BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                    return;
                }
                byte[] returnValue = Arrays.copyOfRange(value, offset, value.length);
                server.gattServer.sendResponse(
                        device, requestId, BluetoothGatt.GATT_SUCCESS, offset, returnValue);
            }
        }
    }

    @Override
    public void onCharacteristicWriteRequest(
            BluetoothDevice device, int requestId,
            BluetoothGattCharacteristic characteristic,
            boolean preparedWrite, boolean responseNeeded,
            int offset, byte[] newValue) {

        // Writes to other characteristics return without sending a response.
        if (!BleGattUuid.Char.ALERT_CONTROL_POINT
                .equals(characteristic.getUuid())) {
            return;
        }
        if (offset < 0 || newValue == null) {
            if (responseNeeded && server.gattServer != null) {
                server.gattServer.sendResponse(device, requestId,
                        BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            }
            return;
        }
        byte[] attrValue = characteristic.getValue();
        if (attrValue == null
                || attrValue.length < offset + newValue.length) {
            byte[] newvalue = new byte[offset + newValue.length];
            if (attrValue != null) {
                System.arraycopy(attrValue, 0, newvalue, 0,
                        attrValue.length);
            }
            System.arraycopy(newValue, 0, newvalue, offset,
                    newValue.length);
            attrValue = newvalue;
        } else {
            byte[] tmp = new byte[offset + newValue.length];
            System.arraycopy(attrValue, 0, tmp, 0, offset);
            System.arraycopy(newValue, 0, tmp, offset, newValue.length);
            attrValue = tmp;
        }
        Log.v("[BluetoothAns]AnpGattServer", "onCharacteristicWriteRequest- preparedWrite:"
                + preparedWrite);
        // Only a normal write runs the command, and the checker gets the raw written bytes and
        // ignores its boolean result. A prepared write is acknowledged without running anything.
        if (!preparedWrite) {
            Log.v("[BluetoothAns]AnpGattServer", "onCharacteristicWriteRequest - a normal write\n");
            server.controlChecker.handleControlPoint(newValue);
        } else {
            Log.v("[BluetoothAns]AnpGattServer", "onCharacteristicWriteRequest - preparedWrite write\n");
        }
        Log.v("[BluetoothAns]AnpGattServer", "onCharacteristicWriteRequest- responseNeeded:"
                + responseNeeded);
        if (responseNeeded && server.gattServer != null) {
            // The response echoes the written bytes back.
            server.gattServer.sendResponse(device, requestId,
                    BluetoothGatt.GATT_SUCCESS, offset, newValue);
        }
    }

    @Override
    public void onConnectionStateChange(
            BluetoothDevice device, int status, int newState) {
        Log.v("[BluetoothAns]AnpGattServer", "onConnectionStateChange- device:" + device
                + " status:" + status + " newState:" + newState);
        // Only the connected and disconnected states are handled. On disconnect the controller is
        // reset before the notifier's device is cleared.
        switch (newState) {
            case BluetoothGatt.STATE_CONNECTED:
                server.alertNotifier.setConnectedDevice(device);
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                server.notificationController.reset();
                server.alertNotifier.setConnectedDevice(null);
                break;
        }
    }

    @Override
    public void onDescriptorReadRequest(
            BluetoothDevice device, int requestId, int offset,
            BluetoothGattDescriptor descriptor) {
        // The owning characteristic decides the type; the descriptor's own UUID is not checked
        // here.
        UUID characUuid = descriptor.getCharacteristic().getUuid();
        int type;
        if (AnpUuids.NEW_ALERT.equals(characUuid)) {
            type = 1;
        } else {
            if (!AnpUuids.UNREAD_ALERT_STATUS.equals(
                    descriptor.getCharacteristic().getUuid())) {
                return;
            }
            type = 2;
        }
        int status = server.notificationController.getStatus(type);
        // The low 16 bits of the status are sent little-endian; for example, status 0x0102 becomes
        // {0x02, 0x01}.
        byte[] data = new byte[]{(byte) (status & 255),
                                 (byte) (status >> 8 & 255)};
        if (server.gattServer != null) {
            if (offset < 0 || offset > data.length) {
                server.gattServer.sendResponse(device, requestId,
                        BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
                return;
            }
            byte[] returnValue = Arrays.copyOfRange(data, offset,
                    data.length);
            server.gattServer.sendResponse(device, requestId,
                    BluetoothGatt.GATT_SUCCESS, offset, returnValue);
        }
    }

    @Override
    public void onDescriptorWriteRequest(
            BluetoothDevice device, int requestId,
            BluetoothGattDescriptor descriptor,
            boolean preparedWrite, boolean responseNeeded,
            int offset, byte[] newValue) {
        UUID charac_uuid = descriptor.getCharacteristic().getUuid();
        // Only client configuration descriptors of the two notify characteristics are handled, and
        // others get no response.
        if (!(descriptor.getUuid().equals(AnpUuids.CLIENT_CHARACTERISTIC_CONFIG)
                && (charac_uuid.equals(AnpUuids.UNREAD_ALERT_STATUS)
                || charac_uuid.equals(AnpUuids.NEW_ALERT)))) {
            return;
        }
        if (offset < 0 || newValue == null) {
            if (responseNeeded && server.gattServer != null) {
                server.gattServer.sendResponse(device, requestId,
                        BluetoothGatt.GATT_INVALID_OFFSET, offset, null);
            }
            return;
        }
        byte[] attrValue = descriptor.getValue();
        // The new bytes are merged into the stored value at the offset. For example, stored {0, 0}
        // with offset 1 and write {1} gives {0, 1}. When the stored value is longer than offset
        // plus the write length, the trailing bytes are dropped.
        if (attrValue.length < offset + newValue.length) {
            byte[] newvalue = new byte[offset + newValue.length];
            System.arraycopy(attrValue, 0, newvalue, 0, attrValue.length);
            System.arraycopy(newValue, 0, newvalue, offset, newValue.length);
            attrValue = newvalue;
        } else {
            byte[] tmp = new byte[offset + newValue.length];
            System.arraycopy(attrValue, 0, tmp, 0, offset);
            System.arraycopy(newValue, 0, tmp, offset, newValue.length);
            attrValue = tmp;
        }
        // A prepared write does not store the descriptor value, but the merged value is still
        // passed to applyDescriptorWrite below, so the controller status changes either way.
        if (!preparedWrite) {
            Log.v("[BluetoothAns]AnpGattServer", "onDescriptorWriteRequest - a normal write\n");
            descriptor.setValue(attrValue);
        } else {
            Log.v("[BluetoothAns]AnpGattServer", "onCharacteristicWriteRequest - preparedWrite write\n");
        }
        server.applyDescriptorWrite(descriptor, attrValue);
        if (responseNeeded && server.gattServer != null) {
            server.gattServer.sendResponse(device, requestId,
                    BluetoothGatt.GATT_SUCCESS, offset, newValue);
        }
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        Log.v("[BluetoothAns]AnpGattServer", "onServiceAdded - status:" + status + "service=" + service);
        // Only the alert service is handled. On success, both supported-category values become the
        // controller's id bytes, or stay {0, 0} when the controller is null.
        if (BleGattUuid.Service.ALERT_NOTIFICATION.equals(service.getUuid())) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.v("[BluetoothAns]AnpGattServer", "onServiceAdded - add service success");
                byte[] value = new byte[]{0, 0};
                if (server.notificationController == null) {
                    Log.e("[BluetoothAns]AnpGattServer", "mNotificationController is null in onServiceAdded");
                } else {
                    value = server.notificationController.getCategoryIds();
                }
                service.getCharacteristic(AnpUuids.SUPPORTED_NEW_ALERT_CATEGORY).setValue(value);
                service.getCharacteristic(AnpUuids.SUPPORTED_UNREAD_ALERT_CATEGORY).setValue(value);
            }
        }
    }
}
