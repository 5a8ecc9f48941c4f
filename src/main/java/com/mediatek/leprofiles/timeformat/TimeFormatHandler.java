package com.mediatek.leprofiles.timeformat;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler on which the time format setting observer runs.
 */
class TimeFormatHandler extends Handler {

    final TimeFormatGattServer server;

    TimeFormatHandler(TimeFormatGattServer server) {
        super(Looper.getMainLooper());
        this.server = server;
    }
}
