/*
 * Keeps one shared pedometer client that registers a GATT profile for a notify characteristic and
 * sends it a six-byte command to start step notifications at a reporting interval. It decodes the
 * 20-byte notifications into step or sleep records for a single listener. PedometerProfileImpl
 * fills and clears its connection fields. The interval lives in the static
 * PDMSClientProxy.sPDMS_notify_interval, so it survives disconnects and is reused by
 * startPedometer. stopNotify and updateNotifyInterval return quietly when there is no connection
 * or characteristic.
 */
package com.mediatek.leprofiles.pdms;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;

import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

class PedometerClient {
    private static final String TAG = "[wearable][Fit]PedometerClient";
    private static final boolean DEBUG = false;
    static final UUID PEDO_SERVICE_UUID = UUID
            .fromString("000018aa-0000-1000-8000-00805f9b34fb");
    static final UUID PEDO_NOTIFY_UUID = UUID
            .fromString("00002aaa-0000-1000-8000-00805f9b34fb");

    /**
     * Command codes go in byte 2 of the outgoing packet.
     */
    private static final int CMD_ENABLE = 1;
    private static final int CMD_DISABLE = 3;
    private static final int CMD_QUERY = 2;
    /**
     * Data-type codes go in byte 0 of outgoing packets and in the first 16-bit header field that
     * parseData reads from incoming ones.
     */
    private static final int DATA_TYPE_STEPS = 10;
    private static final int DATA_TYPE_SLEEP = 11;

    BluetoothGattService mPedoService = null;
    BluetoothGatt gatt = null;
    private PedometerProfileImpl mProfile = null;
    BluetoothGattCharacteristic mPedoCharacteristic = null;
    private PDMSListener mPDMSListener = null;
    private static PedometerClient sInstance = null;

    private PedometerClient() {
        Log.d(TAG, "[PedometerClient] start");
        mProfile = new PedometerProfileImpl(this);
        Set<UUID> uuids = new TreeSet<UUID>();
        uuids.add(PEDO_NOTIFY_UUID);
        // Only the notify characteristic UUID is registered; the service UUID is used for lookup
        // in the profile.
        mProfile.addUuids(uuids);
        WearableClientProfileManager
                .getWearableClientProfileManager().registerWearableClientProfile(
                        mProfile, null);
    }

    public static PedometerClient getInstance() {
        // Lazy creation means the constructor's registration runs once, on the first call.
        if (sInstance == null) {
            sInstance = new PedometerClient();
        }
        return sInstance;
    }

    final void startPedometer() {
        Log.d(TAG, "[startPedometer] start");
        // Assumes gatt and the characteristic are set; the profile calls this only after finding
        // the characteristic.
        gatt.setCharacteristicNotification(mPedoCharacteristic, true);

        // Six zeroed bytes: type in byte 0, command in byte 2, interval in byte 4. This matches
        // the three little-endian 16-bit header fields parseData reads, with the high bytes left
        // zero.
        byte[] notifyEnable = new byte[6];
        notifyEnable[0] = DATA_TYPE_STEPS;
        notifyEnable[2] = CMD_ENABLE;

        try {
            // Waits 100 ms between enabling local notifications and queuing the command write; an
            // interruption is swallowed and the write still goes ahead.
            Thread.sleep(100);
        } catch (Exception e) {
        }

        Log.d(TAG, "[startPedometer] sPDMS_notify_interval="
                + PDMSClientProxy.sPDMS_notify_interval);
        // Clamps the shared interval to 1..60 and stores it back, e.g. 0 becomes 1 and 90 becomes
        // 60, so the byte cast below never wraps.
        if (PDMSClientProxy.sPDMS_notify_interval <= 0) {
            PDMSClientProxy.sPDMS_notify_interval = 1;
        } else if (PDMSClientProxy.sPDMS_notify_interval > 60) {
            PDMSClientProxy.sPDMS_notify_interval = 60;
        }

        byte notifyInterval = (byte) PDMSClientProxy.sPDMS_notify_interval;
        Log.d(TAG, "[startPedometer] sPDMS_notify_interval="
                + notifyInterval);
        notifyEnable[4] = notifyInterval;

        mPedoCharacteristic.setValue(notifyEnable);
        GattRequestManager.getInstance().writeCharacteristic(gatt,
                mPedoCharacteristic);
    }

