package com.mediatek.ctrl.sos;

/**
 * Told of the SOS controller's link and of what the watch answered.
 */
public interface SOSChangeListener {
    void onConnectionChanged(int state);

    void onErrArrived(int key, int errorCode);

    void onNewDataArrived();

    void onExtendReceive(byte[] data);
}
