package com.mediatek.leprofiles.fmppxp;

/**
 * Hands each RSSI reading to the range check of the proximity service.
 */
class DefaultPxpEventProcessor implements PxpEventProcessor {

    private final ProximityProfileService service;

    DefaultPxpEventProcessor(ProximityProfileService service) {
        this.service = service;
    }

    @Override
    public void onReadRssi(int rssi) {
        service.onRssiReceived(rssi);
    }

    @Override
    public void onTxPowerRead(int txPower) {
    }
}
