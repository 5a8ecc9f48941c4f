package com.mediatek.ctrl.sos;

/**
 * One SOS contact on the watch.
 */
public class SOSContact {
    public String mName;
    public String mNumber;

    public SOSContact() {
    }

    public SOSContact(String name, String number) {
        mName = name;
        mNumber = number;
    }
}
