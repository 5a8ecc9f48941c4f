package com.mediatek.leprofiles.tip;

import android.content.Context;

import com.mediatek.leprofiles.LeServer;

/**
 * Public face of the package-private current time server.
 */
public class CtsGattServerProxy {

    private CtsGattServerProxy() {
    }

    public static LeServer getInstance(Context context) {
        return TimeProfileServer.getInstance(context);
    }
}
