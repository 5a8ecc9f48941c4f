/*
 * Receives GATT callbacks for the pedometer client and fills its package-private fields. A
 * connection stores the gatt handle; discovery looks up the pedometer service and notify
 * characteristic, then starts the pedometer; notifications of exactly 20 bytes are passed to the
 * client's parser. A disconnect clears the handle, service and characteristic together.
 * Characteristic writes are only logged and the other callbacks are empty.
 */
package com.mediatek.leprofiles.pdms;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.wearableProfiles.WearableClientProfile;

class PedometerProfileImpl extends WearableClientProfile {
    /**
     * Owning client, set once in the constructor; the client builds this object in its own
     * constructor.
     */
    final PedometerClient mClient;
    private static final String TAG = "[wearable]PedoProfileImpl";

    PedometerProfileImpl(PedometerClient client) {
        mClient = client;
    }

    // called when gatt server is connected / disconnected
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {
        Log.d(TAG, "[onConnectionStateChange] status = " + status
                + ", newState = " + newState);

        // States other than connected and disconnected leave the fields unchanged.
        switch (newState) {
        case BluetoothProfile.STATE_CONNECTED: {
            mClient.gatt = gatt;
            Log.d(TAG, "[onConnectionStateChange] connect success");
            break;
        }
        case BluetoothProfile.STATE_DISCONNECTED: {
            // Clearing all three makes stopNotify and updateNotifyInterval return early until the
            // next discovery.
            mClient.gatt = null;
            mClient.mPedoService = null;
            mClient.mPedoCharacteristic = null;
            break;
        }
        }
    }

    // called after discovering services on server
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The discovery status is ignored; a failed discovery shows up as a null service.
        mClient.mPedoService = gatt.getService(PedometerClient.PEDO_SERVICE_UUID);
        Log.d(TAG, "[onServicesDiscovered] mPedoService = "
                + mClient.mPedoService);
        // With no service the characteristic is not looked up and the field keeps its previous
        // value.
        if (mClient.mPedoService == null) {
            mClient.mPedoService = null;
        } else {
            mClient.mPedoCharacteristic = mClient.mPedoService
                    .getCharacteristic(PedometerClient.PEDO_NOTIFY_UUID);
        }
        Log.d(TAG, "[onServicesDiscovered] mPedoChar = "
                + mClient.mPedoCharacteristic);
        // start the pedometer once the target characteristic is found
        if (mClient.mPedoCharacteristic != null) {
            // Sends the start command immediately, using the interval currently stored in
            // PDMSClientProxy.
            mClient.startPedometer();
        }
    }

    // called when characteristic changes
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "[onCharacteristicChanged] start");
        if (characteristic != null) {
            Log.d(TAG, "[onCharacteristicChanged] ID = "
                    + characteristic.getUuid());
            // Changes on other characteristics are logged and ignored.
            if (PedometerClient.PEDO_NOTIFY_UUID.equals(characteristic.getUuid())) {
                byte[] data = characteristic.getValue();
                Log.d(TAG, "[onCharacteristicChanged] data = "
                        + new String(data) + " length = " + data.length);
                // The exact length check matters because parseData reads fixed offsets up to index
                // 19 with no checks of its own; shorter or longer payloads are dropped.
                if (data != null
                        && data.length == 20) {
                    mClient.parseData(data);
                }
            }
        }
    }

    // called after characteristic read
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {

    }

    // called after characteristic write done
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        // Completion of command writes is only logged, with no status check or retry.
        Log.d(TAG, "onCharacteristicWrite: ");
    }

    // called after descriptor write done
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {

    }

    // called after descriptor read
    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {

    }

    // called after remoteRssi read
    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

    }

    // called after reliable write completed
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

    }

}
