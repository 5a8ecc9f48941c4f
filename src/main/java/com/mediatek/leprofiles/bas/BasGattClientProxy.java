/*
 * Lazily creates one proxy. Its constructor also calls BatteryServiceClient.getInstance, so the
 * client exists from first use, and each method forwards to that client.
 */
package com.mediatek.leprofiles.bas;

/**
 * Public face of the package-private BatteryServiceClient.
 */
public class BasGattClientProxy {

    /**
     * Null until the first synchronized getInstance call.
     */
    private static BasGattClientProxy sInstance = null;

    private BasGattClientProxy() {
        BatteryServiceClient.getInstance();
    }

    public static synchronized BasGattClientProxy getInstance() {
        if (sInstance == null) {
            sInstance = new BasGattClientProxy();
        }
        return sInstance;
    }

    public void registerBatteryChangeListener(BatteryChangeListener listener) {
        BatteryServiceClient.getInstance().registerBatteryChangeListener(listener);
    }

    public void unregisterBatteryChangeListener() {
        BatteryServiceClient.getInstance().unregisterBatteryChangeListener();
    }
}
