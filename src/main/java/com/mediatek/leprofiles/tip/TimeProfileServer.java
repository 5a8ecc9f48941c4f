/*
 * Serves the watch the phone's current time, local time information and reference time information
 * as GATT characteristics, which getHardCodeProfileServices builds. The fill methods answer reads
 * and stamp the clock at the moment they are called. notifyTimeUpdate runs on the main-looper
 * handler for message 4 and sends only once a GATT server, a connected device, enabled
 * notifications and the built characteristic are all present. Construction starts a
 * TimeSyncManager, which registers for time and time zone broadcasts and posts an hourly sync to
 * its listener.
 */
package com.mediatek.leprofiles.tip;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mediatek.leprofiles.BleGattUuid;
import com.mediatek.leprofiles.LeServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The current time service (Bluetooth SIG CTS) that the phone serves the watch: current time,
 * local time information and reference time information, and a notification of the current time
 * when the phone's time changes and the watch asked for it.
 */
class TimeProfileServer implements LeServer {

    /**
     * The single shared instance; the first getInstance call builds it, and only that call's
     * context is used.
     */
    private static TimeProfileServer instance;

    BluetoothGattServer gattServer;
    BluetoothDevice connectedDevice;
    boolean notificationsEnabled;
    boolean mNotifiable;
    /**
     * Message 4 must carry the time in milliseconds as a Long in obj and the adjust reason in
     * arg1; other message codes are ignored.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                notifyTimeUpdate((Long) msg.obj, msg.arg1);
            }
        }
    };
    private final BluetoothGattServerCallback callback = new CurrentTimeGattCallback(this);
    private BluetoothGattCharacteristic currentTime;

    private TimeProfileServer(Context context) {
        // The manager is not kept in a field; with a null context it registers no receiver but
        // still starts its hourly timer.
        new TimeSyncManager(this, new TipTimeChangeListener(this), context);
    }

    static synchronized TimeProfileServer getInstance(Context context) {
        if (instance == null) {
            instance = new TimeProfileServer(context);
        }
        return instance;
    }

    /** Current Time: year (2 bytes, low first), month, day, hours, minutes, seconds, day of week
     * (1 Monday .. 7 Sunday), 1/256 seconds, adjust reason. */
    private static byte[] currentTime(long time, int adjustReason) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int year = c.get(Calendar.YEAR);
        // Calendar counts Sunday 1 to Saturday 7, so (1 + 5) % 7 + 1 gives 7 for Sunday and (2 +
        // 5) % 7 + 1 gives 1 for Monday.
        int dayOfWeek = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The month gets 1 added because Calendar months start at 0; 500 milliseconds become 500 *
        // 256 / 1000 = 128 fractions.
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND), (byte) dayOfWeek, (byte) (c.get(Calendar.MILLISECOND) * 256 / 1000),
                (byte) adjustReason};
    }

    final void fillCurrentTime(BluetoothGattCharacteristic characteristic) {
        characteristic.setValue(currentTime(System.currentTimeMillis(), 0));
    }

    /** Local Time Information: time zone and daylight saving offset, in 15-minute steps. */
    final void fillLocalTimeInfo(BluetoothGattCharacteristic characteristic) {
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        int dst = zone.inDaylightTime(new java.util.Date(now)) ? zone.getDSTSavings() : 0;
        // Integer division truncates toward zero: an offset of +5:30 is 19800000 / 900000 = 22
        // steps, and -8:00 gives -32, kept as a signed byte.
        characteristic.setValue(new byte[]{(byte) (zone.getRawOffset() / (15 * 60 * 1000)),
                (byte) (dst / (15 * 60 * 1000))});
    }

    /** Reference Time Information: source cellular network (6), accuracy and age unknown. */
    final void fillRefTimeInfo(BluetoothGattCharacteristic characteristic) {
        // The casts are needed because 255 lies outside the byte range; each goes out as 0xFF.
        characteristic.setValue(new byte[]{6, (byte) 255, (byte) 255, (byte) 255});
    }

    final void notifyTimeUpdate(long time, int adjustReason) {
        // currentTime stays null until getHardCodeProfileServices has run, and nothing in this
        // class sets connectedDevice or notificationsEnabled.
        if (gattServer == null || connectedDevice == null || !notificationsEnabled || currentTime == null) {
            return;
        }
        currentTime.setValue(currentTime(time, adjustReason));
        // Passing false sends a notification rather than an indication.
        gattServer.notifyCharacteristicChanged(connectedDevice, currentTime, false);
    }

    @Override
    public BluetoothGattServerCallback getGattServerCallback() {
        return callback;
    }

    @Override
    public List getHardCodeProfileServices() {
        List<BluetoothGattService> services = new ArrayList<>();
        BluetoothGattService cts = new BluetoothGattService(BleGattUuid.Service.CURRENT_TIME,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Each call builds new objects and replaces this field, so notifications go to the
        // characteristic from the latest call.
        currentTime = new BluetoothGattCharacteristic(BleGattUuid.Char.CURRENT_TIME,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(BleGattUuid.Desc.CLIENT_CHARACTERISTIC_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        config.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        currentTime.addDescriptor(config);
        cts.addCharacteristic(currentTime);
        cts.addCharacteristic(new BluetoothGattCharacteristic(BleGattUuid.Char.LOCAL_TIME_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        cts.addCharacteristic(new BluetoothGattCharacteristic(BleGattUuid.Char.REF_TIME_INFO,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        services.add(cts);
        return services;
    }

    @Override
    public void setBluetoothGattServer(BluetoothGattServer gattServer) {
        // A null server makes notifyTimeUpdate return without sending.
        this.gattServer = gattServer;
        mNotifiable = gattServer != null;
    }
}
