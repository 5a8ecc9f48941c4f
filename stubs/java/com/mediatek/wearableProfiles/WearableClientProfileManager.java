/*
 * Stand-in for the watch vendor SDK's WearableClientProfileManager: keeps the registered profiles
 * and hands a GATT event to each one that lists the characteristic (or descriptor) concerned;
 * connection and discovery events go to all. The watch's GATT side is a device: whatever plays
 * the watch reports its events through the on* methods.
 */
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class WearableClientProfileManager {

    private static WearableClientProfileManager instance;
    private final List<WearableClientProfile> profiles = new ArrayList<>();

    public static synchronized WearableClientProfileManager getWearableClientProfileManager() {
        if (instance == null) {
            instance = new WearableClientProfileManager();
        }
        return instance;
    }

    public synchronized void registerWearableClientProfile(WearableClientProfile profile, Handler handler) {
        if (!profiles.contains(profile)) {
            profiles.add(profile);
        }
    }

    public synchronized void unregisterWearableClientProfile(WearableClientProfile profile) {
        profiles.remove(profile);
    }

    private synchronized List<WearableClientProfile> all() {
        return new ArrayList<>(profiles);
    }

    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        for (WearableClientProfile p : all()) {
            p.onConnectionStateChange(gatt, status, newState);
        }
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        for (WearableClientProfile p : all()) {
            p.onServicesDiscovered(gatt, status);
        }
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        for (WearableClientProfile p : all()) {
            if (p.getUuids().contains(c.getUuid())) {
                p.onCharacteristicChanged(gatt, c);
            }
        }
    }

    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        for (WearableClientProfile p : all()) {
            if (p.getUuids().contains(c.getUuid())) {
                p.onCharacteristicRead(gatt, c, status);
            }
        }
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        for (WearableClientProfile p : all()) {
            if (p.getUuids().contains(c.getUuid())) {
                p.onCharacteristicWrite(gatt, c, status);
            }
        }
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
        for (WearableClientProfile p : all()) {
            if (p.getUuids().contains(d.getUuid())) {
                p.onDescriptorWrite(gatt, d, status);
            }
        }
    }

    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        for (WearableClientProfile p : all()) {
            if (p.isRssiEnabled()) {
                p.onReadRemoteRssi(gatt, rssi, status);
            }
        }
    }
}
