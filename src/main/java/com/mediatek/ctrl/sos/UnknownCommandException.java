package com.mediatek.ctrl.sos;

/**
 * A frame from the watch that the SOS controller does not know.
 */
public class UnknownCommandException extends Exception {

    public UnknownCommandException(SOSController controller) {
        super("unknown SOS command for " + controller.getName());
    }
}
