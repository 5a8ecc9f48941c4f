package com.mediatek.leprofiles.anp;

import android.content.Context;

import com.mediatek.leprofiles.LeServer;

/**
 * Public face of the package-private alert notification server.
 */
public class AnpGattServerProxy {

    private AnpGattServerProxy() {
    }

    public static LeServer getInstance(Context context) {
        return AnpGattServer.getInstance(context);
    }
}
