/*
 * Stand-in for the watch vendor's MainService: whether incoming calls and SMS are watched for the
 * watch (the forwarding itself is the vendor's and can't be had).
 */
package com.mtk.main;

public class MainService {

    private static MainService instance;
    private boolean callService;
    private boolean smsService;

    public static synchronized MainService getInstance() {
        if (instance == null) {
            instance = new MainService();
        }
        return instance;
    }

    public void startCallService() {
        callService = true;
    }

    public void stopCallService() {
        callService = false;
    }

    public void startSmsService() {
        smsService = true;
    }

    public void stopSmsService() {
        smsService = false;
    }

    public boolean isCallServiceOn() {
        return callService;
    }

    public boolean isSmsServiceOn() {
        return smsService;
    }
}
