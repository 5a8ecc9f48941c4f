/*
 * Stand-in for the watch vendor SDK's WearableClientProfile: a GATT client profile that
 * WearableClientProfileManager hands the events of the characteristics it lists.
 */
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class WearableClientProfile {

    private final Set<UUID> uuids = new HashSet<>();
    private boolean rssiEnabled;

    public void addUuids(Set uuids) {
        for (Object uuid : uuids) {
            this.uuids.add((UUID) uuid);
        }
    }

    public Set<UUID> getUuids() {
        return uuids;
    }

    public void enableRssi(boolean enable) {
        rssiEnabled = enable;
    }

    public boolean isRssiEnabled() {
        return rssiEnabled;
    }

    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }
}
