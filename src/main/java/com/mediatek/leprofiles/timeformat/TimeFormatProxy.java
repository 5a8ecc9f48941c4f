package com.mediatek.leprofiles.timeformat;

import android.content.Context;

import com.mediatek.leprofiles.LeServer;

/**
 * Public face of the package-private time format server.
 */
public class TimeFormatProxy {

    private TimeFormatProxy() {
    }

    public static LeServer getInstance(Context context) {
        return TimeFormatGattServer.getInstance(context);
    }
}
