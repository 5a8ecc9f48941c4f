/*
 * Lazily creates one proxy bound to the proximity service singleton obtained with the first
 * caller's context. Every public method forwards its arguments unchanged to that service. Later
 * getInstance calls ignore their context.
 */
package com.mediatek.leprofiles.fmppxp;

import android.content.Context;

/**
 * Public face of the proximity monitor (ProximityProfileService).
 */
public class PxpGattClientProxy {

    private static PxpGattClientProxy instance;
    private final ProximityProfileService service;

    private PxpGattClientProxy(Context context) {
        service = ProximityProfileService.getInstance(context);
    }

    public static synchronized PxpGattClientProxy getInstance(Context context) {
        if (instance == null) {
            instance = new PxpGattClientProxy(context);
        }
        return instance;
    }

    /**
     * The outcome is reported through the listener's onCalibrateFinished, not by this call.
     */
    public void calibrateAlertThreshold(CalibrateListener listener, long time) {
        service.calibrateAlertThreshold(listener, time);
    }

    public void rangeAlertNotifyUxAndInformRemote(int status) {
        service.rangeAlertNotifyUxAndInformRemote(status);
    }

    public void setCustomerPxpEventProcessor(PxpEventProcessor processor) {
        service.setCustomerPxpEventProcessor(processor);
    }

    public void setRssiPolisherParameters(int shortWindowSize, int longWindowSize, float jumpThreshold) {
        service.setRssiPolisherParameters(shortWindowSize, longWindowSize, jumpThreshold);
    }

    /**
     * The argument order differs from ProximityParameters' field order: the threshold comes before
     * linkLostEnabler here. Keep the positions aligned when calling.
     */
    public void setPxpParameters(boolean alertEnabler, boolean rangeAlertEnabler, int rangeAlertInOut,
                                 int rangeAlertThreshold, boolean linkLostEnabler, int rangeAlertHysteresis,
                                 int readRssiDelay) {
        service.setPxpParameters(alertEnabler, rangeAlertEnabler, rangeAlertInOut, rangeAlertThreshold,
                linkLostEnabler, rangeAlertHysteresis, readRssiDelay);
    }

    public void stopRemoteAlert() {
        service.stopRemoteAlert();
    }
}
