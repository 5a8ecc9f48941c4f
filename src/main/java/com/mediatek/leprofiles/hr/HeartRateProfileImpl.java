/*
 * Receives GATT callbacks for the heart-rate client and writes straight into its package-private
 * fields. A connection stores the gatt handle; service discovery looks up the heart-rate service
 * and measurement characteristic, then starts notifications; each measurement change is passed to
 * the client's parser. A disconnect clears all three fields. Read, write, RSSI and reliable-write
 * callbacks do nothing, and descriptor writes are only logged.
 */
package com.mediatek.leprofiles.hr;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.mediatek.wearableProfiles.WearableClientProfile;

class HeartRateProfileImpl extends WearableClientProfile {
    private static final String TAG = "[W-Client]WearableClientProfile";
    /**
     * Back-reference to the owning client, which creates this object in its own constructor.
     */
    final HeartRateClient mClient;

    HeartRateProfileImpl(HeartRateClient client) {
        mClient = client;
    }

    // called when gatt server is connected / disconnected
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
            int newState) {
        Log.d(TAG, "[onConnectionStateChange] status = " + status
                + ", newState = " + newState);

        // Other states, such as connecting or disconnecting, match no case and leave the fields
        // unchanged.
        switch (newState) {
        case BluetoothProfile.STATE_CONNECTED: {
            // Only the handle is stored here; service and characteristic stay unset until
            // onServicesDiscovered runs.
            mClient.gatt = gatt;
            Log.i(TAG, "[onConnectionStateChange] connect success");
            break;
        }
        case BluetoothProfile.STATE_DISCONNECTED: {
            // Clearing all three together keeps the client from using a handle or characteristic
            // left over from the previous connection.
            mClient.gatt = null;
            mClient.mHeartRateService = null;
            mClient.mHeartRateCharacteristic = null;
            break;
        }
        }
    }

    // called after discovering services on server
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // The status argument is not checked; a failed discovery simply yields a null service
        // here.
        mClient.mHeartRateService = gatt.getService(HeartRateClient.HR_SERVICE_UUID);
        Log.d(TAG, "[onServicesDiscovered] mHRService = " + mClient.mHeartRateService);
        // When the service is missing, no characteristic lookup happens and the characteristic
        // field keeps its previous value.
        if (mClient.mHeartRateService == null) {
            mClient.mHeartRateService = null;
        } else {
            mClient.mHeartRateCharacteristic = mClient.mHeartRateService
                    .getCharacteristic(HeartRateClient.HR_MEASUREMENT_UUID);
        }
        Log.d(TAG, "[onServicesDiscovered] mHRCharacter = "
                + mClient.mHeartRateCharacteristic);
        // start notifications once the target characteristic is found
        if (mClient.mHeartRateCharacteristic != null) {
            // Notifications are enabled right after discovery, with no separate call needed from
            // the app.
            mClient.startHRNotify();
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
            // Changes on other characteristics are logged and ignored; only measurement values
            // reach the parser, which does its own length checks.
            if (HeartRateClient.HR_MEASUREMENT_UUID.equals(characteristic.getUuid())) {
                byte[] data = characteristic.getValue();
                Log.d(TAG, "[onCharacteristicChanged] data = " + data
                        + " length = " + data.length);
                mClient.parseData(data);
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
    }

    // called after descriptor write done
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor, int status) {
        // The descriptor write status is only logged; a failed enable is not retried.
        Log.d(TAG, "onDescriptorWrite: status = " + status);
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
