/*
 * Holds two status codes in one process-wide instance, created on the first getInstance call. Each
 * getter and setter is synchronized on that instance, so a value written on one thread is seen by
 * readers on another.
 */
package com.mediatek.leprofiles;

/**
 * The state of finding the watch (1 idle, 2 alerting) and of the proximity alert (0 none).
 */
public class PxpFmStatusRegister {

    private static PxpFmStatusRegister instance;
    private int findMeStatus = 1;
    private int pxpAlertStatus = 0;

    public static synchronized PxpFmStatusRegister getInstance() {
        if (instance == null) {
            instance = new PxpFmStatusRegister();
        }
        return instance;
    }

    public synchronized int getFindMeStatus() {
        return findMeStatus;
    }

    public synchronized void setFindMeStatus(int status) {
        findMeStatus = status;
    }

    public synchronized int getPxpAlertStatus() {
        return pxpAlertStatus;
    }

    public synchronized void setPxpAlertStatus(int status) {
        pxpAlertStatus = status;
    }
}
