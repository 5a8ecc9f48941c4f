package com.mediatek.leprofiles.bas;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.TreeSet;
import java.util.UUID;

/**
 * Contains battery service client for battery level change.
 */
class BatteryServiceClient {

    private static final String TAG = "BasGattClient";
    private int batteryLevel;
    private static BatteryServiceClient instance = null;
    private BatteryChangeListener batteryChangeListener = null;
    private WearableProfileHandler profileHandler;
    boolean enabled = true;

    /**
     * The GATT client.
     */
    BluetoothGatt gatt = null;
    /**
     * The characteristic of the GATT client.
     */
    BluetoothGattCharacteristic batteryLevelCharacteristic = null;
    /**
     * The descriptor of the GATT client.
     */
    BluetoothGattDescriptor clientConfigDescriptor = null;
    /**
     * Written to the Client Characteristic Configuration descriptor; bit 0 of the little-endian
     * value turns on notifications.
     */
    private byte[] notificationValue = new byte[]{0x01, 0x00};

    /**
     * Constructor of BatteryServiceClient.
     */
    private BatteryServiceClient() {
        // -1 is never a level carried by one byte in 0..127, so the first reading always counts as
        // a change.
        batteryLevel = -1;
        profileHandler = new WearableProfileHandler(this);

        TreeSet<UUID> uuids = new TreeSet<>();
        uuids.add(BleGattUuid.Char.BATTERY_LEVEL);
        uuids.add(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG);
        profileHandler.addUuids(uuids);
        WearableClientProfileManager.getWearableClientProfileManager()
        .registerWearableClientProfile(profileHandler, null);
    }

    /**
     * Get BatteryServiceClient's instance.
     * @return an instance of BatteryServiceClient
     */
    public static BatteryServiceClient getInstance() {
        if (instance == null) {
            instance = new BatteryServiceClient();
        }

        return instance;
    }

    /**
     * Read battery level.
     */
    final void readBatteryLevel() {
        // Without a connection and a found characteristic, the read is silently skipped.
        if (gatt != null && batteryLevelCharacteristic != null) {
            GattRequestManager requestMgr = GattRequestManager.getInstance();
            requestMgr.readCharacteristic(gatt, batteryLevelCharacteristic);
        }
    }

    /**
     * Enable notifications.
     */
    final void enableNotifications() {
        if (gatt != null && clientConfigDescriptor != null) {
            // The value must be set before the write, because the written descriptor carries its
            // stored value.
            clientConfigDescriptor.setValue(notificationValue);
            GattRequestManager requestMgr = GattRequestManager.getInstance();
            requestMgr.writeDescriptor(gatt, clientConfigDescriptor);
        }
    }

    /**
     * Handle characteristic
     * @param characteristic characteristic
     */
    final void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
             BluetoothGattService service = characteristic.getService();
             // Both UUIDs must match, so a battery level characteristic under another service is
             // ignored.
             if (service != null
                 && service.getUuid().equals(BleGattUuid.Service.BATTERY_SERVICE)
                 && characteristic.getUuid().equals(BleGattUuid.Char.BATTERY_LEVEL)) {

                 byte[] value = characteristic.getValue();
                 if (value != null && value.length > 0) {
                     // Only the first byte is used as the level; Java bytes are signed, so only
                     // raw values 0..127 arrive unchanged.
                     updateBatteryLevel(value[0], true);
                 }
             }
        }
    }

    /**
     * Store the battery level and pass it to the listener.
     * @param newBatteryLevel The current battery level.
     * @param isNotification flag passed to the listener only if the level changed
     */
    final void updateBatteryLevel(int newBatteryLevel, boolean isNotification) {
        // Without a listener the level is not stored either, so the next registered listener sees
        // its first value compared with the last one stored.
        if (batteryChangeListener != null) {
            boolean isNotificationStatusChanged = false;

            // The flag is forwarded only on a real change; a repeated value, such as a read
            // returning the same level, always reports false.
            if (batteryLevel != newBatteryLevel) {
                isNotificationStatusChanged = isNotification;
            }
            batteryLevel = newBatteryLevel;

            batteryChangeListener.onBatteryValueChanged(batteryLevel, isNotificationStatusChanged);
        }
    }

    /**
     * Register a callback to be invoked with battery value.
     * @param listener listener
     */
    public void registerBatteryChangeListener(BatteryChangeListener listener) {
        this.batteryChangeListener = listener;
    }

    /**
     * Unregister battery status change callback.
     */
    public void unregisterBatteryChangeListener() {
        this.batteryChangeListener = null;
    }
}
