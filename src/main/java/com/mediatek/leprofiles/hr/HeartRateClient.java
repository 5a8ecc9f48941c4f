/*
 * Keeps one shared heart-rate client that registers its GATT profile with the wearable profile
 * manager on first use. Once the profile has found the measurement characteristic, the client
 * enables notifications on it. It then turns each notification payload into an integer heart rate
 * for a single registered listener. The profile object writes the gatt, service and characteristic
 * fields from its callbacks, so startHRNotify relies on a connection and service discovery having
 * filled them first.
 */
package com.mediatek.leprofiles.hr;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

class HeartRateClient {
    private static final String TAG = "[wearable][Fit]HeartRateClient";
    private static final boolean DEBUG = false;
    public static final UUID HR_SERVICE_UUID = UUID
            .fromString("0000180d-0000-1000-8000-00805f9b34fb");

    public static final UUID HR_MEASUREMENT_UUID = UUID
            .fromString("00002a37-0000-1000-8000-00805f9b34fb");

    public static final UUID CLIENT_CONFIG_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static HeartRateClient sInstance = null;
    /**
     * Service, characteristic and connection handle are package-private so HeartRateProfileImpl
     * can set them on discovery and clear them on disconnect.
     */
    BluetoothGattService mHeartRateService = null;
    BluetoothGattCharacteristic mHeartRateCharacteristic;
    BluetoothGatt gatt = null;
    private HeartRateProfileImpl mProfile = null;
    private HRListener mHRListener = null;

    private HeartRateClient() {
        Log.d(TAG, "[HeartRateClient] start");

        mProfile = new HeartRateProfileImpl(this);

        // The TreeSet orders UUIDs by compareTo and drops duplicates; both the measurement
        // characteristic and its configuration descriptor are handed to the profile.
        Set<UUID> uuids = new TreeSet<UUID>();
        uuids.add(HR_MEASUREMENT_UUID);
        uuids.add(CLIENT_CONFIG_UUID);

        mProfile.addUuids(uuids);

        // Registration happens inside the constructor, so the first getInstance call is what
        // attaches the profile to the manager.
        WearableClientProfileManager
                .getWearableClientProfileManager().registerWearableClientProfile(
                        mProfile, null);
    }

    public static HeartRateClient getInstance() {
        // Created lazily; each later call returns the same object, so the profile is registered
        // once.
        if (sInstance == null) {
            sInstance = new HeartRateClient();
        }
        return sInstance;
    }

    final void startHRNotify() {
        Log.d(TAG, "[startHRNotify] start");

        // Enabling notification locally only lets this side deliver them; the peer sends
        // measurements after the configuration descriptor is written below, so both steps are
        // needed.
        gatt.setCharacteristicNotification(mHeartRateCharacteristic, true);

        List<BluetoothGattDescriptor> lists = mHeartRateCharacteristic
                .getDescriptors();
        Log.d(TAG, "[startHRNotify] lists size " + lists.size());
        for (int i = 0; i < lists.size(); i++) {
            BluetoothGattDescriptor descriptor = lists.get(i);
            UUID uuid = descriptor.getUuid();
            Log.d(TAG, "[startHRNotify] BluetoothGattDescriptor " + uuid);
            if (uuid != null) {
                // Only the first descriptor matching the client configuration UUID is written and
                // the break ends the scan; if none matches, nothing is queued and no measurements
                // arrive.
                if (CLIENT_CONFIG_UUID.equals(uuid)) {
                    boolean ret = descriptor
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    Log.d(TAG, "[startHRNotify] ENABLE_NOTIFICATION_VALUE "
                            + ret);
                    // The descriptor write is queued through the shared request manager rather
                    // than issued on gatt directly.
                    GattRequestManager.getInstance().writeDescriptor(gatt,
                            descriptor);
                    break;
                }
            }
        }
    }

    /**
     * Byte 0 holds the flags; bit 0 selects an unsigned 8-bit heart rate in byte 1 or an unsigned
     * 16-bit little-endian one in bytes 1-2, so {0x00, 0x48} gives 72 and {0x00, 0x96} gives 150.
     * Any further fields are ignored. Null or a payload too short for its format is logged and dropped.
     */
    final void parseData(byte[] data) {
        Log.d(TAG, "[parserData] start");
        // Example: flags 0x01 with a two-byte payload fails the second clause, since the 16-bit
        // value needs byte 2.
        if (data == null || data.length < 2
                || ((data[0] & 0x01) != 0 && data.length < 3)) {
            // something wrong
            Log.d(TAG, "[parserData] exception");
            return;
        }

        // Masking with 0xFF undoes Java's signed bytes; the 16-bit case {0x01, 0x2C, 0x01} gives
        // 0x012C = 300.
        int heart_rate = (data[0] & 0x01) != 0
                ? ((data[1] & 0xFF) | ((data[2] & 0xFF) << 8)) : data[1] & 0xFF;
        // log it
        Log.d(TAG, "[parserData] mHRListener=" + mHRListener + " heart_rate="
                + heart_rate);
        // notify
        if (mHRListener != null) {
            // With no listener registered the value is only logged.
            mHRListener.onHRNotify(heart_rate);
        }
    }

    public void registerHRListener(HRListener l) {
        Log.d(TAG, "[registerHRListener] start");

        // There is one listener slot; registering again replaces the previous listener.
        mHRListener = l;
    }

    public void unregisterHRListener() {
        Log.d(TAG, "[unregisterHRListener] start");
        mHRListener = null;
    }

}
