package com.mediatek.leprofiles.pdms;

/**
 * Public face of the package-private PedometerClient. sPDMS_notify_interval is the notification
 * interval in seconds that the client asks the watch for (it keeps it within 1..60).
 */
public class PDMSClientProxy {

    public static int sPDMS_notify_interval = 1;

    private static PDMSClientProxy sInstance = null;

    private PDMSClientProxy() {
        PedometerClient.getInstance();
    }

    public static synchronized PDMSClientProxy getInstance() {
        if (sInstance == null) {
            sInstance = new PDMSClientProxy();
        }
        return sInstance;
    }

    public void registerPDMSListener(PDMSListener listener) {
        PedometerClient.getInstance().registerPDMSListener(listener);
    }

    public void unregisterPDMSListener() {
        PedometerClient.getInstance().unregisterPDMSListener();
    }
}
