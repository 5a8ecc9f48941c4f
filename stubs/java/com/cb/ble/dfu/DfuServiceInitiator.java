/*
 * Stand-in for the firmware-flash library's DfuServiceInitiator: collects what to flash on which
 * watch and starts the flash service with it.
 */
package com.cb.ble.dfu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DfuServiceInitiator {

    private final String deviceAddress;
    private String deviceName;
    private boolean keepBond;
    private Uri fileUri;
    private String filePath;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String name) {
        this.deviceName = name;
        return this;
    }

    public DfuServiceInitiator setKeepBond(boolean keepBond) {
        this.keepBond = keepBond;
        return this;
    }

    public DfuServiceInitiator setZip(Uri uri, String path) {
        this.fileUri = uri;
        this.filePath = path;
        return this;
    }

    public void start(Context context, Class<? extends DfuBaseService> service) {
        Intent intent = new Intent(context, service)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, deviceAddress)
                .putExtra(DfuBaseService.EXTRA_DEVICE_NAME, deviceName)
                .putExtra(DfuBaseService.EXTRA_KEEP_BOND, keepBond)
                .putExtra(DfuBaseService.EXTRA_FILE_URI, fileUri)
                .putExtra(DfuBaseService.EXTRA_FILE_PATH, filePath);
        context.startService(intent);
    }
}
