package com.mediatek.leprofiles.anp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import com.mediatek.leprofiles.BleGattUuid;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.UUID;

/**
 * Notifies the connected watch: a new alert as [category, count, text (UTF-8, at most 18 bytes)],
 * an unread status as [category, count].
 */
class AlertNotifier {

    private static final int MAX_TEXT_BYTES = 18;

    private BluetoothDevice connectedDevice;
    private BluetoothGattServer gattServer;

    void setConnectedDevice(BluetoothDevice device) {
        connectedDevice = device;
    }

    void setGattServer(BluetoothGattServer server) {
        gattServer = server;
    }

    void alertNew(byte categoryId, byte count, String text) {
        byte[] textBytes = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
        textBytes = Arrays.copyOf(textBytes, Math.min(textBytes.length, MAX_TEXT_BYTES));
        byte[] value = new byte[2 + textBytes.length];
        value[0] = categoryId;
        value[1] = count;
        System.arraycopy(textBytes, 0, value, 2, textBytes.length);
        notify(AnpUuids.NEW_ALERT, value);
    }

    void alertUnread(byte categoryId, byte count) {
        notify(AnpUuids.UNREAD_ALERT_STATUS, new byte[]{categoryId, count});
    }

    private void notify(UUID characteristicUuid, byte[] value) {
        if (gattServer == null || connectedDevice == null) {
            return;
        }
        BluetoothGattService service = gattServer.getService(BleGattUuid.Service.ALERT_NOTIFICATION);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
        if (characteristic != null) {
            characteristic.setValue(value);
            gattServer.notifyCharacteristicChanged(connectedDevice, characteristic, false);
        }
    }
}
