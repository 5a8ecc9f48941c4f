package com.mediatek.leprofiles.fmppxp;

import android.os.Looper;

/**
 * The proximity service's own looper thread: it creates the service's handler on itself.
 */
class ProximityHandlerThread extends Thread {

    final ProximityProfileService service;

    ProximityHandlerThread(ProximityProfileService service) {
        super("ProximityHandler");
        this.service = service;
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (service) {
            service.handler = new ProximityHandler(this);
            service.notifyAll();
        }
        Looper.loop();
    }
}
