/*
 * Stand-in for the device-management engine's BasicService (the engine and the management server
 * it talks to can't be had): it takes the event intents that the update client sends it and logs
 * each one.
 */
package com.renbevex.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class BasicService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("BasicService", "event " + (intent == null ? null : intent.getAction() + " " + intent.getExtras()));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
