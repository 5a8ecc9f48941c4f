/*
 * Lazily creates one proxy. Its constructor calls HeartRateClient.getInstance, so the client
 * exists from first use, and registering and unregistering forward to that client.
 */
package com.mediatek.leprofiles.hr;

/**
 * Public face of the package-private HeartRateClient.
 */
public class HeartRateClientProxy {

    /**
     * Null until the first synchronized getInstance call.
     */
    private static HeartRateClientProxy sInstance = null;

    private HeartRateClientProxy() {
        HeartRateClient.getInstance();
    }

    public static synchronized HeartRateClientProxy getInstance() {
        if (sInstance == null) {
            sInstance = new HeartRateClientProxy();
        }
        return sInstance;
    }

    public void registerHRListener(HRListener listener) {
        HeartRateClient.getInstance().registerHRListener(listener);
    }

    public void unregisterHRListener() {
        HeartRateClient.getInstance().unregisterHRListener();
    }
}
