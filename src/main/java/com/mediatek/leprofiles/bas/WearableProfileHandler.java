/*
 * Keeps BatteryServiceClient's connection fields in step with the GATT events by writing the
 * client's gatt, batteryLevelCharacteristic and clientConfigDescriptor fields directly. A connect
 * stores the gatt and a disconnect clears all three fields. A successful discovery fills the
 * fields in order and then asks the client to read the level and subscribe. Read results pass on
 * only the first byte of the battery level value, flagged as not a notification. Notified changes
 * are handed to the client without filtering.
 */
package com.mediatek.leprofiles.bas;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.wearableProfiles.WearableClientProfile;

/**
 * Routes the GATT events of the battery service into BatteryServiceClient: on discovery it finds
 * the battery level characteristic and its client config descriptor, reads the level and turns on
 * notifications; read and notified values update the level.
 */
class WearableProfileHandler extends WearableClientProfile {

    private final BatteryServiceClient client;

    WearableProfileHandler(BatteryServiceClient client) {
        this.client = client;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            client.gatt = gatt;
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // All three fields are cleared together, so the client holds no characteristic or
            // descriptor from the dropped link.
            client.gatt = null;
            client.batteryLevelCharacteristic = null;
            client.clientConfigDescriptor = null;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }
        client.gatt = gatt;
        BluetoothGattService service = gatt.getService(BleGattUuid.Service.BATTERY_SERVICE);
        if (service == null) {
            return;
        }
        // Each failed lookup returns early and leaves the fields after it as they were.
        client.batteryLevelCharacteristic = service.getCharacteristic(BleGattUuid.Char.BATTERY_LEVEL);
        if (client.batteryLevelCharacteristic == null) {
            return;
        }
        // This may be null when the characteristic has no client config descriptor; the read and
        // subscribe calls below still run.
        client.clientConfigDescriptor = client.batteryLevelCharacteristic
                .getDescriptor(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);
        client.readBatteryLevel();
        client.enableNotifications();
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
            byte[] value = characteristic.getValue();
            if (BleGattUuid.Char.BATTERY_LEVEL.equals(characteristic.getUuid()) && value != null && value.length > 0) {
                // Only value[0] is used. An empty or null value, a failed status or any other
                // characteristic is ignored.
                client.updateBatteryLevel(value[0], false);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        client.handleCharacteristic(characteristic);
    }
}
