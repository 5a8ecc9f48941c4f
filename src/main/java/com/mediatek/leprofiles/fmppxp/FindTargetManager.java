/*
 * Keeps one manager instance that reaches the watch through the gatt field of the proximity
 * service singleton. It looks up the immediate alert service and its alert level characteristic,
 * then writes the level as one byte, without response, through GattRequestManager. It remembers
 * the last level it wrote, so stopAlert sends 0 only when a nonzero level was sent.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.wearableProfiles.GattRequestManager;

/**
 * Find me: writes the alert level (0 none, 1 mild, 2 high) to the watch's immediate alert
 * service over the proximity service's connection.
 */
class FindTargetManager {

    private static FindTargetManager instance;
    private int level;

    static synchronized FindTargetManager getInstance() {
        if (instance == null) {
            instance = new FindTargetManager();
        }
        return instance;
    }

    boolean findTarget(int level) {
        ProximityProfileService service = ProximityProfileService.getInstance(null);
        BluetoothGatt gatt = service.gatt;
        BluetoothGattService ias = gatt == null ? null : gatt.getService(BleGattUuid.Service.IMMEDIATE_ALERT);
        BluetoothGattCharacteristic alertLevel = ias == null ? null : ias.getCharacteristic(BleGattUuid.Char.ALERT_LEVEL);
        // With no connection, service or characteristic, nothing is written and level keeps its
        // old value.
        if (alertLevel == null) {
            return false;
        }
        this.level = level;
        alertLevel.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        alertLevel.setValue(new byte[]{(byte) level});
        return GattRequestManager.getInstance().writeCharacteristic(gatt, alertLevel);
    }

    void stopAlert() {
        if (level != 0) {
            findTarget(0);
        }
    }
}
