package com.mediatek.leprofiles.fmppxp;

/**
 * The proximity monitor's settings; ProximityProfileService changes them under their own lock.
 */
class ProximityParameters {

    final ProximityProfileService service;
    boolean alertEnabler = false;
    boolean rangeAlertEnabler = false;
    boolean linkLostEnabler = false;
    int rangeAlertInOut = 0;
    int rangeAlertThreshold = 70;
    int rangeAlertHysteresis = 5;
    int rssiReadDelay = 1000;

    ProximityParameters(ProximityProfileService service) {
        this.service = service;
    }
}
