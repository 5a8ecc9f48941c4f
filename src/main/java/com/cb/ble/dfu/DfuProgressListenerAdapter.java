/*
 * Gives every DfuProgressListener callback an empty body, so a subclass overrides only the events
 * it needs, such as connection changes, progress, completion, abort or error, and silently ignores
 * the others.
 */
package com.cb.ble.dfu;

public class DfuProgressListenerAdapter implements DfuProgressListener {
    @Override
    public void onDeviceConnecting(String deviceAddress) {

    }

    @Override
    public void onDeviceConnected(String deviceAddress) {

    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {

    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {

    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {

    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {

    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {

    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {

    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {

    }

    @Override
    public void onDfuCompleted(String deviceAddress) {

    }

    @Override
    public void onDfuAborted(String deviceAddress) {

    }

    /**
     * Errors are also dropped here unless overridden, so a subclass that must react to failures
     * needs to override this method itself.
     */
    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {

    }
}
