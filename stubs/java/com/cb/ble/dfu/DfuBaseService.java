/*
 * Stand-in for the firmware-flash library's DfuBaseService. Flashing is done by the watch's
 * bootloader over Bluetooth, a device that can't be had here: the service checks that the
 * firmware file it was given exists, logs the request for that watch, and stops.
 */
package com.cb.ble.dfu;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

public class DfuBaseService extends Service {

    static final String EXTRA_DEVICE_ADDRESS = "com.cb.ble.dfu.extra.EXTRA_DEVICE_ADDRESS";
    static final String EXTRA_DEVICE_NAME = "com.cb.ble.dfu.extra.EXTRA_DEVICE_NAME";
    static final String EXTRA_KEEP_BOND = "com.cb.ble.dfu.extra.EXTRA_KEEP_BOND";
    static final String EXTRA_FILE_URI = "com.cb.ble.dfu.extra.EXTRA_FILE_URI";
    static final String EXTRA_FILE_PATH = "com.cb.ble.dfu.extra.EXTRA_FILE_PATH";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String path = intent.getStringExtra(EXTRA_FILE_PATH);
            boolean present = path != null && new File(path).isFile();
            Log.i("DfuBaseService", "flash " + path + (present ? "" : " (missing)") + " to "
                    + intent.getStringExtra(EXTRA_DEVICE_NAME) + " " + intent.getStringExtra(EXTRA_DEVICE_ADDRESS));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