    final void parseData(byte[] data) {
        Log.d(TAG, "[parserData] start");
        // The header is three unsigned little-endian 16-bit fields; bytes {0x0A, 0x00} give data
        // type 10, steps. The message count and serial are only logged.
        int dataType = (data[0] & 0xFF) + ((data[1] & 0xFF) << 8);
        int totalMsgCount = (data[2] & 0xFF) + ((data[3] & 0xFF) << 8);
        int currentSerial = (data[4] & 0xFF) + ((data[5] & 0xFF) << 8);
        Log.d(TAG, "[parserData] dataType=" + dataType + " totalMsgCount="
                + totalMsgCount + " currentSerial=" + currentSerial);

        switch (dataType) {
        case DATA_TYPE_SLEEP: {
            // Each value is four bytes little-endian; for sleep, bytes 6-9, 10-13 and 14-17 hold
            // start, end and mode.
            int sleepStart = (data[6] & 0xFF) // s1
                    + ((data[7] & 0xFF) << 8) // s2
                    + ((data[8] & 0xFF) << 16) + ((data[9] & 0xFF) << 24);
            int sleepEnd = (data[10] & 0xFF) // e1
                    + ((data[11] & 0xFF) << 8) // e2
                    + ((data[12] & 0xFF) << 16) + ((data[13] & 0xFF) << 24);
            int mode = (data[14] & 0xFF)
                    + ((data[15] & 0xFF) << 8)
                    + ((data[16] & 0xFF) << 16) + ((data[17] & 0xFF) << 24);
            Log.d(TAG, "[parserData] startTime=" + sleepStart + " endTime="
                    + sleepEnd + " mode=" + mode + " mPdmsListener="
                    + mPDMSListener);
            if (mPDMSListener != null) {
                // Widening to long before multiplying by 1000 avoids int overflow: a start of
                // 3,000,000 becomes 3,000,000,000, past Integer.MAX_VALUE.
                mPDMSListener.onSleepNotify(
                        1000L * ((long) sleepStart),
                        1000L * ((long) sleepEnd),
                        mode);
            }
            break;
        }
        case DATA_TYPE_STEPS: {
            // Example: bytes 6-9 {0x10, 0x27, 0x00, 0x00} give 0x2710 = 10000 steps. Bytes 10-13
            // are not read for steps.
            int stepCount = (data[6] & 0xFF)
                    + ((data[7] & 0xFF) << 8)
                    + ((data[8] & 0xFF) << 16)
                    + ((data[9] & 0xFF) << 24);
            int calories = (data[14] & 0xFF) // c1
                    + ((data[15] & 0xFF) << 8) // c2
                    + ((data[16] & 0xFF) << 16) + ((data[17] & 0xFF) << 24);
            // Distance is only 16 bits, so it tops out at 65535.
            int distance = (data[18] & 0xFF) // d1
                    + ((data[19] & 0xFF) << 8); // d2
            Log.d(TAG, "[parserData] stepCounts=" + stepCount + " calories="
                    + calories + " distance=" + distance + " mPdmsListener="
                    + mPDMSListener);
            if (mPDMSListener != null) {
                mPDMSListener.onPedometerNotify(stepCount, calories, distance);
            }
            break;
        }
        default:
            // Unknown data types are logged and dropped without notifying the listener.
            Log.d(TAG, "[parserData] exception");
            break;
        }
    }

    public void registerPDMSListener(PDMSListener l) {
        Log.d(TAG, "[registerPDMSListener] start");
        mPDMSListener = l;
    }

    public void stopNotify() {
        Log.d(TAG, "[stopNotify] start");
        // Nothing is sent when not connected or when the characteristic was not found.
        if ((gatt == null) || (mPedoService == null)
                || (mPedoCharacteristic == null)) {
            return;
        }
        Log.d(TAG, "[stopNotify]");
        // Same layout as the enable packet but with the disable command and a zero interval byte;
        // the local notification setting is left enabled.
        byte[] notifyDisable = new byte[6];
        notifyDisable[0] = DATA_TYPE_STEPS;
        notifyDisable[2] = CMD_DISABLE;

        mPedoCharacteristic.setValue(notifyDisable);
        GattRequestManager.getInstance().writeCharacteristic(gatt,
                mPedoCharacteristic);
    }

    public void unregisterPDMSListener() {
        Log.d(TAG, "[unregisterPDMSListener] start");
        mPDMSListener = null;
    }

    public void updateNotifyInterval(int interval) {
        Log.d(TAG, "[updateNotifyInterval] interval=" + interval);
        // Clamped the same way as in startPedometer, e.g. -5 becomes 1 and 120 becomes 60.
        if (interval < 1) {
            interval = 1;
        } else if (interval > 60) {
            interval = 60;
        }
        // Stored before the connection check, so the value applies on the next startPedometer even
        // when nothing can be sent now.
        PDMSClientProxy.sPDMS_notify_interval = interval;

        if ((gatt == null) || (mPedoService == null)
                || (mPedoCharacteristic == null)) {
            return;
        }

        // Resends the enable command with the new interval byte; it is the same packet
        // startPedometer builds, without the delay.
        byte notifyInterval = (byte) PDMSClientProxy.sPDMS_notify_interval;
        byte[] notifyEnable = new byte[6];
        notifyEnable[0] = DATA_TYPE_STEPS;
        notifyEnable[2] = CMD_ENABLE;
        notifyEnable[4] = notifyInterval;

        Log.d(TAG, "[updateNotifyInterval] sPDMS_notify_interval="
                + notifyInterval);

        mPedoCharacteristic.setValue(notifyEnable);
        GattRequestManager.getInstance().writeCharacteristic(gatt,
                mPedoCharacteristic);
    }
}
