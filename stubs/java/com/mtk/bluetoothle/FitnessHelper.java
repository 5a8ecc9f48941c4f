/*
 * Stand-in for the watch vendor's fitness-service helper (the fitness service is a sign-in
 * service, which can't be had): it keeps the activity it was set up with and whether it is
 * connected.
 */
package com.mtk.bluetoothle;

import android.app.Activity;

public class FitnessHelper {

    private static FitnessHelper instance;

    public boolean authInProgress;
    private Activity activity;
    private boolean connected;

    public static synchronized FitnessHelper getInstance() {
        if (instance == null) {
            instance = new FitnessHelper();
        }
        return instance;
    }

    public void initFitnessConnection(Activity activity) {
        this.activity = activity;
    }

    public void connect() {
        connected = activity != null && !authInProgress;
    }

    public boolean isConnected() {
        return connected;
    }
}
