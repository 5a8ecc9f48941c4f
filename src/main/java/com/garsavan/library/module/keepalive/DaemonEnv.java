/*
 * Keeps one work service class running by starting it again on a repeating main-thread timer and
 * binding it again when its binding drops. initialize must run first, because until then
 * startServiceMayBind does nothing. The static fields are shared by the timer and the connection
 * callbacks, and BOUND holds at most one live connection per service class, so repeated calls only
 * start the service.
 */
package com.garsavan.library.module.keepalive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a work service alive: it is started and bound, and started again each wake-up interval
 * and whenever its binding drops.
 */
public final class DaemonEnv {

    static Context sApp;
    static Class<? extends AbsWorkService> sServiceClass;
    /**
     * Default interval in milliseconds: 6 × 60 × 1000 = 360000, six minutes.
     */
    static int sWakeUpInterval = 6 * 60 * 1000;
    static boolean sInitialized;

    private static final Map<Class<? extends android.app.Service>, ServiceConnection> BOUND = new HashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private DaemonEnv() {
    }

    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        sApp = app.getApplicationContext();
        sServiceClass = serviceClass;
        if (wakeUpInterval != null) {
            sWakeUpInterval = wakeUpInterval;
        }
        sInitialized = true;
        // Removing any pending wake-up first keeps repeated initialize calls from stacking several
        // timers.
        HANDLER.removeCallbacks(WAKE_UP);
        HANDLER.postDelayed(WAKE_UP, sWakeUpInterval);
    }

    private static final Runnable WAKE_UP = new Runnable() {
        @Override
        public void run() {
            if (sServiceClass != null) {
                startServiceMayBind(sServiceClass);
            }
            // Reposts itself, so the timer goes on for the life of the process; a null class skips
            // only the start.
            HANDLER.postDelayed(this, sWakeUpInterval);
        }
    };

    public static void startServiceMayBind(final Class<? extends android.app.Service> serviceClass) {
        if (!sInitialized) {
            return;
        }
        final Intent intent = new Intent(sApp, serviceClass);
        sApp.startService(intent);
        if (BOUND.containsKey(serviceClass)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The dropped connection is unbound and removed from BOUND before the retry, so
                // the containsKey check lets the retry bind again.
                sApp.unbindService(this);
                BOUND.remove(serviceClass);
                startServiceMayBind(serviceClass);
            }
        };
        // Only a successful bind is recorded, so a refused bind is tried again on the next call.
        if (sApp.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            BOUND.put(serviceClass, connection);
        }
    }
}
