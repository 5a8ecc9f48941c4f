/*
 * Keeps one instance per process, built with the context of the first caller. ProfileInitThread
 * takes the service list from getHardCodeProfileServices, adds it to the phone's GATT server, and
 * hands the server back through setBluetoothGattServer. It routes writes on this service to the
 * callback here. Each valid write updates the characteristic and sends a broadcast limited to the
 * app's own package.
 */
package com.mediatek.leprofiles.fmppxp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.LeServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Find me, the phone being the target: the phone serves the immediate alert service; when the
 * watch writes an alert level, the phone broadcasts ACTION_ALERT with the level (0 stops it).
 */
public class FmpGattServerProxy implements LeServer {

    public static final String ACTION_ALERT = "com.mediatek.leprofiles.fmp.ALERT";
    public static final String EXTRA_LEVEL = "level";

    private static FmpGattServerProxy instance;
    private final Context context;
    /**
     * Null before the server opens and after Bluetooth goes off; responses are skipped while it is
     * null.
     */
    private BluetoothGattServer gattServer;

    private FmpGattServerProxy(Context context) {
        this.context = context;
    }

    public static synchronized LeServer getInstance(Context context) {
        if (instance == null) {
            instance = new FmpGattServerProxy(context);
        }
        return instance;
    }

    private final BluetoothGattServerCallback callback = new BluetoothGattServerCallback() {
        @Override
        public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                 BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                                 boolean responseNeeded, int offset, byte[] value) {
            // A write is valid only for the alert level characteristic with exactly one byte.
            // value[0] is widened to int, so a byte of 2 gives level 2 in the broadcast.
            boolean valid = BleGattUuid.Char.ALERT_LEVEL.equals(characteristic.getUuid()) && value != null
                    && value.length == 1;
            if (valid) {
                characteristic.setValue(value);
                context.sendBroadcast(new Intent(ACTION_ALERT).setPackage(context.getPackageName())
                        .putExtra(EXTRA_LEVEL, (int) value[0]));
            }
            // A response is sent only when the client asked for one; a write-without-response
            // needs none. Invalid writes answered here get GATT_INVALID_ATTRIBUTE_LENGTH.
            if (responseNeeded && gattServer != null) {
                gattServer.sendResponse(device, requestId,
                        valid ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH, offset, null);
            }
        }
    };

    @Override
    public BluetoothGattServerCallback getGattServerCallback() {
        return callback;
    }

    @Override
    public List getHardCodeProfileServices() {
        // New service and characteristic objects are built on each call.
        List<BluetoothGattService> services = new ArrayList<>();
        BluetoothGattService ias = new BluetoothGattService(BleGattUuid.Service.IMMEDIATE_ALERT,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ias.addCharacteristic(new BluetoothGattCharacteristic(BleGattUuid.Char.ALERT_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        services.add(ias);
        return services;
    }

    @Override
    public void setBluetoothGattServer(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }
}
